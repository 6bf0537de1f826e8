package com.miribex.consumer.ui.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.easy.common.commonutils.SPUtils;
import com.miribex.consumer.R;
import com.miribex.consumer.ui.MainActivity;
import com.miribex.consumer.ui.usercenter.activity.LoginActivity;
import com.miribex.consumer.ui.usercenter.activity.RegisterActivity;
import com.miribex.consumer.ui.usercenter.activity.RegisterTwoActivity;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AccountTest {

    /** From the login screen: the first step with the phone and the code the app got. */
    private Activity firstStep(Activity login, String phone) {
        click(login, R.id.tv_registe);
        Activity reg = runner.follow();
        assertTrue(reg instanceof RegisterActivity);
        type(reg, R.id.inputTel, phone);
        click(reg, R.id.tv_send_tel);
        type(reg, R.id.inputYZM, field(reg, "mIdentifyingcode"));
        return reg;
    }

    @Test
    public void newNumberRegistersInTwoStepsAndTheLoginScreenGetsThePhone() {
        runner.startService();
        Activity login = runner.launch(LoginActivity.class);
        String phone = newPhone();
        Activity reg = firstStep(login, phone);
        assertTrue(text(reg, R.id.tv_send_tel).endsWith("秒后重新获取"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", text(reg, R.id.tv_send_tel));
        click(reg, R.id.bt_registe);
        Activity two = next();
        assertTrue(two instanceof RegisterTwoActivity);
        assertTrue(reg.isFinishing());
        type(two, R.id.et_input_nc, "newbie");
        type(two, R.id.et_password, "a+b=12");
        type(two, R.id.et_re_password, "a+b=12");
        click(two, R.id.bt_registe);
        toast("注册成功！");
        assertTrue(two.isFinishing());
        assertEquals(phone, text(login, R.id.et_user_name));
        type(login, R.id.et_password, "a+b=12");
        click(login, R.id.bt_login);
        assertTrue(next() instanceof MainActivity);
    }

    @Test
    public void registeredNumberTakesTheAddRolePathAndItsDialog() {
        loggedOut("pass1234");
        String phone = SPUtils.getSharedStringData(context, "PHONE");
        SPUtils.setSharedStringData(context, "PHONE", "");
        Activity login = runner.launch(LoginActivity.class);
        Activity reg = firstStep(login, phone);
        click(reg, R.id.bt_registe);
        waitForDialog("发现你已注册过，无需再设置账户密码信息，请直接登录！");
        assertEquals(phone, SPUtils.getSharedStringData(context, "PHONE"));
        assertEquals(phone, text(login, R.id.et_user_name));
        assertFalse(reg.isFinishing());
        clickInDialog("去登陆");
        assertTrue(reg.isFinishing());
    }

    @Test
    public void registerRefusesMissingInputMismatchedPasswordsAndWrongCode() {
        runner.startService();
        Activity reg = runner.launch(RegisterActivity.class);
        click(reg, R.id.tv_send_tel);
        assertEquals("手机号码不能为空哦~", latestToast());
        click(reg, R.id.bt_registe);
        assertEquals("请输入手机号码", latestToast());
        type(reg, R.id.inputTel, "139000");
        click(reg, R.id.bt_registe);
        assertEquals("请输入验证码", latestToast());
        click(reg, R.id.tv_send_tel);
        toast("手机号码格式不正确");
        String phone = newPhone();
        type(reg, R.id.inputTel, phone);
        click(reg, R.id.tv_send_tel);
        type(reg, R.id.inputYZM, "x" + field(reg, "mIdentifyingcode"));
        click(reg, R.id.bt_registe);
        toast("验证码错误");
        assertEquals("获取验证码", text(reg, R.id.tv_send_tel));
        assertFalse(reg.isFinishing());

        Bundle extras = new Bundle();
        extras.putString("REGISTERURL", "register?type=create&mobilenum=" + phone + "&sendIdentCode=1&inputIdentCode=1");
        extras.putString("PHONENUMBER", phone);
        Activity two = runner.launch(new android.content.Intent(context, RegisterTwoActivity.class).putExtras(extras));
        click(two, R.id.bt_registe);
        assertEquals("请输入昵称", latestToast());
        type(two, R.id.et_input_nc, "newbie");
        click(two, R.id.bt_registe);
        assertEquals("请输入密码", latestToast());
        type(two, R.id.et_password, "a1");
        click(two, R.id.bt_registe);
        assertEquals("请输入确认密码", latestToast());
        type(two, R.id.et_re_password, "a2");
        click(two, R.id.bt_registe);
        assertEquals("两次输入密码不相同", latestToast());
        type(two, R.id.et_re_password, "a1");
        click(two, R.id.bt_registe);
        toast("验证码错误");
        assertFalse(two.isFinishing());
    }
}

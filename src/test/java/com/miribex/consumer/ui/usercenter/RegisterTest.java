/*
 * Exercises registration, which runs from LoginActivity through RegisterActivity for phone and
 * code to RegisterTwoActivity for nickname and password, and ends with the login screen's user
 * name filled. A new number goes through both steps and logs in; a registered number gets a dialog
 * pointing back to login instead; every input check of both steps is walked; and screens closed
 * before the server's refusal must not crash.
 */
package com.miribex.consumer.ui.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.easy.common.commonutils.SPUtils;
import com.miribex.consumer.R;
import com.miribex.consumer.constant.Constant_url;
import com.miribex.consumer.service.NetworkService;
import com.miribex.consumer.ui.MainActivity;
import com.miribex.consumer.ui.usercenter.activity.ForgetPasswordActivity;
import com.miribex.consumer.ui.usercenter.activity.LoginActivity;
import com.miribex.consumer.ui.usercenter.activity.RegisterActivity;
import com.miribex.consumer.ui.usercenter.activity.RegisterTwoActivity;
import com.miribex.start.AppRunner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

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
        // Reading the code needs the tv_send_tel click above, since inbox waits until the server
        // holds a code for this phone.
        type(reg, R.id.inputYZM, inbox(phone));
        return reg;
    }

    @Test
    public void newNumberRegistersInTwoStepsAndTheLoginScreenGetsThePhone() {
        runner.startService();
        Activity login = runner.launch(LoginActivity.class);
        String phone = newPhone();
        Activity reg = firstStep(login, phone);
        assertTrue(text(reg, R.id.tv_send_tel).endsWith("秒后重新获取"));
        // Idling the main looper 61 seconds runs the resend countdown out; the label then reads
        // 获取验证码 again, and the code sent before it still registers.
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
        // The login screen stays open under the register screens and already shows the new phone,
        // so only the password is typed.
        assertEquals(phone, text(login, R.id.et_user_name));
        type(login, R.id.et_password, "a+b=12");
        click(login, R.id.bt_login);
        assertTrue(next() instanceof MainActivity);
    }

    @Test
    public void registeredNumberTakesTheAddRolePathAndItsDialog() {
        loggedOut("pass1234");
        String phone = SPUtils.getSharedStringData(context, "PHONE");
        // PHONE is blanked so that the checks after the dialog show that registering wrote the
        // phone back to SPUtils and to the login field.
        SPUtils.setSharedStringData(context, "PHONE", "");
        Activity login = runner.launch(LoginActivity.class);
        Activity reg = firstStep(login, phone);
        click(reg, R.id.bt_registe);
        waitForDialog("发现你已注册过，无需再设置账户密码信息，请直接登录！");
        assertEquals(phone, SPUtils.getSharedStringData(context, "PHONE"));
        assertEquals(phone, text(login, R.id.et_user_name));
        // The dialog alone does not close the register screen; only 去登陆 finishes it.
        assertFalse(reg.isFinishing());
        clickInDialog("去登陆");
        assertTrue(reg.isFinishing());
    }

    @Test
    public void registerRefusesMissingInputMismatchedPasswordsAndWrongCode() {
        NetworkService s = runner.startService();
        Activity reg = runner.launch(RegisterActivity.class);
        click(reg, R.id.tv_send_tel);
        assertEquals("手机号码不能为空哦~", latestToast());
        click(reg, R.id.bt_registe);
        assertEquals("请输入手机号码", latestToast());
        // With a phone in place the register button complains of the missing code, while sending a
        // code to 139000 is refused with 手机号码格式不正确, which toast() waits for.
        type(reg, R.id.inputTel, "139000");
        click(reg, R.id.bt_registe);
        assertEquals("请输入验证码", latestToast());
        click(reg, R.id.tv_send_tel);
        toast("手机号码格式不正确");
        String phone = newPhone();
        // the code is texted to the phone: the server's reply does not carry it
        String reply = send(s, Constant_url.SENDIDENTIFYINGCODE + "mobilenum=" + phone);
        // The reply is the assertion message, so a failing run shows what the server answered.
        assertFalse(reply, reply.contains(inbox(phone)));
        type(reg, R.id.inputTel, phone);
        click(reg, R.id.tv_send_tel);
        type(reg, R.id.inputYZM, "x" + inbox(phone));
        click(reg, R.id.bt_registe);
        toast("验证码错误");
        assertEquals("获取验证码", text(reg, R.id.tv_send_tel));
        assertFalse(reg.isFinishing());

        // RegisterTwoActivity is launched directly with REGISTERURL and PHONENUMBER extras; once
        // the nickname and password checks pass, the server answers 验证码错误 for the inputIdentCode=1
        // in that URL.
        Bundle extras = new Bundle();
        extras.putString("REGISTERURL", "register?type=create&mobilenum=" + phone + "&inputIdentCode=1");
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

    @Test
    public void registerAndForgotPasswordScreensClosedBeforeTheRefusalArrivesDoNotCrash() {
        NetworkService s = runner.startService();
        ActivityController<RegisterActivity> reg = Robolectric.buildActivity(RegisterActivity.class).setup();
        AppRunner.waitFor(() -> true);
        type(reg.get(), R.id.inputTel, newPhone());
        type(reg.get(), R.id.inputYZM, "123456");
        reg.get().findViewById(R.id.bt_registe).performClick();
        // Destroying the screen right after the click leaves the server's answer arriving with no
        // live screen; the test expects only that the toast still shows.
        reg.pause().stop().destroy();   // closed before the refusal arrives
        // No code was ever sent for this new phone, so the refusal is 请先获取验证码.
        toast("请先获取验证码");

        String phone = newPhone();
        // The code is requested through the service, not the button, so the reset screen is only
        // filled and submitted before it closes.
        send(s, Constant_url.SENDIDENTIFYINGCODE + "mobilenum=" + phone);
        ActivityController<ForgetPasswordActivity> forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup();
        AppRunner.waitFor(() -> true);
        type(forget.get(), R.id.et_input_tel, phone);
        type(forget.get(), R.id.et_input_yzm, "x" + inbox(phone));
        type(forget.get(), R.id.et_password, "a1");
        type(forget.get(), R.id.et_re_password, "a1");
        forget.get().findViewById(R.id.bt_for).performClick();
        forget.pause().stop().destroy();
        toast("验证码错误");
    }
}

/*
 * Drives the login and forgotten-password screens against AppRunner's server: a correct login, a
 * reset whose new password replaces the old one, and the refusals for empty, mismatched or wrong
 * input. Each test types and clicks by view id, then checks toasts, the next activity, the
 * NetworkService state and what SPUtils holds. Checks the screen makes itself toast at once and
 * are read with latestToast, while server refusals need toast(), which waits.
 */
package com.miribex.consumer.ui.usercenter;

import android.app.Activity;

import com.easy.common.commonutils.SPUtils;
import com.miribex.consumer.R;
import com.miribex.consumer.constant.Constant_url;
import com.miribex.consumer.service.NetworkService;
import com.miribex.consumer.ui.MainActivity;
import com.miribex.consumer.ui.usercenter.activity.ForgetPasswordActivity;
import com.miribex.consumer.ui.usercenter.activity.LoginActivity;
import com.miribex.consumer.utils.DnCommonUtils;
import com.miribex.start.AppRunner;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AccountTest {
    @Test
    public void rightPasswordStoresTheSessionTellsTheServiceAndOpensMain() {
        NetworkService s = loggedOut("pass1234");
        String phone = SPUtils.getSharedStringData(context, "PHONE");
        // loggedOut leaves the service in LOGIN_FAILED, so the LOGINED check further down shows
        // that the button press itself logged the service in.
        assertEquals(NetworkService.ServiceState.LOGIN_FAILED, s.getState());
        Activity login = runner.launch(LoginActivity.class);
        assertEquals(phone, text(login, R.id.et_user_name));
        type(login, R.id.et_password, "pass1234");
        click(login, R.id.bt_login);
        assertTrue(next() instanceof MainActivity);
        assertTrue(login.isFinishing());
        assertEquals(NetworkService.ServiceState.LOGINED, s.getState());
        assertEquals(phone, SPUtils.getSharedStringData(context, "PHONE"));
        assertEquals("tester", DnCommonUtils.getUserBean(context).getData().getUserName());
        String token = SPUtils.getSharedStringData(context, "TOKEN");
        // The saved token is sent in a login request through the service; a reply not starting
        // with FAIL shows the server accepts the token the app stored.
        assertFalse(send(s, Constant_url.LOGIN + "token=" + token + "&type=0&apiVersion=10&appVersion=20190126")
                .startsWith("FAIL"));
    }

    @Test
    public void forgottenPasswordIsReplacedByTheNewOne() {
        loggedOut("old12345");
        String phone = SPUtils.getSharedStringData(context, "PHONE");
        Activity login = runner.launch(LoginActivity.class);
        click(login, R.id.tv_forget_password);
        Activity forget = runner.follow();
        assertTrue(forget instanceof ForgetPasswordActivity);
        type(forget, R.id.et_input_tel, phone);
        click(forget, R.id.tv_send_tel);
        // inbox waits for the code that the click on tv_send_tel had the server send, so that
        // click must come first.
        type(forget, R.id.et_input_yzm, inbox(phone));
        type(forget, R.id.et_password, "新+402pw");
        type(forget, R.id.et_re_password, "新+402pw");
        click(forget, R.id.bt_for);
        AppRunner.waitFor(forget::isFinishing);

        // The login screen under the finished reset screen is reused: the old password must now be
        // refused before the new one opens MainActivity.
        type(login, R.id.et_password, "old12345");
        click(login, R.id.bt_login);
        toast("用户名或密码错误");
        type(login, R.id.et_password, "新+402pw");
        click(login, R.id.bt_login);
        assertTrue(next() instanceof MainActivity);
    }

    @Test
    public void loginAndForgotPasswordRefuseMissingInputWrongPasswordAndWrongCode() {
        runner.startService();
        Activity login = runner.launch(LoginActivity.class);
        click(login, R.id.bt_login);
        assertEquals("请输入用户名！", latestToast());
        type(login, R.id.et_user_name, "13900000000");
        click(login, R.id.bt_login);
        assertEquals("请输入密码！", latestToast());
        type(login, R.id.et_password, "wrong");
        click(login, R.id.bt_login);
        toast("用户名或密码错误");
        assertFalse(login.isFinishing());
        assertEquals("", SPUtils.getSharedStringData(context, "TOKEN"));

        click(login, R.id.tv_forget_password);
        Activity forget = runner.follow();
        click(forget, R.id.tv_send_tel);
        assertEquals("手机号码不能为空哦", latestToast());
        click(forget, R.id.bt_for);
        assertEquals("电话号码不能为空！", latestToast());
        type(forget, R.id.et_input_tel, "13900000000");
        click(forget, R.id.bt_for);
        assertEquals("验证码不能为空！", latestToast());
        // With phone and code filled, the unequal passwords a1 and a2 are what the screen refuses
        // next, so the code need not be a real one here.
        type(forget, R.id.et_input_yzm, "1");
        type(forget, R.id.et_password, "a1");
        type(forget, R.id.et_re_password, "a2");
        click(forget, R.id.bt_for);
        assertEquals("密码不能为空或两次密码输入不相同！", latestToast());
        // a code was sent (the button counts down), but the typed one is wrong: the server refuses
        click(forget, R.id.tv_send_tel);
        assertTrue(text(forget, R.id.tv_send_tel), text(forget, R.id.tv_send_tel).endsWith("秒后重新获取"));
        String code = inbox("13900000000");
        type(forget, R.id.et_input_yzm, "x" + code);
        type(forget, R.id.et_re_password, "a1");
        click(forget, R.id.bt_for);
        toast("验证码错误");
        assertFalse(forget.isFinishing());
        // After the server refuses the code, the send button drops its countdown label and reads
        // 获取验证码 again.
        assertEquals("获取验证码", text(forget, R.id.tv_send_tel));
    }
}

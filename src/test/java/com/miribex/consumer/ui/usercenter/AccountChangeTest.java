/*
 * Tests the account screens that change the nickname, the password and the phone number, along
 * with their input checks. It builds on AccountTest's login, navigation, toast and inbox helpers.
 * After each change it checks the locally stored user data and what the screens show. For the
 * nickname it also checks the server by logging in with the token. A password or phone change ends
 * at the login screen, where logging in with the new credentials must succeed.
 */
package com.miribex.consumer.ui.usercenter;

import android.app.Activity;

import com.easy.common.commonutils.SPUtils;
import com.miribex.consumer.R;
import com.miribex.consumer.constant.Constant_url;
import com.miribex.consumer.service.NetworkService;
import com.miribex.consumer.ui.MainActivity;
import com.miribex.consumer.ui.usercenter.activity.LoginActivity;
import com.miribex.consumer.ui.usercenter.activity.ModifyNameActivity;
import com.miribex.consumer.ui.usercenter.activity.ModifyPasswordActivity;
import com.miribex.consumer.ui.usercenter.activity.ModifyTelNumActivity;
import com.miribex.consumer.ui.usercenter.activity.SettingActivity;
import com.miribex.consumer.utils.DnCommonUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AccountChangeTest extends AccountTest {

    private void logInOnTheLoginScreen(String phone, String password) {
        // After a password or phone change, the app opens the login screen with the phone number
        // filled in. Logging in with the new details must lead to MainActivity.
        Activity login = next();
        assertTrue(login instanceof LoginActivity);
        assertEquals(phone, text(login, R.id.et_user_name));
        type(login, R.id.et_password, password);
        click(login, R.id.bt_login);
        assertTrue(next() instanceof MainActivity);
    }

    @Test
    public void newNicknameIsStoredSavedByTheServerAndShownOnTheTab() {
        NetworkService s = loggedIn();
        Activity main = myTab();
        assertEquals("tester", text(main, R.id.userName));
        click(main, R.id.userName);
        Activity name = runner.follow();
        assertTrue(name instanceof ModifyNameActivity);
        assertEquals("tester", text(name, R.id.et_input_name));
        // The name has spaces, digits and an "&", so the stored and server copies must survive
        // encoding unchanged.
        type(name, R.id.et_input_name, "Chen 10 & co");
        click(name, R.id.bt_ok);
        toast("修改成功");
        assertTrue(name.isFinishing());
        assertEquals("Chen 10 & co", DnCommonUtils.getUserBean(context).getData().getUserName());
        // The tab updates without being relaunched, so the change reaches the still-open
        // MainActivity.
        assertEquals("Chen 10 & co", text(main, R.id.userName));
        // Logging in again with the stored token returns the server's copy of the user, which must
        // hold the new name.
        String login = send(s, Constant_url.LOGIN + "token=" + SPUtils.getSharedStringData(context, "TOKEN")
                + "&type=0&apiVersion=10&appVersion=20190126");
        assertTrue(login, login.contains("\"userName\":\"Chen 10 & co\""));
    }

    @Test
    public void wrongOldPasswordIsRefusedAndTheRightOneChangesItAndLeadsToLogin() {
        loggedIn();
        String phone = SPUtils.getSharedStringData(context, "PHONE");
        Activity setting = runner.launch(SettingActivity.class);
        click(setting, R.id.tv_modify_password);
        Activity pw = runner.follow();
        assertTrue(pw instanceof ModifyPasswordActivity);
        type(pw, R.id.et_input_old_password, "wrong");
        type(pw, R.id.et_input_new_passwd, "new&1234");
        type(pw, R.id.et_re_input_psw, "new&1234");
        click(pw, R.id.bt_ok);
        toast("原密码错误");
        // A wrong old password keeps the screen open, so the user can try again with the other
        // fields kept.
        assertFalse(pw.isFinishing());
        type(pw, R.id.et_input_old_password, "pass1234");
        click(pw, R.id.bt_ok);
        toast("密码修改成功！");
        // A successful change clears the stored token, which is why the app goes on to the login
        // screen.
        assertEquals("", SPUtils.getSharedStringData(context, "TOKEN"));
        logInOnTheLoginScreen(phone, "new&1234");
    }

    @Test
    public void newPhoneNumberIsStoredShownAndLogsIn() {
        loggedIn();
        Activity main = myTab();
        click(main, R.id.tv_setting);
        Activity setting = runner.follow();
        click(setting, R.id.tv_modify_tel_num);
        Activity tel = runner.follow();
        assertTrue(tel instanceof ModifyTelNumActivity);
        String phone = newPhone();
        type(tel, R.id.et_input_tel, phone);
        click(tel, R.id.tv_send_tel);
        // The verification code is read from the inbox for the new number after asking for it.
        type(tel, R.id.et_input_yzm, inbox(phone));
        type(tel, R.id.inputPass, "wrong");
        click(tel, R.id.bt_ok);
        toast("原密码错误");
        type(tel, R.id.inputPass, "pass1234");
        click(tel, R.id.bt_ok);
        toast("修改成功！");
        // The new number replaces the stored PHONE and the number shown on the tab.
        assertEquals(phone, SPUtils.getSharedStringData(context, "PHONE"));
        assertEquals(phone, text(main, R.id.phoneNumber));
        logInOnTheLoginScreen(phone, "pass1234");
    }

    @Test
    public void nicknamePasswordAndPhoneScreensRefuseUnchangedOrMissingInput() {
        loggedIn();
        Activity name = runner.launch(ModifyNameActivity.class);
        // Nothing typed means the name is unchanged, which is refused before the blank check.
        // Typed spaces are then treated as blank.
        click(name, R.id.bt_ok);
        assertEquals("哎呀，名字没有改变！", latestToast());
        type(name, R.id.et_input_name, "  ");
        click(name, R.id.bt_ok);
        assertEquals("请输入昵称！", latestToast());

        Activity pw = runner.launch(ModifyPasswordActivity.class);
        click(pw, R.id.bt_ok);
        assertEquals("请输入原密码！", latestToast());
        type(pw, R.id.et_input_old_password, "pass1234");
        click(pw, R.id.bt_ok);
        assertEquals("请输入新密码！", latestToast());
        type(pw, R.id.et_input_new_passwd, "a1");
        type(pw, R.id.et_re_input_psw, "a2");
        click(pw, R.id.bt_ok);
        assertEquals("两次输入的密码不相同！", latestToast());

        Activity tel = runner.launch(ModifyTelNumActivity.class);
        click(tel, R.id.tv_send_tel);
        assertEquals("手机号码不能为空!", latestToast());
        // Each press reports only the first missing field. The phone screen checks the code, then
        // the number, then the password.
        click(tel, R.id.bt_ok);
        assertEquals("验证码不能为空！", latestToast());
        type(tel, R.id.et_input_yzm, "123456");
        click(tel, R.id.bt_ok);
        assertEquals("手机号码不能为空！", latestToast());
        type(tel, R.id.et_input_tel, newPhone());
        click(tel, R.id.bt_ok);
        assertEquals("原密码不能为空！", latestToast());
        // no code was asked for this number: the server refuses
        type(tel, R.id.inputPass, "pass1234");
        click(tel, R.id.bt_ok);
        // All fields pass the local checks, but no code was asked for this number, so the server
        // refuses and the screen stays open.
        toast("请先获取验证码");
        assertFalse(tel.isFinishing());
    }
}

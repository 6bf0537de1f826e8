package com.miribex.consumer.ui.usercenter;

import android.app.Activity;

import com.easy.common.commonutils.SPUtils;
import com.miribex.consumer.R;
import com.miribex.consumer.ui.pay.activity.NoCompleOrederListActivity;
import com.miribex.consumer.ui.usercenter.activity.AboutActivity;
import com.miribex.consumer.ui.usercenter.activity.DrawLotteryActivity;
import com.miribex.consumer.ui.usercenter.activity.HistoryActivity;
import com.miribex.consumer.ui.usercenter.activity.LoginActivity;
import com.miribex.consumer.ui.usercenter.activity.ModifyNameActivity;
import com.miribex.consumer.ui.usercenter.activity.MyOrderActivity;
import com.miribex.consumer.ui.usercenter.activity.SettingActivity;
import com.miribex.consumer.utils.DnCommonUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UserCenterTest extends AccountTest {

    @Test
    public void myTabShowsTheUserAndEachEntryOpensItsScreen() {
        loggedIn();
        Activity main = myTab();
        assertEquals("tester", text(main, R.id.userName));
        assertEquals(SPUtils.getSharedStringData(context, "PHONE"), text(main, R.id.phoneNumber));
        int[] entries = {R.id.userName, R.id.tv_pay, R.id.tv_acc_order, R.id.tv_invoice_info, R.id.tv_about,
                R.id.tv_setting, R.id.draw_lottery};
        Class<?>[] screens = {ModifyNameActivity.class, MyOrderActivity.class, NoCompleOrederListActivity.class,
                HistoryActivity.class, AboutActivity.class, SettingActivity.class, DrawLotteryActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            Activity a = runner.follow();
            assertTrue(screens[i] + " " + a, screens[i].isInstance(a));
            if (a instanceof AboutActivity) assertEquals("1.0.0", text(a, R.id.versionCode));
            a.finish();
        }
    }

    @Test
    public void settingsShowTheVersionCheckForUpdatesAndLogOutAfterAsking() {
        loggedIn();
        Activity main = myTab();
        click(main, R.id.tv_setting);
        Activity setting = runner.follow();
        assertEquals("1.0.0", text(setting, R.id.versionCode));
        click(setting, R.id.relative);
        assertEquals("已经是最新版本", latestToast());

        click(setting, R.id.tv_eqit_login);
        assertTrue(dialogShows("确定退出登录吗？"));
        clickInDialog("取消");
        assertFalse(setting.isFinishing());
        assertFalse(SPUtils.getSharedStringData(context, "TOKEN").isEmpty());

        click(setting, R.id.tv_eqit_login);
        clickInDialog("确定");
        assertEquals("", SPUtils.getSharedStringData(context, "TOKEN"));
        assertNull(DnCommonUtils.getUserBean(context));
        assertTrue(main.isFinishing() && setting.isFinishing());
        assertTrue(next() instanceof LoginActivity);
    }
}

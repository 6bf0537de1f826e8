/*
 * Logs in, then checks what the 我的 tab leads to: each entry's screen, the settings page's version,
 * update check and two-step logout, and two paged lists. The list tests first seed AppRunner's
 * server with purchases or notices for the stored phone, then watch the BaseQuickAdapter's data
 * grow as pages load; breaking and restoring the NetworkService makes one page fail and be retried
 * from the list footer.
 */
package com.miribex.consumer.ui.usercenter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easy.common.commonutils.SPUtils;
import com.miribex.consumer.R;
import com.miribex.consumer.service.NetworkService;
import com.miribex.consumer.ui.pay.activity.NoCompleOrederListActivity;
import com.miribex.consumer.ui.usercenter.activity.AboutActivity;
import com.miribex.consumer.ui.usercenter.activity.DrawLotteryActivity;
import com.miribex.consumer.ui.usercenter.activity.HistoryActivity;
import com.miribex.consumer.ui.usercenter.activity.LoginActivity;
import com.miribex.consumer.ui.usercenter.activity.ModifyNameActivity;
import com.miribex.consumer.ui.usercenter.activity.MyOrderActivity;
import com.miribex.consumer.ui.usercenter.activity.NotificationActivity;
import com.miribex.consumer.ui.usercenter.activity.SettingActivity;
import com.miribex.consumer.utils.DnCommonUtils;
import com.miribex.start.AppRunner;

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
        // entries and screens are parallel arrays: the click on entries[i] must open an instance
        // of screens[i], so an entry added to one needs its partner at the same index in the
        // other.
        int[] entries = {R.id.userName, R.id.tv_pay, R.id.tv_acc_order, R.id.tv_invoice_info, R.id.tv_about,
                R.id.tv_setting, R.id.draw_lottery};
        Class<?>[] screens = {ModifyNameActivity.class, MyOrderActivity.class, NoCompleOrederListActivity.class,
                HistoryActivity.class, AboutActivity.class, SettingActivity.class, DrawLotteryActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            Activity a = runner.follow();
            // The message names both the expected class and the activity that actually opened.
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
        // Cancelling must leave the token in place, so only the second press followed by 确定 logs
        // out.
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

    @Test
    public void consumptionRecordPageThatFailedToLoadIsRetriedByTappingItsFooter() {
        NetworkService s = loggedIn();
        // Eleven paid purchases fill the first page with exactly 10 rows, as the wait below
        // expects, and leave one row for a second page.
        for (int i = 0; i < 11; i++) paidPurchase(s, "CCB", 1, "12", "SCAN");
        Activity a = runner.launch(MyOrderActivity.class);
        RecyclerView list = a.findViewById(R.id.mRecyclerView);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) list.getAdapter();
        AppRunner.waitFor(() -> rows.getData().size() == 10);
        s.trigerEvent(NetworkService.ServiceEvent.NETWORK_BROKEN);   // the network is lost: the next page fails
        // Waiting for BadNet makes sure the service already sees the broken network before the
        // next page is asked for.
        AppRunner.waitFor(() -> s.getState() == NetworkService.ServiceState.BadNet);
        // Scrolling to position 10, one past the 10 rows, binds the load-more footer, and binding
        // it requests the next page, which fails and turns the footer to 加载失败.
        list.scrollToPosition(10);
        AppRunner.waitFor(() -> findText(list, "加载失败") != null);
        assertEquals("请求网络差", latestToast());
        s.trigerEvent(NetworkService.ServiceEvent.REQUEST_RECONN);   // back: reconnects and logs in again
        AppRunner.waitFor(() -> s.getState() == NetworkService.ServiceState.LOGINED);
        // Clicking a failed footer resets it to its default status and rebinds it, which asks for
        // the page again and brings in the 11th row.
        findText(list, "加载失败").performClick();
        AppRunner.waitFor(() -> rows.getData().size() == 11);
    }

    @Test
    public void noticeListShowsEachNoticeOnceAfterScrollingToItsEnd() {
        NetworkService s = loggedIn();
        for (int i = 0; i < 12; i++) AppRunner.server().notice(SPUtils.getSharedStringData(context, "PHONE"), "通知" + i);
        Activity a = runner.launch(NotificationActivity.class);
        RecyclerView list = a.findViewById(R.id.recycler_view);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) list.getAdapter();
        AppRunner.waitFor(() -> rows.getData().size() == 12);
        // With load-more on, getItemCount adds one footer row after the data, so last is that
        // footer and binding it asks for another page.
        int last = rows.getItemCount() - 1;
        list.scrollToPosition(last);
        AppRunner.waitFor(() -> list.findViewHolderForAdapterPosition(last) != null);
        send(s, "query_by_user?");   // replies come in order: a load-more request sent meanwhile has been answered
        // Still exactly 12 rows after that round trip means the extra page request added no notice
        // twice.
        assertEquals(12, rows.getData().size());
    }
}

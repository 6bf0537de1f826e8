/*
 * Covers notices shown after login (a popup on MainActivity, a refreshable list on
 * NotificationActivity), the web pages opened from the home action and the pay screen's offers
 * link, server pushes that MainActivity turns into EventBus events, and two pages opened directly.
 * Notices and pushes are created on the backend through AppRunner.server(); the tests then send a
 * query_by_user over the same connection and rely on replies arriving in order, so when it
 * returns, earlier pushes and replies have been handled. runner.follow is used after a click to
 * obtain the activity that click started.
 */
package com.miribex.consumer.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.SPUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.miribex.backend.BackendServer;
import com.miribex.consumer.AppTest;
import com.miribex.consumer.R;
import com.miribex.consumer.constant.Constant_url;
import com.miribex.consumer.entity.EventBusMsg;
import com.miribex.consumer.entity.MyOrderEntity;
import com.miribex.consumer.entity.NearbyEntity;
import com.miribex.consumer.service.NetworkService;
import com.miribex.consumer.ui.invoice.fragment.UserInvoiceListFragment;
import com.miribex.consumer.ui.mainFragment.InvoiceFragment;
import com.miribex.consumer.ui.pay.activity.PayActivity;
import com.miribex.consumer.ui.pay.activity.TestHybridActivity;
import com.miribex.consumer.ui.usercenter.activity.CallWeActivity;
import com.miribex.consumer.ui.usercenter.activity.MainActionActivity;
import com.miribex.consumer.ui.usercenter.activity.NotificationActivity;
import com.miribex.start.AppRunner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notices (popup, list), web pages, pushes, and the two pages nothing else opens. */
public class NoticeAndPushTest extends AppTest {
    private static final String WELCOME = "欢迎使用，祝您消费愉快！";

    @Test
    public void afterConnectingMainShowsTheUsersNoticesInAPopup() {
        NetworkService s = loggedIn();
        runner.launch(MainActivity.class);
        // MainActivity has already asked for notices; since replies come in order, this send
        // returns after that answer, and with none stored no dialog appears.
        send(s, "query_by_user?");   // answered after MainActivity's own request: no notices, no popup
        assertEquals(null, ShadowDialog.getLatestDialog());
        AppRunner.server().notice(SPUtils.getSharedStringData(context, "PHONE"), WELCOME);
        // A second launch queries again after the notice was stored, so the popup appears this
        // time; tv_close must dismiss it.
        runner.launch(MainActivity.class);
        AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing() && shows(popup.getWindow().getDecorView(), WELCOME));
        popup.findViewById(R.id.tv_close).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void homeToolbarIconOpensTheNoticeListWhichRefreshes() {
        loggedIn();
        AppRunner.server().notice(SPUtils.getSharedStringData(context, "PHONE"), WELCOME);
        View toolbar = HomeTabTest.homeTab(runner.launch(MainActivity.class)).findViewById(R.id.toolbar);
        ((ViewGroup) ((ViewGroup) toolbar).getChildAt(2)).getChildAt(1).performClick();   // DnToolbar's right icon
        NotificationActivity list = (NotificationActivity) runner.follow();
        AppRunner.waitFor(() -> screen(list).contains(WELCOME));
        SwipeRefreshLayout swipe = list.findViewById(R.id.swiperefreshlayout);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Turning refreshing on before calling onRefresh mimics the pull gesture; the wait ends
        // when the reload turns it off, and exactly one row afterwards shows the reload replaced
        // the list instead of appending to it.
        swipe.setRefreshing(true);
        list.onRefresh();
        AppRunner.waitFor(() -> !swipe.isRefreshing());
        assertEquals(1, ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size());
        assertTrue(screen(list).contains(WELCOME));
    }

    @Test
    public void webPageOpensFromTheHomeActionAndThePayOffersLink() {
        NetworkService s = loggedIn();
        HomeTabTest.homeTab(runner.launch(MainActivity.class)).findViewById(R.id.action).performClick();
        MainActionActivity page = (MainActionActivity) runner.follow();
        assertTrue(screen(page).contains("通知"));
        // The home action and the pay offers link load different addresses, while both pages show
        // the same notice heading.
        assertEquals("https://shop-qr.example/cusexp.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        page.findViewById(R.id.bt_ok).performClick();
        assertTrue(page.isFinishing());

        // PayActivity as the scan opens it; the top channel (CCB) of shop 1 has a discount
        NearbyEntity.DataBean shop = JsonUtils.fromJson(send(s, Constant_url.GETSHOPBYTAXCODE + "taxcode=91330106MA2H3K5L1X"),
                MyOrderEntity.class).getData();
        Activity pay = runner.launch(new Intent(context, PayActivity.class).putExtra("SH", shop.getTaxcode())
                .putExtra("bean", shop).putExtra("sid", "1").putExtra("lookupMethod", "SCAN").putExtra("name", shop.getName()));
        // The offers link appears only after the pay screen's data arrives, so the test waits for
        // the text before clicking it.
        AppRunner.waitFor(() -> findText(pay.getWindow().getDecorView(), "优惠活动>>") != null);
        findText(pay.getWindow().getDecorView(), "优惠活动>>").performClick();
        MainActionActivity offers = (MainActionActivity) runner.follow();
        assertTrue(screen(offers).contains("通知"));
        assertEquals("https://consumer-app.example/cusexp.html", shadowOf((WebView) offers.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void merchantPushReachesMainAndTheInvoiceListReloadsOnlyForAListedType() {
        NetworkService s = loggedIn();
        MainActivity main = (MainActivity) runner.launch(MainActivity.class);
        InvoiceFragment invoices = fragment(main, InvoiceFragment.class);
        // If no UserInvoiceListFragment is found, userList stays null and the next line throws
        // NullPointerException.
        UserInvoiceListFragment userList = null;
        for (android.support.v4.app.Fragment f : invoices.getChildFragmentManager().getFragments())
            if (f instanceof UserInvoiceListFragment) userList = (UserInvoiceListFragment) f;
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) ((RecyclerView) userList.getView().findViewById(R.id.lv_content)).getAdapter();
        // A cash purchase of 12.5 at shop 1 made through the scan path, left unpaid; the returned
        // pid identifies it on the server.
        int pid = Integer.parseInt(unpaidPurchase(s, "CASH", 1, "12.5", "SCAN"));
        BackendServer server = AppRunner.server();

        server.confirmCashPay(pid);            // pushes CustomerReceive_ConfirmCashPay: not a type MainActivity lists
        // Two round trips: the first shows the push has been handled, the second covers any reload
        // the push itself requested, so an empty list means no reload happened.
        send(s, "query_by_user?");             // replies come in order: the push has been handled,
        send(s, "query_by_user?");             // and any reload it caused has been answered
        // The server now holds an invoice for the purchase, so an empty list reflects the missing
        // reload and not missing data.
        assertTrue(server.invoiceOf(pid) > 0);
        assertEquals(0, rows.getData().size());

        server.setInvoiceType(pid);            // CustomerReceive_SetInvoiceTypeOk: the list reloads
        // After a listed push type the list reloads and shows the single invoice.
        AppRunner.waitFor(() -> rows.getData().size() == 1);
    }

    public static class Tags {
        /**
         * Synchronized because EventBus delivers on the posting thread, which need not be the test
         * thread.
         */
        final List<Integer> got = Collections.synchronizedList(new ArrayList<>());

        @Subscribe
        public void on(EventBusMsg<?> m) {
            got.add(m.getTag());
        }
    }

    @Test
    public void mainTurnsEachListedPushTypeIntoItsEventOnlyWhileItIsTheCurrentScreen() {
        NetworkService s = loggedIn();
        MainActivity main = (MainActivity) runner.launch(MainActivity.class);
        String phone = SPUtils.getSharedStringData(context, "PHONE");
        Tags tags = new Tags();
        EventBus.getDefault().register(tags);
        try {
            // Six listed types and one unlisted; the expected tags 15, 16, 17, 18, 19, 19 show the
            // last two listed types share tag 19 and SomethingElse posts nothing.
            for (String type : new String[]{"CustomerReceive_Invalid_Refuse", "CustomerReceive_Invalid_Success",
                    "CustomerReceive_SetInvoiceTypeOk", "CustomerReceive_Invoice_Invalid_Refuse",
                    "CustomerReceive_Invoice_Invalid_Success", "CustomerReceive_ConfirmInvoice_Suesses", "SomethingElse"})
                AppRunner.server().push(phone, Collections.singletonMap("msgType", type));
            send(s, "query_by_user?");
            assertEquals(Arrays.asList(15, 16, 17, 18, 19, 19), tags.got);

            // another screen on top: the push goes to it, not to MainActivity
            main.startActivity(NotificationActivity.class);
            runner.follow();
            tags.got.clear();
            AppRunner.server().push(phone, Collections.singletonMap("msgType", "CustomerReceive_Invalid_Refuse"));
            send(s, "query_by_user?");
            assertEquals(Collections.emptyList(), tags.got);
        } finally {
            // Unregistering in finally keeps the subscriber from collecting events in later tests
            // on the shared default bus.
            EventBus.getDefault().unregister(tags);
        }
    }

    @Test
    public void callWeAndHybridPagesOpenAsTheirCodeSetsThemUp() {
        // Only the service is started and nobody logs in; the CallWe list still fills to 12 rows
        // from the server.
        runner.startService();
        Activity call = runner.launch(CallWeActivity.class);
        RecyclerView numbers = call.findViewById(R.id.recycler_view);
        AppRunner.waitFor(() -> numbers.getAdapter().getItemCount() == 12);
        String text = screen(call);
        assertTrue(text, text.contains("客服电话") && text.contains("日服电话:"));
        // Clicking the number in the second row copies it, confirmed by the toast.
        numbers.getChildAt(1).findViewById(R.id.call_we_tel).performClick();
        assertEquals("电话号码复制成功!", latestToast());
        call.findViewById(R.id.tv_back).performClick();
        assertTrue(call.isFinishing());

        Activity hybrid = runner.launch(TestHybridActivity.class);
        BridgeWebView web = hybrid.findViewById(R.id.webview);
        assertEquals("file:///storage/emulated/0/dist(13)/index.html#/goods", shadowOf(web).getLastLoadedUrl());
        // Calls the page's submitFromWeb bridge handler with data and a callback id; the handler
        // toasts the data and loads a URL containing 1234.
        web.call("submitFromWeb", "from the page", "cb1");
        AppRunner.waitFor(() -> true);
        assertEquals("from the page", latestToast());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("1234"));
    }
}

/*
 * Drives the main screen's invoice tab and the screens behind it against the test server.
 * `invoicePage` switches the outer pager to its second tab, finds InvoiceFragment among the
 * activity's fragments, selects one of its inner pages and returns that page's list; `rows` reads
 * the adapter data behind such a list and `clickRow` taps a row by adapter position. The tests
 * cover paged loading of shop-issued invoices and opening their PDF, loading again after the
 * activity is recreated, the text the issue forms send, the pending list with a bonus refund
 * through CCB pay, and the notice screen shown until a shop sets its goods.
 */
package com.miribex.consumer.ui.invoice;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ccb.ccbnetpay.platform.CcbPayPlatform;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easy.common.commonutils.JsonUtils;
import com.miribex.consumer.AppTest;
import com.miribex.consumer.R;
import com.miribex.consumer.constant.Constant_url;
import com.miribex.consumer.constant.Contans;
import com.miribex.consumer.entity.CommodityEntity;
import com.miribex.consumer.entity.ShopInvoiceEntity;
import com.miribex.consumer.service.NetworkService;
import com.miribex.consumer.ui.MainActivity;
import com.miribex.consumer.ui.SplashActivity;
import com.miribex.consumer.ui.invoice.activity.InvoiceActivity;
import com.miribex.consumer.ui.invoice.activity.InvoiceDetalsActivity;
import com.miribex.consumer.ui.invoice.activity.NotifyShopSetTypeActivity;
import com.miribex.consumer.ui.invoice.fragment.CancelInvoiceFragment;
import com.miribex.consumer.ui.invoice.fragment.ShopInvoiceFragment;
import com.miribex.consumer.ui.invoice.fragment.ShopInvoiceListFragment;
import com.miribex.consumer.ui.invoice.fragment.UserInvoiceFragment;
import com.miribex.consumer.ui.invoice.fragment.UserInvoiceListFragment;
import com.miribex.consumer.ui.mainFragment.InvoiceFragment;
import com.miribex.consumer.ui.pay.activity.OrderRefundActivity;
import com.miribex.consumer.ui.usercenter.activity.CallWeActivity;
import com.miribex.start.AppRunner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopAndPendingInvoiceTest extends AppTest {

    /** Chooses the "发票" tab of the main screen, then its page, as a tap on its tab does; the page's list. */
    private static RecyclerView invoicePage(Activity main, int page) {
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        AppRunner.waitFor(() -> true);
        // When the manager lists several InvoiceFragments, the loop keeps the last one.
        Fragment invoices = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof InvoiceFragment) invoices = f;
        ViewPager inner = invoices.getView().findViewById(R.id.viewpager);
        inner.setCurrentItem(page);
        AppRunner.waitFor(() -> true);
        // Page 1 is taken as ShopInvoiceListFragment with list lv_content, any other page as
        // CancelInvoiceFragment with recyclerView; the tests only use 1 and 2.
        Class<?> shown = page == 1 ? ShopInvoiceListFragment.class : CancelInvoiceFragment.class;
        for (Fragment f : invoices.getChildFragmentManager().getFragments())
            if (shown.isInstance(f)) return f.getView().findViewById(page == 1 ? R.id.lv_content : R.id.recyclerView);
        // Reached when no child fragment of the expected type is attached for the chosen page.
        throw new AssertionError("page " + page + " not shown");
    }

    @SuppressWarnings("unchecked")
    private static List<ShopInvoiceEntity.DataBean> rows(RecyclerView list) {
        // Both pages are assumed to use a BaseQuickAdapter of ShopInvoiceEntity.DataBean; callers
        // poll the size of this data inside waitFor while pages arrive.
        return ((BaseQuickAdapter<ShopInvoiceEntity.DataBean, ?>) list.getAdapter()).getData();
    }

    private static void clickRow(RecyclerView list, int i) {
        // A RecyclerView only holds view holders for laid-out positions, so the row is scrolled
        // into view and the test waits for its holder before clicking.
        list.scrollToPosition(i);
        AppRunner.waitFor(() -> list.findViewHolderForAdapterPosition(i) != null);
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
        AppRunner.waitFor(() -> true);
    }

    @Test
    public void shopIssuedInvoicesListPageAndOpenTheirPdf() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        loggedIn();
        Activity main = runner.launch(SplashActivity.class);
        RecyclerView list = invoicePage(main, 1);
        // The first page holds 10 invoices.
        AppRunner.waitFor(() -> rows(list).size() == 10);
        assertTrue(screen(main), screen(main).contains("已开票"));
        // Scrolling to the last row asks for the next page; the total reaching 15 shows a second
        // page of 5 was appended.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppRunner.waitFor(() -> rows(list).size() == 15);
        list.scrollToPosition(14);
        AppRunner.waitFor(() -> true);
        assertTrue(screen(main), screen(main).contains("已红冲"));
        // Fifteen distinct ids mean no invoice was appended twice by the paging.
        Set<Integer> ids = new HashSet<>();
        for (ShopInvoiceEntity.DataBean r : rows(list)) ids.add(r.getId());
        assertEquals(15, ids.size());
        // Leaving for page 2 and coming back reloads page 1 into the same list, so its data drops
        // back to the first 10 rows.
        invoicePage(main, 2);
        invoicePage(main, 1);   // shown again: from the first page anew
        AppRunner.waitFor(() -> rows(list).size() == 10);

        // The id is read before the tap, since it names the file the tap downloads.
        int id = rows(list).get(0).getId();
        clickRow(list, 0);
        // The details screen only starts once the PDF is on disk, so waiting for the started
        // activity also waits for the download; storage permission was granted first.
        AppRunner.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        String path = Contans.PDFLOCATION + "/shop" + id + ".pdf";
        assertTrue(new File(path).length() > 0);
        Activity details = runner.follow();
        assertTrue(details instanceof InvoiceDetalsActivity);
        // The details WebView loads the viewer URL that InvoiceDetailsTest.viewerUrl builds for
        // the downloaded file's path.
        assertEquals(InvoiceDetailsTest.viewerUrl(path), shadowOf((WebView) details.findViewById(R.id.webview)).getLastLoadedUrl());
        // Opened from the shop list, the details hide the prize button and show share.
        assertEquals(View.GONE, details.findViewById(R.id.bt_prize).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.bt_share).getVisibility());
    }

    @Test
    public void shopIssuedPageLoadsWhenTheScreenIsRecreatedOnIt() {
        loggedIn();
        // setup drives the activity through create, start and resume outside the runner, so the
        // finally block tears it down in pause, stop, destroy order even if an assertion fails.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            invoicePage(c.get(), 1);
            c.recreate();   // e.g. the device turned: the page is shown anew
            // After recreate, c.get() is the new activity, so the page and its list are looked up
            // again; the new page must still load its first 10 rows.
            RecyclerView list = invoicePage(c.get(), 1);
            AppRunner.waitFor(() -> rows(list).size() == 10);
        } finally {
            c.pause().stop().destroy();
        }
    }

    /** The issue forms of a payment (person, company) send the typed title, address and bank as typed. */
    @Test
    public void invoiceFormsSendTheTypedTextAsTyped() {
        NetworkService s = loggedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each form in turn is hosted by a fresh CallWeActivity, added over its content, and
        // issued against its own paid purchase.
        for (Fragment form : new Fragment[]{new UserInvoiceFragment(), new ShopInvoiceFragment()}) {
            boolean company = form instanceof ShopInvoiceFragment;
            // A new 20.00 purchase per form, so each form issues a separate invoice.
            String pid = paidPurchase(s, "CCB", 3, "20.00", "SCAN");
            Bundle args = new Bundle();
            // The forms read the purchase id and amount from these argument keys.
            args.putString("pid", pid);
            args.putString("payMoney", "20.00");
            form.setArguments(args);
            FragmentActivity host = (FragmentActivity) runner.launch(CallWeActivity.class);
            // commitNow attaches the fragment at once, so getView is usable on the following
            // lines.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
            AppRunner.waitFor(() -> true);
            View v = form.getView();
            ((TextView) v.findViewById(company ? R.id.et_input_name : R.id.et_input_fp)).setText(company ? "A&B 公司" : "张三");
            if (company) ((TextView) v.findViewById(R.id.et_input_sh)).setText("91330106MA2H3K5L1X");
            ((TextView) v.findViewById(R.id.et_input_adress)).setText("文一路1号 A&B座");
            ((TextView) v.findViewById(R.id.et_input_account)).setText("工行&建行 6222");
            v.findViewById(R.id.btn_ok).performClick();
            assertEquals(InvoiceDetalsActivity.class.getName(),   // issued: the details open in its place
                    nextStarted().getComponent().getClassName());
            // The form finishes its host activity after issuing.
            assertTrue(host.isFinishing());
            // invoiceOf maps the purchase id to its invoice id; get_invoice_message returns the
            // stored fields under "data".
            String info = JsonUtils.getValue(send(s, "get_invoice_message?iid=" + AppRunner.server().invoiceOf(Integer.parseInt(pid))), "data");
            assertEquals(company ? "A&B 公司" : "张三", JsonUtils.getValue(info, "title"));
            assertEquals("文一路1号 A&B座", JsonUtils.getValue(info, "address"));
            assertEquals("工行&建行 6222", JsonUtils.getValue(info, "bankInfo"));
        }
    }

    @Test
    public void pendingListAndBonusRefundThroughCcb() {
        NetworkService s = loggedIn();
        // paid returns the purchase's ids, with the invoice id at index 1.
        String[] won = InvoiceDetailsTest.paid(s, "CCB", "60", true);
        // The winning invoice gets a lottery result, asks to be invalidated, and the merchant
        // accepts, leaving a bonus to pay back; the second invoice only asks, so it stays with the
        // merchant.
        send(s, Constant_url.MAKELOTTERY + "iid=" + won[1] + "&price=60");
        send(s, Constant_url.SENDINVOICEINVALID + "iid=" + won[1]);
        AppRunner.server().acceptInvalid(Integer.parseInt(won[1]));
        String[] plain = InvoiceDetailsTest.paid(s, "CCB", "30", true);
        send(s, Constant_url.SENDINVOICEINVALID + "iid=" + plain[1]);

        Activity main = runner.launch(SplashActivity.class);
        RecyclerView list = invoicePage(main, 2);
        // Exactly the two pending invoices are listed.
        AppRunner.waitFor(() -> rows(list).size() == 2);
        assertTrue(screen(main), screen(main).contains("商家待处理") && screen(main).contains("待支付奖金"));
        // Status "5" marks the bonus row; the server's order is not relied on, so bonus is its
        // index (0 or 1) and 1 - bonus is the other row.
        int bonus = "5".equals(rows(list).get(0).getInvoiceStatus()) ? 0 : 1;
        clickRow(list, 1 - bonus);
        // The row still waiting on the merchant opens no screen.
        assertNull(runner.follow());
        clickRow(list, bonus);
        ShopInvoiceEntity.DataBean row = rows(list).get(bonus);
        Activity refund = runner.follow();
        assertTrue(refund instanceof OrderRefundActivity);
        // The refund screen gets the order id with a "T" prefix, and the tap stores the row's lid
        // in Contans.LID.
        assertEquals("T" + row.getOrderid(), refund.getIntent().getStringExtra("orderId"));
        assertEquals(row.getLid(), Contans.LID);

        // the CCB stand-in answers unpaid: its failure is shown and nothing is paid back
        click(refund, R.id.bt_ok);
        clickInDialog("确定");
        waitForDialog("用户取消支付");
        assertTrue(send(s, Constant_url.QUERY_CUSTOMER_EPROCESSING_INVALID).contains("\"invoiceStatus\":\"5\""));

        Map<String, String> paid = new HashMap<>();
        // Every key the result parsing reads is filled with "1", and SUCCESS "Y" makes the
        // platform report the payment as made.
        for (String k : new String[]{"POSID", "BRANCHID", "ORDERID", "PAYMENT", "CURCODE", "REMARK1", "REMARK2", "TYPE",
                "REFERER", "CLIENTIP", "SIGN"}) paid.put(k, "1");
        paid.put("SUCCESS", "Y");
        CcbPayPlatform.setTestResult(paid);
        try {
            click(refund, R.id.bt_ok);
            clickInDialog("确定");
            AppRunner.waitFor(() -> "奖金退还成功，等待商户处理！".equals(latestToast()));
        } finally {
            // Cleared in finally so a failing wait cannot leave a paid result for later tests.
            CcbPayPlatform.setTestResult(null);
        }
        assertTrue(refund.isFinishing());
        // The pending list refreshes on the main screen and shows the bonus as returned.
        AppRunner.waitFor(() -> screen(main).contains("奖金已退"));
    }

    @Test
    public void shopWithoutGoodsIsNotifiedFromTheInvoiceListUntilItSetsThemThenTheFormOpens() {
        NetworkService s = loggedIn();
        // Two paid purchases in shop 5, whose goods are not yet set; only pid is tapped, other is
        // used to show that another purchase's change is ignored.
        String other = paidPurchase(s, "CCB", 5, "21.00", "SCAN");
        String pid = paidPurchase(s, "CCB", 5, "22.00", "SCAN");
        UserInvoiceListFragment f = InvoiceListTest.openInvoiceTab(runner);
        AppRunner.waitFor(() -> InvoiceListTest.rows(f).size() == 2);
        InvoiceListTest.tap(f, pid);
        // A purchase whose shop has no goods opens the notice screen instead of the invoice form.
        Activity a = next();
        assertTrue(a instanceof NotifyShopSetTypeActivity);
        TextView notify = a.findViewById(R.id.tv_notify);
        // Opening the screen notifies the shop once by itself, and the notify button stays
        // disabled while it counts down.
        AppRunner.waitFor(() -> notify.getText().toString().startsWith("已通知商家,"));
        assertEquals(1, AppRunner.server().typeNotices(Integer.parseInt(pid)));
        assertFalse(a.findViewById(R.id.notifyBtn).isEnabled());
        // Six seconds of looper time are enough for the countdown to end, restoring the retry text
        // and the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("已重新通知商家设置,点击在次提醒!", notify.getText().toString());
        assertTrue(a.findViewById(R.id.notifyBtn).isEnabled());
        click(a, R.id.notifyBtn);   // 再次通知商户
        // A second tap sends a second notice for the same purchase.
        AppRunner.waitFor(() -> AppRunner.server().typeNotices(Integer.parseInt(pid)) == 2);

        // Setting goods for the other purchase leaves this screen unchanged after 500 ms of looper
        // time.
        AppRunner.server().setInvoiceType(Integer.parseInt(other));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, a.findViewById(R.id.invoiceBtn).getVisibility());
        AppRunner.server().setInvoiceType(Integer.parseInt(pid));
        // Once this purchase's goods are set, the screen, still open, shows the invoice button and
        // hides notify.
        AppRunner.waitFor(() -> a.findViewById(R.id.invoiceBtn).getVisibility() == View.VISIBLE);
        assertEquals("商户已经设置了商品名称!", ((TextView) a.findViewById(R.id.tv_info)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.notifyBtn).getVisibility());
        click(a, R.id.invoiceBtn);   // 开具发票
        Activity form = next();
        assertTrue(form instanceof InvoiceActivity);
        // The invoice form gets the purchase id, its amount as "22.00", and the one commodity the
        // shop set.
        assertEquals(pid, form.getIntent().getStringExtra("pid"));
        assertEquals("22.00", form.getIntent().getStringExtra("payMoney"));
        assertEquals(1, ((CommodityEntity) form.getIntent().getSerializableExtra("commodity")).getData().size());
        assertTrue(a.isFinishing());

        // an unpaid purchase: the server's refusal shown, the button usable again
        String unpaid = unpaidPurchase(s, "CCB", 3, "5", "SCAN");
        // Launched with only a pid; for an unpaid purchase the server's refusal is shown as a
        // toast and notify stays enabled.
        Activity b = runner.launch(new Intent(context, NotifyShopSetTypeActivity.class).putExtra("pid", unpaid));
        AppRunner.waitFor(() -> "该订单未支付".equals(latestToast()));
        assertTrue(b.findViewById(R.id.notifyBtn).isEnabled());
    }
}

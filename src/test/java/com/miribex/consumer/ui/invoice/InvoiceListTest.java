/*
 * Exercises the invoice list inside MainActivity's second tab against the test server.
 * openInvoiceTab launches MainActivity, grants storage, taps the tab and finds the
 * UserInvoiceListFragment among InvoiceFragment's children. rows, row, position and tap then read
 * the adapter's data, lay out a row and click it by purchase id, and pickDate answers the date
 * dialogs. The tests cover paging in tens, the shop, state and date filters, refresh, reloading on
 * a tab switch, what a row tap does in each invoice state, and red-flushing an issued invoice.
 */
package com.miribex.consumer.ui.invoice;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.miribex.consumer.AppTest;
import com.miribex.consumer.R;
import com.miribex.consumer.constant.Constant_url;
import com.miribex.consumer.constant.Contans;
import com.miribex.consumer.entity.CommodityEntity;
import com.miribex.consumer.entity.InvoiceInfoEntity;
import com.miribex.consumer.entity.SearchInvoiceEntity;
import com.miribex.consumer.service.NetworkService;
import com.miribex.consumer.ui.MainActivity;
import com.miribex.consumer.ui.invoice.activity.ConfirmInvoiceActivity;
import com.miribex.consumer.ui.invoice.activity.InvoiceActivity;
import com.miribex.consumer.ui.invoice.activity.InvoiceDetalsActivity;
import com.miribex.consumer.ui.invoice.fragment.UserInvoiceListFragment;
import com.miribex.consumer.ui.mainFragment.InvoiceFragment;
import com.miribex.start.AppRunner;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static com.miribex.consumer.ui.invoice.ApplyInvoiceTest.pickFromPopup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D3/D4: the invoice list in the "发票" tab, its row actions and red-flush. */
public class InvoiceListTest extends AppTest {

    /** Starts MainActivity, chooses the "发票" tab and returns its list fragment. */
    static UserInvoiceListFragment openInvoiceTab(AppRunner runner) {
        FragmentActivity main = (FragmentActivity) runner.launch(MainActivity.class);
        // Granted before the tab opens, so the PDF downloads these tests trigger may write to
        // external storage.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Lets work posted during launch run for 100 ms of looper time before the tab layout is
        // searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Child 1 of the CommonTabLayout is the second tab, and clicking it switches to it.
        find(main.getWindow().getDecorView(), CommonTabLayout.class).getChildAt(1).performClick();
        AppRunner.waitFor(() -> true);
        // The list fragment is a child of InvoiceFragment, not a top-level fragment, so both
        // fragment managers are walked. The first match wins, and finding none fails the test.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof InvoiceFragment)
                for (Fragment c : f.getChildFragmentManager().getFragments())
                    if (c instanceof UserInvoiceListFragment) return (UserInvoiceListFragment) c;
        throw new AssertionError("no invoice list");
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> cls) {
        // Depth-first: v is checked before its children, and the first match in child order is
        // returned; null when nothing in the tree matches.
        if (cls.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) return t;
            }
        return null;
    }

    @SuppressWarnings("unchecked")
    static List<SearchInvoiceEntity.DataBean> rows(UserInvoiceListFragment f) {
        RecyclerView rv = f.getView().findViewById(R.id.lv_content);
        // getData is the adapter's backing list, so it shows paging and filter results as soon as
        // the adapter updates, without any layout.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<SearchInvoiceEntity.DataBean, ?>) rv.getAdapter()).getData();
    }

    /** The row's view, laid out. */
    static View row(UserInvoiceListFragment f, int position) {
        RecyclerView rv = f.getView().findViewById(R.id.lv_content);
        // scrollToPosition takes effect only at the next layout, so the list is laid out at
        // 1080x1800 before the holder is looked up; without that, an off-screen position has no
        // holder.
        rv.scrollToPosition(position);
        layOut(rv, 1080, 1800);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static int position(UserInvoiceListFragment f, String pid) {
        List<SearchInvoiceEntity.DataBean> rows = rows(f);
        // Matches by pid with equals, and the first row with that purchase id wins.
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).getPid().equals(pid)) return i;
        throw new AssertionError("no row for " + pid);
    }

    /** Taps the row of the purchase. */
    static void tap(UserInvoiceListFragment f, String pid) {
        // Relies on row laying out the list so that a holder exists for the position.
        row(f, position(f, pid)).findViewById(R.id.itemClick).performClick();
        AppRunner.waitFor(() -> true);
    }

    private static void pickDate(Calendar day) {
        // Works on the most recent AlertDialog. The time filter opens two dialogs in turn, the
        // start and then the end, so each filter takes two calls.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        find(d.getWindow().getDecorView(), DatePicker.class)
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitFor(() -> true);
    }

    @Test
    public void invoiceTabLoadsFiltersAndPages() {
        NetworkService s = loggedIn();
        // Eleven purchases at shop 1 plus one at shop 2 make 12 rows, more than a first page of
        // 10.
        for (int i = 0; i < 11; i++) paidPurchase(s, "CCB", 1, (20 + i) + ".00", "SCAN");
        String book = paidPurchase(s, "CCB", 2, "45.00", "SCAN");
        send(s, "set_invoice_message?pid=" + book + "&title=李四&commodityId=201&count=1");   // 待开票
        UserInvoiceListFragment f = openInvoiceTab(runner);
        // The first page holds 10 rows, and the newest purchase, book, comes first.
        AppRunner.waitFor(() -> rows(f).size() == 10);
        assertEquals(book, rows(f).get(0).getPid());
        assertTrue(screen(f.getActivity()), shows(row(f, 0), "商户：西溪书店") && shows(row(f, 0), "待开票"));

        row(f, 10);   // the end of the page asks for the rows below its last
        // 12 = the first page of 10 plus the 2 remaining rows.
        AppRunner.waitFor(() -> rows(f).size() == 12);

        View v = f.getView();
        ((TextView) v.findViewById(R.id.search_ShopName)).setText("西溪");
        v.findViewById(R.id.search).performClick();
        AppRunner.waitFor(() -> rows(f).size() == 1 && "西溪书店".equals(rows(f).get(0).getShopName()));
        v.findViewById(R.id.shopName_select).performClick();
        AppRunner.waitFor(() -> rows(f).size() == 10);

        // No purchase has been issued yet, so the issued state gives an empty list while the
        // pending state gives only book.
        v.findViewById(R.id.state).performClick();
        pickFromPopup(2);   // 已开票
        AppRunner.waitFor(() -> rows(f).isEmpty());
        v.findViewById(R.id.state).performClick();
        pickFromPopup(0);   // 全部
        AppRunner.waitFor(() -> rows(f).size() == 10);
        v.findViewById(R.id.state).performClick();
        pickFromPopup(9);   // 待开票
        AppRunner.waitFor(() -> rows(f).size() == 1 && book.equals(rows(f).get(0).getPid()));
        v.findViewById(R.id.state_select).performClick();
        AppRunner.waitFor(() -> rows(f).size() == 10);

        // A single day before any purchase empties the list, while yesterday through today covers
        // them all.
        Calendar past = Calendar.getInstance(), yesterday = Calendar.getInstance();
        past.set(2020, Calendar.MARCH, 1);
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        v.findViewById(R.id.time).performClick();
        pickDate(past);
        pickDate(past);
        AppRunner.waitFor(() -> rows(f).isEmpty());
        v.findViewById(R.id.time).performClick();
        pickDate(yesterday);
        pickDate(Calendar.getInstance());
        AppRunner.waitFor(() -> rows(f).size() == 10);

        // A purchase made after the list loaded appears only after onRefresh, as the newest row at
        // the top.
        String noodles = paidPurchase(s, "CCB", 3, "12.00", "SCAN");
        f.onRefresh();
        AppRunner.waitFor(() -> noodles.equals(rows(f).get(0).getPid()));
    }

    @Test
    public void afterAnEmptyLastPageAFilterAndATabReloadReplaceTheRows() {
        NetworkService s = loggedIn();
        // Nine plus one purchases fill exactly one page of 10, so the page after it is empty.
        for (int i = 0; i < 9; i++) paidPurchase(s, "CCB", 1, (20 + i) + ".00", "SCAN");
        String book = paidPurchase(s, "CCB", 2, "45.00", "SCAN");
        send(s, "set_invoice_message?pid=" + book + "&title=李四&commodityId=201&count=1");   // 待开票
        UserInvoiceListFragment f = openInvoiceTab(runner);
        AppRunner.waitFor(() -> rows(f).size() == 10);
        RecyclerView rv = f.getView().findViewById(R.id.lv_content);
        row(f, 10);   // the end of the page asks for the rows below its last: there are none
        // The empty next page leaves the count at 10. The filter afterwards must still load its
        // result, and clearing it must bring back a full page.
        AppRunner.waitFor(() -> rv.getAdapter().getItemCount() == 10);
        f.getView().findViewById(R.id.state).performClick();
        pickFromPopup(9);   // 待开票
        AppRunner.waitFor(() -> rows(f).size() == 1 && book.equals(rows(f).get(0).getPid()));
        f.getView().findViewById(R.id.state_select).performClick();
        AppRunner.waitFor(() -> rows(f).size() == 10);

        // choosing the tab again reloads: the rows go at once, and a scroll before the reply finds none
        layOut(rv, 1080, 400);
        ViewPager tabs = f.getActivity().findViewById(R.id.viewpager);
        // Leaving tab 1 and coming back triggers the reload, and the scroll runs before the reply
        // arrives; the wait checks that exactly one page ends up in the list.
        tabs.setCurrentItem(0);
        tabs.setCurrentItem(1);
        rv.scrollBy(0, 1000);
        AppRunner.waitFor(() -> rows(f).size() == 10);
    }

    /** Applies for the purchase's invoice with the goods (0: goods the shop has not set up); returns the pid. */
    private static String applied(NetworkService s, String pid, int commodityId) {
        send(s, "set_invoice_message?pid=" + pid + "&title=张三&commodityId=" + commodityId + "&count=1");
        return pid;
    }

    private static Intent next(UserInvoiceListFragment f) {
        // Waits on the application's queue, where the row taps start activities. peek leaves the
        // intent in place and get removes it, so each call consumes one started activity.
        AppRunner.waitFor(() -> shadowOf(f.getActivity().getApplication()).peekNextStartedActivity() != null);
        return shadowOf(f.getActivity().getApplication()).getNextStartedActivity();
    }

    private static boolean allowed(Intent confirm) {
        assertEquals(ConfirmInvoiceActivity.class.getName(), confirm.getComponent().getClassName());
        // Fails unless the intent targets ConfirmInvoiceActivity, then returns the allowInvoice
        // flag of the InvoiceInfoEntity it carries.
        return ((InvoiceInfoEntity) confirm.getSerializableExtra(ConfirmInvoiceActivity.inoviceInfo)).isAllowInvoice();
    }

    @Test
    public void rowStateActions() {
        NetworkService s = loggedIn();
        String small = paidPurchase(s, "CCB", 1, "8.00", "SEL");   // 5 不能开票
        String fresh = paidPurchase(s, "CCB", 3, "20.00", "SCAN");   // 2 未开票
        String ready = applied(s, paidPurchase(s, "CCB", 1, "30.00", "SCAN"), 101);   // 8 待开票
        String waiting = applied(s, paidPurchase(s, "CCB", 1, "31.00", "SCAN"), 0);   // 7 待商户确认
        // The default zone is swapped only while old is created, so its time is stamped in UTC-12
        // (Etc/GMT+12 follows the POSIX sign convention, which reverses the sign).
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
        String old = applied(s, paidPurchase(s, "CCB", 1, "32.00", "SCAN"), 0);   // 7, stamped in UTC-12 ...
        TimeZone.setDefault(zone);
        // bw and nn are both sent to CREATEINVOICE, so the list shows them as issuing.
        String bw = applied(s, paidPurchase(s, "CCB", 1, "33.00", "SCAN"), 101);
        String nn = applied(s, paidPurchase(s, "CCB", 3, "34.00", "SCAN"), 301);
        send(s, Constant_url.CREATEINVOICE + "pid=" + bw);   // 0 开票中
        send(s, Constant_url.CREATEINVOICE + "pid=" + nn);
        UserInvoiceListFragment f = openInvoiceTab(runner);
        // Seven purchases, one row each.
        AppRunner.waitFor(() -> rows(f).size() == 7);

        tap(f, small);
        assertEquals("低于开票金额不能开票！", latestToast());
        tap(f, fresh);   // get_commodity_list, then the application
        Intent apply = next(f);
        assertEquals(InvoiceActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals(fresh, apply.getStringExtra("pid"));
        // The application carries a goods list with exactly one entry for that shop.
        assertEquals(1, ((CommodityEntity) apply.getSerializableExtra("commodity")).getData().size());
        tap(f, ready);
        assertTrue(allowed(next(f)));
        tap(f, waiting);   // the shop may still confirm within 24 h
        // waiting is less than 24 hours old, so the confirm screen opens but issuing is not yet
        // allowed.
        assertFalse(allowed(next(f)));
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"));   // ... and read in UTC+14: 26 h ago
        // Read in UTC+14, a time stamped in UTC-12 looks 14 - (-12) = 26 hours old, past 24, so
        // old is allowed. The finally block restores the zone even when the assertion fails.
        try {
            tap(f, old);
            assertTrue(allowed(next(f)));
        } finally {
            TimeZone.setDefault(zone);
        }

        tap(f, bw);   // the state query: still issuing
        waitForDialog("开票中");
        tap(f, nn);   // ready: downloaded, uploaded, details
        Intent details = next(f);
        assertEquals(InvoiceDetalsActivity.class.getName(), details.getComponent().getClassName());
        String iid = details.getStringExtra("iid");
        // The downloaded file is named after the invoice id taken from the details intent.
        File pdf = new File(Contans.PDFLOCATION, iid + ".pdf");
        assertTrue(pdf.length() > 0);
        f.onRefresh();
        // After the refresh, nn's row reads state 1 (issued); its row is found by pid rather than
        // by a fixed index.
        AppRunner.waitFor(() -> "1".equals(rows(f).get(position(f, nn)).getState()));
        // Deleting the local copy sends the next tap down the download path.
        assertTrue(pdf.delete());
        tap(f, nn);   // issued, no local file: download_invoice_file (format 3), then details
        assertEquals(iid, next(f).getStringExtra("iid"));
        assertTrue(pdf.length() > 0);
    }

    @Test
    public void redFlushAnIssuedInvoice() {
        NetworkService s = loggedIn();
        // Applied with goods 301 and sent to CREATEINVOICE; the list tap then fetches the file and
        // brings the invoice to state 1.
        String pid = applied(s, paidPurchase(s, "CCB", 3, "26.00", "SCAN"), 301);
        send(s, Constant_url.CREATEINVOICE + "pid=" + pid);
        UserInvoiceListFragment f = openInvoiceTab(runner);
        AppRunner.waitFor(() -> rows(f).size() == 1);
        tap(f, pid);   // issues it
        next(f);
        f.onRefresh();
        AppRunner.waitFor(() -> "1".equals(rows(f).get(0).getState()));

        // On an issued row, bt_delete asks whether to red-flush the invoice.
        row(f, 0).findViewById(R.id.bt_delete).performClick();
        assertTrue(dialogShows("确定要红冲该发票？"));
        clickInDialog("确定");
        AppRunner.waitFor(() -> "红冲申请已提交，等待商户处理".equals(latestToast()));
        // The pending list is a page of the ViewPager under the parent InvoiceFragment; submitting
        // switches to page 2 and reloads that page.
        ViewPager pages = find(f.getParentFragment().getView(), ViewPager.class);
        assertEquals(2, pages.getCurrentItem());   // 待处理列表, refreshed
        RecyclerView pending = pages.findViewById(R.id.recyclerView);
        AppRunner.waitFor(() -> pending.getAdapter().getItemCount() == 1);
        f.onRefresh();   // the server now holds it as 待红冲
        // State 9 is how the server lists an invoice that is waiting to be red-flushed.
        AppRunner.waitFor(() -> "9".equals(rows(f).get(0).getState()));
        // From page 0, tapping the row again shows the wait toast and switches back to page 2.
        pages.setCurrentItem(0);
        tap(f, pid);
        assertEquals("请等待商户处理！", latestToast());
        assertEquals(2, pages.getCurrentItem());
    }
}

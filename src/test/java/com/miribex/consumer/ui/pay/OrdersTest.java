/*
 * Checks the two order lists, unpaid orders and the consumption record, against purchases seeded
 * on the server for a logged-in user. Each test seeds purchases through NetworkService, then
 * launches the list activity. It checks the 10-row paging, newest-first order, what tapping a row
 * does, and that pull-to-refresh reloads only one page. The helpers read the adapter's live data
 * and move the RecyclerView. After each UI action they call AppRunner.waitFor, so pending loads
 * and layout finish before anything is asserted.
 */
package com.miribex.consumer.ui.pay;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.miribex.consumer.AppTest;
import com.miribex.consumer.R;
import com.miribex.consumer.entity.PrizeInfoEntity;
import com.miribex.consumer.service.NetworkService;
import com.miribex.consumer.ui.pay.activity.NoCompleOrederListActivity;
import com.miribex.consumer.ui.usercenter.activity.MyOrderActivity;
import com.miribex.start.AppRunner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersTest extends AppTest {
    @SuppressWarnings("unchecked")
    private static List<PrizeInfoEntity.DataBean> rows(Activity a, int id) {
        // The cast is unchecked because the holder type is a wildcard. The list returned is the
        // adapter's own data, so calling this again sees any rows added since.
        return ((BaseQuickAdapter<PrizeInfoEntity.DataBean, ?>) ((RecyclerView) a.findViewById(id)).getAdapter()).getData();
    }

    /** Waits for the first page of 10, scrolls to its end and waits for the second page's n rows. */
    private static void pages(Activity a, int id, int n) {
        RecyclerView list = a.findViewById(id);
        // Waiting for exactly 10 rows makes sure the first page has finished loading before the
        // scroll can trigger a second one.
        AppRunner.waitFor(() -> rows(a, id).size() == 10);
        // Position 10 is one past the last index of the first page, so scrolling there reaches the
        // end of the list and asks for the next page.
        list.scrollToPosition(10);
        AppRunner.waitFor(() -> rows(a, id).size() == 10 + n);
        List<PrizeInfoEntity.DataBean> r = rows(a, id);
        // Ids must strictly decrease down the whole list, across the page boundary too. So a page
        // loaded twice, or one out of order, fails here.
        for (int i = 1; i < r.size(); i++) assertTrue(r.get(i).getId() < r.get(i - 1).getId());
    }

    private static void tap(Activity a, int position) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        list.scrollToPosition(position);
        // An empty wait lets the list lay out the row it scrolled to; without it
        // findViewHolderForAdapterPosition can return null.
        AppRunner.waitFor(() -> true);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppRunner.waitFor(() -> true);
    }

    /** Pull to refresh, at the top of the list as a user does. */
    private static void refresh(Activity a, int id) {
        ((RecyclerView) a.findViewById(id)).scrollToPosition(0);
        AppRunner.waitFor(() -> true);
        ((SwipeRefreshLayout.OnRefreshListener) a).onRefresh();
    }

    @Test
    public void unfinishedOrdersPageRefreshAndQueryTheirPayment() {
        NetworkService s = loggedIn();
        // There are 11 unpaid orders, the paid one is skipped, and `up` is added last, so 12 rows
        // are listed: a page of 10 and a second page of 2.
        for (int i = 0; i < 11; i++) unpaidPurchase(s, "CCB", 1, "12", "SCAN");
        paidPurchase(s, "CCB", 1, "12", "SCAN");   // paid: not listed
        String up = unpaidPurchase(s, "UP", 2, "15", "SCAN");
        Activity a = runner.launch(NoCompleOrederListActivity.class);
        pages(a, R.id.recyclerView, 2);
        // `up` was created last, so with newest-first order it is row 0.
        assertEquals(up, rows(a, R.id.recyclerView).get(0).getId() + "");

        // The server marks `up` paid after the list has loaded, so its row is still shown while
        // the server already has its payment.
        send(s, "send_up_purchase_token?pid=" + up + "&strUp=ok");   // paid meanwhile
        tap(a, 0);
        AppRunner.waitFor(() -> "支付成功，可以到发票列表中开具发票！".equals(latestToast()));
        // Once row 0's payment has been confirmed, tapping the same row starts MyOrderActivity
        // instead of querying again.
        tap(a, 0);
        assertEquals(MyOrderActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Row 1 is still unpaid on the server, so its query finds no payment.
        tap(a, 1);
        AppRunner.waitFor(() -> "未查询到支付结果，请稍后再试".equals(latestToast()));

        refresh(a, R.id.recyclerView);
        AppRunner.waitFor(() -> !up.equals(rows(a, R.id.recyclerView).get(0).getId() + ""));
        // After the refresh, 11 unpaid orders remain, but only the first page of 10 is loaded.
        assertEquals(10, rows(a, R.id.recyclerView).size());
    }

    @Test
    public void consumptionRecordListsThePaidOrdersWithPagingAndRefresh() {
        NetworkService s = loggedIn();
        // 11 paid orders and one unpaid order give 11 listed rows: a full page and a second page
        // of 1.
        for (int i = 0; i < 11; i++) paidPurchase(s, "CCB", 1, "12", "SCAN");
        unpaidPurchase(s, "CCB", 1, "12", "SCAN");   // unpaid: not listed
        Activity a = runner.launch(MyOrderActivity.class);
        pages(a, R.id.mRecyclerView, 1);
        // The amount "12" is shown with two decimals and a unit, as "12.00 元".
        assertTrue(screen(a), screen(a).contains("湖畔茶馆") && screen(a).contains("12.00 元"));
        // This purchase is made after the list has loaded, so only the refresh can bring it in. It
        // must then be at the top, with the list reset to one page.
        String paid = paidPurchase(s, "CCB", 1, "12", "SCAN");
        refresh(a, R.id.mRecyclerView);
        AppRunner.waitFor(() -> paid.equals(rows(a, R.id.mRecyclerView).get(0).getId() + ""));
        assertEquals(10, rows(a, R.id.mRecyclerView).size());
    }
}

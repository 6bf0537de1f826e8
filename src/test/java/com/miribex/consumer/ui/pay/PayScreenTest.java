/*
 * Drives PayActivity with the same extras the app builds from a shop lookup by tax code. It checks
 * how payment channels are ordered and preselected, which recommendation and confirmation dialogs
 * appear, how the amount is validated, and the invoice-limit warnings. It also covers a busy
 * channel and a shop the server does not know. `pay` turns the server's shop reply into the launch
 * intent, `channels` reduces the adapter to one comparable string, and `payWith` types an amount
 * and presses pay.
 */
package com.miribex.consumer.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.miribex.consumer.AppTest;
import com.miribex.consumer.R;
import com.miribex.consumer.constant.Constant_url;
import com.miribex.consumer.entity.MyOrderEntity;
import com.miribex.consumer.entity.NearbyEntity;
import com.miribex.consumer.entity.PayEntity;
import com.miribex.consumer.service.NetworkService;
import com.miribex.consumer.ui.pay.activity.PayActivity;
import com.miribex.consumer.ui.pay.adapter.PayAdapter;
import com.miribex.start.AppRunner;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C3: the pay screen (PayActivity), started with the extras OrderFragment/NearbyActivity give it. */
@Config(qualifiers = "w360dp-h800dp")   // a phone's height, so that all three channel rows show
public class PayScreenTest extends AppTest {

    /** Starts PayActivity for the shop with this tax code, as the scan (SCAN) or the shop choice (SEL) does. */
    private Activity pay(NetworkService s, String taxcode, String sid, String method) {
        // The lookup reply is parsed as MyOrderEntity, and its data is used as the
        // NearbyEntity.DataBean that PayActivity gets as "bean".
        NearbyEntity.DataBean bean = new Gson().fromJson(
                send(s, Constant_url.GETSHOPBYTAXCODE + "taxcode=" + taxcode), MyOrderEntity.class).getData();
        // A null sid means the shop's own id. Passing an explicit sid keeps the real bean while
        // pointing "sid" at another shop, as the unknown-shop case does with "99".
        return runner.launch(new Intent(context, PayActivity.class).putExtra("SH", bean.getTaxcode())
                .putExtra("bean", bean).putExtra("sid", sid == null ? bean.getId() + "" : sid)
                .putExtra("lookupMethod", method).putExtra("name", bean.getName()));
    }

    /** The channel rows in order, the checked one marked with "*". */
    private static String channels(Activity a) {
        StringBuilder sb = new StringBuilder();
        for (PayEntity.DataBean.BankcodeBean b
                : ((PayAdapter) ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter()).getData()) {
            // For example, three rows with CCB checked give "CCB* UP CASH". The trim removes the
            // space left after the last name.
            sb.append(b.getName()).append(b.isChecked() ? "* " : " ");
        }
        return sb.toString().trim();
    }

    private static void payWith(Activity a, String amount) {
        type(a, R.id.et_money, amount);
        click(a, R.id.payBtn);
    }

    @Test
    public void channelsSortedByRecommendationWithSwitchSuggestionThenConfirmDialog() {
        NetworkService s = loggedIn();
        Activity a = pay(s, "91330106MA2H3K5L1X", null, "SCAN");   // 湖畔茶馆: CCB 30, UP 10, CASH 0
        AppRunner.waitFor(() -> channels(a).length() > 0);
        // The rows follow the recommendation values from high to low (CCB 30, UP 10, CASH 0), and
        // the top one starts out checked.
        assertEquals("CCB* UP CASH", channels(a));
        assertTrue(screen(a), screen(a).contains("店铺名称：湖畔茶馆") && screen(a).contains("现金支付"));

        clickRow(a, "现金支付");   // 30 points below the top
        assertTrue(dialogShows("如你选用建行支付，可享用满100元减10元活动，最高立减100元；开发票即摇奖，中奖率100% ,是否切换支付方式?"));
        // Answering "是" to the switch suggestion moves the check back to CCB, so the order and the
        // mark are unchanged.
        clickInDialog("是");
        assertEquals("CCB* UP CASH", channels(a));

        payWith(a, "50");
        // A valid amount on the recommended channel leads to the final confirmation dialog, not to
        // payment at once.
        assertTrue(dialogShows("发起支付") && dialogShows("请再次核对支付金额，确定进行支付吗？"));
    }

    @Test
    public void blockedHiddenAmountChecksInvoiceLimitsAndBusyChannel() {
        NetworkService s = loggedIn();
        Activity a = pay(s, "91330106MA2J7P8Q2W", null, "SEL");   // 西溪书店: cash blocked (status 2), invoicelmt 5000
        AppRunner.waitFor(() -> channels(a).length() > 0);
        // The cash channel has status 2, so it gets no row at all, and only two channels are
        // listed.
        assertEquals("UP* CCB", channels(a));
        payWith(a, "");
        assertEquals("请输入正确的支付金额！", latestToast());
        int toasts = ShadowToast.shownToastCount();
        // Both the empty amount and "0" give the same toast. Counting toasts proves this one is
        // new and not the one left from the empty amount.
        payWith(a, "0");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("请输入正确的支付金额！", latestToast());
        payWith(a, "10");
        // With SEL lookup, 10 draws the low-amount invoice warning inside the confirmation dialog.
        assertTrue(dialogShows("选店支付金额低于10元不可以开票，请再次核对支付金额，确定进行支付吗？"));
        clickInDialog("取消");
        payWith(a, "5000");
        // 5000 is equal to the shop's invoicelmt of 5000 and draws the warning that no invoice can
        // be issued, so the limit includes the equal value.
        assertTrue(dialogShows("该商户支付金额 大于等于5000元不能开票，确定进行支付吗？"));
        clickInDialog("取消");

        Activity b = pay(s, "92330105MA2K1R4T3E", null, "SCAN");  // 运河面馆: CCB busy (status 1), CCB 5 < CASH 15
        AppRunner.waitFor(() -> channels(b).length() > 0);
        // CASH (15) ranks above CCB (5), and the busy CCB channel is still listed, in last place.
        assertEquals("CASH* UP CCB", channels(b));
        clickRow(b, "建行支付");
        assertTrue(dialogShows("我们推荐您使用现金支付,更多福利！"));
        clickInDialog("否");
        // Answering "否" keeps the user's own choice, so CCB stays checked even though it is last.
        assertEquals("CASH UP CCB*", channels(b));
        payWith(b, "20");
        clickInDialog("确定");
        // Advances the main looper clock by 1500 ms, so work posted with a delay after the
        // confirmation runs before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(dialogShows("建行通道忙，请采用其它方式支付开票!"));

        Activity c = pay(s, "91330106MA2H3K5L1X", "99", "SCAN");  // a shop the server doesn't know
        AppRunner.waitFor(() -> "商户不存在".equals(latestToast()));
        payWith(c, "20");
        // For an unknown shop no channel row is loaded, so paying stops at the channel check.
        assertEquals("请选择支付方式！", latestToast());
    }

    // ---- a helper shared by this package's tests ----

    /** Taps the list row that shows this text. */
    static void clickRow(Activity a, String text) {
        // Climbs from the matching text view to the direct child of the RecyclerView, which is the
        // row's itemView. That is where the row's click handling is, so clicking the inner text
        // would not select the row.
        View v = findText(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
        AppRunner.waitFor(() -> true);
    }
}

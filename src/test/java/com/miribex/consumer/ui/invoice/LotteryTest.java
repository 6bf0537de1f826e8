/*
 * Covers the lucky draw reached from an issued invoice, and the draw history. A CCB purchase of 80
 * with an issued invoice opens the details, the draw button follows into LuckyDrawActivity, and
 * tapping a cell draws once. The amount the server then holds must appear both in the result
 * dialog and in the details screen, and a second tap is refused without changing it. The history
 * test records eleven draws through MAKELOTTERY, expects a first page of at least ten, then pages
 * on to all eleven distinct ids.
 */
package com.miribex.consumer.ui.invoice;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.easy.common.commonutils.JsonUtils;
import com.miribex.consumer.AppTest;
import com.miribex.consumer.R;
import com.miribex.consumer.constant.Constant_url;
import com.miribex.consumer.entity.LotteryEntity;
import com.miribex.consumer.entity.PrizeInfoEntity;
import com.miribex.consumer.service.NetworkService;
import com.miribex.consumer.ui.invoice.activity.InvoiceDetalsActivity;
import com.miribex.consumer.ui.pay.activity.LuckyDrawActivity;
import com.miribex.consumer.ui.usercenter.activity.DrawLotteryActivity;
import com.miribex.start.AppRunner;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LotteryTest extends AppTest {

    private static void tapCell(Activity a) {
        ((RecyclerView) a.findViewById(R.id.gv_content)).getChildAt(0).performClick();
    }

    /** The invoice's draw as the server holds it (asked after the app's own request on the same connection). */
    private static String amount(NetworkService s, String iid) {
        // Parses the reply as LotteryEntity and returns its amount text unchanged.
        return JsonUtils.fromJson(send(s, Constant_url.GETLOTTERYBYIID + "iid=" + iid), LotteryEntity.class).getData().getAmount();
    }

    @Test
    public void drawsOncePerInvoiceAndRefreshesTheDetails() {
        NetworkService s = loggedIn();
        String[] p = InvoiceDetailsTest.paid(s, "CCB", "80", true);
        Activity details = runner.launch(new Intent(context, InvoiceDetalsActivity.class)
                .putExtra("pid", p[0]).putExtra("iid", p[1]).putExtra("payMoney", "80.00").putExtra("state", "1"));
        click(details, R.id.bt_prize);
        Activity a = runner.follow();
        assertTrue(a instanceof LuckyDrawActivity);

        tapCell(a);
        String amount = amount(s, p[1]);
        // The dialog shows the amount passed through Double.parseDouble, so "5.50" reads 5.5,
        // while the details line uses the raw text.
        waitForDialog("恭喜抽中金额: " + Double.parseDouble(amount) + "元.");
        TextView drawn = details.findViewById(R.id.tvDrawLottery);
        AppRunner.waitFor(() -> ("已参与过摇奖,摇奖金额为：" + amount + "元").equals(drawn.getText().toString()));
        // Once drawn, the details screen hides its draw button.
        assertEquals(View.GONE, details.findViewById(R.id.bt_prize).getVisibility());

        tapCell(a);
        waitForDialog("~已经抽过奖就不能再抽啦！！");
        // The refused second draw leaves the stored amount unchanged.
        assertEquals(amount, amount(s, p[1]));
    }

    @Test
    public void historyListsTheDrawsTenAtATime() {
        NetworkService s = loggedIn();
        for (int k = 0; k < 11; k++) {
            // Each of the 11 invoices gets its own draw at price 30.
            String iid = InvoiceDetailsTest.paid(s, "CCB", "30", true)[1];
            send(s, Constant_url.MAKELOTTERY + "iid=" + iid + "&price=30");
        }
        Activity a = runner.launch(DrawLotteryActivity.class);
        RecyclerView list = a.findViewById(R.id.mRecyclerView);
        // The first page brings at least 10 of the 11 draws.
        AppRunner.waitFor(() -> list.getAdapter().getItemCount() >= 10);
        assertTrue(screen(a), screen(a).contains("运河面馆"));

        // Scrolling to the end asks for the next page. 11 rows with 11 distinct ids show the
        // second page was appended without repeats.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppRunner.waitFor(() -> dataOf(list) == 11);
        Set<Integer> ids = new HashSet<>();
        for (Object row : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) ids.add(((PrizeInfoEntity.DataBean) row).getId());
        assertEquals(11, ids.size());
    }

    private static int dataOf(RecyclerView list) {
        // Counts the adapter's backing data, not the laid-out children.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }
}

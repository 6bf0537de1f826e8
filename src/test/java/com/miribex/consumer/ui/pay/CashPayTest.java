/*
 * Pays 40 in cash at shop 3 and follows CashActivity while it waits for the merchant. A reminder
 * disables the retry button for a countdown and notifies the merchant about the same purchase
 * again; the screen then follows the server's cancel or confirm of that purchase. Only a confirmed
 * payment leads on to the invoice form, with the purchase id, amount and the shop's commodity.
 */
package com.miribex.consumer.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.easy.common.commonutils.SPUtils;
import com.miribex.consumer.AppTest;
import com.miribex.consumer.R;
import com.miribex.consumer.entity.CommodityEntity;
import com.miribex.consumer.service.NetworkService;
import com.miribex.consumer.ui.invoice.activity.InvoiceActivity;
import com.miribex.consumer.ui.pay.activity.CashActivity;
import com.miribex.start.AppRunner;

import org.junit.Test;

import java.time.Duration;

import static com.miribex.consumer.ui.pay.CcbPayTest.openPay;
import static com.miribex.consumer.ui.pay.CcbPayTest.pay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CashPayTest extends AppTest {
    /** Pays 40 in cash in shop 3 (cash is its top recommendation): the cash screen opens. */
    private Activity payCash(NetworkService s) {
        // openPay and pay come from CcbPayTest; shop 3's pre-checked channel is cash, so paying
        // leads to CashActivity.
        pay(openPay(runner, s, CcbPayTest.SHOP3, "SCAN"), "40");
        Activity c = next();
        assertTrue(c instanceof CashActivity);
        assertTrue(screen(c), shows(c.getWindow().getDecorView(), "等待商家确认收款..."));
        return c;
    }

    private static void waitShows(Activity a, String text) {
        // Polls the whole window, so the text may sit in any view of the screen.
        AppRunner.waitFor(() -> shows(a.getWindow().getDecorView(), text));
    }

    @Test
    public void cashPayWaitsResendsAndFollowsTheMerchantsAnswer() {
        NetworkService s = loggedIn();
        String phone = SPUtils.getSharedStringData(context, "PHONE");
        Activity c = payCash(s);
        // The purchase the payment created; read before the reminder so the reminder can be shown
        // to reuse it.
        int cancelled = AppRunner.server().lastPurchaseId(phone);
        View again = c.findViewById(R.id.againBtn);
        TextView hint = c.findViewById(R.id.tvAgain);
        click(c, R.id.againBtn);
        AppRunner.waitFor(() -> !again.isEnabled() && hint.getText().toString().contains("秒后可再次提醒"));
        // Thirty seconds of looper time outlast the countdown, after which the retry text returns
        // and the button is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(shows(c.getWindow().getDecorView(), "已重新通知商家,点击在次提醒!") && again.isEnabled());
        assertEquals(cancelled, AppRunner.server().lastPurchaseId(phone));   // the same order notified again
        AppRunner.server().cancelCashPay(cancelled);
        waitShows(c, "商家取消收款!");
        // After the merchant cancels, the invoice button stays disabled.
        assertFalse(c.findViewById(R.id.invoiceBtn).isEnabled());

        // A second cash payment creates a new purchase, which the merchant then confirms.
        c = payCash(s);
        int pid = AppRunner.server().lastPurchaseId(phone);
        AppRunner.server().confirmCashPay(pid);
        waitShows(c, "商家确认收款!");
        assertTrue(shows(c.getWindow().getDecorView(), "商家已确认收款：40.0 元"));
        click(c, R.id.invoiceBtn);
        Intent invoice = nextStarted();
        assertEquals(InvoiceActivity.class.getName(), invoice.getComponent().getClassName());
        assertEquals(pid + "", invoice.getStringExtra("pid"));
        // The amount is handed on as "40.0", as the confirmation text formats it, not as the "40"
        // typed.
        assertEquals("40.0", invoice.getStringExtra("payMoney"));
        assertEquals(1, ((CommodityEntity) invoice.getSerializableExtra("commodity")).getData().size());
    }
}

/*
 * Tests UnionPay payment in PayActivity and the UPPaySuccessActivity result screen. `payAndReturn`
 * pays 30, follows the plugin's result activity and hands its result back. The outcome comes from
 * UPPayAssistEx.setTestResult. The tests check the cancel and fail dialogs, the purchase status on
 * the server, and that only a success sends the token and opens the result screen. The
 * result-screen tests build the screen from a real or hand-written server reply and check when an
 * invoice is offered, the extras passed to InvoiceActivity, and the refusal for a shop without
 * goods.
 */
package com.miribex.consumer.ui.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.SPUtils;
import com.miribex.consumer.AppTest;
import com.miribex.consumer.R;
import com.miribex.consumer.constant.Constant_url;
import com.miribex.consumer.constant.Contans;
import com.miribex.consumer.entity.CommodityEntity;
import com.miribex.consumer.entity.NotifyShopEntity;
import com.miribex.consumer.service.NetworkService;
import com.miribex.consumer.ui.MainActivity;
import com.miribex.consumer.ui.invoice.activity.InvoiceActivity;
import com.miribex.consumer.ui.pay.activity.PayActivity;
import com.miribex.consumer.ui.pay.activity.UPPaySuccessActivity;
import com.miribex.start.AppRunner;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPPayResultActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.miribex.consumer.ui.pay.CcbPayTest.openPay;
import static com.miribex.consumer.ui.pay.CcbPayTest.pay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UnionPayTest extends AppTest {
    @After
    public void unpaid() {
        UPPayAssistEx.setTestResult("cancel", null);
        Contans.PID = "";
    }

    /** Pays, runs the plugin's screen and hands its result to PayActivity as Android would. */
    private void payAndReturn(PayActivity a) {
        pay(a, "30");   // in shop 2, UnionPay is the top recommendation
        Application app = RuntimeEnvironment.getApplication();
        // The plugin starts only after the server answers the pay request, so the test waits until
        // it has been queued.
        AppRunner.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent plugin = shadowOf(app).peekNextStartedActivity();
        assertEquals(UPPayResultActivity.class.getName(), plugin.getComponent().getClassName());
        Activity up = runner.follow();
        shadowOf(a).receiveResult(plugin, shadowOf(up).getResultCode(), shadowOf(up).getResultIntent());
        AppRunner.waitFor(() -> true);
    }

    @Test
    public void unionPayCancelAndFailAreToldAndOnlySuccessSendsTheToken() {
        NetworkService s = loggedIn();
        String phone = SPUtils.getSharedStringData(context, "PHONE");
        PayActivity a = openPay(runner, s, "91330106MA2J7P8Q2W", "SCAN");
        payAndReturn(a);
        waitForDialog("用户取消了支付！");
        clickInDialog("确定");
        UPPayAssistEx.setTestResult("fail", null);
        payAndReturn(a);
        waitForDialog("支付失败！");
        clickInDialog("确定");
        // The failed attempt left a purchase on the server whose status is still "0".
        int failed = AppRunner.server().lastPurchaseId(phone);
        assertTrue(send(s, Constant_url.REFRESH_UP_PAY_INFO + "pid=" + failed).contains("\"status\":\"0\""));

        UPPayAssistEx.setTestResult("success", "{\"sign\":\"ab12\",\"data\":\"pay_result=success&tn=1\"}");
        payAndReturn(a);
        AppRunner.waitFor(a::isFinishing);
        assertEquals("支付成功！", latestToast());
        int paid = AppRunner.server().lastPurchaseId(phone);
        // The success created exactly one new purchase after the failed one, and only that one
        // reaches status "1".
        assertEquals(failed + 1, paid);
        assertTrue(send(s, Constant_url.REFRESH_UP_PAY_INFO + "pid=" + paid).contains("\"status\":\"1\""));
        Activity done = runner.follow();
        assertTrue(done instanceof UPPaySuccessActivity);
        assertTrue(screen(done), shows(done.getWindow().getDecorView(), "30.00元"));
    }

    /** The result screen as PayActivity opens it after the server took a UnionPay token for this purchase. */
    private Activity paidScreen(NetworkService s, int sid, String price, String method) {
        String id = unpaidPurchase(s, "UP", sid, price, method);
        // The result screen reads the purchase id from Contans.PID; the invoice intent's "pid"
        // extra is later checked against it.
        Contans.PID = id;
        return resultScreen(send(s, "send_up_purchase_token?pid=" + id + "&strUp=ok"));
    }

    private Activity resultScreen(String reply) {
        Bundle b = new Bundle();
        // The screen gets the server's token reply, parsed as NotifyShopEntity, under the "Method"
        // key.
        b.putSerializable("Method", JsonUtils.fromJson(reply, NotifyShopEntity.class));
        return runner.launch(new Intent(context, UPPaySuccessActivity.class).putExtras(b));
    }

    private static Intent clickInvoice(Activity a) {
        click(a, R.id.invoiceBtn);
        Application app = RuntimeEnvironment.getApplication();
        AppRunner.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Taking the intent off the queue, rather than peeking, means a later call waits for a new
        // start instead of seeing this one.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void afterPayingTheInvoiceButtonOpensTheInvoiceScreenWithTheGoods() {
        NetworkService s = loggedIn();
        Activity a = paidScreen(s, 2, "20", "SEL");
        assertTrue(screen(a), shows(a.getWindow().getDecorView(), "20.00元") && shows(a.getWindow().getDecorView(), "去开发票"));
        Intent invoice = clickInvoice(a);
        assertEquals(InvoiceActivity.class.getName(), invoice.getComponent().getClassName());
        assertEquals(Contans.PID, invoice.getStringExtra("pid"));
        assertEquals("20.00", invoice.getStringExtra("payMoney"));
        assertEquals(2, ((CommodityEntity) invoice.getSerializableExtra("commodity")).getData().size());
    }

    @Test
    public void invoiceIsOfferedByLookupMethodAndAmountAndRefusedWithoutGoods() {
        NetworkService s = loggedIn();
        Activity a = paidScreen(s, 1, "8", "SCAN");
        // With SCAN lookup, 8 is still offered an invoice.
        assertTrue(screen(a), shows(a.getWindow().getDecorView(), "去开发票"));
        a = paidScreen(s, 1, "8", "SEL");
        assertTrue(screen(a), shows(a.getWindow().getDecorView(), "支付金额过小，不能开票"));
        // With SEL lookup, the same 8 is too small for an invoice, and the button leads back to
        // MainActivity instead.
        assertEquals(MainActivity.class.getName(), clickInvoice(a).getComponent().getClassName());
        // shop 4 has no goods (it is stopped, so the result is made up)
        a = resultScreen("{\"state\":200,\"data\":{\"price\":\"12.00\",\"lookupMethod\":\"SCAN\",\"discount\":12,\"sid\":\"4\"}}");
        click(a, R.id.invoiceBtn);
        waitForDialog("商家无商品类型，无法开票！");
    }
}

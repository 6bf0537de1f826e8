/*
 * Covers paying through CCB from PayActivity and the return page ResultActivity. `openPay` looks
 * the shop up by tax code and opens the pay screen with the extras it needs, and `pay` types an
 * amount and confirms with the pre-checked channel; both are reused by other pay tests. The
 * platform reports a cancelled payment until a test result is set, and the @After hook clears that
 * result and the static purchase and lottery ids so no state leaks between tests. The return page
 * is driven directly with CCB parameter strings to cancel, pay a purchase, and pay back a bonus.
 */
package com.miribex.consumer.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.SPUtils;
import com.miribex.consumer.AppTest;
import com.miribex.consumer.R;
import com.miribex.consumer.constant.Constant_url;
import com.miribex.consumer.constant.Contans;
import com.miribex.consumer.entity.MyOrderEntity;
import com.miribex.consumer.service.NetworkService;
import com.miribex.consumer.ui.pay.activity.PayActivity;
import com.miribex.consumer.ui.pay.activity.ResultActivity;
import com.miribex.consumer.ui.pay.activity.UPPaySuccessActivity;
import com.miribex.start.AppRunner;
import com.ccb.ccbnetpay.platform.CcbPayPlatform;

import org.jdeferred.Promise;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CcbPayTest extends AppTest {
    /**
     * Tax codes of the shops used here and by other tests: shop 1 pre-checks CCB, shop 3 cash.
     */
    static final String SHOP1 = "91330106MA2H3K5L1X", SHOP3 = "92330105MA2K1R4T3E";

    @After
    public void unpaid() {
        CcbPayPlatform.setTestResult(null);
        Contans.PID = "";
        Contans.LID = "";
    }

    /** Opens PayActivity as OrderFragment does for the shop found by its tax code; waits for the channels. */
    static PayActivity openPay(AppRunner runner, NetworkService s, String taxcode, String method) {
        // The shop lookup reply is parsed as MyOrderEntity, whose data gives the id and name
        // placed in the extras.
        MyOrderEntity shop = JsonUtils.fromJson(send(s, Constant_url.GETSHOPBYTAXCODE + "taxcode=" + taxcode), MyOrderEntity.class);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("SH", taxcode).putExtra("bean", shop.getData()).putExtra("sid", shop.getData().getId() + "")
                .putExtra("lookupMethod", method).putExtra("name", shop.getData().getName());
        PayActivity a = (PayActivity) runner.launch(i);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // The channel list has rows only once the recommended channels have loaded; paying is only
        // tried after that.
        AppRunner.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return a;
    }

    /** Types the amount and pays with the pre-checked (top recommended) channel, confirming the dialog. */
    static void pay(PayActivity a, String amount) {
        type(a, R.id.et_money, amount);
        click(a, R.id.payBtn);
        waitForDialog("发起支付");
        clickInDialog("确定");
    }

    @Test
    public void ccbPayIsUnpaidUntilTheBankSaysPaidThenOpensTheResult() {
        NetworkService s = loggedIn();
        String phone = SPUtils.getSharedStringData(context, "PHONE");
        PayActivity a = openPay(runner, s, SHOP1, "SCAN");
        pay(a, "25");   // CCB is shop 1's top recommendation
        // With no CCB app installed and "否" chosen, the platform runs without a set result and
        // reports a cancelled payment.
        waitForDialog("检测到您的手机未安装建行龙支付,是否安装？");
        clickInDialog("否");
        waitForDialog("用户取消支付");
        clickInDialog("确定");
        // The id of the purchase this attempt created.
        int unpaid = AppRunner.server().lastPurchaseId(phone);
        String p = CcbPayPlatform.lastParams();
        // The request names the purchase as "P" plus its id and the amount as typed.
        assertTrue(p, p.startsWith("MERCHANTID=105330148160001&POSID=033381201&BRANCHID=330000000&ORDERID=P" + unpaid
                + "&PAYMENT=25&") && p.contains("&PUB=01050003818b0030818702818100c4&"));
        // Status "0" shows the cancelled attempt left the purchase unpaid.
        assertTrue(send(s, Constant_url.REFRESH_CCB_PAYINFO + "pid=" + unpaid).contains("\"status\":\"0\""));

        Map<String, String> paid = new HashMap<>();
        String[] kv = {"POSID", "033381201", "BRANCHID", "330000000", "ORDERID", "P" + (unpaid + 1), "PAYMENT", "25",
                "CURCODE", "01", "REMARK1", "", "REMARK2", "", "SUCCESS", "Y", "TYPE", "1", "REFERER", "", "CLIENTIP", "",
                "ACCDATE", "20190301", "SIGN", "ab12"};
        // The array holds key, value pairs side by side, so the index steps by two.
        for (int i = 0; i < kv.length; i += 2) paid.put(kv[i], kv[i + 1]);
        CcbPayPlatform.setTestResult(paid);
        pay(a, "25");
        waitForDialog("检测到您的手机未安装建行龙支付,是否安装？");
        clickInDialog("否");
        // A paid result closes the pay screen.
        AppRunner.waitFor(() -> a.isFinishing());
        assertEquals("支付成功！", latestToast());
        int pid = AppRunner.server().lastPurchaseId(phone);
        assertEquals(unpaid + 1, pid);
        // Status "1" shows the server recorded the new purchase as paid.
        assertTrue(send(s, Constant_url.REFRESH_CCB_PAYINFO + "pid=" + pid).contains("\"status\":\"1\""));
        Activity done = runner.follow();
        assertTrue(done instanceof UPPaySuccessActivity);
        assertTrue(screen(done), shows(done.getWindow().getDecorView(), "25.00元"));
    }

    /** The first value of the key in a reply. */
    private static String field(String json, String key) {
        // Matches the quoted key, a colon, an optional quote, then the value up to a quote, comma
        // or brace: for {"iid":"12","n":3}, key iid gives 12 and key n gives 3. Only the first
        // match is used.
        Matcher m = Pattern.compile("\"" + key + "\":\"?([^\",}]*)").matcher(json);
        assertTrue(json, m.find());
        return m.group(1);
    }

    private Activity ccbReturn(String param) {
        // ResultActivity reads the bank's reply from the CCBPARAM extra; an empty one is treated
        // as cancelled.
        return runner.launch(new Intent(context, ResultActivity.class).putExtra("CCBPARAM", param));
    }

    @Test
    public void ccbReturnPageCancelsPaysAPurchaseAndPaysBackABonus() {
        NetworkService s = loggedIn();
        Activity a = ccbReturn("");
        assertEquals("支付取消", latestToast());
        assertTrue(shows(a.getWindow().getDecorView(), "返回重新支付"));

        String id = unpaidPurchase(s, "CCB", 3, "30", "SCAN");
        // The purchase is set as the app's current one before the return page reads the reply.
        Contans.PID = id;
        a = ccbReturn("POSID=033381203&BRANCHID=330000000&ORDERID=P" + id + "&PAYMENT=30&CURCODE=01&SUCCESS=Y&SIGN=ab");
        View invoice = a.findViewById(R.id.invoiceBtn);
        AppRunner.waitFor(() -> invoice.isEnabled());
        assertTrue(screen(a), shows(a.getWindow().getDecorView(), "去开发票"));
        // Status "1" shows the return page marked the purchase paid on the server.
        assertTrue(send(s, Constant_url.REFRESH_CCB_PAYINFO + "pid=" + id).contains("\"status\":\"1\""));

        // the paid purchase's invoice is issued, wins a bonus and is sent for red-flushing; the merchant accepts
        send(s, "set_invoice_message?pid=" + id + "&title=tester&commodityId=301");
        // The invoice needs its title and commodity set before it can be created; createinvoice
        // replies with the new iid.
        String iid = field(send(s, Constant_url.CREATEINVOICE + "pid=" + id), "iid");
        Promise upload = s.sendMsg("upload_invoice?iid=" + iid, new byte[]{37, 80}, (byte) 0);
        // The upload is asynchronous, so the lottery waits until its promise resolves.
        AppRunner.waitFor(upload::isResolved);
        send(s, Constant_url.MAKELOTTERY + "iid=" + iid + "&price=30");
        send(s, Constant_url.SENDINVOICEINVALID + "iid=" + iid);
        AppRunner.server().acceptInvalid(Integer.parseInt(iid));
        // The lid that tapping a pending row would store, read from the pending invalid-invoice
        // query.
        Contans.LID = field(send(s, Constant_url.QUERY_CUSTOMER_EPROCESSING_INVALID), "lid");
        Activity refund = ccbReturn("POSID=033389999&BRANCHID=330000000&ORDERID=T" + id + "&PAYMENT=5&CURCODE=01&SUCCESS=Y&SIGN=ab");
        AppRunner.waitFor(() -> shows(refund.getWindow().getDecorView(), "等待商户处理发票"));
        // Status "21" shows the bonus refund was recorded and the invoice waits on the merchant.
        assertTrue(send(s, Constant_url.QUERY_CUSTOMER_EPROCESSING_INVALID).contains("\"invoiceStatus\":\"21\""));
    }
}

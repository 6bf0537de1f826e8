/*
 * Exercises InvoiceActivity as the payment screens open it, with a paid purchase's pid, its price
 * and the shop's commodity list in the intent. The static helpers are reused by other invoice
 * tests. The company test walks title suggestions, the commodity-type popup, submission to
 * ConfirmInvoiceActivity, what the server then holds, the local title history and the 修改信息 round
 * trip; the checks test walks the toast messages for a missing or malformed title and tax number.
 */
package com.miribex.consumer.ui.invoice;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easy.common.commonutils.JsonUtils;
import com.miribex.consumer.AppTest;
import com.miribex.consumer.R;
import com.miribex.consumer.entity.CommodityEntity;
import com.miribex.consumer.entity.InvoiceHistoryInfoEntity;
import com.miribex.consumer.entity.InvoiceInfoEntity;
import com.miribex.consumer.service.NetworkService;
import com.miribex.consumer.ui.invoice.activity.ConfirmInvoiceActivity;
import com.miribex.consumer.ui.invoice.activity.InvoiceActivity;
import com.miribex.consumer.utils.DnCommonUtils;
import com.miribex.start.AppRunner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D1: applying for an invoice on InvoiceActivity. */
public class ApplyInvoiceTest extends AppTest {
    /**
     * An 18-character tax number that the form accepts.
     */
    static final String CODE = "913301067654321ABC";

    /** InvoiceActivity started as CashActivity/UPPaySuccessActivity start it. */
    static Intent applyIntent(NetworkService s, String pid, String price, int sid) {
        // The commodity list is fetched over the same connection and handed over in the commodity
        // extra, as the payment screens do.
        CommodityEntity goods = JsonUtils.fromJson(send(s, "get_commodity_list?sid=" + sid), CommodityEntity.class);
        return new Intent(RuntimeEnvironment.getApplication(), InvoiceActivity.class)
                .putExtra("pid", pid).putExtra("payMoney", price).putExtra("commodity", goods);
    }

    /** Applies as a person with the title and returns the ConfirmInvoiceActivity that opens. */
    static ConfirmInvoiceActivity applyAsPerson(AppRunner runner, NetworkService s, int sid, String title) {
        String pid = paidPurchase(s, "CCB", sid, "66.00", "SCAN");
        Activity a = runner.launch(applyIntent(s, pid, "66.00", sid));
        // Write permission is granted up front; every submission in these tests is made with it.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        type(a, R.id.et_input_title, title);
        click(a, R.id.btn_ok);
        // The submission is answered asynchronously, so the test waits until an activity start is
        // pending before following it.
        AppRunner.waitFor(() -> shadowOf(a.getApplication()).peekNextStartedActivity() != null);
        return (ConfirmInvoiceActivity) runner.follow();
    }

    static void pickFromPopup(int position) {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) p.getContentView();
        // With a null view, the position doubles as the row id.
        list.performItemClick(null, position, position);
        AppRunner.waitFor(() -> true);
    }

    @Test
    public void companyApplicationWithSuggestedTitleOpensConfirm() {
        NetworkService s = loggedIn();
        String pid = paidPurchase(s, "CCB", 1, "88.00", "SCAN");
        // two titles this user used before; the server suggests from them
        send(s, "set_invoice_message?pid=" + pid + "&title=杭州湖畔数码有限公司&customerCode=" + CODE
                + "&address=文一路1号&bankInfo=建行 6217&commodityId=101&count=1");
        send(s, "set_invoice_message?pid=" + pid + "&title=宁波港口贸易有限公司&customerCode=91330200MA2B3C4D5E&commodityId=101&count=1");
        Activity a = runner.launch(applyIntent(s, pid, "88.00", 1));
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(a, R.id.rb_company);
        assertEquals(View.VISIBLE, a.findViewById(R.id.relativePerson).getVisibility());

        // One character sends no query; the send that follows ensures any query would already be
        // answered, so GONE really means none was made.
        type(a, R.id.et_input_title, "湖");   // one character: no query
        send(s, "get_commodity_list?sid=1");   // any query sent before is answered by now
        RecyclerView titles = a.findViewById(R.id.recyclerview);
        assertEquals(View.GONE, titles.getVisibility());
        type(a, R.id.et_input_title, "湖畔");
        AppRunner.waitFor(() -> titles.getVisibility() == View.VISIBLE);
        assertEquals(1, titles.getAdapter().getItemCount());
        // Measuring and laying out gives the RecyclerView a size so it binds a holder for position
        // 0; without it findViewHolderForAdapterPosition returns null.
        titles.measure(0, 0);
        titles.layout(0, 0, 1000, 1000);
        titles.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking a suggestion fills both the title and its tax number.
        assertTrue(screen(a), screen(a).contains("杭州湖畔数码有限公司") && screen(a).contains(CODE));

        type(a, R.id.et_input_count, "5");
        click(a, R.id.et_input_type);
        // The third type has flag 0, which forces the count to 1 over the typed 5.
        pickFromPopup(2);   // 服务费, flag 0: count fixed to 1
        assertEquals("1", ((TextView) a.findViewById(R.id.et_input_count)).getText().toString());
        type(a, R.id.et_goods_name, "技术服务");
        // The remark holds &, =, # and %; the server must return it unchanged, showing it survives
        // being carried in the query.
        type(a, R.id.et_input_remark, "A&B=1#2 100%");   // typed text with the query's own characters
        click(a, R.id.btn_ok);
        Activity c = next();

        assertTrue(c instanceof ConfirmInvoiceActivity);
        String screen = screen(c);
        assertTrue(screen, screen.contains("杭州湖畔数码有限公司") && screen.contains(CODE) && screen.contains("服务费")
                && screen.contains("88.00 元"));
        assertEquals(View.VISIBLE, c.findViewById(R.id.invoiceBtn).getVisibility());
        // The server holds commodityId 103 from the picked type, count 1, the address from the
        // suggestion, the goods name and the remark.
        String held = send(s, "get_invoice_message?iid=" + AppRunner.server().invoiceOf(Integer.parseInt(pid)));
        assertTrue(held, held.contains("\"title\":\"杭州湖畔数码有限公司\"") && held.contains("\"commodityId\":\"103\"")
                && held.contains("\"count\":\"1\"") && held.contains("\"address\":\"文一路1号\"")
                && held.contains("\"invoicename\":\"技术服务\"") && held.contains("\"remark\":\"A&B=1#2 100%\""));
        List<InvoiceHistoryInfoEntity> history = DnCommonUtils.getInvoiceHistoryList();
        assertEquals("杭州湖畔数码有限公司", history.get(history.size() - 1).getInvoieTitle());
        // the buyer's bank account that the e-invoicing service is given
        InvoiceInfoEntity info = (InvoiceInfoEntity) c.getIntent().getSerializableExtra(ConfirmInvoiceActivity.inoviceInfo);
        assertEquals("建行 6217", info.getMap().get("ghf_yhzh"));

        // 修改信息: the form opens again as a company invoice and is sent again with its tax number
        assertTrue(clickText(c.findViewById(R.id.toolbar), "修改信息"));
        Activity again = next();
        assertTrue(((RadioButton) again.findViewById(R.id.rb_company)).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.relativePerson).getVisibility());
        click(again, R.id.btn_ok);
        // Resubmitting without edits carries the tax number through again.
        String resent = screen(next());
        assertTrue(resent, resent.contains(CODE));
    }

    private static String submit(Activity a) {
        // Resetting first makes latestToast read only this submission's toast.
        ShadowToast.reset();
        click(a, R.id.btn_ok);
        return latestToast();
    }

    @Test
    public void titleAndTaxNumberChecks() {
        NetworkService s = loggedIn();
        String pid = paidPurchase(s, "CCB", 3, "30.00", "SCAN");
        Activity a = runner.launch(applyIntent(s, pid, "30.00", 3));
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("请输入发票抬头", submit(a));
        click(a, R.id.rb_company);
        assertEquals("请输入发票抬头", submit(a));
        type(a, R.id.et_input_title, "运河餐饮管理有限公司");
        assertEquals("请输入发票税号", submit(a));
        for (String bad : new String[]{"91330106MA2H3K", "91330106MA2H3K5L1X123", "91330106-A2H3K5L1X"}) {
            // Each bad value replaces the previous one in the field before the next submit.
            type(a, R.id.et_input_sh, bad);   // 14 and 21 characters, not alphanumeric
            assertEquals(bad, "您输入的发票税号格式不对！", submit(a));
        }
        // No rejected submission started an activity or created an invoice on the server.
        assertNull(shadowOf(a.getApplication()).peekNextStartedActivity());
        assertTrue(send(s, "get_invoice_message?iid=" + AppRunner.server().invoiceOf(Integer.parseInt(pid))).startsWith("FAIL:"));

        // 15 characters pass, so with CODE the check accepts 15 and 18 and rejects 14 and 21.
        type(a, R.id.et_input_sh, "91330106MA2H3K5");   // 15: accepted
        click(a, R.id.btn_ok);
        assertTrue(next() instanceof ConfirmInvoiceActivity);
    }
}

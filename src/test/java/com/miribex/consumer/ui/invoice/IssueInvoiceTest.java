/*
 * Tests confirming and issuing on ConfirmInvoiceActivity, plus the list presenter, against the
 * test server. applyAsPerson opens the confirm screen for a fresh application, pid reads the
 * purchase id back out of its intent, idle advances the main looper's clock, and held fetches the
 * server's own row for an invoice so its state can be checked. The tests cover issuing at shops 1
 * to 3, shop 1 giving up after its query limit, a shop-2 refusal that is reported as state 3, the
 * notify-and-wait path when the shop must confirm first, and presenter replies arriving after
 * detach without errors reaching RxJava's handler.
 */
package com.miribex.consumer.ui.invoice;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.miribex.consumer.AppTest;
import com.miribex.consumer.R;
import com.miribex.consumer.constant.Constant_url;
import com.miribex.consumer.constant.Contans;
import com.miribex.consumer.entity.InvoiceInfoEntity;
import com.miribex.consumer.service.NetworkService;
import com.miribex.consumer.ui.invoice.activity.ConfirmInvoiceActivity;
import com.miribex.consumer.ui.invoice.activity.InvoiceDetalsActivity;
import com.miribex.consumer.ui.invoice.fragment.UserInvoiceListFragment;
import com.miribex.consumer.ui.invoice.presenter.UserInvoiceListPresenter;
import com.miribex.consumer.ui.invoice.view.UserInvoiceListView;
import com.miribex.start.AppRunner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.plugins.RxJavaPlugins;

import static com.miribex.consumer.ui.invoice.ApplyInvoiceTest.applyAsPerson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D2: confirming and issuing on ConfirmInvoiceActivity (InvoicePresenter). */
public class IssueInvoiceTest extends AppTest {

    private static String pid(ConfirmInvoiceActivity c) {
        // The purchase id comes from the InvoiceInfoEntity the screen was started with.
        return ((InvoiceInfoEntity) c.getIntent().getSerializableExtra(ConfirmInvoiceActivity.inoviceInfo)).getPid();
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs the timers due in that span, such as the
        // 3 s gap between queries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The invoice's row as the server lists it. */
    private static String held(NetworkService s, int iid) {
        // The criteria JSON filters on i.id equal to the invoice id. The raw reply is returned for
        // substring checks such as "state":"1".
        return send(s, Constant_url.QUERYCUSTOMERINVOICE + "criteria={\"criteria\":[{\"field\":\"i.id\",\"op\":\"=\",\"values\":[" + iid + "]}]}");
    }

    @Test
    public void issuesAtShopsOfEachKindAndUploadsThePdf() {
        NetworkService s = loggedIn();
        for (int sid = 1; sid <= 3; sid++) {   // BW, HX, NN
            ConfirmInvoiceActivity c = applyAsPerson(runner, s, sid, "张三");
            // Resetting stops latestToast from picking up the previous shop's success message.
            ShadowToast.reset();
            click(c, R.id.invoiceBtn);
            if (sid == 1) {   // BW: the first query finds it issuing; the next, 3 s later, finds the PDF
                waitForDialog("正在向开票服务器发送第 1 次查询..");
                // 3000 ms covers the gap before the next query, which then finds the PDF.
                idle(3000);
            }
            if (sid == 2) waitForDialog("开票中");   // HX: the e-invoicing service's progress, while it issues
            AppRunner.waitFor(() -> "开票成功！".equals(latestToast()));
            // Each round consumes its own started activity, one per shop.
            Intent next = shadowOf(c.getApplication()).getNextStartedActivity();
            assertEquals(InvoiceDetalsActivity.class.getName(), next.getComponent().getClassName());
            int iid = Integer.parseInt(next.getStringExtra("iid"));
            assertEquals(AppRunner.server().invoiceOf(Integer.parseInt(pid(c))), iid);
            assertTrue(new File(Contans.PDFLOCATION, iid + ".pdf").length() > 0);
            // The confirm screen finishes once the details screen opens.
            assertTrue(c.isFinishing());
            String row = held(s, iid);
            assertTrue(row, row.contains("\"state\":\"1\""));   // issued once the file was uploaded
        }
    }

    @Test
    public void bwGivesUpAfterEightQueriesWithTheServerMessage() {
        NetworkService s = loggedIn();
        ConfirmInvoiceActivity c = applyAsPerson(runner, s, 1, "张三");
        click(c, R.id.invoiceBtn);
        // Seven rounds: each shows its query number, then CREATEINVOICE restarts issuing so that
        // the next query again finds it issuing.
        for (int k = 1; k <= 7; k++) {
            waitForDialog("正在向开票服务器发送第 " + k + " 次查询..");
            // asked to issue again elsewhere: the service starts over, so the next query finds it issuing
            send(s, Constant_url.CREATEINVOICE + "pid=" + pid(c));
            idle(3000);
        }
        // The run ends with the server's message as a toast. A further 3 s brings no eighth-query
        // dialog, and no details screen opens.
        AppRunner.waitFor(() -> "开票中".equals(latestToast()));
        idle(3000);
        assertFalse(dialogShows("正在向开票服务器发送第 8 次查询.."));
        assertNull(shadowOf(c.getApplication()).getNextStartedActivity());
    }

    @Test
    public void hxRefusalIsShownAndReportedToTheServer() {
        NetworkService s = loggedIn();
        ConfirmInvoiceActivity c = applyAsPerson(runner, s, 2, "张三");
        String pid = pid(c);
        int iid = AppRunner.server().invoiceOf(Integer.parseInt(pid));
        c.findViewById(R.id.invoiceBtn).performClick();
        // before the app asks the e-invoicing service, the application is reset from another session
        s.sendMsg(Constant_url.SETINVOICESTATE + "iid=" + iid + "&type=1&msg=x", (byte) 0, (byte) 0);
        s.sendMsg("set_invoice_message?pid=" + pid + "&title=张三&commodityId=201&count=1", (byte) 0, (byte) 0);
        waitForDialog("该发票未发起开票,请到发票列表中查询发票状态！");
        // The app reports the refusal back, and the server's row reaches state 3.
        AppRunner.waitFor(() -> held(s, iid).contains("\"state\":\"3\""));   // SETINVOICESTATE: 开票异常
        assertNull(shadowOf(c.getApplication()).getNextStartedActivity());
    }

    @Test
    public void notYetAllowedNotifiesTheShopAndFollowsItsAnswer() {
        NetworkService s = loggedIn();
        String pid = paidPurchase(s, "CCB", 1, "58.00", "SCAN");
        // applied for goods the shop has not set up: it must confirm first (待商户确认)
        send(s, "set_invoice_message?pid=" + pid + "&title=" + Uri.encode("张&三 #1") + "&commodityId=0&count=1");
        UserInvoiceListFragment f = InvoiceListTest.openInvoiceTab(runner);
        AppRunner.waitFor(() -> InvoiceListTest.rows(f).size() == 1);
        InvoiceListTest.tap(f, pid);
        ConfirmInvoiceActivity c = (ConfirmInvoiceActivity) next();
        // Until the shop confirms, only the notify path is offered.
        assertEquals(View.GONE, c.findViewById(R.id.invoiceBtn).getVisibility());
        TextView notify = c.findViewById(R.id.notifyShop);

        click(c, R.id.notifyShopBtn);
        // Notifying starts a countdown and disables the button until it ends; 5000 ms of idle time
        // is enough for it here.
        AppRunner.waitFor(() -> notify.getText().toString().endsWith("秒后可再次提醒"));
        assertFalse(c.findViewById(R.id.notifyShopBtn).isEnabled());
        String held = send(s, "get_invoice_message?iid=" + AppRunner.server().invoiceOf(Integer.parseInt(pid)));
        assertTrue(held, held.contains("\"title\":\"张&三 #1\""));   // the notice sent the title whole
        idle(5000);
        assertEquals("已重新通知商家,点击在次提醒!", notify.getText().toString());
        assertTrue(c.findViewById(R.id.notifyShopBtn).isEnabled());

        // The refusal comes from the server side, and the screen shows the toast and the hint with
        // no tap.
        AppRunner.server().refuseInvoice(Integer.parseInt(pid));
        AppRunner.waitFor(() -> "商户已拒绝".equals(latestToast()));
        assertTrue(screen(c).contains("提示：商户拒绝了开票申请，请认真核对开票信息，重新发起开票申请"));

        click(c, R.id.notifyShopBtn);   // asks again
        AppRunner.waitFor(() -> notify.getText().toString().endsWith("秒后可再次提醒"));
        // Confirming with count 3 and goods 102 swaps in the issue button and shows those goods
        // and that count.
        AppRunner.server().confirmInvoice(Integer.parseInt(pid), "3", 102);
        AppRunner.waitFor(() -> c.findViewById(R.id.invoiceBtn).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, c.findViewById(R.id.notifyShopBtn).getVisibility());
        assertEquals("茶叶", ((TextView) c.findViewById(R.id.invoiceType)).getText().toString());
        assertEquals("3", ((TextView) c.findViewById(R.id.invoiceCount)).getText().toString());
    }

    /** The invoice list's presenter: the server and the downloads answer after its view (the list screen) is gone. */
    @Test
    public void listPresenterAnswersAfterItsViewIsGone() {
        NetworkService s = loggedIn();
        String iid = InvoiceDetailsTest.paid(s, "CCB", "50", true)[1];
        File dir = new File(Contans.PDFLOCATION);   // nowhere to save the invoice's file
        // listFiles returns null for a missing directory, hence the empty-array fallback; the
        // directory is then removed so the save in loadPDF fails.
        for (File f : dir.listFiles() == null ? new File[0] : dir.listFiles()) f.delete();
        dir.delete();
        AtomicReference<Throwable> crash = new AtomicReference<>();
        // Errors that RxJava cannot deliver go to this handler; capturing them turns a crash into
        // a null check.
        RxJavaPlugins.setErrorHandler(crash::set);   // what a callback throws: on a device, the app's end
        UserInvoiceListPresenter p = new UserInvoiceListPresenter(context);
        // A dynamic proxy implements UserInvoiceListView with every method returning null, which
        // is enough to attach a view.
        p.attachView((UserInvoiceListView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{UserInvoiceListView.class}, (o, m, args) -> null));
        try {
            p.getInvoiceList(s, Constant_url.QUERYCUSTOMERINVOICE + "criteria={", 2);   // refused
            p.loadPDFAndUpload(s, "http://" + Constant_url.HOST + ":1/" + iid + ".pdf", 1);   // no server there
            p.loadPDF(s, Constant_url.DOWNLOADINVOICEFILE + "iid=" + iid, true);   // saving fails
            // Detaching at once means every reply and failure arrives with no view attached.
            p.detachView();
            // A fixed 2 s wall-clock wait gives the requests time to finish, since the condition
            // ignores their state.
            long end = System.currentTimeMillis() + 2000;
            AppRunner.waitFor(() -> System.currentTimeMillis() > end);
            assertNull(crash.get());
        } finally {
            // Restores RxJava's global handler so later tests are not affected.
            RxJavaPlugins.reset();
        }
    }
}

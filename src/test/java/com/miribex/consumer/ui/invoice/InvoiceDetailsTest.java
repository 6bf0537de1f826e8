/*
 * Drives the invoice details screen against the test server. paid creates a paid purchase and,
 * when asked, fills in, issues and uploads its invoice PDF. details launches InvoiceDetalsActivity
 * with the extras the list would pass, and pdfPath writes the local copy the screen looks for. The
 * first test checks that the PDF loads into the bundled pdf.js viewer by a file URL, that share
 * wraps an ACTION_SEND of that file in a chooser, and that the draw button starts
 * LuckyDrawActivity. The second checks the toasts and the hidden draw button for a missing file,
 * UP and CASH payments, and a CCB amount that is too small.
 */
package com.miribex.consumer.ui.invoice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.miribex.consumer.AppTest;
import com.miribex.consumer.R;
import com.miribex.consumer.constant.Constant_url;
import com.miribex.consumer.constant.Contans;
import com.miribex.consumer.service.NetworkService;
import com.miribex.consumer.ui.invoice.activity.InvoiceDetalsActivity;
import com.miribex.consumer.ui.pay.activity.LuckyDrawActivity;
import com.miribex.start.AppRunner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InvoiceDetailsTest extends AppTest {
    /**
     * Fixed content shared by the upload in paid and the local file in pdfPath; it begins with the
     * PDF header so the bytes read as a PDF.
     */
    static final byte[] PDF = "%PDF-1.4 test".getBytes();

    /** A purchase at shop 3 (NN) paid by payType through the server's commands, its invoice issued (state 1) when issue; {pid, iid}. */
    static String[] paid(NetworkService s, String payType, String price, boolean issue) {
        // paidPurchase returns the purchase id as text, and the server's invoiceOf maps that id to
        // the invoice id used by the screens and the file names.
        String pid = paidPurchase(s, payType, 3, price, "SCAN");
        String iid = String.valueOf(AppRunner.server().invoiceOf(Integer.parseInt(pid)));
        if (issue) {
            // Order matters: the invoice message (title, goods 301, count 1) is set before
            // CREATEINVOICE, and the file upload comes last, after which the invoice is issued.
            send(s, "set_invoice_message?pid=" + pid + "&title=tester&commodityId=301&count=1");
            send(s, Constant_url.CREATEINVOICE + "pid=" + pid);
            AtomicReference<Object> up = new AtomicReference<>();
            // The PDF bytes go as the message body. done fires later, so the reference is polled
            // until a reply arrives instead of returning before the server holds the file.
            s.sendMsg("upload_invoice?iid=" + iid, PDF, (byte) 0).done(up::set);
            AppRunner.waitFor(() -> up.get() != null);
        }
        return new String[]{pid, iid};
    }

    /** Opens the details as the invoice list does for a row. */
    Activity details(String[] p, String payMoney) {
        Intent i = new Intent(context, InvoiceDetalsActivity.class);
        // State "1" marks the invoice as issued, and payMoney is passed as formatted text that
        // reappears unchanged in the draw intent.
        i.putExtra("pid", p[0]).putExtra("iid", p[1]).putExtra("payMoney", payMoney).putExtra("state", "1");
        return runner.launch(i);
    }

    static String pdfPath(String name) throws IOException {
        // mkdirs creates the download directory if it is absent. The file is named after the
        // invoice id, so invoice 7 gives PDFLOCATION/7.pdf, and an existing file is overwritten.
        new File(Contans.PDFLOCATION).mkdirs();
        String path = Contans.PDFLOCATION + "/" + name + ".pdf";
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(PDF);
        }
        return path;
    }

    static String viewerUrl(String path) {
        // Uri.encode leaves '/' as it is, so the path stays a path inside the query while other
        // reserved characters are escaped; the test compares the WebView's last URL to this exact
        // text.
        return "file:///android_asset/pdfjs/web/viewer.html?file=" + Uri.encode(path, "/");
    }

    @Test
    public void showsPdfThroughPdfJsSharesAndOpensTheDraw() throws IOException {
        NetworkService s = loggedIn();
        String[] p = paid(s, "CCB", "50", true);
        String path = pdfPath(p[1]);
        Activity a = details(p, "50.00");
        // The file is written before launch, so the screen finds it and loads the viewer instead
        // of showing the missing-file toast seen in the second test.
        assertEquals(viewerUrl(path), shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
        try (InputStream in = context.getAssets().open("pdfjs/web/viewer.html");
             InputStream lib = context.getAssets().open("pdfjs/build/pdf.min.js")) {
            // The \A delimiter makes Scanner return the whole stream as one token. The checks tie
            // the page to the bundled library path and to the call that opens the file parameter.
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(page.contains("../build/pdf.min.js") && page.contains("pdfjsLib.getDocument(file)"));
            // Reading one byte shows only that the library asset exists and is not empty.
            assertTrue(lib.read() >= 0);
        }

        // Clearing first makes the next started activity the share chooser rather than anything
        // started during launch.
        shadowOf(a).clearNextStartedActivities();
        click(a, R.id.bt_share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The stream is a file Uri of the same local path the viewer loaded.
        assertEquals(Uri.fromFile(new File(path)), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // CCB and not drawn yet: the draw button stays and opens the draw for this invoice
        AppRunner.waitFor(() -> a.findViewById(R.id.bt_prize).getVisibility() == View.VISIBLE);
        click(a, R.id.bt_prize);
        Intent draw = shadowOf(a).getNextStartedActivity();
        assertEquals(LuckyDrawActivity.class.getName(), draw.getComponent().getClassName());
        // The draw gets the invoice id and the amount text exactly as they were given to details.
        assertEquals(p[1], draw.getStringExtra("iid"));
        assertEquals("50.00", draw.getStringExtra("payMoney"));
    }

    @Test
    public void missingFileNonCcbChannelsAndSmallAmountsGetNoDraw() {
        NetworkService s = loggedIn();
        // With no upload there is no local PDF, so the missing-file toast shows at once, and the
        // UP refusal arrives later, hence the wait.
        Activity up = details(paid(s, "UP", "50", false), "50.00");
        assertTrue(ShadowToast.showedToast("发票文件不存在，请重试。"));
        AppRunner.waitFor(() -> "银联支付，不能参与抽奖！".equals(latestToast()));
        assertEquals(View.GONE, up.findViewById(R.id.bt_prize).getVisibility());

        Activity cash = details(paid(s, "CASH", "50", false), "50.00");
        AppRunner.waitFor(() -> "现金支付，不能参与抽奖！".equals(latestToast()));
        assertEquals(View.GONE, cash.findViewById(R.id.bt_prize).getVisibility());

        // An issued CCB invoice passes the channel check and keeps the button; 10.00 is then
        // refused on click, and no activity starts.
        Activity small = details(paid(s, "CCB", "10", true), "10.00");
        click(small, R.id.bt_prize);
        assertEquals("您的金额数目太小，不能参与摇奖", latestToast());
        assertEquals(null, shadowOf(small).getNextStartedActivity());
    }
}

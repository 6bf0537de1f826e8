/*
 * Drives the home tab's scan button from the camera permission through to the PayActivity launch.
 * `scan` types a code into the scanner screen the app starts and hands that screen's result back
 * to the home activity, as Android would. The tests check that both code forms, and either order
 * of parameters, resolve to the shop's PayActivity extras. They also check the toasts for a denied
 * camera, unknown, stopped, malformed and foreign codes.
 */
package com.miribex.consumer.ui.pay;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miribex.consumer.AppTest;
import com.miribex.consumer.R;
import com.miribex.consumer.entity.NearbyEntity;
import com.miribex.consumer.ui.MainActivity;
import com.miribex.consumer.ui.pay.activity.PayActivity;
import com.miribex.start.AppRunner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** C1: scanning a shop's code on the home tab (OrderFragment) through the scanner stand-in. */
public class ScanTest extends AppTest {

    private Activity home() {
        loggedIn();
        return runner.launch(MainActivity.class);
    }

    /** Taps 扫码, types the code into the scanner screen the app started and hands its result back. */
    private void scan(Activity home, String code) {
        click(home, R.id.order_scan);
        // Peeking, rather than taking, leaves the intent queued for runner.follow and keeps it for
        // receiveResult, which matches the result to this request.
        Intent asked = shadowOf(app()).peekNextStartedActivity();
        Activity capture = runner.follow();
        // The scanner screen's first content child is a form: child 0 is the text field and child
        // 1 is the confirm button.
        ViewGroup form = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) form.getChildAt(0)).setText(code);
        form.getChildAt(1).performClick();   // 确定
        // The result code and intent the scanner set are delivered to the home activity as the
        // answer to the exact intent it started.
        shadowOf(home).receiveResult(asked, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        AppRunner.waitFor(() -> true);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void bothCodeFormsFindTheShopAndOpenPay() {
        Activity home = home();
        // Granting the camera permission first means the tap goes straight to the scanner, not to
        // a permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        scan(home, "https://app.shop-qr.example/d/app?ver=1&scan=LKT8Q2");
        Intent pay = nextStarted();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1", pay.getStringExtra("sid"));
        assertEquals("湖畔茶馆", pay.getStringExtra("name"));
        assertEquals("91330106MA2H3K5L1X", pay.getStringExtra("SH"));
        assertEquals("SCAN", pay.getStringExtra("lookupMethod"));
        assertEquals(10000, ((NearbyEntity.DataBean) pay.getSerializableExtra("bean")).getInvoicelmt().intValue());

        // The short form carries the tax code right after "?" with no parameter name, and it
        // resolves to shop 2.
        scan(home, "https://shop-qr.example/d/app?91330106MA2J7P8Q2W");
        pay = nextStarted();
        assertEquals("2", pay.getStringExtra("sid"));
        assertEquals("西溪书店", pay.getStringExtra("name"));

        // The same parameters in the reverse order still find shop 1, so the scan value is read by
        // its name, not by its position.
        scan(home, "https://app.shop-qr.example/d/app?scan=LKT8Q2&ver=1");   // scan before ver
        assertEquals("1", nextStarted().getStringExtra("sid"));
    }

    @Test
    public void deniedCameraUnknownStoppedAndMalformedCodes() {
        Activity home = home();
        click(home, R.id.order_scan);
        ShadowActivity.PermissionsRequest req = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, req.requestedPermissions[0]);
        home.onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        AppRunner.waitFor(() -> true);
        assertEquals("已拒绝开启相机权限，无法进行扫码付款", latestToast());
        // The permission request was queued as a started activity. Taking it off the queue lets
        // the next line prove that no scanner was started.
        shadowOf(app()).getNextStartedActivity();   // Android's permission dialog, not the scanner
        assertEquals(null, shadowOf(app()).peekNextStartedActivity());

        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        scan(home, "https://app.shop-qr.example/d/app?ver=1&scan=NOSUCH");
        AppRunner.waitFor(() -> "无此商家二维码！".equals(latestToast()));
        // The shop is found but its flag is 2, so it is reported as no longer operating instead of
        // opening pay.
        scan(home, "https://app.shop-qr.example/d/app?ver=1&scan=CBB9D4");   // 城北便利店, flag 2
        AppRunner.waitFor(() -> "该商户已停止运营！".equals(latestToast()));
        // A code from the right host with no scan value is refused without waiting, so the toast
        // is already shown when the scan returns.
        scan(home, "https://app.shop-qr.example/d/app?id=7");
        assertEquals("无此商家二维码！", latestToast());
        scan(home, "http://elsewhere.example/pay");
        assertEquals("获取商户信息失败", latestToast());
        // None of the failed scans queued a PayActivity.
        assertEquals(null, shadowOf(app()).peekNextStartedActivity());
    }
}

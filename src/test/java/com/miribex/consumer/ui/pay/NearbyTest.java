/*
 * Tests the nearby-shop screen (NearbyActivity), opened from the home tab, with location fed
 * through Android's LocationManager shadow. `fixUntil` keeps posting one GPS fix until the shops
 * it brings satisfy a condition; `nearbyShops` and `shopName` read the list and the picked shop
 * back. The tests cover listing by distance, widening the range, pictures and going on to pay; a
 * pick made while a location query is still answered; and denied permission, empty inputs, name
 * search with refresh and paging, and a shop that has stopped.
 */
package com.miribex.consumer.ui.pay;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.miribex.consumer.AppTest;
import com.miribex.consumer.R;
import com.miribex.consumer.entity.NearbyEntity;
import com.miribex.consumer.service.NetworkService;
import com.miribex.consumer.ui.MainActivity;
import com.miribex.consumer.ui.invoice.activity.BigImgActivity;
import com.miribex.consumer.ui.invoice.fragment.LocationFragment;
import com.miribex.consumer.ui.invoice.fragment.NameFragment;
import com.miribex.consumer.ui.pay.activity.NearbyActivity;
import com.miribex.consumer.ui.pay.activity.PayActivity;
import com.miribex.start.AppRunner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static com.miribex.consumer.ui.pay.PayScreenTest.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C2: choosing a shop nearby (NearbyActivity) with AMap's location SDK reading Android's location. */
public class NearbyTest extends AppTest {
    /**
     * The application whose shadow grants permissions and records started activities and popups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity home() {
        loggedIn();
        return runner.launch(MainActivity.class);
    }

    /** 选店支付 (a_draw_lottery) on the home tab with the location permission granted. */
    private Activity nearby(Activity home) {
        // Both location permissions are granted before the tap, so the nearby screen opens
        // directly.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        click(home, R.id.a_draw_lottery);
        return runner.follow();
    }

    /**
     * Sets the device's GPS fix and lets time pass until the condition holds. AMap hands the fix on in
     * China's GCJ-02 datum (here ≈ +0.0047° lon, −0.0025° lat), which puts this point by 湖畔茶馆.
     */
    private void fixUntil(BooleanSupplier condition) {
        // The GPS provider is enabled on the shadow so the simulated fixes reach listeners.
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A 20-second wall-clock limit; the assertion fails the test once it passes.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for a fix's shops", System.currentTimeMillis() < end);
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(30.00276);
            l.setLongitude(119.99584);
            l.setAccuracy(5);
            // Each round builds a new fix stamped with the current time and elapsed realtime, so
            // it is never older than the previous one.
            l.setTime(System.currentTimeMillis());
            l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(l);
            // Half a second of looper time per round lets the location SDK pass the fix on and the
            // shop query run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            AppRunner.waitFor(() -> true);
        }
    }

    /** The names in the 附近商家 tab's list. */
    private static String nearbyShops(Activity near) {
        StringBuilder sb = new StringBuilder();
        for (Fragment f : ((FragmentActivity) near).getSupportFragmentManager().getFragments()) {
            // Only the location tab's list counts; the name-search fragment is skipped.
            if (!(f instanceof LocationFragment)) continue;
            BaseQuickAdapter<?, ?> ad = (BaseQuickAdapter<?, ?>) ((RecyclerView) f.getView().findViewById(R.id.recyclerView)).getAdapter();
            // Names joined by single spaces and trimmed at the end, e.g. "湖畔茶馆 西溪书店", in the
            // list's order.
            for (Object o : ad.getData()) sb.append(((NearbyEntity.DataBean) o).getName()).append(' ');
        }
        return sb.toString().trim();
    }

    private static String shopName(Activity near) {
        return ((TextView) near.findViewById(R.id.shopName)).getText().toString();
    }

    @Test
    public void locationFixListsShopsByGrowingDistanceWithPicturesThenGoesToPay() {
        Activity near = nearby(home());
        assertTrue(near instanceof NearbyActivity);
        fixUntil(() -> !nearbyShops(near).isEmpty());
        // The first range lists only the nearest shop, which is also picked.
        assertEquals("湖畔茶馆", nearbyShops(near));   // within 100 m
        assertEquals("湖畔茶馆", shopName(near));
        AppRunner.waitFor(() -> screen(near).contains("店内"));   // its small pictures (format 4)
        assertTrue(screen(near), screen(near).contains("门头"));

        click(near, R.id.nearBtn);
        ListView distances = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // Row 1 of the range popup's ListView is the 500 m choice.
        distances.performItemClick(null, 1, 1);   // 附近500米以内
        assertEquals("附近(500米)", ((TextView) near.findViewById(R.id.tv_near_by)).getText().toString());
        // After widening, later fixes list both shops, nearer first.
        fixUntil(() -> nearbyShops(near).equals("湖畔茶馆 西溪书店"));

        // clickRow from PayScreenTest taps the row showing "门头", opening the big-image screen.
        clickRow(near, "门头");
        Activity big = runner.follow();
        assertTrue(big instanceof BigImgActivity);
        AppRunner.waitFor(() -> shows(big.findViewById(R.id.nearText), "湖畔茶馆 门头"));   // format 3
        // A drawable on the big image shows the picture was loaded, not only its caption.
        assertNotNull(((ImageView) big.findViewById(R.id.bigImg)).getDrawable());

        click(near, R.id.payBtn);
        assertTrue(dialogShows("确定到 湖畔茶馆 商家去支付么？"));
        clickInDialog("确定");
        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen gets lookup method "SEL", the shop's id as a string, its tax code and
        // name, and the nearby screen finishes.
        assertEquals("SEL", pay.getStringExtra("lookupMethod"));
        assertEquals("1", pay.getStringExtra("sid"));
        assertEquals("91330106MA2H3K5L1X", pay.getStringExtra("SH"));
        assertEquals("湖畔茶馆", pay.getStringExtra("name"));
        assertTrue(near.isFinishing());
    }

    @Test
    public void queryInFlightWhenTheUserPicksKeepsThePick() throws Exception {
        NetworkService s = loggedIn();
        Activity near = nearby(runner.launch(MainActivity.class));
        click(near, R.id.nearBtn);
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 1);   // 500 m
        fixUntil(() -> nearbyShops(near).equals("湖畔茶馆 西溪书店"));

        // a fix by 湖畔茶馆 sends its query; the user picks 西溪书店 before the reply comes
        Field listener = NearbyActivity.class.getDeclaredField("locationListener");
        listener.setAccessible(true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(30.0003);
        l.setLongitude(120.0005);
        ((AMapLocationListener) listener.get(near)).onLocationChanged(new AMapLocation(l));
        LocationFragment nearby = fragment((FragmentActivity) near, LocationFragment.class);
        RecyclerView rows = nearby.getView().findViewById(R.id.recyclerView);
        // Position 1 is 西溪书店's row, picked while the fix's query is still unanswered.
        nearby.onItemClick((BaseQuickAdapter<?, ?>) rows.getAdapter(), null, 1);   // 西溪书店's row
        send(s, "query_by_user?");   // answered after the fix's query
        // The reply to the earlier fix must not replace the user's pick.
        assertEquals("西溪书店", shopName(near));
    }

    @Test
    public void deniedLocationNoPickNameSearchChecksAndStoppedShop() {
        Activity home = home();
        click(home, R.id.a_draw_lottery);
        // The permission request made by the tap is answered with a denial for each of the two
        // permissions.
        ShadowActivity.PermissionsRequest req = shadowOf(home).getLastRequestedPermission();
        home.onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AppRunner.waitFor(() -> true);
        assertEquals("无法获取你的位置信息，请打开您定位服务!", latestToast());
        // Takes the permission dialog off the started-activity queue so later checks see only
        // later starts.
        shadowOf(app).getNextStartedActivity();   // Android's permission dialog

        Activity near = nearby(home);
        // With nothing picked, paying is refused; with an empty search field, searching is
        // refused.
        click(near, R.id.payBtn);
        assertEquals("请先选择商家再去支付！", latestToast());
        click(near, R.id.searchBtn);
        assertEquals("请输入店名搜索！", latestToast());
        type(near, R.id.et_search, "无名小店");
        click(near, R.id.searchBtn);
        AppRunner.waitFor(() -> "未找到该名称的商户！".equals(latestToast()));
        // "店" matches several shops, and the first found is picked.
        type(near, R.id.et_search, "店");
        click(near, R.id.searchBtn);
        AppRunner.waitFor(() -> "西溪书店".equals(shopName(near)));
        NameFragment names = fragment((FragmentActivity) near, NameFragment.class);
        RecyclerView list = names.getView().findViewById(R.id.recyclerView);
        // Giving the list a size makes it bind rows, so clickRow can find one to tap.
        layOut(list, 1080, 800);
        BaseQuickAdapter<?, ?> found = (BaseQuickAdapter<?, ?>) list.getAdapter();
        names.onRefresh();   // pulled down: the rows go until the reply, and a tap meanwhile picks none
        clickRow(near, "商家名称：良渚花店");
        // The refreshed search shows three shops.
        AppRunner.waitFor(() -> found.getData().size() == 3);
        names.onLoadMoreRequested();   // the list's end: the page after it
        // A new search term restarts from its first page, and its first result is picked.
        type(near, R.id.et_search, "便利店");   // a new search starts from the first page
        click(near, R.id.searchBtn);
        AppRunner.waitFor(() -> "城北便利店".equals(shopName(near)));
        click(near, R.id.payBtn);
        clickInDialog("确定");
        // Paying at a stopped shop shows the server's refusal and leaves the nearby screen open.
        assertEquals("该商户已停止运营！", latestToast());
        assertTrue(!near.isFinishing());
    }
}

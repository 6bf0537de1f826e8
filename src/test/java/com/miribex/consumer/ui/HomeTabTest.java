/*
 * Launches MainActivity with a logged-in user and checks the home tab hosted by OrderFragment: the
 * banner's pages and their timed turning, and the scan and nearby entries that start other
 * screens. clickAndNext clicks a view, lets pending work run, then takes the next started intent
 * from the Robolectric application shadow, so each call consumes exactly one intent.
 */
package com.miribex.consumer.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miribex.consumer.AppTest;
import com.miribex.consumer.R;
import com.miribex.consumer.ui.mainFragment.OrderFragment;
import com.miribex.consumer.ui.pay.activity.NearbyActivity;
import com.miribex.start.AppRunner;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home tab (OrderFragment inside MainActivity): its banner and its entries. */
public class HomeTabTest extends AppTest {

    /** The home tab's view inside MainActivity. */
    static View homeTab(Activity main) {
        return fragment((FragmentActivity) main, OrderFragment.class).getView();
    }

    private Intent clickAndNext(View home, int id) {
        home.findViewById(id).performClick();
        AppRunner.waitFor(() -> true);
        // getNextStartedActivity removes the intent it returns, so the second click in the entries
        // test reads its own intent and not the first one's.
        return shadowOf((Application) context).getNextStartedActivity();
    }

    @Test
    public void bannerShowsItsPicturesAndTurnsEveryThreeSeconds() {
        loggedIn();
        View home = homeTab(runner.launch(MainActivity.class));
        // The banner's first child is its ViewPager, whose adapter holds the four banner pages.
        ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(4, pager.getAdapter().getCount());
        AppRunner.waitFor(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        assertEquals(0, pager.getCurrentItem());
        // idleFor advances the paused main looper by three seconds and runs what was delayed into
        // that span; the pager then sits on item 1, one page per three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void scanAndNearbyEntriesOpenTheirScreensOncePermitted() {
        loggedIn();
        View home = homeTab(runner.launch(MainActivity.class));
        // Permissions are granted before the clicks, so each entry starts its screen instead of
        // stopping at a permission request.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(CaptureActivity.class.getName(), clickAndNext(home, R.id.order_scan).getComponent().getClassName());
        assertEquals(NearbyActivity.class.getName(), clickAndNext(home, R.id.a_draw_lottery).getComponent().getClassName());
    }
}

/*
 * Gives the account tests ready states and blocking readers on top of AppTest. The states are a
 * registered user whose stored token and user record are blanked before the NetworkService starts,
 * and MainActivity turned to its third pager page. The readers poll through AppRunner.waitFor
 * until a toast or a server-held code appears, so a test can follow replies that arrive later, one
 * step after another.
 */
package com.miribex.consumer.ui.usercenter;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.easy.common.commonutils.SPUtils;
import com.miribex.consumer.AppTest;
import com.miribex.consumer.R;
import com.miribex.consumer.service.NetworkService;
import com.miribex.consumer.ui.MainActivity;
import com.miribex.consumer.utils.DnCommonUtils;
import com.miribex.start.AppRunner;

/** Helpers of the account job tests. */
public abstract class AccountTest extends AppTest {

    /** A registered user whose stored session is gone (as after logging out); the service is running. */
    protected NetworkService loggedOut(String password) {
        registerAndStoreLogin(password);
        // The blanking comes before startService, so the service starts with no token; the phone
        // stays stored, which LoginTest relies on to find the user name prefilled.
        SPUtils.setSharedStringData(context, "TOKEN", "");
        SPUtils.setSharedStringData(context, DnCommonUtils.USER_INFO, "");
        return runner.startService();
    }

    /** MainActivity showing its "我的" tab. */
    protected Activity myTab() {
        Activity main = runner.launch(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        AppRunner.waitFor(() -> main.findViewById(R.id.userName) != null);
        return main;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until the latest toast shows the text. */
    protected static void toast(String text) {
        AppRunner.waitFor(() -> text.equals(latestToast()));
    }

    /** The code texted to the phone (the stand-in's inbox), once the server has sent it. */
    protected static String inbox(String phone) {
        AppRunner.waitFor(() -> AppRunner.server().inbox(phone) != null);
        return AppRunner.server().inbox(phone);
    }
}

package com.miribex.consumer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.SPUtils;
import com.miribex.consumer.constant.Constant_url;
import com.miribex.consumer.entity.UserInfoEntity;
import com.miribex.consumer.service.NetworkService;
import com.miribex.consumer.utils.DnCommonUtils;
import com.miribex.start.AppRunner;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app against the backend stand-in as the start does; helpers for the job tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static int phones;
    protected final AppRunner runner = new AppRunner();
    protected final Context context = RuntimeEnvironment.getApplication();

    @After
    public void stopApp() {
        runner.stop();
    }

    /** Sends a command through the service and waits: the reply, or "FAIL:" and the rejection's text. */
    protected static String send(NetworkService service, String command) {
        AtomicReference<String> result = new AtomicReference<>();
        service.sendMsg(command, (byte) 0, (byte) 0)
                .done(r -> result.set(r.toString()))
                .fail(f -> result.set("FAIL:" + ((android.util.Pair<?, ?>) f).second));
        AppRunner.waitFor(() -> result.get() != null);
        return result.get();
    }

    protected static String newPhone() {
        return "139" + String.format("%08d", (System.nanoTime() / 1000 + ++phones) % 100000000L);
    }

    /** Registers a new user through the server's commands and stores the login as LoginActivity does. */
    protected String registerAndStoreLogin(String password) {
        NetworkService s = runner.startService();
        String phone = newPhone();
        send(s, Constant_url.SENDIDENTIFYINGCODE + "mobilenum=" + phone);
        send(s, Constant_url.REGISTER + "type=create&mobilenum=" + phone
                + "&inputIdentCode=" + AppRunner.server().inbox(phone) + "&name=tester&password=" + password);
        String login = send(s, Constant_url.LOGIN + "mobilenum=" + phone + "&password=" + password
                + "&type=0&apiVersion=10&appVersion=20190126");
        UserInfoEntity user = JsonUtils.fromJson(login, UserInfoEntity.class);
        SPUtils.setSharedStringData(context, "PHONE", phone);
        SPUtils.setSharedStringData(context, "TOKEN", user.getData().getToken());
        DnCommonUtils.setUserBean(context, user);
        runner.stop();
        return phone;
    }

    /** Waits for the app to start an activity and starts it. */
    protected Activity next() {
        AppRunner.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return runner.follow();
    }

    /** Waits for the app to start an activity and takes its Intent, without starting it. */
    protected static Intent nextStarted() {
        AppRunner.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static <F extends Fragment> F fragment(FragmentActivity a, Class<F> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Measures and lays out the view at the size, which Robolectric's screen may not give it. */
    protected static void layOut(View v, int width, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, width, height);
    }

    /** A service logged in with the stored token. */
    protected NetworkService loggedIn() {
        registerAndStoreLogin("pass1234");
        return runner.startService();
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppRunner.waitFor(() -> true);
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Every visible text of the activity's window. */
    protected static String screen(Activity a) {
        return AppRunner.describe(a);
    }

    protected static boolean shows(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return false;
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The first TextView under root showing exactly the text, or null. */
    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the first view under root that shows exactly the text and takes the click; whether there was one. */
    protected static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText())) && root.performClick()) {
            AppRunner.waitFor(() -> true);
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Whether the latest dialog is showing with the text visible on it. */
    protected static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && shows(d.getWindow().getDecorView(), text);
    }

    /** Waits until the latest dialog shows the text. */
    protected static void waitForDialog(String text) {
        AppRunner.waitFor(() -> dialogShows(text));
    }

    /** Clicks the button showing the text on the latest dialog, which must be showing. */
    protected static void clickInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no showing dialog", d != null && d.isShowing());
        assertTrue(text, clickText(d.getWindow().getDecorView(), text));
    }

    /** A new purchase at the shop through the channel's command (payType CCB, UP or CASH), not paid yet; its pid. */
    protected static String unpaidPurchase(NetworkService s, String payType, int sid, String price, String lookupMethod) {
        String q = "sid=" + sid + "&price=" + price + "&lookupMethod=" + lookupMethod;
        String r = send(s, "CCB".equals(payType) ? Constant_url.GET_ORDERID + "type=0&" + q
                : "UP".equals(payType) ? Constant_url.GET_UP_ORDERID + q : Constant_url.START_CASH_PAY + q);
        String pid = JsonUtils.getValue(JsonUtils.getValue(r, "data"), "id");
        assertNotNull(r, pid);
        return pid;
    }

    /** A purchase at the shop paid through the server's commands: the bank's token (CCB, UP) or the merchant's confirmation (CASH); its pid. */
    protected static String paidPurchase(NetworkService s, String payType, int sid, String price, String lookupMethod) {
        String pid = unpaidPurchase(s, payType, sid, price, lookupMethod);
        if ("CASH".equals(payType)) AppRunner.server().confirmCashPay(Integer.parseInt(pid));
        else send(s, ("CCB".equals(payType) ? Constant_url.SEND_CCB_PURCHASE_TOKEN + "pid=" + pid + "&strCCB="
                : "send_up_purchase_token?pid=" + pid + "&strUp=") + "SUCCESS%3DY");
        return pid;
    }
}

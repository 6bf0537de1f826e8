/*
 * Drives the app inside Robolectric for the start run and for tests. A single BackendServer is
 * shared by the whole JVM. startService creates NetworkService, registers its binder so every
 * bindService call from an activity receives it, and blocks until the login settles. launch builds
 * each requested activity through setup() and keeps following the intents the app queues, so a
 * chain of screens ends on the last one. waitFor pumps the main looper while socket replies arrive
 * on other threads, and stop must run after each use to tear down the activities, newest first,
 * and then the service.
 */
package com.miribex.start;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miribex.backend.BackendServer;
import com.miribex.consumer.service.NetworkService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does Android's part for the start and the tests under Robolectric: runs the backend stand-in on this
 * machine, creates the NetworkService that the screens bind, and starts each activity that the app starts.
 */
public class AppRunner {
    /**
     * Static so every AppRunner and every test in one JVM share one server; it is created lazily
     * by server() under the class lock.
     */
    private static BackendServer server;
    /**
     * Every controller that start has built, in start order; stop walks it backwards.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Null until startService runs; stop destroys it only when it is set.
     */
    private ServiceController<NetworkService> service;

    /**
     * Synchronized so concurrent callers cannot start two servers. An IOException is rethrown
     * unchecked, and server then stays null, so the next call tries again.
     */
    public static synchronized BackendServer server() {
        try {
            if (server == null) server = BackendServer.start(5678, 0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /** Creates NetworkService (it connects and logs in with the stored token) and hands it to every bindService. */
    public NetworkService startService() {
        // Makes sure the server is listening before the service's create connects to it.
        server();
        service = Robolectric.buildService(NetworkService.class).create();
        Application app = RuntimeEnvironment.getApplication();
        // Registers this service's binder with the shadow application, so each bindService for
        // NetworkService connects to this one instance instead of creating another.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, NetworkService.class), service.get().onBind(null));
        NetworkService s = service.get();
        // wait until the login has ended in LOGINED or LOGIN_FAILED and the state rests
        long[] since = {0};
        // Single-element arrays let the lambda keep state across polls; since holds the time the
        // state last changed.
        NetworkService.ServiceState[] last = {null};
        waitFor(() -> {
            NetworkService.ServiceState st = s.getState();
            // A state change restarts the clock, so the wait ends only after a final state has
            // held for more than 300 ms. For example, LOGINED seen at t=1000 and still there at
            // t=1310 passes, but a change at t=1200 restarts the count.
            if (st != last[0]) {
                last[0] = st;
                since[0] = System.currentTimeMillis();
            }
            return (st == NetworkService.ServiceState.LOGINED || st == NetworkService.ServiceState.LOGIN_FAILED)
                    && System.currentTimeMillis() - since[0] > 300;
        });
        return s;
    }

    /** Starts the activity, then each one that the app starts in turn; returns the last. */
    public Activity launch(Intent intent) {
        Activity a = start(intent);
        Intent next;
        // getNextStartedActivity consumes the queued intent, so each intent is started once. The
        // loop also picks up intents queued by the activities it has just started.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            a = start(next);
        }
        return a;
    }

    public Activity launch(Class<? extends Activity> cls) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Starts the activities that the app has asked for since the last start, if any; returns the last or null. */
    public Activity follow() {
        // peek checks without consuming, so an empty queue returns null and leaves nothing behind.
        // Otherwise the queued intent is taken and handed to launch, which keeps following from
        // there.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null ? null
                : launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) {
        try {
            // Requires an explicit component; the class is loaded by name so that any activity in
            // the app can be built.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start, postCreate, resume and visible, so the returned activity
            // is on screen and its bindService has been called.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            controllers.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (the socket's answers arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // Fixed 15-second budget. The condition is checked before each idle, so a condition that
        // already holds returns after just the final idle.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // Runs queued main-thread work, such as callbacks posted by socket threads, then
            // sleeps 10 ms to give those threads time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One last idle so that work posted as the condition became true has run before the caller
        // reads views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen's name and its visible texts. */
    public static String describe(Activity a) {
        StringBuilder sb = new StringBuilder("Screen: " + a.getClass().getSimpleName() + "\n");
        texts(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        // Views that are invisible or gone are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence h = ((TextView) v).getHint();
            // Text wins over hint. A hint is printed in parentheses only when the text is empty;
            // for example, an empty field with hint phone prints (phone).
            if (t != null && t.length() > 0) sb.append("  ").append(t).append('\n');
            else if (h != null && h.length() > 0) sb.append("  (").append(h).append(")\n");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** Destroys what was started, newest first, so that no screen or connection outlives its test. */
    public void stop() {
        // Tears down from the newest controller back to the oldest. Activities already destroyed,
        // such as ones that called finish, are skipped so their lifecycle is not driven twice.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (!controllers.get(i).get().isDestroyed()) controllers.get(i).pause().stop().destroy();
        }
        controllers.clear();
        // The service goes after the activities, so their onDestroy unbinds while it still exists.
        if (service != null) service.destroy();
        // Runs tasks posted during teardown.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

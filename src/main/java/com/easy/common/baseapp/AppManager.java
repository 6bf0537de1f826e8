/*
 * Keeps a process-wide list of live activities in creation order, treated as a stack whose last
 * element is the current screen. Activities add and remove themselves, as BaseActivity does in
 * onCreate and onDestroy. Other code reads the top or the entry beneath it, or finishes activities
 * by class or all at once. Every list access holds the single instance's lock.
 */
package com.easy.common.baseapp;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc Activity栈管理; 栈顶即当前Activity
 */
public class AppManager {

    /**
     * Created eagerly; the private constructor keeps it the only instance.
     */
    private static final AppManager instance = new AppManager();
    private final List<Activity> activityStack = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        // Removes the first equal entry only; removing an activity that is not listed does
        // nothing.
        activityStack.remove(activity);
    }

    /**
     * 当前Activity(栈顶), 没有时为null
     */
    public synchronized Activity currentActivity() {
        int n = activityStack.size();
        return n > 0 ? activityStack.get(n - 1) : null;
    }

    /**
     * 栈顶下面的那个Activity, 没有时为null
     */
    public synchronized Activity preActivity() {
        int n = activityStack.size();
        return n > 1 ? activityStack.get(n - 2) : null;
    }

    /**
     * 结束指定类名的Activity
     */
    public synchronized void finishActivity(Class<?> cls) {
        // Iterates over a copy because entries are removed inside the loop. Matching is by exact
        // class, so subclasses of cls are left running.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    public synchronized void finishAllActivity() {
        // A copy is iterated so that a removeActivity reached from finish cannot disturb the loop;
        // the list is cleared afterwards in any case.
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
    }

    /**
     * 退出应用程序: 结束所有Activity(进程不强杀)
     */
    public void AppExit(Context context, boolean isBackground) {
        finishAllActivity();
    }
}

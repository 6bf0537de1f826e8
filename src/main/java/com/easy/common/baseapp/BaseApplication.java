/*
 * Stores the Application instance in a static field when it is created, so code without a Context
 * can reach it through getAppContext; before onCreate runs, the getter returns null.
 */
package com.easy.common.baseapp;

import android.app.Application;
import android.content.Context;

/**
 * @desc 应用Application; 代码里没有Bugly的appKey, 所以不初始化Bugly
 */
public class BaseApplication extends Application {

    private static BaseApplication baseApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        baseApplication = this;
    }

    public static Context getAppContext() {
        return baseApplication;
    }
}

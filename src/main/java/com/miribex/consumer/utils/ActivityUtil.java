package com.miribex.consumer.utils;

import android.app.Activity;

import com.easy.common.baseapp.AppManager;

public class ActivityUtil {

    /**
     * 当前(栈顶)的Activity, 推送消息由它处理
     */
    public static Activity getCurrentActivity() {
        return AppManager.getAppManager().currentActivity();
    }
}

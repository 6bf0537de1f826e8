/*
 * Thin wrappers over android.util.Log at debug, info and error levels, all tagged with
 * AppConfig.DEBUG_TAG so the app's messages can be filtered together.
 */
package com.easy.common.commonutils;

import android.util.Log;

import com.easy.common.baseapp.AppConfig;

/**
 * @desc 日志工具类, TAG为AppConfig.DEBUG_TAG
 */
public class LogUtils {

    public static void logd(String message) {
        Log.d(AppConfig.DEBUG_TAG, message);
    }

    public static void logi(String message) {
        Log.i(AppConfig.DEBUG_TAG, message);
    }

    public static void loge(String message) {
        Log.e(AppConfig.DEBUG_TAG, message);
    }
}

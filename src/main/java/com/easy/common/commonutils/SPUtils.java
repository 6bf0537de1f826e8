/*
 * Reads and writes string values in one private SharedPreferences file named config; every call
 * looks the file up again from the given context.
 */
package com.easy.common.commonutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @desc SharedPreferences工具类
 */
public class SPUtils {

    private static final String PREFERENCE_NAME = "config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 取值, 没有时返回""
     */
    public static String getSharedStringData(Context context, String key) {
        // A missing key gives an empty string, so callers cannot tell an unset key from a stored
        // empty value.
        return getSp(context).getString(key, "");
    }

    public static void setSharedStringData(Context context, String key, String value) {
        // apply writes to disk asynchronously, but the next get through the same preferences sees
        // the new value at once.
        getSp(context).edit().putString(key, value).apply();
    }
}

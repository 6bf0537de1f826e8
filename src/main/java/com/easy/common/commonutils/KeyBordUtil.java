/*
 * Hides the soft keyboard for the window that holds a given view, finding the input method service
 * through that view's context.
 */
package com.easy.common.commonutils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * @desc 软键盘工具类
 */
public class KeyBordUtil {

    /**
     * 隐藏view所在窗口的软键盘
     */
    public static void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when the input method service is unavailable.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

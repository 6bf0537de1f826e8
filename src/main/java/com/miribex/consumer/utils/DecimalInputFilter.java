package com.miribex.consumer.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 金额输入: 整数最多 intDigits 位, 小数最多 decimals 位
 */
public class DecimalInputFilter implements InputFilter {
    private final int mIntDigits;
    private final int mDecimals;

    public DecimalInputFilter(int intDigits, int decimals) {
        mIntDigits = intDigits;
        mDecimals = decimals;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        String regex = "\\d{0," + mIntDigits + "}" + (mDecimals > 0 ? "(\\.\\d{0," + mDecimals + "})?" : "");
        return result.matches(regex) ? null : "";
    }
}

// Stand-in for the CCB pay SDK (not served): written from this project's callers; answers unpaid; only a test's own call sets a paid answer.
package com.ccb.ccbnetpay.platform;

import android.app.Activity;
import android.os.Handler;

import com.ccb.ccbnetpay.message.CcbPayResultListener;

import java.util.Map;

/**
 * pay() answers on the activity's UI thread, after the current work: onFailed("用户取消支付")
 * unless a test set a paid result with setTestResult, then onSuccess(that result).
 */
public class CcbPayPlatform extends Platform {
    private static volatile Map<String, String> sTestResult;
    private static volatile String sLastParams;

    private final Activity mActivity;
    private final CcbPayResultListener mListener;
    private final String mParams;

    private CcbPayPlatform(Builder builder) {
        mActivity = builder.mActivity;
        mListener = builder.mListener;
        mParams = builder.mParams;
    }

    /** For tests only: the result map of a paid answer; null (the default) answers unpaid. */
    public static void setTestResult(Map<String, String> result) {
        sTestResult = result;
    }

    /** For tests only: the order parameter string of the last pay(). */
    public static String lastParams() {
        return sLastParams;
    }

    @Override
    public void pay() {
        sLastParams = mParams;
        final Map<String, String> result = sTestResult;
        new Handler(mActivity.getMainLooper()).post(() -> {
            if (result != null) {
                mListener.onSuccess(result);
            } else {
                mListener.onFailed("用户取消支付");
            }
        });
    }

    public static class Builder {
        private Activity mActivity;
        private CcbPayResultListener mListener;
        private String mParams;

        public Builder setActivity(Activity activity) {
            mActivity = activity;
            return this;
        }

        public Builder setListener(CcbPayResultListener listener) {
            mListener = listener;
            return this;
        }

        /** The order parameter string; only the real bank app reads it. */
        public Builder setParams(String params) {
            mParams = params;
            return this;
        }

        public Builder setPayStyle(PayStyle payStyle) {
            return this;
        }

        public CcbPayPlatform build() {
            return new CcbPayPlatform(this);
        }
    }
}

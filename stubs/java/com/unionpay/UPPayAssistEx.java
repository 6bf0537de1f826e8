// Stand-in for the UnionPay SDK (not served): written from this project's callers; answers unpaid; only a test's own call sets a paid answer.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * startPay opens UPPayResultActivity, which at once returns to the caller's onActivityResult
 * (request code 10) the extra "pay_result": "cancel", unless a test set another answer.
 */
public class UPPayAssistEx {
    static final int REQUEST_CODE = 10;
    static volatile String sPayResult = "cancel";
    static volatile String sResultData;

    /** For tests only: e.g. ("success", "<signed result>"); ("cancel", null) restores the default. */
    public static void setTestResult(String payResult, String resultData) {
        sPayResult = payResult;
        sResultData = resultData;
    }

    /** Returns 0: the payment screen started. */
    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        // spId, sysProvider, tn and mode are all ignored here, while the SDK pays the order tn in
        // the environment that mode selects.
        activity.startActivityForResult(new Intent(activity, UPPayResultActivity.class), REQUEST_CODE);
        return 0;
    }

    /** Nothing to install: startPay never reports a missing plugin. */
    public static boolean installUPPayPlugin(Context context) {
        return false;
    }
}

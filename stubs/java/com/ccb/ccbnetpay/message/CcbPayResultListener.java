// Stand-in for the CCB pay SDK (not served): written from this project's callers; answers unpaid; only a test's own call sets a paid answer.
package com.ccb.ccbnetpay.message;

import java.util.Map;

public interface CcbPayResultListener {
    void onSuccess(Map<String, String> result);

    void onFailed(String msg);
}

// Stand-in for the UnionPay SDK (not served): written from this project's callers; answers unpaid; only a test's own call sets a paid answer.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Shows nothing: finishes at once with UPPayAssistEx's answer ("cancel" by default). */
public class UPPayResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", UPPayAssistEx.sPayResult);
        if (UPPayAssistEx.sResultData != null) {
            data.putExtra("result_data", UPPayAssistEx.sResultData);
        }
        setResult(RESULT_OK, data);
        finish();
    }
}

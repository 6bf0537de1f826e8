/*
 * Test screen that loads a local web page into a BridgeWebView and answers calls from that page.
 * The page can call the submitFromWeb handler, whose data is logged and shown as a toast before
 * the reply 1234 is passed back through the bridge callback. onDestroy releases the sonic session
 * when one is set.
 */
package com.miribex.consumer.ui.pay.activity;

import android.widget.Toast;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.base.BasePresenter;
import com.miribex.consumer.ui.usercenter.vasSonic.SonicSessionClientImpl;
import com.easy.common.commonutils.LogUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.tencent.sonic.sdk.SonicSession;

public class TestHybridActivity extends BaseActivity {

    BridgeWebView mWebview;

    private SonicSession sonicSession;
    private SonicSessionClientImpl mSonicSessionClient;
    String url = "https://github.com/lzyzsd/JsBridge";

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_test_hybrid;
    }

    @Override
    public void initView() {
        mWebview.loadUrl("file:///storage/emulated/0/dist(13)/index.html#/goods");
        mWebview.registerHandler("submitFromWeb", (data, function) -> {
            LogUtils.logi(data);
            Toast.makeText(mContext,data,Toast.LENGTH_SHORT).show();
            function.onCallBack("1234");
        });
    }
    @Override
    protected void onDestroy() {
        // The null check lets onDestroy run whether or not a session was created, and clearing the
        // field prevents a second destroy.
        if (null != sonicSession) {
            sonicSession.destroy();
            sonicSession = null;
        }
        super.onDestroy();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}

package com.miribex.consumer.ui.usercenter.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.base.BasePresenter;
import com.easy.common.commonwidget.RippleView;

/**
 * 活动/通知网页: Bundle 传入 "title" 和 "webUrl"
 */
public class MainActionActivity extends BaseActivity {
    WebView mWebview;
    RippleView mOk;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_action;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        Bundle bundle = getIntent().getExtras();
        initTitle(bundle.getString("title"), 0);
        mWebview.getSettings().setJavaScriptEnabled(true);
        // 链接在本页内打开
        mWebview.setWebViewClient(new WebViewClient());
        mWebview.loadUrl(bundle.getString("webUrl"));
        mOk.setOnRippleCompleteListener(rippleView -> finish());
    }

    @Override
    public void initData() {

    }
}

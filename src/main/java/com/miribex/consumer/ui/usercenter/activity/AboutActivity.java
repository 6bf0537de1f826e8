package com.miribex.consumer.ui.usercenter.activity;

import android.widget.TextView;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.base.BasePresenter;
import com.miribex.consumer.utils.DnCommonUtils;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initView() {
        initTitle("关于我们", 0);
        TextView versionCode = findViewById(R.id.versionCode);
        versionCode.setText(DnCommonUtils.getVersion(mContext));
    }

    @Override
    public void initData() {

    }
}

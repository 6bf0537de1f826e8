/*
 * Binds the password-reset views into the activity's fields and routes clicks on the send-code and
 * back-to-login views to target.OnClick. The two clickable views are kept in fields so that unbind
 * can remove their listeners. unbind then nulls every view field on the activity and drops target.
 */
package com.miribex.consumer.ui.usercenter.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miribex.consumer.R;
import com.easy.common.commonwidget.RippleView;

/**
 * 忘记密码相关的操作
 */
public class ForgetPasswordActivity_ViewBinding<T extends ForgetPasswordActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so that unbind can detach their click listeners.
     */
    private View tvSendTelView;
    private View tvNowLoginsView;

    public ForgetPasswordActivity_ViewBinding(final T target, View source) {
        this.target = target;
        View view;
        view = Utils.findRequiredView(source, R.id.tv_send_tel, "field 'mTvSendTel' and method 'OnClick'");
        // castView checks that the found view is a TextView before it is stored.
        target.mTvSendTel = Utils.castView(view, R.id.tv_send_tel, "field 'mTvSendTel'", TextView.class);
        tvSendTelView = view;
        // DebouncingOnClickListener ignores extra clicks that arrive before the first one is
        // handled, so one tap sends one code request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        target.mUserName = Utils.findRequiredViewAsType(source, R.id.et_input_tel, "field 'mUserName'", EditText.class);
        target.mInputYzm = Utils.findRequiredViewAsType(source, R.id.et_input_yzm, "field 'mInputYzm'", EditText.class);
        target.mPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mPassword'", EditText.class);
        target.mRePassword = Utils.findRequiredViewAsType(source, R.id.et_re_password, "field 'mRePassword'", EditText.class);
        // The OK button gets no click listener here; the activity sets its ripple-complete
        // listener in initView.
        target.mOkBtn = Utils.findRequiredViewAsType(source, R.id.bt_for, "field 'mOkBtn'", RippleView.class);
        view = Utils.findRequiredView(source, R.id.tv_now_logins, "field 'mBack' and method 'OnClick'");
        target.mBack = Utils.castView(view, R.id.tv_now_logins, "field 'mBack'", TextView.class);
        tvNowLoginsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
    }


    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call finds target null and throws instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mTvSendTel = null;
        target.mUserName = null;
        target.mInputYzm = null;
        target.mPassword = null;
        target.mRePassword = null;
        target.mOkBtn = null;
        target.mBack = null;
        // Removing the listeners stops the views' anonymous listeners from holding the activity
        // after unbind.
        tvSendTelView.setOnClickListener(null);
        tvSendTelView = null;
        tvNowLoginsView.setOnClickListener(null);
        tvNowLoginsView = null;
        this.target = null;
    }
}

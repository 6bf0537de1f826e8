/*
 * Password-reset screen. Sending a code checks the phone field, starts a 60-second countdown on
 * the send view and asks ForgetPassPresenter for a code. The OK ripple validates all fields and
 * submits the reset through the presenter. The presenter reports back through the ForgetPassView
 * methods: success closes the screen, and an error stops the dialog and resets the countdown.
 */
package com.miribex.consumer.ui.usercenter.activity;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.constant.Constant_url;
import com.miribex.consumer.entity.RegisterEntity;
import com.miribex.consumer.ui.usercenter.presenter.ForgetPassPresenter;
import com.miribex.consumer.ui.usercenter.view.ForgetPassView;
import com.miribex.consumer.utils.TimeCount;
import com.easy.common.commonutils.StringUtils;
import com.easy.common.commonwidget.RippleView;

public class ForgetPasswordActivity extends BaseActivity<ForgetPassView, ForgetPassPresenter> implements ForgetPassView, RippleView.OnRippleCompleteListener {
    TextView mTvSendTel;
    EditText mUserName;
    EditText mInputYzm;
    EditText mPassword;
    EditText mRePassword;
    RippleView mOkBtn;
    TextView mBack;
    private TimeCount mTime;

    /**
     * Holds the code that the presenter passes to retrunIndetifyCode.
     */
    private String mIdentifyingcodes = "";

    @Override
    public void initView() {
        // Countdown of 60000 ms ticking every 1000 ms, bound to the send-code view; it is started
        // only from OnClick.
        mTime = new TimeCount(60000, 1000, mTvSendTel);
        // An alpha of 100 out of 255 makes each input background partly transparent.
        mUserName.getBackground().setAlpha(100);
        mInputYzm.getBackground().setAlpha(100);
        mPassword.getBackground().setAlpha(100);
        mRePassword.getBackground().setAlpha(100);
        mOkBtn.setOnRippleCompleteListener(this);
    }

    @Override
    protected ForgetPassPresenter createPresenter() {
        return new ForgetPassPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_forget_password;
    }

    @Override
    public void initData() {

    }

    @Override
    public void showLoading(String title) {
        startProgressDialog();
    }

    @Override
    public void stopLoading() {
        stopProgressDialog();
    }

    @Override
    public void showErrorTip(String msg) {
        stopProgressDialog();
        if (mTime != null) {
            // Calling onFinish directly runs the end-of-countdown handling at once, and cancel
            // then stops any further ticks, so the user can request a code again after a failure.
            mTime.onFinish();
            mTime.cancel();
        }
    }

    /**
     * 成功忘记密码
     *
     * @param mData
     */
    @Override
    public void returnForgetPassData(RegisterEntity mData) {
        finish();
    }

    /**
     * 服务端的验证码
     *
     * @param mData
     */
    @Override
    public void retrunIndetifyCode(String mData) {
        mIdentifyingcodes = mData;
    }

    /**
     * Called by the view binding for both the send-code view and the back-to-login view.
     */
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send_tel:
                String telStr = mUserName.getText().toString();
                if (!StringUtils.isEmpty(telStr)) {
                    // The countdown starts before the request is sent; showErrorTip resets it if
                    // the request fails.
                    mTime.start();
                    String url = Constant_url.SENDIDENTIFYINGCODE + "mobilenum=" + telStr;
                    mPresenter.getIndetifyCode(mService, url);
                } else {
                    showLongToast("手机号码不能为空哦");
                }
                break;
            case R.id.tv_now_logins:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void onComplete(RippleView rippleView) {
        String telStr = mUserName.getText().toString();
        String yzmStr = mInputYzm.getText().toString();
        String psw = mPassword.getText().toString();
        String repsw = mRePassword.getText().toString();
        // Checks run in order, and only the first failing check shows a toast. Both passwords must
        // be non-empty and equal.
        if (StringUtils.isEmpty(telStr)) {
            showLongToast("电话号码不能为空！");
        } else if (StringUtils.isEmpty(yzmStr)) {
            showLongToast("验证码不能为空！");
        } else if (StringUtils.isEmpty(psw) || StringUtils.isEmpty(repsw) || !psw.equals(repsw)) {
            showLongToast("密码不能为空或两次密码输入不相同！");
        } else {
            // Only the new password is URI-encoded, so characters such as & or spaces in it cannot
            // break the query string.
            String url = Constant_url.FORGETPASSWORD + "mobilenum=" + telStr + "&inputIdentCode=" +
                    yzmStr + "&newpassword=" + Uri.encode(psw) + "&type=0";
            mPresenter.checkForgetPass(mService, url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling on destroy stops the countdown from ticking after the screen is gone.
        if (mTime != null) {
            mTime.onFinish();
            mTime.cancel();
        }
    }
}

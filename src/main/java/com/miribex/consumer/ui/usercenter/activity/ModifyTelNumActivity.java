/*
 * Changes the account's phone number through ModifyTelNumPresenter, which answers through the
 * ModifyTelNumView callbacks. Tapping the send text starts a 60-second countdown and asks the
 * presenter for a verification code for the typed number. The confirm ripple checks the code, the
 * number and the old password, then submits them. The presenter reports back through showLoading,
 * stopLoading, showErrorTip, returnModifySuccessData and retrunIndetifyCode.
 */
package com.miribex.consumer.ui.usercenter.activity;

import android.util.Log;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.constant.Constant_url;
import com.miribex.consumer.constant.Contans;
import com.miribex.consumer.entity.EventBusMsg;
import com.miribex.consumer.ui.usercenter.presenter.ModifyTelNumPresenter;
import com.miribex.consumer.ui.usercenter.view.ModifyTelNumView;
import com.miribex.consumer.utils.TimeCount;
import com.easy.common.commonutils.SPUtils;
import com.easy.common.commonutils.StringUtils;
import com.easy.common.commonwidget.RippleView;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ModifyTelNumActivity extends BaseActivity<ModifyTelNumView, ModifyTelNumPresenter>
        implements RippleView.OnRippleCompleteListener, ModifyTelNumView {

    @BindView(R.id.tv_send_tel)
    TextView tvSendTel;
    @BindView(R.id.et_input_tel)
    EditText mUserName;
    @BindView(R.id.iv_yzm_access)
    RelativeLayout ivYzmAccess;
    @BindView(R.id.et_input_yzm)
    EditText mInputYZM;
    @BindView(R.id.bt_ok)
    RippleView mMOdifyTelBtn;
    @BindView(R.id.phoneNumber)
    RelativeLayout mPhoneNumber;
    @BindView(R.id.inputPass)
    EditText mInputPass;

    /**
     * mUserNameStr is written in onComplete and read again in returnModifySuccessData, so the
     * success step uses the trimmed number captured when the form was submitted.
     */
    private String mUserNameStr, mPassWord, Identifyingcodes = "";

    private TimeCount mTimeCount;

    @Override
    public void initView() {
        initTitle("修改手机号", 0);
        mMOdifyTelBtn.setOnRippleCompleteListener(this);
        // The TimeCount is built with 60 * 1000 ms in total and a 1000 ms interval, so sixty
        // one-second ticks, and is handed tvSendTel.
        mTimeCount = new TimeCount(60 * 1000, 1000, tvSendTel);
        tvSendTel.setOnClickListener(view -> {
            if (!StringUtils.isEmpty(mUserName.getText().toString())) {
                // The countdown starts before the request is made, so it runs even if the request
                // fails; showErrorTip then ends it.
                mTimeCount.start();
                String url = Constant_url.SENDIDENTIFYINGCODE + "mobilenum=" + mUserName.getText().toString().trim();
                Log.i("--yj--", url);
                mPresenter.getIndetifyCode(mService, url);
            } else {
                // Cancelling here also stops a countdown that is still running from an earlier
                // tap.
                mTimeCount.cancel();
                showLongToast("手机号码不能为空!");
            }
        });
    }

    @Override
    public void initData() {

    }


    @Override
    public void onComplete(RippleView rippleView) {
        String yzm = mInputYZM.getText().toString();
        mUserNameStr = mUserName.getText().toString().trim();
        mPassWord = mInputPass.getText().toString();
        // Only the confirm ripple's id leads to a submit; any other id falls through the switch
        // and does nothing.
        switch (rippleView.getId()) {
            case R.id.bt_ok:
                // The fields are checked in order: code, then number, then old password. The first
                // empty one shows its toast and returns without sending anything.
                if (StringUtils.isEmpty(yzm)) {
                    showLongToast("验证码不能为空！");
                    return;
                } else if (StringUtils.isEmpty(mUserNameStr)) {
                    showLongToast("手机号码不能为空！");
                    return;
                } else if (StringUtils.isEmpty(mPassWord)) {
                    showLongToast("原密码不能为空！");
                    return;
                }
                // Each value is URL-encoded before it is added to the query; an old password "p+w"
                // is sent as "p%2Bw".
                String url = Constant_url.MODIFYMOBILENUM + "mobilenum=" + encodeParam(mUserNameStr) + "&inputIdentCode=" + encodeParam(yzm) + "&oldPassword=" + encodeParam(mPassWord);
                mPresenter.modifyTelNum(mService, url);
                break;
        }
    }

    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected ModifyTelNumPresenter createPresenter() {
        return new ModifyTelNumPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_modify_tel_num;
    }

    @Override
    public void showLoading(String tag) {
        startProgressDialog();
    }

    @Override
    public void stopLoading() {
        stopProgressDialog();
    }

    @Override
    public void showErrorTip(String msg) {
        // On any error the loading dialog is closed. The timer's end-of-countdown step is then run
        // at once by calling onFinish directly, and cancel stops any further ticks.
        stopLoading();
        if (mTimeCount != null) {
            mTimeCount.onFinish();
            mTimeCount.cancel();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // The same reset runs when the screen is destroyed, so the countdown does not keep ticking
        // after the activity is gone.
        if (mTimeCount != null) {
            mTimeCount.onFinish();
            mTimeCount.cancel();
        }
    }

    @Override
    public void returnModifySuccessData() {
        // The new number is saved under PHONE and posted on EventBus with MODIFY_PHONE_NUMBER so
        // subscribers can update. The user is then sent to login, and this screen finishes.
        SPUtils.setSharedStringData(mContext, "PHONE", mUserNameStr);
        EventBus.getDefault().post(new EventBusMsg<>(mUserNameStr, Contans.MODIFY_PHONE_NUMBER));
        showLongToast("修改成功！");
        startActivity(LoginActivity.class);
        finish();
    }

    @Override
    public void retrunIndetifyCode(String data) {
        Identifyingcodes = data;
    }
}

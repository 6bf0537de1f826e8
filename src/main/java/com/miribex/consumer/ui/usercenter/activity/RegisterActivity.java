/*
 * Runs the first registration step: the user enters a phone number, requests a verification code,
 * then submits both to check whether the number already has an account. The send-code click starts
 * a 60-second countdown on the send text and asks RegisterPresenter for a code. The ripple
 * button's onComplete stores mPhoneNumber and queries the user, and the presenter answers through
 * returnRegisterSuccessData. Null data leads to RegisterTwoActivity with a prebuilt create URL;
 * otherwise an addRole request is sent and the user is pointed back to login.
 */
package com.miribex.consumer.ui.usercenter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.callback.ErrorCallback;
import com.miribex.consumer.constant.Constant_url;
import com.miribex.consumer.entity.EventBusMsg;
import com.miribex.consumer.entity.RegisterNextEntity;
import com.miribex.consumer.ui.usercenter.presenter.RegisterPresenter;
import com.miribex.consumer.ui.usercenter.view.RegisterView;
import com.miribex.consumer.utils.TimeCount;
import com.easy.common.commonutils.SPUtils;
import com.easy.common.commonutils.StringUtils;
import com.easy.common.commonwidget.RippleView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import org.greenrobot.eventbus.EventBus;
import org.jdeferred.DoneCallback;

public class RegisterActivity extends BaseActivity<RegisterView, RegisterPresenter>
        implements RegisterView, RippleView.OnRippleCompleteListener {
    RippleView mRegisterBtn;

    EditText mInputYzm;

    EditText mUserName;

    TextView mBack;

    TextView mSendCodeToTel;

    private String mPhoneNumber;

    private String mIdentifyingcode="";

    /**
     * Counts 60000 ms in 1000 ms ticks, that is 60 ticks, against mSendCodeToTel. It stays null
     * until initView runs, hence the null checks in showErrorTip and onDestroy.
     */
    private TimeCount mTimeCount;
    @Override
    public int getLayoutId() {
        return R.layout.act_register;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        mTimeCount = new TimeCount(60000L, 1000L,mSendCodeToTel);
        mRegisterBtn.setOnRippleCompleteListener(this);
    }

    @Override
    protected RegisterPresenter createPresenter() {
        return new RegisterPresenter(this);
    }

    @Override
    public void returnRegisterSuccessData(RegisterNextEntity bean) {
        // mPhoneNumber was set in onComplete, so this handler relies on that call having run
        // first. The code, by contrast, is read again from the input at response time.
        String yzm = mInputYzm.getText().toString().trim();
        // No data in the response takes the new-account branch: Constant_url.REGISTER plus
        // type=create&mobilenum=...&inputIdentCode=... is handed to the second step, which appends
        // name and password.
        if(bean.getData()==null) {
            String url = Constant_url.REGISTER+
                    "type=create&" + "mobilenum=" + mPhoneNumber + "&" +
                    "inputIdentCode=" + yzm;

            Bundle bundle = new Bundle();
            bundle.putString("REGISTERURL",url);
            bundle.putString("PHONENUMBER",mPhoneNumber);
            startActivity(RegisterTwoActivity.class,bundle);
            // Finishing here means pressing back from step two does not return to this screen.
            finish();
        }else{
            String url = Constant_url.REGISTER+
                    "type=addRole&" + "mobilenum=" + mPhoneNumber + "&" +
                    "inputIdentCode=" + yzm;
            // An existing account gets a role added directly. On success the number is saved under
            // PHONE, an EventBusMsg with code 5 is posted on the default bus, and the login dialog
            // opens; failures go to ErrorCallback.
            mService.sendMsg(url,(byte)0,(byte)0).done(new DoneCallback() {
                @Override
                public void onDone(Object result) {
                    SPUtils.setSharedStringData(mContext,"PHONE",mPhoneNumber);
                    EventBus.getDefault().post(new EventBusMsg<String>("PHONE",5));
                    showMessagePositiveDialog("发现你已注册过，无需再设置账户密码信息，请直接登录！");

                }
            }).fail(new ErrorCallback(this));
        }
    }

    /**
     * The first action only dismisses and leaves this screen open. The second also finishes the
     * activity, returning to whatever started it.
     */
    private void showMessagePositiveDialog(String message) {
        new QMUIDialog.MessageDialogBuilder(mContext)
                .setMessage(message)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("去登陆", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
    }



    @Override
    public void retrunIndetifyCode(String code) {
        // Called through RegisterView with the code the presenter obtained; it replaces the
        // empty-string default.
        mIdentifyingcode = code;
    }

    /**
     * Click handler attached by the view binding to both the login link and the send-code text; it
     * branches on view id.
     */
    public void OnClick(View view){
        switch (view.getId()){
            case R.id.tv_now_logins:
                finish();
                break;

            case R.id.tv_send_tel:
                String mobilenum = mUserName.getText().toString().trim();
                if(!StringUtils.isEmpty(mobilenum)){
                    // The countdown starts before the request is sent, and showErrorTip resets it
                    // if an error is reported.
                    mTimeCount.start();
                    String url = Constant_url.SENDIDENTIFYINGCODE+
                            "mobilenum="+mobilenum;
                    mPresenter.getIndetifyCode(mService,url);
                }else {
                    showLongToast("手机号码不能为空哦~");
                }

                break;
        }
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
        // Besides hiding progress, it calls onFinish directly to run the timer's end-of-count
        // handling at once, then cancel to stop any later ticks.
        stopProgressDialog();
        if (mTimeCount!=null){
            mTimeCount.onFinish();
            mTimeCount.cancel();
        }

    }

    @Override
    public void onComplete(RippleView rippleView) {
        String yzm;
        // Kept in a field because returnRegisterSuccessData builds its URLs from it later.
        mPhoneNumber = mUserName.getText().toString().trim();
        yzm = mInputYzm.getText().toString().trim();
        if(!StringUtils.isEmpty(mPhoneNumber)){
            if(!StringUtils.isEmpty(yzm)){
                // With both fields filled, for example number 555 and code 1234, the query becomes
                // query_user_by_mobile?mobilenum=555&inputIdentCode=1234.
                String url ="query_user_by_mobile"+"?"+"mobilenum="+mPhoneNumber
                        +"&"+"inputIdentCode="+yzm;
                mPresenter.SelectIsUser(mService,url);
            }else {
               showLongToast("请输入验证码");
            }
        }else {
          showLongToast("请输入手机号码");
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same reset as showErrorTip, so the countdown does not keep ticking against a
        // destroyed screen.
        if (mTimeCount!=null){
            mTimeCount.onFinish();
            mTimeCount.cancel();
        }
    }
}

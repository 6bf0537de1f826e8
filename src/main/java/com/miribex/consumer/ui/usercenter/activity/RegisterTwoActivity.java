/*
 * Runs the second registration step. It reads the create URL and phone number passed by
 * RegisterActivity and collects a nickname and the password twice. When the two passwords match,
 * it appends the URI-encoded name and password to that URL and sends it. Success saves the number
 * under PHONE, posts an EventBusMsg with code 5 and closes the screen; failure goes to
 * ErrorCallback. There is no presenter, so the request goes through mService directly.
 */
package com.miribex.consumer.ui.usercenter.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.base.BasePresenter;
import com.miribex.consumer.callback.ErrorCallback;
import com.miribex.consumer.entity.EventBusMsg;
import com.easy.common.commonutils.SPUtils;
import com.easy.common.commonutils.StringUtils;
import com.easy.common.commonwidget.RippleView;

import org.greenrobot.eventbus.EventBus;
import org.jdeferred.DoneCallback;

public class RegisterTwoActivity extends BaseActivity implements  RippleView.OnRippleCompleteListener{

    private String mPhoneNumber;
    private String mRegisterurl;

    RippleView mRegister;
    EditText mNickName;
    EditText mPassword;
    EditText mRePassword;
    @Override
    public int getLayoutId() {
        return R.layout.act_register_two;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

        // An alpha of 100 out of 255 makes the input backgrounds partly transparent.
        mNickName.getBackground().setAlpha(100);
        mPassword.getBackground().setAlpha(100);
        mRePassword.getBackground().setAlpha(100);

        // onComplete needs both extras to build its request; RegisterActivity puts them in the
        // bundle before starting this screen.
        Bundle bundle = getIntent().getExtras();
        mRegisterurl = bundle.getString("REGISTERURL");
        mPhoneNumber = bundle.getString("PHONENUMBER");

        mRegister.setOnRippleCompleteListener(this);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        String nickName = mNickName.getText().toString().trim();
        // The passwords are not trimmed, unlike the nickname, so spaces count toward the match and
        // are sent as typed.
        String password = mPassword.getText().toString();
        String rePassWord = mRePassword.getText().toString();
        if(!StringUtils.isEmpty(nickName)){
            if (!StringUtils.isEmpty(password)){
                if(! StringUtils.isEmpty(rePassWord)){
                    if(password.equals(rePassWord)) {
                        // For example, nickname a b and password x&y become name=a%20b and
                        // password=x%26y, so neither can break the query string.
                        String url = mRegisterurl +"&"+
                                "name="+Uri.encode(nickName)+"&"+
                                "password="+Uri.encode(password);
                        mService.sendMsg(url,(byte)0,(byte)0).done(new DoneCallback() {
                            @Override
                            public void onDone(Object result) {
                                showLongToast("注册成功！");
                                SPUtils.setSharedStringData(mContext,"PHONE",mPhoneNumber);
                                EventBus.getDefault().post(new EventBusMsg<String>("PHONE",5));
                                finish();
                            }
                        }).fail(new ErrorCallback(this));

                    }else{
                      showLongToast("两次输入密码不相同");
                    }
                }else{
                    showLongToast("请输入确认密码");
                }

            }else {
                showLongToast("请输入密码");
            }

        }else{
            showLongToast("请输入昵称");
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}

/*
 * The login screen. It checks that the name and password fields are not empty, builds a login URL
 * and hands it to LoginPresenter together with mService. The presenter reports back through the
 * LoginView methods: on success the phone number, user object and token are saved and MainActivity
 * is opened. The activity registers with EventBus in initView and unregisters in onDestroy, so
 * that a tag-5 event can refresh the stored phone number into the name field. Back exits the app
 * instead of returning to an earlier screen.
 */
package com.miribex.consumer.ui.usercenter.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.constant.Constant_url;
import com.miribex.consumer.entity.EventBusMsg;
import com.miribex.consumer.entity.UserInfoEntity;
import com.miribex.consumer.service.NetworkService;
import com.miribex.consumer.ui.MainActivity;
import com.miribex.consumer.ui.usercenter.presenter.LoginPresenter;
import com.miribex.consumer.ui.usercenter.view.LoginView;
import com.miribex.consumer.utils.DnCommonUtils;
import com.easy.common.baseapp.AppManager;
import com.easy.common.commonutils.KeyBordUtil;
import com.easy.common.commonutils.SPUtils;
import com.easy.common.commonutils.StringUtils;
import com.easy.common.commonwidget.RippleView;
import com.tencent.bugly.beta.Beta;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 登录界面
public class LoginActivity extends BaseActivity<LoginView, LoginPresenter> implements LoginView, RippleView.OnRippleCompleteListener {
    EditText mUserName;//用户名
    EditText mPassword;//密码
    RippleView mLoginBtn;// 登录
    TextView mRegisteBen;//注册
    TextView mForgetPasswordBtn;//忘记密码
    private String mName;
    private String mPass;

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_login;
    }

    @Override
    public void initData() {

    }


    @Override
    public void initView() {
        // The isRegistered check stops a repeated initView from registering twice, which EventBus
        // would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mLoginBtn.setOnRippleCompleteListener(this);
        // An alpha of 100 out of 255 makes both field backgrounds partly transparent.
        mUserName.getBackground().setAlpha(100);
        mPassword.getBackground().setAlpha(100);
        Beta.checkUpgrade();
        // The name field is pre-filled with the last phone number saved after a successful login.
        if (!StringUtils.isEmpty(SPUtils.getSharedStringData(mContext, "PHONE"))) {
            mUserName.setText(SPUtils.getSharedStringData(mContext, "PHONE"));
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Only the login button's ripple is handled, and only once its animation finishes.
        if (rippleView.getId() == R.id.bt_login) {
            //login
            mName = mUserName.getText().toString().trim();
            mPass = mPassword.getText().toString().trim();
            if (!StringUtils.isEmpty(mName)) {
                if (!StringUtils.isEmpty(mPass)) {
                    KeyBordUtil.hideSoftKeyboard(rippleView);
                    String type = "0";
                    // Uri.encode keeps user input from breaking the query string. For example, a
                    // password "a&b" becomes "a%26b" and cannot add a fake parameter.
                    String url = Constant_url.LOGIN + "mobilenum=" + Uri.encode(mName) + "&password=" + Uri.encode(mPass) + "&type=" + type + "&apiVersion=" + 10 + "&appVersion=" + 20190126;
                    mPresenter.login(mService, url);
                } else {
                    showLongToast("请输入密码！");
                }
            } else {
                showLongToast("请输入用户名！");
            }

        }
    }


    /**
     * Bound by LoginActivity_ViewBinding to the register and forgot-password texts, and picks the
     * screen to open from the clicked view's id.
     */
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_registe:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            default:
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
        // The progress dialog is closed before the error toast, so a failed login does not leave
        // the spinner showing.
        stopProgressDialog();
        showLongToast(msg);
    }
    //返回data级别json
    @Override
    public void returnLoginSuccessData(UserInfoEntity entity) {
        mService.trigerEvent(NetworkService.ServiceEvent.LOGIN_SUCCESS);
        // mName is the trimmed name captured in onComplete, so it is what gets stored as the phone
        // number for pre-filling next time.
        SPUtils.setSharedStringData(mContext, "PHONE", mName);
        //存用户对象
        DnCommonUtils.setUserBean(mContext, entity);
        SPUtils.setSharedStringData(mContext, "TOKEN", entity.getData().getToken());
        //跳转
        startActivity(MainActivity.class);
        finish();

    }

    //返回键的监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down half of a back press is handled. It exits the whole app, and returning
        // true keeps the default back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            AppManager.getAppManager().AppExit(mContext, false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //eventbus 收到通知后刷新用户名
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventBusMsg msg) {
        // Only events tagged 5 refresh the field. The null check skips the update once unbind has
        // cleared mUserName.
        if (msg != null && msg.getTag() == 5 && mUserName != null) {
            mUserName.setText(SPUtils.getSharedStringData(mContext, "PHONE"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initView, so the destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }
}

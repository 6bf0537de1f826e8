/*
 * Changes the account password. When the confirm ripple finishes, onComplete checks the three
 * fields, builds a query URL and sends it through the inherited mService. On success the stored
 * token is cleared and the user is sent to the login screen, while failures go to ErrorCallback.
 * No presenter is used here, so createPresenter returns null.
 */
package com.miribex.consumer.ui.usercenter.activity;

import android.widget.EditText;

import butterknife.BindView;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.base.BasePresenter;
import com.miribex.consumer.callback.ErrorCallback;
import com.miribex.consumer.constant.Constant_url;
import com.easy.common.commonutils.SPUtils;
import com.easy.common.commonutils.StringUtils;
import com.easy.common.commonwidget.RippleView;

import org.jdeferred.DoneCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ModifyPasswordActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {

    @BindView(R.id.et_input_old_password)
    EditText etInputOldPassword;
    @BindView(R.id.et_input_new_passwd)
    EditText etInputNewPasswd;
    @BindView(R.id.bt_ok)
    RippleView mOkBtn;
    @BindView(R.id.et_re_input_psw)
    EditText etReInputPsw;

    @Override
    public void initView() {
        initTitle("修改密码", 0);
        mOkBtn.setOnRippleCompleteListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onComplete(RippleView rippleView) {
        String oldPassword = etInputOldPassword.getText().toString();
        String newPassword = etInputNewPasswd.getText().toString();
        // The nested checks show only the first problem found: an empty old password, then an
        // empty new password, then a mismatch with the re-entered one. For example, old "a", new
        // "b" and re-entered "c" shows only the mismatch toast.
        if (!StringUtils.isEmpty(oldPassword)) {
            if (!StringUtils.isEmpty(newPassword)) {
                if (etInputNewPasswd.getText().toString().equals(etReInputPsw.getText().toString())) {
                    // Both values are URL-encoded so characters such as & or = in a password
                    // cannot break the query string; "a&b" is sent as "a%26b".
                    String url = Constant_url.MODIFYPASSWORD + "oldPassword=" + encodeParam(etInputOldPassword.getText().toString()) + "&" + "newPassword=" + encodeParam(etInputNewPasswd.getText().toString());
                    startProgressDialog();
                    mService.sendMsg(url, (byte) 0, (byte) 0)
                            .done(new DoneCallback() {
                                @Override
                                public void onDone(Object result) {
                                    // The progress dialog opened before the request is closed here
                                    // on success.
                                    stopProgressDialog();
                                    showLongToast("密码修改成功！");
                                    // The stored TOKEN is emptied before LoginActivity is opened
                                    // and this screen finishes, so the user signs in again with
                                    // the new password.
                                    SPUtils.setSharedStringData(mContext, "TOKEN", "");
                                    startActivity(LoginActivity.class);
                                    finish();
                                }
                            }).fail(new ErrorCallback(this));
                } else {
                    showLongToast("两次输入的密码不相同！");
                }
            } else {
                showLongToast("请输入新密码！");
            }
        } else {
            showLongToast("请输入原密码！");
        }
    }

    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Every Java runtime must support UTF-8, so the checked exception cannot occur in practice. It
     * is rethrown unchecked so callers need no try block.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_modify_password;
    }
}

/*
 * Lets the user change their nickname. The saved user bean supplies the current name. A text
 * watcher shows or hides the clear icon, and on confirm the new name goes to the server through
 * mService. Only after the server call succeeds is the bean updated, saved again, announced on
 * EventBus with the MODIFYNAME tag, and the screen closed.
 */
package com.miribex.consumer.ui.usercenter.activity;

import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.base.BasePresenter;
import com.miribex.consumer.callback.ErrorCallback;
import com.miribex.consumer.constant.Contans;
import com.miribex.consumer.entity.EventBusMsg;
import com.miribex.consumer.entity.UserInfoEntity;
import com.miribex.consumer.utils.DnCommonUtils;
import com.easy.common.commonutils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.jdeferred.DoneCallback;

//修改用户名
public class ModifyNameActivity extends BaseActivity {
    EditText mEtInputName;
    ImageView mIvClearName;
    Button mBtOk;
    private UserInfoEntity userBean;
    private String name;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_name;
    }

    @Override
    public void initData() {

    }


    @Override
    public void initView() {
        initTitle("设置昵称", 0);
        // The watcher is attached before the initial setText, so pre-filling a non-empty name
        // already shows the clear icon.
        setGoneClear(mEtInputName, mIvClearName);
        userBean = DnCommonUtils.getUserBean(this);
        // A missing name is treated as "", so the unchanged check in onViewClicked compares
        // against "" rather than null.
        name = StringUtils.isEmpty(userBean.getData().getUserName()) ? "" : userBean.getData().getUserName();
        mEtInputName.setText(name);
        mIvClearName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtInputName.setText("");
            }
        });
    }

    //监听edit事件，启用清除按钮
    private void setGoneClear(final EditText editText, final ImageView imageView) {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit shows the icon. afterTextChanged hides it again when the field ends up
                // empty, so clearing to "" shows it briefly and then hides it.
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //监听文字变化，设置清除按钮显隐
                if (StringUtils.isEmpty(editText.getText().toString())) {
                    imageView.setVisibility(View.GONE);
                }
            }
        });
    }

    public void onViewClicked(View  view) {
        if (view.getId() == R.id.bt_ok) {
            final String modifyName = mEtInputName.getText().toString().trim();
            // The unchanged check runs first. For example, if the stored name is "" and the field
            // is left empty, the user sees the "name not changed" toast, not the "enter a
            // nickname" one.
            if (StringUtils.equals(name, modifyName)) {
                showLongToast("哎呀，名字没有改变！");
            } else if (StringUtils.isEmpty(modifyName)) {
                showLongToast("请输入昵称！");
            } else {
                String url = "modify_userName?name=" + Uri.encode(modifyName);
                startProgressDialog();
                // On failure, ErrorCallback handles the result and the activity stays open.
                mService.sendMsg(url, (byte) 0, (byte) 0).done(new DoneCallback() {
                    @Override
                    public void onDone(Object result) {
                        stopProgressDialog();
                        showLongToast("修改成功");
                        // Local data is updated only after the server confirms. The bean is
                        // changed in place and saved back whole through DnCommonUtils.setUserBean.
                        userBean.getData().setUserName(modifyName);
                        DnCommonUtils.setUserBean(mContext, userBean);
                        EventBus.getDefault().post(new EventBusMsg<>(modifyName, Contans.MODIFYNAME));
                        finish();
                    }
                }).fail(new ErrorCallback(this));
            }

        }

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}

/*
 * Shows the settings screen: the app version, rows for checking upgrades through Bugly Beta, for
 * changing the phone number or password, and a logout button. The view binding routes row clicks
 * to OnClick by view id. The ripple logout button opens a confirmation dialog. Its confirm action
 * clears the stored UserInfo, finishes every activity through AppManager, blanks TOKEN and opens
 * LoginActivity.
 */
package com.miribex.consumer.ui.usercenter.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.base.BasePresenter;
import com.miribex.consumer.utils.DnCommonUtils;
import com.miribex.consumer.utils.SaveUserInfo;
import com.easy.common.baseapp.AppManager;
import com.easy.common.commonutils.SPUtils;
import com.easy.common.commonwidget.RippleView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.tencent.bugly.beta.Beta;

public class SettingActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {

    RippleView mLogoutBtn;

    TextView tvUpdate;

    TextView mVersionCode;

    RelativeLayout mUpdata;

    TextView tvModifyTelNum;
    @Override
    public int getLayoutId() {
        return R.layout.act_setting;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        initTitle("设置",0);

        String version_number = DnCommonUtils.getVersion(mContext);
        mVersionCode.setText(version_number);

        mLogoutBtn.setOnRippleCompleteListener(this);
    }

    public void  OnClick(View view){
        switch (view.getId()){
            case R.id.relative:
                // checkUpgrade starts the check, and adding this class to canShowUpgradeActs lets
                // Bugly show its upgrade prompt over this screen.
                Beta.checkUpgrade();
                Beta.canShowUpgradeActs.add(SettingActivity.class);

                // A null result means no upgrade info is held, so a toast reports the version as
                // current.
                if (Beta.getUpgradeInfo() == null){
                    showLongToast("已经是最新版本");
                }
                break;
            case R.id.tv_modify_tel_num:
                startActivity(ModifyTelNumActivity.class);
                break;
            case R.id.tv_modify_password:
                startActivity(ModifyPasswordActivity.class);
                break;
        }

    }

    @Override
    public void onComplete(RippleView rippleView) {
        showMessagePositiveDialog();

    }

    private void showMessagePositiveDialog() {
        new QMUIDialog.MessageDialogBuilder(mContext)
                .setMessage("确定退出登录吗？")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        SaveUserInfo.logOut("UserInfo",SettingActivity.this);
                        // Navigation to login happens only if logOut actually removed the saved
                        // bean. Otherwise the dialog just closes and the user stays on this
                        // screen.
                        if(SaveUserInfo.getBean(SettingActivity.this,"UserInfo") == null) {
                            // All activities finish first, so LoginActivity starts alone and back
                            // cannot return to signed-in pages. TOKEN is then overwritten with an
                            // empty string.
                            AppManager.getAppManager().finishAllActivity();
                            Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                            SPUtils.setSharedStringData(mContext,"TOKEN","");
                            startActivity(intent);
                            finish();
                        }
                        dialog.dismiss();

                    }
                })
                .show();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}

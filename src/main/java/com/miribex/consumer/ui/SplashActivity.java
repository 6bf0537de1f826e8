/*
 * Creates the local PDF directory, then sends the user to the login screen when no token is stored
 * and otherwise to the main screen. It finishes itself with a zoom transition. Tapping the image
 * does the same routing, after cancelling the timer if one exists.
 */
package com.miribex.consumer.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.base.BasePresenter;
import com.miribex.consumer.constant.Contans;
import com.miribex.consumer.ui.usercenter.activity.LoginActivity;
import com.miribex.consumer.utils.DnCommonUtils;
import com.easy.common.commonutils.SPUtils;
import com.easy.common.commonutils.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity {

    ImageView ivImg;
    TextView tvNum;
    private int Num=3;
    private Timer timer;
    private TimerTask task;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        DnCommonUtils.createDir(Contans.PDFLOCATION);
        jumpPage();
    }

    @Override
    public void initData() {
    }

    private void jumpPage() {
        if(StringUtils.isEmpty(SPUtils.getSharedStringData(mContext,"TOKEN"))){
            startActivity(LoginActivity.class);
        }else{
            startActivity(MainActivity.class);
        }
        // The transition is set right after starting the next activity, so it applies to this
        // switch.
        overridePendingTransition(R.anim.screen_zoom_in, R.anim.screen_zoom_out);
        // Finishing removes the splash from the back stack, so pressing back on the next screen
        // does not return here.
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_splash;
    }

    public void onViewClicked() {
        // the timer is never started, so it may be null here
        if (timer != null) {
            timer.cancel();
        }
        jumpPage();
    }
}

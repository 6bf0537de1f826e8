package com.miribex.consumer.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.easy.common.commonwidget.RippleView;

/**
 * 通知商家后的倒计时: 计时中按钮不可用并显示剩余秒数, 结束后显示 finishText 并恢复按钮
 */
public class TimesCount extends CountDownTimer {
    private final TextView mTextView;
    private final String mFinishText;
    private final RippleView mButton;

    public TimesCount(long millisInFuture, long countDownInterval, TextView textView, String finishText, RippleView button) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
        mFinishText = finishText;
        mButton = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setEnabled(false);
        mButton.setClickable(false);
        mTextView.setEnabled(false);
        mTextView.setText("已通知商家," + millisUntilFinished / 1000 + "秒后可再次提醒");
    }

    @Override
    public void onFinish() {
        mTextView.setText(mFinishText);
        mTextView.setEnabled(true);
        mButton.setEnabled(true);
        mButton.setClickable(true);
    }
}

/*
 * A loading dialog built in code: a rounded panel holding a spinner above a message line. One
 * instance at a time is kept in a static field. showDialogForLoading dismisses any current dialog
 * before showing a new one tied to its owner activity. showDialogProgress changes the text of the
 * dialog that is showing, and the cancel methods dismiss and forget it, the owner variant only
 * when the given activity opened it.
 */
package com.easy.common.commonwidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * @desc 带文字的加载对话框, 同一时间只显示一个
 */
public class AnimationLoadingDialog extends Dialog {

    /**
     * The dialog being tracked; set back to null on cancel, so a second cancel does nothing.
     */
    private static AnimationLoadingDialog sDialog;
    private final TextView mMessage;

    public AnimationLoadingDialog(Context context) {
        super(context);
        // 16 dp in pixels, e.g. 32 at density 2. It is used as padding, and half of it as the
        // corner radius and the gap above the text.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(pad / 2f);
        root.setBackground(bg);
        root.addView(new ProgressBar(context));
        mMessage = new TextView(context);
        mMessage.setTextColor(Color.WHITE);
        mMessage.setGravity(Gravity.CENTER);
        mMessage.setPadding(0, pad / 2, 0, 0);
        root.addView(mMessage);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            // Replaces the window's default background with a GradientDrawable that has no colour
            // set, so only the rounded panel shows.
            getWindow().setBackgroundDrawable(new GradientDrawable());
        }
    }

    public void setMessage(String msg) {
        mMessage.setText(msg);
    }

    /**
     * 显示加载框(先关掉正在显示的)
     */
    public static AnimationLoadingDialog showDialogForLoading(Activity context, String msg) {
        // Dismisses any earlier dialog first, so at most one stays on screen.
        cancelDialogForLoading();
        sDialog = new AnimationLoadingDialog(context);
        // Records the owner so that cancelDialogForLoading(Activity) can tell which activity
        // opened it.
        sDialog.setOwnerActivity(context);
        sDialog.setMessage(msg);
        sDialog.show();
        return sDialog;
    }

    /**
     * 更新正在显示的加载框的文字
     */
    public static void showDialogProgress(String msg) {
        // Does nothing when no dialog is showing.
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.setMessage(msg);
        }
    }

    public static void cancelDialogForLoading() {
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            // Cleared even when the dialog was already dismissed, so the next show starts fresh.
            sDialog = null;
        }
    }

    /**
     * 只关掉owner自己打开的加载框(Activity销毁时用)
     */
    public static void cancelDialogForLoading(Activity owner) {
        // Compares owners by reference, so a screen being destroyed never closes a loader that
        // another activity opened later.
        if (sDialog != null && sDialog.getOwnerActivity() == owner) {
            cancelDialogForLoading();
        }
    }
}

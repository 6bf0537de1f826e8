// Stand-in for QMUI 1.x (not served): written from this project's callers.
package com.qmuiteam.qmui.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

/** A PopupWindow shown centred below its anchor (PopupWindow moves it above when there is no room). */
public class QMUIPopup extends PopupWindow {
    public static final int ANIM_GROW_FROM_CENTER = 3;
    public static final int DIRECTION_BOTTOM = 1;
    public static final int DIRECTION_NONE = 2;

    protected final Context mContext;

    public QMUIPopup(Context context, int preferredDirection) {
        super(context);
        mContext = context;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(QMUIDisplayHelper.dp2px(context, 6));
        setBackgroundDrawable(bg);
        setElevation(QMUIDisplayHelper.dp2px(context, 4));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setAnimStyle(int animStyle) {
        setAnimationStyle(animStyle == ANIM_GROW_FROM_CENTER ? android.R.style.Animation_Dialog : -1);
    }

    /** Callers only ask for DIRECTION_BOTTOM, which is what show() does. */
    public void setPreferredDirection(int direction) {
    }

    public void show(View anchor) {
        showAsDropDown(anchor, (anchor.getWidth() - getWidth()) / 2, 0);
    }
}

/*
 * A clickable RelativeLayout that reports clicks through its own completion listener interface as
 * well as the usual OnClickListener.
 */
package com.easy.common.commonwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * @desc 可点击的按钮容器: 点击(且可用)时回调OnRippleCompleteListener.onComplete
 */
public class RippleView extends RelativeLayout {

    private OnRippleCompleteListener onCompletionListener;

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Made clickable in every constructor so that taps reach performClick.
        setClickable(true);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public boolean performClick() {
        // The normal click listener runs first. When the view is enabled and a completion listener
        // is set, that listener runs too and the click counts as handled even without an
        // OnClickListener; otherwise the result of the super call is returned.
        boolean handled = super.performClick();
        if (isEnabled() && onCompletionListener != null) {
            onCompletionListener.onComplete(this);
            return true;
        }
        return handled;
    }
}

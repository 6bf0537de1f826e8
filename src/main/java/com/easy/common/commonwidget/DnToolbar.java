/*
 * A title bar built entirely in code inside a RelativeLayout: a back icon pinned to the left, a
 * single-line title centred in the bar, and on the right a row holding a text and an icon. The
 * left and right children start gone and become visible only when a setter gives them content.
 * Clicks on the left icon go to one listener, and clicks on either right child go to a shared one.
 * Both listeners are read at click time, so they can be set before or after the content.
 */
package com.easy.common.commonwidget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * @desc 标题栏: 左边返回图标, 中间标题, 右边文字/图标; 子View在代码里创建
 */
public class DnToolbar extends RelativeLayout {

    /**
     * Created once in the constructor and never replaced; the setters change only their content
     * and visibility.
     */
    private ImageView mLeftImage;
    private TextView mTitle;
    private TextView mRightText;
    private ImageView mRightImage;
    /**
     * Either listener may be null, and a click then does nothing.
     */
    private OnLeftTitleClickListener mLeftListener;
    private OnRightTitleClickListener mRightListener;

    public interface OnLeftTitleClickListener {
        void onLeftClick(View v);
    }

    public interface OnRightTitleClickListener {
        void onRightClick(View v);
    }

    public DnToolbar(Context context) {
        this(context, null);
    }

    public DnToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp in pixels, used as horizontal padding so the icons and the right text get a wider
        // touch area.
        int pad = dp(12);
        mLeftImage = new ImageView(context);
        mLeftImage.setPadding(pad, 0, pad, 0);
        mLeftImage.setVisibility(GONE);
        // The lambda reads the field on each click, so a listener set later still takes effect.
        mLeftImage.setOnClickListener(v -> {
            if (mLeftListener != null) {
                mLeftListener.onLeftClick(v);
            }
        });
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        addView(mLeftImage, lp);

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setSingleLine(true);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred on the whole bar rather than between the side views, so the title stays in the
        // middle whatever is shown on either side.
        lp.addRule(CENTER_IN_PARENT);
        addView(mTitle, lp);

        LinearLayout right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL);
        mRightText = new TextView(context);
        mRightText.setTextColor(Color.WHITE);
        mRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mRightText.setGravity(Gravity.CENTER);
        mRightText.setPadding(pad, 0, pad, 0);
        mRightText.setVisibility(GONE);
        mRightImage = new ImageView(context);
        mRightImage.setPadding(pad, 0, pad, 0);
        mRightImage.setVisibility(GONE);
        // One listener object serves both right views; the callback receives the clicked view, so
        // it can tell them apart.
        OnClickListener rightClick = v -> {
            if (mRightListener != null) {
                mRightListener.onRightClick(v);
            }
        };
        mRightText.setOnClickListener(rightClick);
        mRightImage.setOnClickListener(rightClick);
        // The text is added before the image, so when both are shown the icon sits at the far
        // right.
        right.addView(mRightText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        right.addView(mRightImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(right, lp);
    }

    private int dp(int v) {
        // The cast truncates toward zero; for example, 12 dp gives 18 px at density 1.5 and 33 px
        // at density 2.75.
        return (int) (v * getResources().getDisplayMetrics().density);
    }

    public void setMainTitle(String title) {
        mTitle.setText(title);
    }

    public void setMainTitleRightText(String text) {
        mRightText.setText(text);
        // Makes the text visible even when it is empty, and nothing here hides it again.
        mRightText.setVisibility(VISIBLE);
    }

    public void setToolbarLeftBackImageRes(int resId) {
        mLeftImage.setImageResource(resId);
        // Once an icon is set, it stays visible.
        mLeftImage.setVisibility(VISIBLE);
    }

    public void setToolbarRightBackImageRes(int resId) {
        mRightImage.setImageResource(resId);
        mRightImage.setVisibility(VISIBLE);
    }

    public void setOnLeftTitleClickListener(OnLeftTitleClickListener listener) {
        mLeftListener = listener;
    }

    public void setOnRightTitleClickListener(OnRightTitleClickListener listener) {
        mRightListener = listener;
    }
}

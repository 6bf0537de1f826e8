/*
 * Shows one image fetched by id, with a caption. initView reads the "id" extra and sets a tap on
 * the image to close the screen, and initData requests that image from the service. A reply that
 * is a Pair puts its first element in the caption and decodes its second element, a byte array,
 * into the image view. A failed request finishes the activity after ErrorCallback's handling. Taps
 * do nothing until the always callback has set isFinished.
 */
package com.miribex.consumer.ui.invoice.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Pair;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.base.BasePresenter;
import com.miribex.consumer.callback.ErrorCallback;
import com.miribex.consumer.utils.DnCommonUtils;

import butterknife.BindView;

public class BigImgActivity extends BaseActivity {
    @BindView(R.id.nearText)
    TextView mNearText;
    @BindView(R.id.bigImg)
    ImageView mBigImg;
    private String mId;
    /**
     * Stays false while the request is pending, so an early tap on the image does not close the
     * screen.
     */
    private boolean isFinished = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_big_img;
    }

    @Override
    public void initView() {
        Bundle bundle = getIntent().getExtras();
        mId = bundle.getString("id");
        mBigImg.setOnClickListener(view -> {
            if (isFinished) {
                finish();
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen has no presenter and talks to mService directly.
        return null;
    }

    @Override
    public void initData() {
        String url = "get_shop_image_by_id?id=" + mId;
        mService.sendMsg(url, (byte) 0, (byte) 0)
                .always((state, resolved, rejected) -> isFinished = true)
                .done(item -> {
                    // A reply that is not a Pair, or one that arrives while mNearText is null,
                    // leaves both views unchanged.
                    if (mNearText != null && item instanceof Pair) {
                        mNearText.setText((CharSequence) ((Pair) item).first);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferQualityOverSpeed = true;
                        options.inScaled = true;
                        mBigImg.setImageBitmap(DnCommonUtils.getPicFromBytes((byte[]) ((Pair) item).second, options));

                    }
                })
                .fail(new ErrorCallback(this) {
                    @Override
                    protected void _onError(String error) {
                        super._onError(error);
                        finish();
                    }
                });
    }
}

/*
 * Fills list rows from NearImgEntity items. Each row shows the item's bitmap in the nearImg image
 * view and its getLable text in xxtest, so the layout id passed in must provide both views.
 */
package com.miribex.consumer.ui.pay.adapter;

import com.miribex.consumer.R;
import com.miribex.consumer.entity.NearImgEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NearbyImgAdapter extends BaseQuickAdapter<NearImgEntity, BaseViewHolder> {

    public NearbyImgAdapter(int layoutResId, List<NearImgEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final NearImgEntity item) {
        helper.setImageBitmap(R.id.nearImg, item.getBitmap())
                .setText(R.id.xxtest, item.getLable())
        ;
    }
}

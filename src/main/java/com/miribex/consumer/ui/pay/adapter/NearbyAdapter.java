/*
 * Fills list rows from NearbyEntity.DataBean items. Each row shows the shop name and its tax code
 * in the shopName and shopSH text views, each after a fixed Chinese label, so the caller's layout
 * must contain both views.
 */
package com.miribex.consumer.ui.pay.adapter;

import com.miribex.consumer.R;
import com.miribex.consumer.entity.NearbyEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NearbyAdapter extends BaseQuickAdapter<NearbyEntity.DataBean, BaseViewHolder> {

    public NearbyAdapter(int layoutResId, List<NearbyEntity.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final NearbyEntity.DataBean item) {
        helper.setText(R.id.shopName, "商家名称：" + item.getName())
                .setText(R.id.shopSH, "商家税号：" + item.getTaxcode());
    }
}

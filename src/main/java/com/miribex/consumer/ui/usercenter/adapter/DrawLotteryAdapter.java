/*
 * Fills one row per prize record: the shop name and the draw amount, each after its own fixed
 * prefix, then the date. It also hides a type view that the layout carries.
 */
package com.miribex.consumer.ui.usercenter.adapter;

import com.miribex.consumer.R;
import com.miribex.consumer.entity.PrizeInfoEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DrawLotteryAdapter extends BaseQuickAdapter<PrizeInfoEntity.DataBean,BaseViewHolder>{
    public DrawLotteryAdapter(int layoutResId, List<PrizeInfoEntity.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PrizeInfoEntity.DataBean item) {

        helper.setText(R.id.tv_name,"发票抬头："+item.getShopName())
            .setText(R.id.tv_money,"摇奖金额："+item.getAmount())
            .setText(R.id.tv_date,item.getDate());
        // With false, BaseViewHolder.setGone sets this view to GONE rather than INVISIBLE, so it
        // takes no space in the row.
        helper.setGone(R.id.tv_type,false);
    }
}

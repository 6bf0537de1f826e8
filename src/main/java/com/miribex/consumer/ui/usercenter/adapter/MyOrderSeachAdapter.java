/*
 * Renders one order record per row with its shop name, its price followed by the currency unit,
 * and its time. It then picks a payment label from the record's pay type code.
 */
package com.miribex.consumer.ui.usercenter.adapter;

import com.miribex.consumer.R;
import com.miribex.consumer.entity.PrizeInfoEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyOrderSeachAdapter extends BaseQuickAdapter<PrizeInfoEntity.DataBean,BaseViewHolder>{
    public MyOrderSeachAdapter(int layoutResId, List<PrizeInfoEntity.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PrizeInfoEntity.DataBean item) {

        helper.setText(R.id.tv_name,item.getShopName())
                .setText(R.id.tv_money,item.getPrice()+" 元")
                .setText(R.id.tv_date,item.getTime());
        // The codes are compared exactly: CCB and UP each get their own bank label, and any other
        // code falls back to the cash label. For example, a pay type of UP shows the second label.
        if (item.getPayType().equals("CCB")){
            helper.setText(R.id.tv_types,"建行:");
        }else if (item.getPayType().equals("UP")){
            helper.setText(R.id.tv_types,"银联:");
        }else{
            helper.setText(R.id.tv_types,"现金:");
        }
        // Hides tv_type and shows tv_types, so only the payment label set above is visible.
        helper.setGone(R.id.tv_type,false);
        helper.setGone(R.id.tv_types,true);
    }
}

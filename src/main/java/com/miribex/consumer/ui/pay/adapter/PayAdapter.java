/*
 * Binds payment channel entries to rows. Each row gets a checkbox that follows the entry's checked
 * state, and a click listener on the discount view, which the caller's item-child click handler
 * receives.
 */
package com.miribex.consumer.ui.pay.adapter;

import com.miribex.consumer.R;
import com.miribex.consumer.entity.PayEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PayAdapter extends BaseQuickAdapter<PayEntity.DataBean.BankcodeBean, BaseViewHolder> {


    public PayAdapter(int layoutResId, List<PayEntity.DataBean.BankcodeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final PayEntity.DataBean.BankcodeBean item) {
        helper.setChecked(R.id.checkbox, item.isChecked()).addOnClickListener(R.id.discount);
        // Only entries named CCB, UP or CASH whose state is "1" get a label, icon and texts; other
        // entries get only the checkbox and listener. A prize or discount above zero shows the
        // prize-invoice or promotion text, while zero or below shows the no-prize text and an
        // empty discount.
        if (item.getName().equals("CCB") && "1".equals(item.getState())) {
            helper.setText(R.id.payName, "建行支付")
                    .setBackgroundRes(R.id.wayImg, R.mipmap.icon_ccb)
                    .setText(R.id.prize, item.getPrize() <= 0 ? "无奖发票" : "有奖发票")
                    .setText(R.id.discount, item.getDiscount() <= 0 ? "" : "优惠活动>>");
        } else if (item.getName().equals("UP") && "1".equals(item.getState())) {
            helper.setText(R.id.payName, "银联支付")
                    .setBackgroundRes(R.id.wayImg, R.mipmap.icon_uppay)
                    .setText(R.id.prize, item.getPrize() <= 0 ? "无奖发票" : "有奖发票")
                    .setText(R.id.discount, item.getDiscount() <= 0 ? "" : "优惠活动>>");
        } else if (item.getName().equals("CASH") && "1".equals(item.getState())) {
            helper.setText(R.id.payName, "现金支付")
                    .setBackgroundRes(R.id.wayImg, R.mipmap.icon_cash)
                    .setText(R.id.prize, item.getPrize() <= 0 ? "无奖发票" : "有奖发票")
                    .setText(R.id.discount, item.getDiscount() <= 0 ? "" : "优惠活动>>");
        }
    }
}

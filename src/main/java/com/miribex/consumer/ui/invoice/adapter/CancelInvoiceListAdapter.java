/*
 * Binds each ShopInvoiceEntity.DataBean to a BaseQuickAdapter row. The title, the price with a 元
 * suffix and the time go to three text views, and the invoice status code picks the text of
 * tv_invoice_flag. The row layout comes from the constructor's layoutResId.
 */
package com.miribex.consumer.ui.invoice.adapter;

import com.miribex.consumer.R;
import com.miribex.consumer.entity.ShopInvoiceEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CancelInvoiceListAdapter extends BaseQuickAdapter<ShopInvoiceEntity.DataBean, BaseViewHolder> {

    public CancelInvoiceListAdapter(int layoutResId, List<ShopInvoiceEntity.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopInvoiceEntity.DataBean item) {

        helper.setText(R.id.tv_name, item.getTitle())
                .setText(R.id.tv_money, item.getPrice() + "元")
                .setText(R.id.tv_date, item.getTime());


        // Only statuses 1, 5, 9 and 21 set a flag label; any other code clears it.
        if ("1".equals(item.getInvoiceStatus())) {
            helper.setText(R.id.tv_invoice_flag, "商家待处理");
        } else if ("5".equals(item.getInvoiceStatus())) {
            // Status 5 splits on the lottery fields. A lid of "0", or a lotteryPrice of zero or
            // less, shows the merchant-processing label. For example, lid "7" with lotteryPrice 3
            // shows the awaiting-bonus label instead.
            if ("0".equals(item.getLid())
                    || item.getLotteryPrice() <= 0
            ) {
                helper.setText(R.id.tv_invoice_flag, "商家正在处理");
            } else {
                helper.setText(R.id.tv_invoice_flag, "待支付奖金");
            }
        } else if ("9".equals(item.getInvoiceStatus())) {
            helper.setText(R.id.tv_invoice_flag, "商家拒绝");
        } else if ("21".equals(item.getInvoiceStatus())) {
            helper.setText(R.id.tv_invoice_flag, "奖金已退");
        } else {
            helper.setText(R.id.tv_invoice_flag, "");
        }

    }
}

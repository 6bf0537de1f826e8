/*
 * Shows one saved invoice header per row, using a base adapter that supports dragging items. Each
 * of the four invoice fields is printed after its own label.
 */
package com.miribex.consumer.ui.usercenter.adapter;

import com.miribex.consumer.R;
import com.miribex.consumer.entity.HistoryBean;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HistoryAdapter extends BaseItemDraggableAdapter<HistoryBean, BaseViewHolder> {
    public HistoryAdapter(int layoutResId, List<HistoryBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HistoryBean item) {
        helper.setText(R.id.tv_invoice_name,"发票抬头: "+item.getInvoiceName())
                .setText(R.id.tv_invoice_number,"发票税号: "+item.getInvoiceNumber());
        // The value is concatenated as it is, so a null field appears as the text null after the
        // label.
        helper.setText(R.id.tv_invoice_address,"地址、电话："+item.getInvoiceAddress());
        helper.setText(R.id.tv_invoice_bankinfo,"开户行及账号: "+item.getInvoiceBankinfo());
    }
}

/*
 * Binds each notice record to a row showing its content text and its start time, both taken
 * straight from the record.
 */
package com.miribex.consumer.ui.usercenter.adapter;

import com.miribex.consumer.R;
import com.miribex.consumer.entity.NotifyEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NotificationAdapter extends BaseQuickAdapter<NotifyEntity.DataBean, BaseViewHolder> {
    public NotificationAdapter(int layoutResId, List<NotifyEntity.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NotifyEntity.DataBean item) {
        helper.setText(R.id.tv_name, item.getContent());
        // The start time is shown as the string the entity returns, with no parsing or time
        // conversion here.
        helper.setText(R.id.tv_time, item.getStartTime());
    }
}

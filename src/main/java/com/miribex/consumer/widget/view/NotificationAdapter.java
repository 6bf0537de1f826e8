/*
 * Binds notification entries to rows of the layout the caller passes in, filling each row with the
 * entry's content and start time. BaseQuickAdapter calls convert for each row it binds.
 */
package com.miribex.consumer.widget.view;

import com.miribex.consumer.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NotificationAdapter extends BaseQuickAdapter<NotifyEntity.DataBean,BaseViewHolder> {
    public NotificationAdapter(int layoutResId, List<NotifyEntity.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NotifyEntity.DataBean item) {
        helper.setText(R.id.tv_name,item.getContent());
        helper.setText(R.id.tv_time,item.getStartTime());
    }
}

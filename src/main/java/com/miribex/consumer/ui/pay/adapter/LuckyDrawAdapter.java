/*
 * Binds a list of UserInfo items to rows of the caller's layout. Each row shows the user's name in
 * the tv_hongbao_name text view, and nothing else in the row changes per item.
 */
package com.miribex.consumer.ui.pay.adapter;

import com.miribex.consumer.R;
import com.miribex.consumer.entity.UserInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LuckyDrawAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {
    public LuckyDrawAdapter(int layoutResId, List<UserInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final UserInfo item) {
        helper.setText(R.id.tv_hongbao_name, item.getName());

    }

}

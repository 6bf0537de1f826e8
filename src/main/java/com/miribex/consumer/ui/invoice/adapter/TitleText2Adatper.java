/*
 * Binds TitleEntity.DataBean rows showing up to four invoice-title fields: title, customer code,
 * address and bank info. Each field is shown only when it is non-empty and not the placeholder
 * "无", and otherwise its view is hidden.
 */
package com.miribex.consumer.ui.invoice.adapter;

import com.miribex.consumer.R;
import com.miribex.consumer.entity.TitleEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.easy.common.commonutils.StringUtils;

import java.util.List;

public class TitleText2Adatper extends BaseQuickAdapter<TitleEntity.DataBean, BaseViewHolder> {
    public TitleText2Adatper(int layoutResId, List<TitleEntity.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TitleEntity.DataBean item) {
        // setVisible(true) restores a view that an earlier bind of this recycled row hid. The else
        // branch uses setGone(false), which collapses the view so the remaining lines close up.
        // For example, an address of "无" hides tv_address while the title and tax rows still show.
        if (!StringUtils.isEmpty(item.getTitle()) &&
                !StringUtils.equals("无", item.getTitle())) {
            helper.setVisible(R.id.tv_name, true);
            helper.setText(R.id.tv_name, item.getTitle());
        } else {
            helper.setGone(R.id.tv_name, false);
        }
        if (!StringUtils.isEmpty(item.getCustomercode()) &&
                !StringUtils.equals("无", item.getCustomercode())) {
            helper.setVisible(R.id.tv_tax, true);
            helper.setText(R.id.tv_tax, item.getCustomercode());
        } else {
            helper.setGone(R.id.tv_tax, false);
        }
        if (!StringUtils.isEmpty(item.getAddress()) &&
                !StringUtils.equals("无", item.getAddress())) {
            helper.setVisible(R.id.tv_address, true);
            helper.setText(R.id.tv_address, item.getAddress());
        } else {
            helper.setGone(R.id.tv_address, false);
        }
        if (!StringUtils.isEmpty(item.getBankinfo()) &&
                !StringUtils.equals("无", item.getBankinfo())) {
            helper.setVisible(R.id.tv_bank, true);
            helper.setText(R.id.tv_bank, item.getBankinfo());
        } else {
            helper.setGone(R.id.tv_bank, false);
        }
    }
}

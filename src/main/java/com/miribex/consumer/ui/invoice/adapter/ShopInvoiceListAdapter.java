/*
 * Binds ShopInvoiceEntity.DataBean rows with labelled amount and request time, an optional issue
 * time, a state icon and label, and the item's title. The state is checked in an if-else chain on
 * its string code. Any code other than "0", "1", "2" or "4" falls through to the invoicing-error
 * icon and label.
 */
package com.miribex.consumer.ui.invoice.adapter;

import com.miribex.consumer.R;
import com.miribex.consumer.entity.ShopInvoiceEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.easy.common.commonutils.StringUtils;
import com.easy.common.commonutils.TimeUtil;

import java.util.List;

public class ShopInvoiceListAdapter extends BaseQuickAdapter<ShopInvoiceEntity.DataBean, BaseViewHolder> {

    public ShopInvoiceListAdapter(int layoutResId, List<ShopInvoiceEntity.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopInvoiceEntity.DataBean item) {

        helper.setText(R.id.tv_money, "消费金额：" + item.getPrice() + "元")
                .setText(R.id.tv_date, "申票时间: " + item.getTime());

        // Every state branch below sets iv_state again, so this icon is replaced on each bind.
        helper.setBackgroundRes(R.id.iv_state, R.mipmap.invoice_success);
        // kprq is parsed and re-formatted with dateFormatYMDHM, and an empty value hides
        // tv_date_success so that a recycled row does not show a stale date.
        if (!StringUtils.isEmpty(item.getKprq())) {
            helper.setText(R.id.tv_date_success, "出票时间: " + TimeUtil.getStringByFormat(TimeUtil.getDateByFormat(item.getKprq(), TimeUtil.dateFormatYMDHM), TimeUtil.dateFormatYMDHM));
            helper.setGone(R.id.tv_date_success, true);
        } else {
            helper.setGone(R.id.tv_date_success, false);
        }

        if (item.getState().equals("0")) {//开票中="0";
            helper.setBackgroundRes(R.id.iv_state, R.mipmap.invoice_ing);
            helper.setText(R.id.tv_state, "开票中");
        } else if (item.getState().equals("1")) {//"已开票";
            helper.setBackgroundRes(R.id.iv_state, R.mipmap.invoice_success);
            helper.setText(R.id.tv_state, "已开票");
        } else if (item.getState().equals("2")) {//"未成功";
            helper.setBackgroundRes(R.id.iv_state, R.mipmap.invoice_no_start);
            helper.setText(R.id.tv_state, "未成功");
        } else if (item.getState().equals("4")) {//已红冲
            helper.setBackgroundRes(R.id.iv_state, R.mipmap.invoice_val);
            helper.setText(R.id.tv_state, "已红冲");
        } else {
            helper.setBackgroundRes(R.id.iv_state, R.mipmap.invoice_error);
            helper.setText(R.id.tv_state, "开票异常");
        }

        helper.setText(R.id.tv_name, item.getTitle());
    }
}

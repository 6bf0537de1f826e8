/*
 * Renders order rows from PrizeInfoEntity.DataBean items with shop name, amount, time and pay
 * method, and styles each row by its pay flag. The Context passed in is kept to resolve colour
 * resources.
 */
package com.miribex.consumer.ui.pay.adapter;

import android.content.Context;

import com.miribex.consumer.R;
import com.miribex.consumer.entity.PrizeInfoEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NoCompleOrderAdapter extends BaseQuickAdapter<PrizeInfoEntity.DataBean, BaseViewHolder> {

    Context context;

    public NoCompleOrderAdapter(int layoutResId, List<PrizeInfoEntity.DataBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final PrizeInfoEntity.DataBean item) {
        // The query view is made visible first on every bind, so a recycled row that was hidden
        // for a cash order shows it again.
        helper.setText(R.id.tv_name, "店铺名：" + item.getShopName())
                .setText(R.id.tv_money, "金额：" + item.getPrice())
                .setText(R.id.tv_date, item.getTime())
                .setVisible(R.id.tv_query, true);
        // A null pay type skips the switch, where switching on null would throw. Unrecognised
        // values leave tv_type as the row last showed it.
        if (item.getPayType() != null) {
            switch (item.getPayType()) {
                case "CASH":
                    helper.setText(R.id.tv_type, "支付方式：现金").setGone(R.id.tv_query,false);
                    break;
                case "CCB"://用户还需要进行查询
                    helper.setText(R.id.tv_type, "支付方式：建行");
                    break;
                case "UP":
                    helper.setText(R.id.tv_type, "支付方式：银联");
                    break;
            }
        }
        // Flag 0 hides the tips view and sets a white background. Any other value shows tips, sets
        // a grey background and sets the query label.
        if (item.getPayFlag() == 0) {
            helper.setGone(R.id.tips, false).setBackgroundColor(R.id.content,context.getResources().getColor(R.color.white));

        } else {
            helper.setGone(R.id.tips, true).setBackgroundColor(R.id.content,context.getResources().getColor(R.color.gray_bg)).setText(R.id.tv_query,"查询");
        }

    }
}

/*
 * Binds SearchInvoiceEntity.DataBean rows in a swipeable list: merchant, amount and request time
 * as labelled text, an optional issue time, and a state icon and label chosen from the item's
 * state code. A nonzero redid marks the row with tv_red_state and a gray background. The swipe
 * menu is turned off on every bind and back on only for state "1", where redid decides whether the
 * PDF download button or the delete button appears. Clicks on bt_delete, bt_dowload_pdf and
 * itemClick are registered as child clicks for the adapter's listener.
 */
package com.miribex.consumer.ui.invoice.adapter;

import com.miribex.consumer.R;
import com.miribex.consumer.entity.SearchInvoiceEntity;
import com.miribex.consumer.widget.SwipeMenuLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.easy.common.commonutils.StringUtils;
import com.easy.common.commonutils.TimeUtil;

import java.util.List;

public class InvoiceListAdapter extends BaseQuickAdapter<SearchInvoiceEntity.DataBean, BaseViewHolder> {

    public InvoiceListAdapter(int layoutResId, List<SearchInvoiceEntity.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchInvoiceEntity.DataBean item) {
        // Swipe is reset on every bind because rows are recycled. Without this, a row reused from
        // a state "1" item would still swipe.
        SwipeMenuLayout swipeMenuLayout = helper.getView(R.id.swipe);
        swipeMenuLayout.setSwipeEnable(false);

        // setGone(id, true) makes a view visible and false makes it gone, so tv_red_state shows
        // only when redid is nonzero. For example, redid 0 gives itemClick a white background and
        // redid 5 gives it a gray one.
        helper.setText(R.id.tv_name, "商户：" + item.getShopName())
                .setText(R.id.tv_money, "消费：" + item.getPrice() + "元")
                .setText(R.id.tv_date, "申票时间: " + item.getTime())
                .addOnClickListener(R.id.bt_delete)
                .addOnClickListener(R.id.bt_dowload_pdf)
                .addOnClickListener(R.id.itemClick)
                .setGone(R.id.tv_red_state, item.getRedid() == 0 ? false : true)
                .setBackgroundColor(R.id.itemClick, item.getRedid() == 0 ?
                        mContext.getResources().getColor(R.color.white) : mContext.getResources().getColor(R.color.gray_bg));

        // The issue date is parsed and re-formatted with the same dateFormatYMDHM pattern. An
        // empty kprq hides tv_date_success so that a recycled row does not keep an old date.
        if (!StringUtils.isEmpty(item.getKprq())) {
            helper.setText(R.id.tv_date_success, "出票时间: " + TimeUtil.getStringByFormat(TimeUtil.getDateByFormat(item.getKprq(), TimeUtil.dateFormatYMDHM), TimeUtil.dateFormatYMDHM));
            helper.setGone(R.id.tv_date_success, true);
        } else {
            helper.setGone(R.id.tv_date_success, false);
        }

        // Only the tips text is fixed here. Every switch branch below sets the tips visibility
        // again, so its final visibility comes from the state.
        if (item.getRedid() != 0) {
            helper.setGone(R.id.tips, true);
            helper.setText(R.id.tips_text, "当前状态不可点击");
        }
        // States "0" and "3" show tips only when redid is 0, and all other states hide it.
        switch (item.getState()) {
            case "0":   //"开票中";
                helper.setBackgroundRes(R.id.iv_state, R.mipmap.invoice_ing);
                helper.setText(R.id.tv_state, "开票中")
                        .setGone(R.id.tips, item.getRedid() == 0 ? true : false);
                break;
            case "1": //"已开票"
                helper.setBackgroundRes(R.id.iv_state, R.mipmap.invoice_success);
                helper.setText(R.id.tv_state, "已开票").setGone(R.id.tips, false);
                swipeMenuLayout.setSwipeEnable(true);
                // A nonzero redid shows the PDF download button and hides delete, while a redid of
                // 0 does the opposite.
                if (item.getRedid() != 0) {
                    helper.setGone(R.id.bt_dowload_pdf, true)
                            .setGone(R.id.bt_delete, false);
                } else {
                    helper.setGone(R.id.bt_dowload_pdf, false)
                            .setGone(R.id.bt_delete, true);
                }

                break;
            case "2": //"未开票"
                helper.setBackgroundRes(R.id.iv_state, R.mipmap.invoice_no_start);
                helper.setText(R.id.tv_state, "未开票").setGone(R.id.tips, false);
                break;
            case "3": //"开票异常"
                helper.setBackgroundRes(R.id.iv_state, R.mipmap.invoice_error);
                helper.setText(R.id.tv_state, "开票异常")
                        .setGone(R.id.tips, item.getRedid() == 0 ? true : false);
                break;
            case "4": //已红冲
                helper.setBackgroundRes(R.id.iv_state, R.mipmap.invoice_val);
                helper.setText(R.id.tv_state, "已红冲").setGone(R.id.tips, false);
                break;

            case "5": //不能开票
                helper.setBackgroundRes(R.id.iv_state, R.mipmap.icon_not_agree);
                helper.setText(R.id.tv_state, "不能开票").setGone(R.id.tips, false);
                break;

            case "6": //未开票
                helper.setBackgroundRes(R.id.iv_state, R.mipmap.invoice_no_start);
                helper.setText(R.id.tv_state, "未开票").setGone(R.id.tips, false);
                break;

            case "7": //待商户确认
                helper.setBackgroundRes(R.id.iv_state, R.mipmap.icon_shop_setting);
                helper.setText(R.id.tv_state, "待商户确认").setGone(R.id.tips, false);
                break;
            case "8": //待开票
                helper.setBackgroundRes(R.id.iv_state, R.mipmap.invoice_wait);
                helper.setText(R.id.tv_state, "待开票").setGone(R.id.tips, false);
                break;
            case "9"://待红冲
                helper.setBackgroundRes(R.id.iv_state, R.mipmap.icon_wait_del);
                helper.setText(R.id.tv_state, "待红冲").setGone(R.id.tips, false);
                break;
            case "a"://红冲中
                helper.setBackgroundRes(R.id.iv_state, R.mipmap.icon_can_ing);
                helper.setText(R.id.tv_state, "红冲中").setGone(R.id.tips, false);
                break;
            // Codes with no case of their own show the not-yet-issued icon and label, the same as
            // "2" and "6".
            default:
                helper.setBackgroundRes(R.id.iv_state, R.mipmap.invoice_no_start);
                helper.setText(R.id.tv_state, "未开票").setGone(R.id.tips, false);
                break;

        }
    }


}

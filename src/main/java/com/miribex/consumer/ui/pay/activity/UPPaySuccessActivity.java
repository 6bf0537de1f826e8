/*
 * Shows a payment result from a NotifyShopEntity passed in the Method extra, which the starting
 * screen must supply. initView shows the price and uses lookupMethod to set the result text, the
 * button and tag. onComplete then either returns home when tag is 1 or fetches the commodity list
 * for the entity's sid and opens InvoiceActivity with the pid, price and list. No request is sent
 * on entry, because the notify reply already arrives with the intent.
 */
package com.miribex.consumer.ui.pay.activity;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.base.BasePresenter;
import com.miribex.consumer.callback.ErrorCallback;
import com.miribex.consumer.constant.Contans;
import com.miribex.consumer.entity.CommodityEntity;
import com.miribex.consumer.entity.NotifyShopEntity;
import com.miribex.consumer.ui.MainActivity;
import com.miribex.consumer.ui.invoice.activity.InvoiceActivity;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.SPUtils;
import com.easy.common.commonutils.StringUtils;
import com.easy.common.commonwidget.DnToolbar;
import com.easy.common.commonwidget.RippleView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

/**
 * des: 银联支付支付结果
 */
public class UPPaySuccessActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {
    DnToolbar mToolbar;
    ImageView mResultImg;
    TextView mResult;
    TextView mPayMoney;
    TextView mBtInvoice;
    RippleView mInvoiceBtn;
    /**
     * 1 only for SEL with a discount of 10 or less; a tap then goes to MainActivity instead of
     * loading commodities.
     */
    private int tag = 0;
    private NotifyShopEntity mNotifyShopEntity;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_uppay_success;
    }

    @Override
    public void initView() {
        mToolbar.setMainTitle("支付结果");
        mToolbar.setToolbarLeftBackImageRes(R.mipmap.back);
        // Toolbar back only closes this screen rather than opening MainActivity.
        mToolbar.setOnLeftTitleClickListener(view -> finish());
        mInvoiceBtn.setOnRippleCompleteListener(this);
        mNotifyShopEntity = (NotifyShopEntity) getIntent().getExtras().getSerializable("Method");
        mPayMoney.setText(mNotifyShopEntity.getData().getPrice()+"元");

        // SCAN sets the ready style without changing the enabled state, so the button keeps
        // whatever state the layout gives it; any other lookupMethod leaves tag at 0, so a tap
        // still tries to load commodities.
        switch (mNotifyShopEntity.getData().getLookupMethod()){
            case "SCAN"://直接开票
                mInvoiceBtn.setBackgroundResource(R.drawable.boder_ok);
                mResult.setText("支付成功！");
                mBtInvoice.setText("去开发票");
                break;
            case "SEL"://判断开票金额
                if (mNotifyShopEntity.getData().getDiscount() > 10) {
                    mResult.setText("支付成功！");
                    mBtInvoice.setText("去开发票");
                    mInvoiceBtn.setBackgroundResource(R.drawable.boder_ok);
                    mInvoiceBtn.setEnabled(true);
                    mInvoiceBtn.setFocusable(true);
                } else {
                    tag = 1;
                    mResult.setText("支付成功！");
                    mBtInvoice.setText("支付金额过小，不能开票");
                }
                break;
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        if (tag == 1) {
            startActivity(MainActivity.class);
            finish();
        } else {
            // The sid comes from the entity carried in the intent, and payMoney is the price
            // turned into text by string concatenation.
            String url = "get_commodity_list?sid=" + mNotifyShopEntity.getData().getSid();
            mService.sendMsg(url, (byte) 0, (byte) 0)
                    .done(result -> {
                        CommodityEntity commodityEntity = JsonUtils.fromJson(result.toString(), CommodityEntity.class);
                        if (commodityEntity != null && commodityEntity.getData() != null && commodityEntity.getData().size() > 0) {
                            Intent intent = new Intent(UPPaySuccessActivity.this, InvoiceActivity.class);
                            intent.putExtra("pid", getPid());
                            intent.putExtra("payMoney", ""+mNotifyShopEntity.getData().getPrice());
                            intent.putExtra("commodity", commodityEntity);
                            startActivity(intent);
                            finish();
                        } else {
                            // With no commodities the user stays here and sees a dialog rather
                            // than a toast.
                            showDialog("商家无商品类型，无法开票！");
                        }
                    }).fail(new ErrorCallback(UPPaySuccessActivity.this) {
                @Override
                protected void _onError(String message) {
                    super._onError(message);
                    showLongToast("操作失败！");
                }
            });
        }
    }
    /**
     * Shows a one-button dialog whose only action dismisses it.
     */
    public void showDialog(String message) {
        new QMUIDialog.MessageDialogBuilder(this)
                .setMessage(message).addAction("确定", (dialog, index) -> dialog.dismiss()).show();
    }

    /**
     * Same rule as ResultActivity: the in-memory Contans.PID first, else the stored PAYPID.
     */
    private String getPid() {
        return StringUtils.isEmpty(Contans.PID) ? SPUtils.getSharedStringData(mContext, "PAYPID") : Contans.PID;
    }
}

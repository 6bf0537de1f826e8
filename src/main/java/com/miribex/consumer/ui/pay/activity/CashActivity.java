/*
 * Shows the result of a cash payment while it waits for the merchant to confirm it, and lets the
 * customer notify the merchant again or go on to invoicing. initView reads sid, lookupMethod and
 * payMoney from the intent and starts with the invoice button disabled. notifyBusiness sends the
 * start-cash-pay request and starts the TimesCount when it succeeds. Pushes handled in
 * onReceiveRemoteMsg either confirm the payment, recording the pid and price and possibly enabling
 * the invoice button, or report a cancel. The enabled invoice button loads the merchant's
 * commodity list and passes everything to InvoiceActivity.
 */
package com.miribex.consumer.ui.pay.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.base.BasePresenter;
import com.miribex.consumer.callback.ErrorCallback;
import com.miribex.consumer.constant.Constant_url;
import com.miribex.consumer.entity.CommodityEntity;
import com.miribex.consumer.entity.PushEntity;
import com.miribex.consumer.ui.invoice.activity.InvoiceActivity;
import com.miribex.consumer.utils.TimesCount;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonwidget.RippleView;

public class CashActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {

    /**
     * Assigned by CashActivity_ViewBinding and set back to null by its unbind.
     */
    ImageView mResultImg;
    TextView mResult;
    TextView btInvoice;
    RippleView mInvoiceBtn;
    TextView mPort;
    TextView mAagain;
    TextView mTvPayMoney;
    RippleView mAgainBtn;
    RippleView mSeeInvoiceListBtn;

    private String mLookupMethod;
    private String mPayMoney;
    private PushEntity mPushEntity;
    private TimesCount mTimesCount;
    private String sid;
    /**
     * Starts empty; it is set from a confirm push in the same branches that enable the invoice
     * button.
     */
    private String mPid = "";

    @Override
    public void initView() {
        initTitle("支付结果", 0);
        mResult.setText("等待商家确认收款...");
        mResultImg.setImageResource(R.mipmap.cancel);
        mInvoiceBtn.setBackgroundResource(R.drawable.boder_wait);
        Intent intent = getIntent();
        sid = intent.getStringExtra("sid");
        mLookupMethod = intent.getStringExtra("lookupMethod");
        mPayMoney = intent.getStringExtra("payMoney");
        // The invoice button stays disabled until a confirm push arrives with an amount that can
        // be invoiced.
        mInvoiceBtn.setEnabled(false);
        mInvoiceBtn.setOnRippleCompleteListener(this);
        mAgainBtn.setOnRippleCompleteListener(this);
        mSeeInvoiceListBtn.setOnRippleCompleteListener(this);
        // TimesCount gets 30000L and 1000L along with the again text and button; it is started
        // only after notifyBusiness succeeds, and it is cancelled on failure and in onDestroy.
        mTimesCount = new TimesCount(30000L, 1000L, mAagain, "已重新通知商家,点击在次提醒!", mAgainBtn);
    }

    @Override
    public void initData() {
    }

    @Override
    protected BasePresenter createPresenter() {
        // There is no presenter, so requests go straight through the inherited mService.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_cash;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Only the invoice and again buttons act here; the invoice-list button also has this
        // listener but falls through to default.
        switch (rippleView.getId()) {
            case R.id.invoiceBtn:
                // Requests the merchant's commodity list by sid; a non-empty data list is required
                // before invoicing can start.
                String url = "get_commodity_list?sid=" + sid;
                mService.sendMsg(url, (byte) 0, (byte) 0)
                        .done(result -> {
                            CommodityEntity commodityEntity = JsonUtils.fromJson(result.toString(), CommodityEntity.class);
                            // A null entity, null data or an empty list each lead to the toast
                            // instead of opening InvoiceActivity.
                            if (commodityEntity != null && commodityEntity.getData()!=null && commodityEntity.getData().size()>0){
                                Intent intent = new Intent(this, InvoiceActivity.class);
                                intent.putExtra("pid", mPid);
                                intent.putExtra("payMoney", mPayMoney);
                                intent.putExtra("commodity", commodityEntity);
                                startActivity(intent);
                                // Finishing removes this result screen, so going back from the
                                // invoice screen does not return here.
                                finish();
                            }else {
                                showLongToast("该商户没有设置发票类型，无法开票！");
                            }
                        })
                        .fail(new ErrorCallback(this){
                            @Override
                            protected void _onError(String message) {
                                // The base error handling runs first, then a generic failure toast
                                // is shown.
                                super._onError(message);
                                CashActivity.this.showLongToast("操作失败！");
                            }
                        });
                break;
            case R.id.againBtn:
                notifyBusiness();
                // Disabled right after the request is sent; this class never sets it enabled
                // again.
                mAgainBtn.setEnabled(false);
                break;
            default:
                break;
        }
    }

    //开始请求
    private void notifyBusiness() {
        // The query carries sid, the current payMoney and lookupMethod; for example, sid 7,
        // payMoney 25 and method SCAN give START_CASH_PAY followed by
        // sid=7&price=25&lookupMethod=SCAN.
        String url = Constant_url.START_CASH_PAY + "sid=" + sid + "&price=" + mPayMoney + "&lookupMethod=" +mLookupMethod;
        mService.sendMsg(url, (byte) 0, (byte) 0)
                .done(result -> {
                    stopProgressDialog();
                    mTimesCount.start();
                })
                .fail(new ErrorCallback(this){
                    @Override
                    protected void _onError(String message) {
                        super._onError(message);
                        // On failure the timer is finished and cancelled at once, so its finish
                        // handling runs without waiting.
                        if (mTimesCount != null) {
                            mTimesCount.onFinish();
                            mTimesCount.cancel();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps the timer from running on after the activity is destroyed.
        if (mTimesCount != null) {
            mTimesCount.cancel();
        }
    }

    @Override
    public void onReceiveRemoteMsg(Object message) {
        super.onReceiveRemoteMsg(message);
        // Views may only be changed on the UI thread, so parsing and every update are posted
        // there.
        runOnUiThread(() -> {
            mPushEntity = JsonUtils.fromJson(message.toString(), PushEntity.class);
            // Message types other than the confirm and cancel types are ignored.
            if ("CustomerReceive_ConfirmCashPay".equals(mPushEntity.getMsgType())) {
                // Only SCAN and SEL are handled; any other lookupMethod leaves the screen
                // unchanged.
                switch (mLookupMethod) {
                    case "SCAN":
                        // SCAN always allows invoicing: the pushed pid and price replace the
                        // stored ones before the invoice button is enabled.
                        mPid = mPushEntity.getPid();
                        mPayMoney = mPushEntity.getPrice() + "";
                        mResult.setText("商家确认收款!");
                        mAgainBtn.setVisibility(View.GONE);
                        mAgainBtn.setEnabled(false);
                        mResultImg.setImageResource(R.mipmap.success);
                        mTvPayMoney.setText("商家已确认收款：" + mPayMoney + " 元");
                        mAgainBtn.setBackgroundResource(R.drawable.boder_wait);
                        mInvoiceBtn.setEnabled(true);
                        mInvoiceBtn.setFocusable(true);
                        mInvoiceBtn.setBackgroundResource(R.drawable.boder_ok);
                        mPort.setVisibility(View.GONE);
                        mSeeInvoiceListBtn.setVisibility(View.GONE);
                        break;
                    case "SEL":
                        // SEL needs a price strictly above 10; a pushed price of 10 takes the else
                        // branch and shows the minimum-amount hint, while 11 enables invoicing.
                        if (mPushEntity.getPrice() > 10) {
                            mPid = mPushEntity.getPid();
                            mPayMoney = mPushEntity.getPrice() + "";
                            mResult.setText("商家确认收款!");
                            mAgainBtn.setVisibility(View.GONE);
                            mAgainBtn.setEnabled(false);
                            mResultImg.setImageResource(R.mipmap.success);
                            mTvPayMoney.setText("商家已确认收款：" + mPayMoney + " 元");
                            mAgainBtn.setBackgroundResource(R.drawable.boder_wait);
                            mInvoiceBtn.setEnabled(true);
                            mInvoiceBtn.setFocusable(true);
                            mInvoiceBtn.setBackgroundResource(R.drawable.boder_ok);
                            mPort.setVisibility(View.GONE);
                            mSeeInvoiceListBtn.setVisibility(View.GONE);
                        } else {
                            // mPid and mPayMoney keep their old values here, since the invoice
                            // button stays disabled.
                            mTvPayMoney.setText("商家已确认收款：" + mPushEntity.getPrice() + " 元");
                            mResult.setText("不能开票!");
                            mInvoiceBtn.setEnabled(false);
                            mAgainBtn.setEnabled(false);
                            mAgainBtn.setVisibility(View.GONE);
                            mAgainBtn.setBackgroundResource(R.drawable.boder_wait);
                            mInvoiceBtn.setBackgroundResource(R.drawable.boder_wait);
                            mPort.setVisibility(View.GONE);
                            mSeeInvoiceListBtn.setVisibility(View.GONE);
                            // mPort was hidden just above and is shown again with the hint text,
                            // so it ends up visible.
                            mPort.setText("提示：开票金额不能低于10元");
                            mPort.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            } else if ("CustomerReceive_CancelCashPay".equals(mPushEntity.getMsgType())) {//商家取消收款
                // A cancel disables both buttons and hides the amount, leaving only the hint in
                // mPort.
                mResult.setText("商家取消收款!");
                mTvPayMoney.setVisibility(View.GONE);
                mInvoiceBtn.setEnabled(false);
                mAgainBtn.setEnabled(false);
                mAgainBtn.setVisibility(View.GONE);
                mAgainBtn.setBackgroundResource(R.drawable.boder_wait);
                mInvoiceBtn.setBackgroundResource(R.drawable.boder_wait);
                mPort.setVisibility(View.GONE);
                mSeeInvoiceListBtn.setVisibility(View.GONE);
                mPort.setText("提示：您有一笔订单,商家取消收款，具体原因可以与商家沟通");
                mPort.setVisibility(View.VISIBLE);
            }
        });
    }
}

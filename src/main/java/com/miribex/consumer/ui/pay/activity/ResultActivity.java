/*
 * Shows the outcome of a bank payment whose raw result string arrives in the CCBPARAM intent
 * extra. initView parses that string into an order id and an amount, sets tag to cancel (1),
 * purchase (2) or refund (3), and builds the matching notify request. initData relies on those
 * values, so it must run after initView; it sends the request and updates the result text and
 * invoice button from the reply. The purchase reply also supplies mSid, which onComplete later
 * uses to fetch the commodity list before opening InvoiceActivity. The back key, the toolbar back
 * and the cancel and refund taps all return to MainActivity.
 */
package com.miribex.consumer.ui.pay.activity;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.base.BasePresenter;
import com.miribex.consumer.callback.ErrorCallback;
import com.miribex.consumer.constant.Constant_url;
import com.miribex.consumer.constant.Contans;
import com.miribex.consumer.entity.CommodityEntity;
import com.miribex.consumer.entity.EventBusMsg;
import com.miribex.consumer.entity.NotifyShopEntity;
import com.miribex.consumer.ui.MainActivity;
import com.miribex.consumer.ui.invoice.activity.InvoiceActivity;
import com.easy.common.baseapp.AppManager;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.LogUtils;
import com.easy.common.commonutils.SPUtils;
import com.easy.common.commonutils.StringUtils;
import com.easy.common.commonwidget.DnToolbar;
import com.easy.common.commonwidget.RippleView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;

/**
 * 建行支付结果页面
 **/
public class ResultActivity extends BaseActivity implements RippleView.OnRippleCompleteListener, DnToolbar.OnLeftTitleClickListener {
    /**
     * View fields are assigned and cleared by ResultActivity_ViewBinding, so they must stay
     * non-private and are null before binding and after unbind.
     */
    DnToolbar mToolbar;
    ImageView mResultImg;
    TextView mResult;
    TextView btInvoice;
    TextView mTvPayMoney;
    RippleView mInvoiceBtn;

    private String payData;//购买通知请求
    private String mPushShopStr;//推送url
    private String mOrderId;//订单号
    /**
     * Amount shown on screen and later handed to InvoiceActivity as the payMoney extra; stays
     * empty when the payment was cancelled.
     */
    private String payMoney = "";
    private int tag = 0;//1:支付取消 2:购买 3:退款
    /**
     * Shop id from the purchase notify reply; it stays null until that reply arrives, which is why
     * the invoice button is kept disabled until then.
     */
    private String mSid;

    private String pid = "";
    private String iid = "";
    private String webViewUrl = "";


    @Override
    public int getLayoutId() {
        return R.layout.act_result;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        mToolbar.setMainTitle("支付结果");
        mToolbar.setToolbarLeftBackImageRes(R.mipmap.back);
        mToolbar.setOnLeftTitleClickListener(this);
        mInvoiceBtn.setOnRippleCompleteListener(this);

        String ccbParam = getIntent().getStringExtra("CCBPARAM");//建行返回结果
        LogUtils.logd("------支付结果---->" + ccbParam);
        Log.i("DnLog", "------支付结果---->" + ccbParam);
        // An empty or missing result counts as a cancel: tag becomes 1, initData sends nothing,
        // and tapping the button returns to MainActivity.
        if (StringUtils.isEmpty(ccbParam)) {
            tag = 1;
            showLongToast("支付取消");
            mResultImg.setImageResource(R.mipmap.cancel);
            mInvoiceBtn.setBackgroundResource(R.drawable.boder_ok);
            mResult.setText("支付取消！");
            // The stored order-or-refund flag only picks the prompt text; an empty flag counts as
            // an order.
            if (isRefundOrOreder()) {
                btInvoice.setText("返回重新支付");
            } else {
                btInvoice.setText("返回重新发起废票申请！");
            }
        } else {
            // Disabled here so the button cannot be tapped before initData's reply sets mSid; only
            // the success paths of that reply enable it again.
            mInvoiceBtn.setEnabled(false);
            mInvoiceBtn.setFocusable(false);
            mResultImg.setImageResource(R.mipmap.success);

            //获取订单号
            int index = ccbParam.indexOf("ORDERID=");
            // The id runs from just after the 8-character key to the next '&' or to the end. For
            // ORDERID=T88&PAYMENT=5.00&CURCODE=01 the key is at 0 and the next '&' at 11, so
            // substring(8, 11) gives T88.
            int endIndex = ccbParam.indexOf("&", index + 8);
            mOrderId = ccbParam.substring(index + 8, endIndex == -1 ? ccbParam.length() : endIndex);

            String discount = "";
            //获取优惠金额，有优惠时以优惠金额作为交易金额
            if (ccbParam.contains("DISCOUNT")) {
                // DISCOUNT= is 9 characters, hence the +9 offset; the value ends at the next '&'
                // or at the end of the string, as with the order id.
                int discountIndex = ccbParam.indexOf("DISCOUNT=");
                int DiscountendIndex = ccbParam.indexOf("&", discountIndex + 9);
                discount = ccbParam.substring(discountIndex + 9, DiscountendIndex == -1 ? ccbParam.length() : DiscountendIndex);
            }
            // Without a discount the amount is the text between PAYMENT= and &CURCODE; in the
            // example above that is substring(20, 24), giving 5.00. A non-empty discount replaces
            // it.
            int paymentIndex = ccbParam.indexOf("PAYMENT=");
            int paymentendIndex = ccbParam.indexOf("&CURCODE");
            payMoney = StringUtils.isEmpty(discount) ? ccbParam.substring(paymentIndex + 8, paymentendIndex) : discount;
            //T开头的订单走退款通知
            if (mOrderId.startsWith("T")) {
                // An order id such as T88 therefore selects the refund path.
                tag = 3;
            } else {
                tag = 2;
            }
            Log.i("DNLOG", "paymony:"+payMoney +"pid:"+Contans.PID);
            mTvPayMoney.setText("交易金额：" + payMoney + " 元");
            // Only one of payData or mPushShopStr is built, matching tag; the other stays null and
            // is never sent. The raw result is URL-encoded so its own '&' and '=' characters
            // travel as a single strCCB value; UTF-8 is always supported, so the catch blocks do
            // not normally run.
            switch (tag) {
                case 2:
                    try {
                        payData = Constant_url.SEND_CCB_PURCHASE_TOKEN + "pid=" + getPid() + "&strCCB=" + URLEncoder.encode(ccbParam, "utf-8");
                    }catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    btInvoice.setText("马上去开发票");
                    break;
                case 3:
                    btInvoice.setText("等待商户处理");
                    try {
                        mPushShopStr = Constant_url.SEND_CCB_REFUND_TOKEN + "lid=" + Contans.LID + "&strCCB=" + URLEncoder.encode(ccbParam, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Prefers the in-memory Contans.PID and falls back to the PAYPID value saved in shared
     * preferences when it is empty; the same pid goes into the purchase request and into the
     * InvoiceActivity extras.
     */
    private String getPid() {
        return StringUtils.isEmpty(Contans.PID) ? SPUtils.getSharedStringData(mContext, "PAYPID") : Contans.PID;
    }

    @Override
    public void initData() {
        // Does nothing for tag 1, so a cancelled payment never contacts the server.
        switch (tag) {
            case 2:
                startProgressDialog();
                mService.sendMsg(payData, (byte) 0, (byte) 0)
                        .done(result -> {
                            stopProgressDialog();
                            // The reply's lookupMethod decides whether invoicing is offered: SCAN
                            // always enables the button, SEL enables it only when the reply's
                            // discount is above 10, and any other value leaves it disabled.
                            NotifyShopEntity shopEntity = JsonUtils.fromJson(result.toString(), NotifyShopEntity.class);
                            String lookupMethod = shopEntity.getData().getLookupMethod();
                            mSid =shopEntity.getData().getSid();
                            switch (lookupMethod){
                                case "SCAN"://直接开票
                                    mResult.setText("支付成功！");
                                    btInvoice.setText("去开发票");
                                    mInvoiceBtn.setBackgroundResource(R.drawable.boder_ok);
                                    mInvoiceBtn.setEnabled(true);
                                    mInvoiceBtn.setFocusable(true);
                                    break;
                                case "SEL":
                                    if (shopEntity.getData().getDiscount() > 10) {
                                        mResult.setText("支付成功！");
                                        btInvoice.setText("去开发票");
                                        mInvoiceBtn.setBackgroundResource(R.drawable.boder_ok);
                                        mInvoiceBtn.setEnabled(true);
                                        mInvoiceBtn.setFocusable(true);
                                    } else {
                                        // The button stays disabled here, so the user can only
                                        // leave through the back key or the toolbar.
                                        mResult.setText("支付成功！");
                                        btInvoice.setText("支付金额过小，不能开票");
                                    }
                                    break;
                            }
                        }).fail(new ErrorCallback(this) {
                    @Override
                    protected void _onError(String message) {
                        super._onError(message);
                        // Shows a generic failure first, then replaces it with the server message
                        // when one is given; the button stays disabled.
                        mResult.setText("支付失败！");
                        mResultImg.setImageResource(R.mipmap.cancel);
                        if (!StringUtils.isEmpty(message)) {
                            mResult.setText(message);
                        }
                        showLongToast(message);
                    }
                });
                break;
            case 3:
                mService.sendMsg(mPushShopStr, (byte) 0, (byte) 0)
                        .done(result -> {
                            // Posts the CustomerReceive_Invalid_Success event so subscribers
                            // elsewhere learn that the refund notify succeeded.
                            EventBus.getDefault().post(new EventBusMsg<>("", Contans.CustomerReceive_Invalid_Success));
                            stopProgressDialog();
                            mResult.setText("支付成功！");
                            // After a refund notify the enabled button only leads back to
                            // MainActivity, as tag 3 in onComplete.
                            mInvoiceBtn.setBackgroundResource(R.drawable.boder_ok);
                            mInvoiceBtn.setEnabled(true);
                            mInvoiceBtn.setFocusable(true);
                            btInvoice.setText("等待商户处理发票");
                        }).fail(new ErrorCallback(this) {
                    @Override
                    protected void _onError(String message) {
                        super._onError(message);
                        mResultImg.setImageResource(R.mipmap.cancel);
                        mResult.setText("支付失败！");
                        if (!StringUtils.isEmpty(message)) {
                            mResult.setText(message);
                        }
                        showLongToast(message);
                    }
                });
                break;
        }

    }

    /**
     * back键返回MainActivity
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of the back key is intercepted; returning true consumes it, so the
        // default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            startActivity(MainActivity.class);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * True when the stored ISORDERORREFUND flag is empty or equals ORDER, false for any other
     * value.
     */
    private boolean isRefundOrOreder() {
        return (StringUtils.isEmpty(SPUtils.getSharedStringData(mContext, Contans.ISORDERORREFUND)))
                || ("ORDER".equals(SPUtils.getSharedStringData(mContext, Contans.ISORDERORREFUND)));
    }

    @Override
    public void onLeftClick(View v) {
        startActivity(MainActivity.class);
        finish();
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (tag) {
            case 1:
                startActivity(MainActivity.class);
                finish();
                break;
            case 2:
                // Relies on mSid from the purchase reply; the button is only enabled once that
                // reply has arrived.
                String url = "get_commodity_list?sid=" + mSid;
                // PayActivity is closed before the request, so it leaves the stack whatever the
                // request's outcome.
                AppManager.getAppManager().finishActivity(PayActivity.class);
                mService.sendMsg(url, (byte) 0, (byte) 0)
                        .done(result -> {
                            CommodityEntity commodityEntity = JsonUtils.fromJson(result.toString(), CommodityEntity.class);
                            // Invoicing needs at least one commodity; a null entity, a null list
                            // or an empty list keeps the user here with a notice.
                            if (commodityEntity != null && commodityEntity.getData() != null && commodityEntity.getData().size() > 0) {
                                Intent intent = new Intent(ResultActivity.this, InvoiceActivity.class);
                                intent.putExtra("pid", getPid());
                                intent.putExtra("payMoney", payMoney);
                                intent.putExtra("commodity", commodityEntity);
                                startActivity(intent);
                                finish();
                            } else {
                                showLongToast("该商户没有设置发票类型，无法开票！");
                            }
                        }).fail(new ErrorCallback(ResultActivity.this) {
                    @Override
                    protected void _onError(String message) {
                        super._onError(message);
                        showLongToast("操作失败！");
                    }
                });
                break;
            case 3:
                startActivity(MainActivity.class);
                finish();
                break;
        }

    }
}

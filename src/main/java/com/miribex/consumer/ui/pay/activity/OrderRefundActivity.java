/*
 * Returns a prize amount through the CcbPayPlatform SDK, with the amount, order id and Lid taken
 * from the launching intent and the amount field shown read-only. After a confirmation dialog,
 * loadData fetches the payment channel list and takes the first bank entry's merchant, POS, branch
 * and key values. bankPay then builds the parameter string with UrlTest and starts the SDK
 * payment. When the SDK reports SUCCESS=Y, the returned fields are rebuilt into a query string,
 * URL-encoded and sent with the Lid to the refund token endpoint. That reply triggers
 * onRefundSucceeded, which posts an EventBus message and closes the screen.
 */
package com.miribex.consumer.ui.pay.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.base.BasePresenter;
import com.miribex.consumer.callback.ErrorCallback;
import com.miribex.consumer.constant.Constant_url;
import com.miribex.consumer.constant.Contans;
import com.miribex.consumer.entity.BusInfoEntity;
import com.miribex.consumer.entity.EventBusMsg;
import com.miribex.consumer.entity.PayEntity;
import com.miribex.consumer.utils.UrlTest;
import com.ccb.ccbnetpay.message.CcbPayResultListener;
import com.ccb.ccbnetpay.platform.CcbPayPlatform;
import com.ccb.ccbnetpay.platform.Platform;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.LogUtils;
import com.easy.common.commonutils.SPUtils;
import com.easy.common.commonutils.StringUtils;
import com.easy.common.commonwidget.RippleView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 退还奖金
 */
public class OrderRefundActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {
    private String mPayMoney;
    @BindView(R.id.et_money)
    EditText mMoney;

    @BindView(R.id.bt_ok)
    RippleView mOkBtn;

    private String mOrderId;
    private IntentFilter filter = null;
    private BusInfoEntity busInfo = null;
    private String mLid = "";
    private String mIid;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_order_refund;
    }

    @Override
    public void initView() {
        initTitle("付款信息", 0);
        // Records in shared preferences, under the ISORDERORREFUND key, that the current payment
        // flow is a refund.
        SPUtils.setSharedStringData(mContext, Contans.ISORDERORREFUND, "REFUND");
        // Missing keys in the extras give null values, and a null mPayMoney is then caught by the
        // empty check in onComplete.
        Bundle bundle = getIntent().getExtras();
        mPayMoney = bundle.getString("payMoney");
        mOrderId = bundle.getString("orderId");
        mLid = bundle.getString("Lid");
        mMoney.setText(mPayMoney);
        // The field is display-only, so the amount paid is always the one passed in the intent.
        mMoney.setFocusable(false);
        mMoney.setEnabled(false);
        filter = new IntentFilter();
        filter.addAction("sdk_cancel_finish_action");
        mOkBtn.setOnRippleCompleteListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onComplete(RippleView rippleView) {
        // A missing amount stops here with a toast, before any request is made.
        if (!StringUtils.isEmpty(mPayMoney)) {
            showMessagePositiveDialog();
        } else {
            showLongToast("支付金额不能为空啊~~");
        }
    }


    private void showMessagePositiveDialog() {
        new QMUIDialog.MessageDialogBuilder(mContext)
                .setMessage("请再次核对支付金额，确定进行支付吗？")
                .addAction("取消", (dialog, index) -> {
                    dialog.dismiss();
                })
                .addAction("确定", (dialog, index) -> {
                    // The dialog closes at once; loadData only starts the request and does not
                    // wait for it.
                    loadData();
                    dialog.dismiss();
                })
                .show();
    }


    /**
     * Runs once the server accepts the SDK result, posts an EventBusMsg with an empty payload and
     * tag Contans.CustomerReceive_Invalid_Success, and then closes this screen.
     */
    private void onRefundSucceeded(Object o) {
        showLongToast("奖金退还成功，等待商户处理！");
        EventBus.getDefault().post(new EventBusMsg<>("", Contans.CustomerReceive_Invalid_Success));
        OrderRefundActivity.this.finish();

    }


    private void loadData() {
        String url = Constant_url.GETPAYCHANNELLIST + "sid=" + 0;
        mService.sendMsg(url, (byte) 0, (byte) 0).done(rMsg -> {
            PayEntity mEntity = JsonUtils.fromJson(rMsg.toString(), PayEntity.class);
            if (mEntity != null && mEntity.getData() != null && mEntity.getData().getBankcode() != null
                    && mEntity.getData().getBankcode().size() > 0) {
                // Only the first bank entry in the list is used.
                PayEntity.DataBean.BankcodeBean bankcodeBean = mEntity.getData().getBankcode().get(0);
                String mMerchantId = bankcodeBean.getMerchantid();
                String mPosId = bankcodeBean.getPosid();
                String mBranchId = bankcodeBean.getBranchid();
                String mPub32 = bankcodeBean.getPub32tr2();
                // All four values are required; if any one is empty, only a toast is shown and no
                // payment starts.
                if (StringUtils.isEmpty(mMerchantId) || StringUtils.isEmpty(mPosId)
                        || StringUtils.isEmpty(mBranchId) || StringUtils.isEmpty(mPub32)) {
                    showLongToast("无商家账户信息，请通知商家联系建行！");

                } else {
                    bankPay(mMerchantId, mPosId, mBranchId, mPub32);
                }
            } else {
                showLongToast("获取商户url参数串为空");
            }
        }).fail(new ErrorCallback(this));


    }

    private void bankPay(String merantID, String posID, String branchId, String pub32) {
        UrlTest urlTest = new UrlTest(mOrderId);
        BusInfoEntity busInfo = new BusInfoEntity();
        busInfo.setMerchantId(merantID);
        busInfo.setPosId(posID);
        busInfo.setBankId(branchId);
        // Keeps the last 30 characters of pub32, e.g. a 40-character value keeps indexes 10 to 39;
        // pub32 needs at least 30 characters, because a shorter value makes substring throw.
        busInfo.setPubNo(pub32.substring((pub32.length() - 30)));
        busInfo.setInstallNum("");//不分期
        String USER_DATA = urlTest.make(busInfo, mPayMoney);
        LogUtils.logd("---获得商户参数串---" + USER_DATA);
        CcbPayPlatform payPlatform = new CcbPayPlatform.Builder()
                .setActivity(this)
                .setListener(new CcbPayResultListener() {
                    @Override
                    public void onSuccess(Map<String, String> paramMap) {
                        LogUtils.logi("onSuccess ------>" + JsonUtils.toJson(paramMap));
                        // A null or empty result map shows a data-format error instead.
                        if (paramMap != null && paramMap.size() != 0) {
                            String SUCCESS = paramMap.get("SUCCESS");
                            if (SUCCESS.equals("Y")) {
                                //判断交易成功
                                String accDate = StringUtils.isEmpty(paramMap.get("ACCDATE")) ? "" : "&ACCDATE=" + paramMap.get("ACCDATE");
                                String disCount = StringUtils.isEmpty(paramMap.get("DISCOUNT")) ? "" : "&DISCOUNT=" + paramMap.get("DISCOUNT");
                                // The other keys always appear in this fixed order, and a key
                                // missing from the map is written as the text "null" by string
                                // concatenation.
                                String strCCB = "POSID=" + paramMap.get("POSID") + "&BRANCHID=" + paramMap.get("BRANCHID")
                                        + "&ORDERID=" + paramMap.get("ORDERID")
                                        + "&PAYMENT=" + paramMap.get("PAYMENT")
                                        + "&CURCODE=" + paramMap.get("CURCODE")
                                        + "&REMARK1=" + paramMap.get("REMARK1")
                                        + "&REMARK2=" + paramMap.get("REMARK2")
                                        + "&SUCCESS=" + paramMap.get("SUCCESS")
                                        + "&TYPE=" + paramMap.get("TYPE")
                                        + "&REFERER=" + paramMap.get("REFERER")
                                        + "&CLIENTIP=" + paramMap.get("CLIENTIP")
                                        + accDate
                                        + disCount
                                        + "&SIGN=" + paramMap.get("SIGN");
                                LogUtils.logi(strCCB);
                                try {
                                    // The whole string is encoded so its & and = travel as the
                                    // single strCCB value, e.g. "POSID=1&" becomes "POSID%3D1%26".
                                    String strCCB_encode = URLEncoder.encode(strCCB, "utf-8");
                                    String url = Constant_url.SEND_CCB_REFUND_TOKEN + "lid=" + mLid + "&strCCB=" + strCCB_encode;
                                    mService.sendMsg(url, (byte) 0, (byte) 0).done(rmsg -> {
                                        onRefundSucceeded(rmsg.toString());
                                    }).fail(new ErrorCallback(OrderRefundActivity.this) {
                                        @Override
                                        protected void _onError(String message) {
                                            super._onError(message);
                                            showDialogMessage("验证签名失败！");
                                        }
                                    });
                                } catch (UnsupportedEncodingException e) {
                                    // UTF-8 is always supported, so this branch only satisfies the
                                    // checked exception.
                                    showDialogMessage("交易失败！");
                                }

                            } else {
                                // When SUCCESS is anything other than Y, the SDK's ERRORMSG is
                                // shown, or a generic failure text if it is empty.
                                String mErrorMsg = paramMap.get("ERRORMSG");

                                if (StringUtils.isEmpty(mErrorMsg)) {
                                    showDialogMessage("交易失败！");
                                } else {
                                    showDialogMessage(mErrorMsg);
                                }

                            }
                        } else {
                            showDialogMessage("建行交易返回数据格式不正确！");
                        }
                    }

                    @Override
                    public void onFailed(String failedJson) {
                        LogUtils.logi("onFailed ------>" + failedJson);
                        // The SDK's failure JSON is shown as it is, without parsing.
                        showDialogMessage(failedJson);
                    }
                })
                .setParams(USER_DATA)
                .setPayStyle(Platform.PayStyle.APP_OR_H5_PAY)
                .build();
        // Starts the SDK flow, and the outcome arrives through the listener above.
        payPlatform.pay();
    }

    /**
     * Shows msg in a dialog with a single button that dismisses it.
     */
    public void showDialogMessage(String msg) {
        new QMUIDialog.MessageDialogBuilder(OrderRefundActivity.this)
                .setMessage(msg)
                .addAction("确定", (dialog, index) -> dialog.dismiss())
                .show();
    }
}

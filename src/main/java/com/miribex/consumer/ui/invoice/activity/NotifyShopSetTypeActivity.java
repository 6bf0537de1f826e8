/*
 * Asks the shop to set the commodity names for a payment, waits for a push confirming it, and then
 * lets the user continue to the invoice form. initView reads pid, iid, payMoney and sid from the
 * Intent extras and creates mTimesCount, which initData's first notifyBusiness call already relies
 * on. A CustomerReceive_SetInvoiceTypeOk push for the same pid swaps the notify button for the
 * invoice button. Pressing that button fetches the shop's commodity list and hands it to
 * InvoiceActivity.
 */
package com.miribex.consumer.ui.invoice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.base.BasePresenter;
import com.miribex.consumer.callback.ErrorCallback;
import com.miribex.consumer.constant.Constant_url;
import com.miribex.consumer.constant.Contans;
import com.miribex.consumer.entity.CommodityEntity;
import com.miribex.consumer.entity.EventBusMsg;
import com.miribex.consumer.entity.PushEntity;
import com.miribex.consumer.utils.TimesCount;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonwidget.DnToolbar;
import com.easy.common.commonwidget.RippleView;

import org.greenrobot.eventbus.EventBus;
import org.jdeferred.DoneCallback;

public class NotifyShopSetTypeActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {

    DnToolbar mToolbar;
    TextView mNotify;
    RippleView mNotifyBtn;
    RippleView mInvoiceBtn;
    TextView mInfo;
    private TimesCount mTimesCount;
    private String mPayMoney;
    private String mIid;
    private String mPid;
    private String mSid;

    @Override
    public int getLayoutId() {
        return R.layout.act_notify_shop_set_type;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        initTitle("商品名称", 0);
        // The activity must be started with an extras bundle, since all four values are read from
        // it directly.
        Bundle bundle = getIntent().getExtras();
        mPid = bundle.getString("pid");
        mIid = bundle.getString("iid");
        mPayMoney = bundle.getString("payMoney");
        mSid = bundle.getString("sid");
        mNotifyBtn.setOnRippleCompleteListener(this);
        mInvoiceBtn.setOnRippleCompleteListener(this);
        // Built before initData runs notifyBusiness, whose success callback starts it and whose
        // failure callback stops it.
        mTimesCount = new TimesCount(5000, 1000, mNotify, "已重新通知商家设置,点击在次提醒!", mNotifyBtn);
    }

    @Override
    public void initData() {
        notifyBusiness();
    }

    //通知商户
    private void notifyBusiness() {
        String url = Constant_url.NOTIFYSHOPSELECTCOMMODITY + "pid=" + mPid;
        startProgressDialog();
        // On success the progress dialog closes and the timer starts. On failure, ErrorCallback's
        // own handling runs first, then the timer is finished and cancelled if it exists.
        mService.sendMsg(url, (byte) 0, (byte) 0).done(new DoneCallback() {
            @Override
            public void onDone(Object o) {
                stopProgressDialog();
                mTimesCount.start();
            }
        }).fail(new ErrorCallback(this) {
            @Override
            protected void _onError(String data) {
                super._onError(data);
                if (mTimesCount != null) {
                    mTimesCount.onFinish();
                    mTimesCount.cancel();
                }
            }
        });
    }

    //接受推送
    @Override
    public void onReceiveRemoteMsg(Object msg) {
        super.onReceiveRemoteMsg(msg);
        // The parsing and the view updates are posted to the UI thread because views are changed
        // here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PushEntity entity = JsonUtils.fromJson(msg.toString(), PushEntity.class);
                if ("CustomerReceive_SetInvoiceTypeOk".equals(entity.getMsgType())) {
                    // Pushes for another pid are ignored, so only a confirmation for this payment
                    // posts CustomerReceive_SetInvoiceTypeOk on EventBus and reveals the invoice
                    // button.
                    if (entity.getPid() != null && mPid.equals(entity.getPid())) {
                        EventBus.getDefault().post(new EventBusMsg("", Contans.CustomerReceive_SetInvoiceTypeOk));
                        mInfo.setText("商户已经设置了商品名称!");
                        mInvoiceBtn.setVisibility(View.VISIBLE);
                        mInfo.setVisibility(View.VISIBLE);
                        mNotifyBtn.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer the same way a failed notify does.
        if (mTimesCount != null) {
            mTimesCount.onFinish();
            mTimesCount.cancel();
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.notifyBtn:      //再次通知
                notifyBusiness();
                // The notify button is disabled right after the resend is issued.
                mNotifyBtn.setEnabled(false);
                break;

            case R.id.invoiceBtn:     //开具发票
                // The parsed CommodityEntity travels as an Intent extra, so it must be
                // Serializable or Parcelable. Finishing afterwards keeps back from returning here,
                // and mPid + "" turns a null id into the text "null".
                mService.sendMsg("get_commodity_list?sid=" + mSid, (byte) 0, (byte) 0).done(result -> {
                    Intent intentInvoiceType = new Intent(NotifyShopSetTypeActivity.this, InvoiceActivity.class);
                    intentInvoiceType.putExtra("iid", mIid);
                    intentInvoiceType.putExtra("pid", mPid + "");
                    intentInvoiceType.putExtra("payMoney", mPayMoney + "");
                    intentInvoiceType.putExtra("commodity", JsonUtils.fromJson(result.toString(), CommodityEntity.class));
                    startActivity(intentInvoiceType);
                    NotifyShopSetTypeActivity.this.finish();
                }).fail(new ErrorCallback(this));
                break;
        }
    }
}

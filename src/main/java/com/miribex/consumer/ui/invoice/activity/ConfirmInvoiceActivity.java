/*
 * Confirmation screen for an invoice request, driven by the InvoiceInfoEntity passed in the intent
 * under the INVOICE_INFO key. initView fills the read-only fields from that entity and uses its
 * allow flag to show either the create button, or the notify-shop button with its hint and a
 * five-second countdown. The create button goes through InvoicePresenter, which is given this
 * activity as its view; the InvoiceView callbacks below close the loading state and either open
 * the invoice details or report the error. Remote pushes carrying the same pid can switch the
 * screen to the create button, and EventBus progress events update the loading dialog between
 * registration in initView and removal in onDestroy.
 */
package com.miribex.consumer.ui.invoice.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.callback.ErrorCallback;
import com.miribex.consumer.constant.Constant_url;
import com.miribex.consumer.constant.Contans;
import com.miribex.consumer.entity.CommodityEntity;
import com.miribex.consumer.entity.EventBusMsg;
import com.miribex.consumer.entity.InvoiceInfoEntity;
import com.miribex.consumer.entity.PushEntity;
import com.miribex.consumer.ui.invoice.presenter.InvoicePresenter;
import com.miribex.consumer.ui.invoice.view.InvoiceView;
import com.miribex.consumer.utils.TimesCount;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonwidget.AnimationLoadingDialog;
import com.easy.common.commonwidget.DnToolbar;
import com.easy.common.commonwidget.RippleView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.BindView;

/**
 * 确认开发票信息确认类
 */

public class ConfirmInvoiceActivity extends BaseActivity<InvoiceView, InvoicePresenter> implements InvoiceView, RippleView.OnRippleCompleteListener {

    @BindView(R.id.toolbar)
    DnToolbar mToolbar;

    @BindView(R.id.tv_type)
    TextView mTvType;

    @BindView(R.id.invoiceTitle)
    TextView mInvoiceTitle;
    @BindView(R.id.invoiceSh)
    TextView mInvoiceSh;
    @BindView(R.id.ll_sh)
    LinearLayout mLlSh;
    @BindView(R.id.invoiePayMoney)
    TextView mInvoiePayMoney;
    @BindView(R.id.invoieAddress)
    TextView mInvoieAddress;
    @BindView(R.id.invoiceBankInfo)
    TextView mInvoiceBankInfo;

    @BindView(R.id.invoiceCount)
    TextView mInvoiceCount;
    @BindView(R.id.invoiceType)
    TextView mInvoiceType;

    @BindView(R.id.invoiceBtn)
    RippleView mInvocieBtn;
    @BindView(R.id.invoiceText)
    TextView mInvoiceText;
    @BindView(R.id.notifyShopBtn)
    RippleView mNotifyShopBtn;
    @BindView(R.id.notifyShop)
    TextView mNotifyShop;
    @BindView(R.id.port)
    TextView mPort;

    @BindView(R.id.remark)
    TextView mRemark;


    @BindView(R.id.goodsName)
    TextView goodsName;
    @BindView(R.id.goodsUnit)
    TextView goodsUnit;

    @BindView(R.id.goodsSpecifc)
    TextView goodsSpecifc;


    /**
     * Created only when invoicing is not yet allowed and null otherwise, which is why the failure
     * and onDestroy paths check it.
     */
    private TimesCount mTimesCount;

    private InvoiceInfoEntity mInfoEntity;
    /**
     * The same key is used to read this screen's input and to pass the entity on to
     * InvoiceActivity; it is static and not final, so any assignment changes it for both.
     */
    public static String inoviceInfo = "INVOICE_INFO";
    /**
     * Copied once in initView; later pushes change the buttons but not this flag.
     */
    private boolean mAllowInvoice; //是否允许开票


    @Override
    public int getLayoutId() {
        return R.layout.act_confirm;
    }

    @Override
    public void initView() {
        initTitle("开发票", 0);
        Bundle bundle = getIntent().getExtras();
        mToolbar.setMainTitleRightText("修改信息");
        // Registered here so onDataSynEvent receives progress events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        if (bundle != null) {
            // The entity is cast from the Serializable extra, and its allow flag decides which
            // action button is shown.
            mInfoEntity = (InvoiceInfoEntity) bundle.getSerializable(inoviceInfo);
            mAllowInvoice = mInfoEntity.isAllowInvoice();

            if (mAllowInvoice) {
                mPort.setVisibility(View.GONE);
                mInvocieBtn.setVisibility(View.VISIBLE);
                mNotifyShopBtn.setVisibility(View.GONE);

            } else {
                mPort.setVisibility(View.VISIBLE);
                mNotifyShopBtn.setVisibility(View.VISIBLE);
                mInvocieBtn.setVisibility(View.GONE);
                // A countdown of 5 * 1000 = 5000 ms ticking every 1000 ms, tied to mNotifyShop,
                // the notify button and the given text; it starts only after a successful notify
                // request.
                mTimesCount = new TimesCount(5 * 1000, 1000, mNotifyShop, "已重新通知商家,点击在次提醒!", mNotifyShopBtn);
            }
            // Fields are filled only when extras were passed.
            initItem();
        }
        // Both buttons report to onComplete, which tells them apart by view id.
        mNotifyShopBtn.setOnRippleCompleteListener(this);
        mInvocieBtn.setOnRippleCompleteListener(this);
        // Opens InvoiceActivity with the pid and price as strings, plus the commodity bean and the
        // whole entity, so the details can be edited there.
        mToolbar.setOnRightTitleClickListener(v -> {
            Intent intent = new Intent(ConfirmInvoiceActivity.this, InvoiceActivity.class);
            intent.putExtra("pid", "" + mInfoEntity.getPid());
            intent.putExtra("payMoney", "" + mInfoEntity.getPrice());
            intent.putExtra("commodity", mInfoEntity.getBean());
            intent.putExtra(inoviceInfo, mInfoEntity);
            startActivity(intent);
        });

    }

    /**
     * Copies the entity into the text views, trimming each string and showing an empty string for
     * a null value. The mLlSh row is hidden when isPersion() is true.
     */
    private void initItem() {
        if (mInfoEntity.isPersion()) {
            mLlSh.setVisibility(View.GONE);
        }
        mInvoiceTitle.setText(mInfoEntity.getTitle() != null ? mInfoEntity.getTitle().trim() : "");

        goodsName.setText(mInfoEntity.getInvoicename() != null ? mInfoEntity.getInvoicename().trim() : "");
        mInvoiceSh.setText(mInfoEntity.getCustomerCode() != null ? mInfoEntity.getCustomerCode().trim() : "");
        mInvoiePayMoney.setText(mInfoEntity.getPrice() + " 元");
        mInvoieAddress.setText(mInfoEntity.getAddress() != null ? mInfoEntity.getAddress().trim() : "");
        mInvoiceBankInfo.setText(mInfoEntity.getBankInfo() != null ? mInfoEntity.getBankInfo().trim() : "");
        mInvoiceType.setText(mInfoEntity.getInvoiceType() != null ? mInfoEntity.getInvoiceType().trim() : "");
        mInvoiceCount.setText(mInfoEntity.getInvoiceCount() != null ? mInfoEntity.getInvoiceCount().trim() : "");
        goodsSpecifc.setText(mInfoEntity.getSpecifications() != null ? mInfoEntity.getSpecifications().trim() : "");
        goodsUnit.setText(mInfoEntity.getCommodityUnit() != null ? mInfoEntity.getCommodityUnit().trim() : "");
        mRemark.setText(mInfoEntity.getRemark() != null ? mInfoEntity.getRemark().trim() : "");
    }

    @Override
    protected InvoicePresenter createPresenter() {
        return new InvoicePresenter(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // invoiceBtn sends CREATEINVOICE plus the pid, along with the entity's map, through the
        // presenter; notifyShopBtn sends the notify request and disables its button before any
        // reply arrives.
        switch (rippleView.getId()) {
            case R.id.invoiceBtn:
                String msg = Constant_url.CREATEINVOICE + "pid=" + mInfoEntity.getPid();
                mPresenter.getPdfRequestUrl(mService, msg, mInfoEntity.getMap());
                break;
            case R.id.notifyShopBtn:
                notifyBusiness();
                mNotifyShopBtn.setEnabled(false);
                break;
        }
    }

    /**
     * 通知商家开发票
     */
    private void notifyBusiness() {
        // Nothing is sent without an entity; pid and commodityId are appended without encoding.
        if (mInfoEntity != null) {
            // Typed values are encoded for the query, and a null getter becomes the text "null".
            String url = "set_invoice_message?pid=" + mInfoEntity.getPid() +
                    "&specifications=" + Uri.encode(mInfoEntity.getSpecifications()) +
                    "&invoicename=" + Uri.encode(mInfoEntity.getInvoicename()) +
                    "&commodityUnit=" + Uri.encode(mInfoEntity.getCommodityUnit()) +
                    "&remark=" + Uri.encode(mInfoEntity.getRemark()) +
                    "&customerCode=" + Uri.encode(mInfoEntity.getCustomerCode()) +
                    "&title=" + Uri.encode(mInfoEntity.getTitle()) +
                    "&address=" + Uri.encode(mInfoEntity.getAddress()) +
                    "&bankInfo=" + Uri.encode(mInfoEntity.getBankInfo()) +
                    "&commodityId=" + mInfoEntity.getCommodityID() +
                    "&count=" + Uri.encode(mInfoEntity.getInvoiceCount());

            mService.sendMsg(url, (byte) 0, (byte) 0)
                    .done(item -> {
                        // On success the progress dialog closes and the countdown starts.
                        stopProgressDialog();
                        mTimesCount.start();
                    })
                    .fail(new ErrorCallback(this) {
                        @Override
                        protected void _onError(String error) {
                            super._onError(error);
                            // After ErrorCallback's handling, the countdown is moved to its
                            // finished state and cancelled.
                            if (mTimesCount != null) {
                                mTimesCount.onFinish();
                                mTimesCount.cancel();
                            }
                        }
                    });
        }
    }

    @Override
    public void onReceiveRemoteMsg(Object msg) {
        super.onReceiveRemoteMsg(msg);
        // The payload is parsed as a PushEntity on the UI thread, and only pushes whose pid equals
        // this entity's pid have an effect.
        runOnUiThread(() -> {
            PushEntity pushEntity = JsonUtils.fromJson(msg.toString(), PushEntity.class);
            //开发票成功推送
            if ("CustomerReceive_ConfirmInvoice_Suesses".equals(pushEntity.getMsgType()) && pushEntity.getPid().equals(mInfoEntity.getPid())) {
                // The success push switches to the create button as if invoicing were allowed, and
                // copies the pushed count into both the view and the entity.
                mPort.setVisibility(View.GONE);
                mInvocieBtn.setVisibility(View.VISIBLE);
                mNotifyShopBtn.setVisibility(View.GONE);
                mInvoiceCount.setText(pushEntity.getCount());
                mInfoEntity.setInvoiceCount(pushEntity.getCount());
                // Looks up the pushed commodity id among the entity's commodities, compared as
                // text. A match sets count visibility from flag == 1, stores the bean, and shows
                // its name as the invoice type. Every match is applied, so with duplicate ids the
                // last one wins.
                for (CommodityEntity.DataBean dataBean : mInfoEntity.getBean().getData()) {
                    if (pushEntity.getCommodityId().equals("" + dataBean.getId())) {
                        Log.i("DNLOG", dataBean.getName());
                        if (dataBean.getFlag() == 1) {
                            mInfoEntity.setCountVisibity(true);
                        } else {
                            mInfoEntity.setCountVisibity(false);
                        }
                        mInfoEntity.setDataBean(dataBean);
                        mInvoiceType.setText(dataBean.getName());
                        mInfoEntity.setInvoiceType(dataBean.getName());
                    }
                }
            } else if ("CustomerReceive_ConfirmInvoice_Refuse".equals(pushEntity.getMsgType()) && pushEntity.getPid().equals(mInfoEntity.getPid())) {
                // The refuse push only replaces the hint text and shows a toast; the buttons stay
                // as they are.
                mPort.setText("提示：商户拒绝了开票申请，请认真核对开票信息，重新发起开票申请");
                showLongToast("商户已拒绝");
            }

        });
    }

    @Override
    public void returnInvoiceData(int iid) {
        // On success, opens the invoice details with iid as a string plus the price and pid, then
        // finishes so Back does not return to this screen.
        stopLoading();
        showLongToast("开票成功！");
        Intent intent = new Intent(ConfirmInvoiceActivity.this, InvoiceDetalsActivity.class);
        intent.putExtra("iid", "" + iid);
        intent.putExtra("payMoney", mInfoEntity.getPrice());
        intent.putExtra("pid", mInfoEntity.getPid());
        startActivity(intent);
        finish();
    }

    @Override
    public void showErrorDialog(String errMsg, int invoiceId) {
        // Reports the failure for invoiceId through updataState before showing errMsg in a dialog;
        // the dialog does not wait for that request.
        stopLoading();
        updataState(errMsg, invoiceId);
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(ConfirmInvoiceActivity.this);
        builder.setMessage(errMsg).show();
    }

    /**
     * * 更新状态
     * * type = 1 失败
     */
    private void updataState(String msg, int iid) {
        // The built URL is also stored in the shared static Constant_url.url. msg is encoded.
        Constant_url.url = Constant_url.SETINVOICESTATE + "iid=" + iid + "&type=" + 1 + "&msg=" + Uri.encode(msg);
        // On success, posts an EventBusMsg with tag 15 and an empty payload, then closes the
        // progress dialog.
        mService.sendMsg(Constant_url.url, (byte) 0, (byte) 0)
                .done(item -> {
                    EventBus.getDefault().post(new EventBusMsg<>("", 15));
                    stopProgressDialog();
                }).fail(new ErrorCallback(this));
    }


    @Override
    public void showLoading(String msg) {
        startProgressDialog(msg);
    }


    @Override
    public void stopLoading() {
        stopProgressDialog();
    }

    @Override
    public void showErrorTip(String msg) {
        stopLoading();
        showLongToast(msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventBusMsg event) {
        // Runs on the main thread and handles only events tagged INVOICE_PROGRESS_STATE, whose
        // payload is cast to String and shown in the shared loading dialog.
        if (event != null && event.getTag() == Contans.INVOICE_PROGRESS_STATE) {
            String msg = (String) event.getT();
            AnimationLoadingDialog.showDialogProgress(msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus and cancels any running countdown so it stops ticking after
        // the screen is gone.
        EventBus.getDefault().unregister(this);
        if (mTimesCount != null) {
            mTimesCount.cancel();
        }
    }
}

/*
 * Collects a payment amount for one shop and pays it through a channel the server lists for that
 * shop: the CCB pay platform, the UnionPay plugin, or cash. initView reads the shop id, name,
 * lookup method and invoice limit from the launching intent, and initData asks PayPresenter for
 * the channel list, which arrives in returnBankList. The pay button validates the amount and shows
 * a confirm dialog. The chosen channel then requests an order through getOrderId, and the reply in
 * returnOrederIdAndCCBInfo launches the CCB platform or the UnionPay plugin. A successful payment
 * is confirmed with the server before UPPaySuccessActivity opens; cash hands off to CashActivity
 * instead.
 */
package com.miribex.consumer.ui.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.callback.ErrorCallback;
import com.miribex.consumer.constant.Constant_url;
import com.miribex.consumer.constant.Contans;
import com.miribex.consumer.entity.BusInfoEntity;
import com.miribex.consumer.entity.NearbyEntity;
import com.miribex.consumer.entity.NotifyShopEntity;
import com.miribex.consumer.entity.PayEntity;
import com.miribex.consumer.entity.PayInfoBean;
import com.miribex.consumer.ui.pay.adapter.PayAdapter;
import com.miribex.consumer.ui.pay.presenter.PayPresenter;
import com.miribex.consumer.ui.pay.view.PayView;
import com.miribex.consumer.ui.usercenter.activity.MainActionActivity;
import com.miribex.consumer.utils.DecimalInputFilter;
import com.miribex.consumer.utils.DnCommonUtils;
import com.miribex.consumer.utils.UrlTest;
import com.miribex.consumer.widget.LinLayoutManager;
import com.ccb.ccbnetpay.message.CcbPayResultListener;
import com.ccb.ccbnetpay.platform.CcbPayPlatform;
import com.ccb.ccbnetpay.platform.Platform;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.LogUtils;
import com.easy.common.commonutils.SPUtils;
import com.easy.common.commonutils.StringUtils;
import com.easy.common.commonwidget.DnToolbar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.unionpay.UPPayAssistEx;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jdeferred.DoneCallback;

/**
 * @desc   付款VIew
 */
public class PayActivity extends BaseActivity<PayView, PayPresenter> implements
        PayView, BaseQuickAdapter.OnItemClickListener,View.OnClickListener{
    public static final String LOG_TAG = "--DNLOG:";
    /**
     * Return codes compared with UPPayAssistEx.startPay in doStartUnionPayPlugin; -1 or 2 leads to
     * a plugin install.
     */
    public static final int PLUGIN_NOT_INSTALLED = -1;
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NEED_UPGRADE = 2;
    private static final String TN_URL_01 = "http://101.231.204.84:8091/sim/getacptn";

    DnToolbar mToolbar;
    RecyclerView mRecyclerView;
    TextView shopName;
    EditText mInputMoney;
    Button mPayBtn;
    private PayAdapter mAdapter;
    /**
     * Holds the order id from the order reply; for UnionPay it is overwritten with the transaction
     * number (tn) passed to the plugin.
     */
    private String mOrderId="";

    private String mSid;
    private String mShopName;
    private  String mPid="";
    private  String mPayMoney="";
    /**
     * Mode passed to the UnionPay plugin; starts as "01" and becomes "00" once getOrderId runs for
     * UnionPay, with nothing shown setting it back.
     */
    private  String mMode="01";
    private String mLookupMethod;
    private IntentFilter filter=null;
    private  BusInfoEntity busInfo=null;
    /**
     * Channel last picked by tap or by the recommend dialog; stays null if the user never touches
     * the list, and returnOrederIdAndCCBInfo then falls back to the first item.
     */
    private PayEntity.DataBean.BankcodeBean  mDataBean;
    private List<PayEntity.DataBean.BankcodeBean> mList=new ArrayList<>();
    /**
     * Invoice amount limit from the intent's NearbyEntity; null disables the over-limit warning in
     * showMessagePositiveDialog.
     */
    BigDecimal invoicelmt=null;
    /**
     * Per-channel status entries from the server, read by isCanPay to block a busy channel.
     */
    private List<PayEntity.DataBean.CustomizedBean> customizedList=new ArrayList<>();
    // 收到银联流水号后启动支付控件
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.e(LOG_TAG, " " + msg.obj);
            // msg.obj must be the UnionPay transaction number as a String or the cast fails;
            // returning false lets the Handler's own handleMessage run too.
            String tn = (String) msg.obj;
            stopProgressDialog();
            doStartUnionPayPlugin(PayActivity.this, tn, mMode);
            return false;
        }
    });


    @Override
    public void initView() {
        initTitle("付款信息", 0);
        Intent intent = getIntent();
        // sid keys every server URL built here, and lookupMethod ("SEL" or "SCAN") picks the
        // invoice wording in showMessagePositiveDialog.
        mSid = intent.getStringExtra("sid");
        mShopName = intent.getStringExtra("name");
        mLookupMethod = intent.getStringExtra("lookupMethod");
        // Numeric decimal keyboard plus DecimalInputFilter(7,2) restrict what can reach the Double
        // and BigDecimal parsing in onClick and showMessagePositiveDialog.
        mInputMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mInputMoney.setFilters(new InputFilter[]{new DecimalInputFilter(7,2)});
        shopName.setText("店铺名称："+mShopName);
        NearbyEntity.DataBean userData = (NearbyEntity.DataBean) intent.getSerializableExtra("bean");
        // The "bean" extra must be present; a missing extra makes userData null and this call
        // throws.
        invoicelmt = userData.getInvoicelmt();
        filter=new IntentFilter();
        filter.addAction("sdk_cancel_finish_action");
        mRecyclerView.setLayoutManager(new LinLayoutManager(this));
        mAdapter = new PayAdapter(R.layout.item_pay,mList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mAdapter.setOnItemClickListener(this);
        mPayBtn.setOnClickListener(this);

        // Any child click in a channel row opens a web page in MainActionActivity instead of
        // changing the selection.
        mAdapter.setOnItemChildClickListener((adapter, view, positon) ->
        {
            Bundle bundle=new Bundle();
            bundle.putString("title", "通知");
            bundle.putString("webUrl","https://consumer-app.example/cusexp.html");
            startActivity(MainActionActivity.class,bundle);
        });

    }

    @Override
    public void initData() {
        // The channel request needs mSid, which is set in initView.
        String url= Constant_url.GETPAYCHANNELLIST+"sid="+mSid;
        mPresenter.getBankList(mService,url);
    }

    @Override
    protected PayPresenter createPresenter() {
        return new PayPresenter(this);
    }

    @Override
    public void returnBankList(List<PayEntity.DataBean.BankcodeBean> list,List<PayEntity.DataBean.CustomizedBean> customizedList) {
        this.customizedList=customizedList;
        stopProgressDialog();
        mList.clear();
        mList=list;
        // An empty or null list leaves the adapter unchanged, so no channel can be selected and
        // onClick reports that none is chosen.
        if(mList!=null&& mList.size()>0)
        {
            // Sorts by recommend, highest first, and pre-checks the top item; e.g. recommend
            // values 5, 30, 20 become 30, 20, 5 with the 30 item checked. This default is what
            // getCheckedData and the mDataBean fallback rely on.
            Collections.sort(mList,(t,t2)->{
                return t2.getRecommend()-t.getRecommend();
            });
            mList.get(0).setChecked(true);
            mAdapter.setNewData(mList);
        }


    }

    @Override
    public int getLayoutId() {
        return R.layout.act_pay;
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        mDataBean= (PayEntity.DataBean.BankcodeBean) adapter.getData().get(position);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        // Keeps a single selection: every row is unchecked before the tapped one is checked.
        // Tapping an already checked row changes nothing.
        if (!mDataBean.isChecked())
        {
            for(PayEntity.DataBean.BankcodeBean data:(List<PayEntity.DataBean.BankcodeBean>)adapter.getData())
            {
                data.setChecked(false);
            }
            mDataBean.setChecked(true);
            checkBox.setChecked(mDataBean.isChecked());
            mDataBean.setChecked(mDataBean.isChecked());
            adapter.notifyDataSetChanged();
        }

        PayEntity.DataBean.BankcodeBean top= mAdapter.getData().get(0);
        // Prompts a switch when the tapped channel's recommend differs from the top row's by 10 or
        // more; e.g. top 30 and tapped 15 differ by 15 and show the dialog, while tapping the top
        // row itself gives 0 and shows none.
        if(Math.abs(mDataBean.getRecommend()-top.getRecommend())>=10)
        {
            String top_n=top.getName();
            String str_top="";
            // Names other than "CCB" and "UP" are all labelled as cash.
            if(top_n.equals("CCB"))
            {
                str_top = "建行支付";
            }
            else if(top_n.equals("UP"))
            {
                str_top = "银联支付";
            }
            else
            {
                str_top = "现金支付";
            }
            String recomDialog="我们推荐您使用"+str_top+",更多福利！";
            // Wording depends on whether the top channel has a discount, a prize, both, or
            // neither; neither keeps the plain recommendation.
            if((top.getDiscount()>0) && (top.getPrize()>0))
            {
                recomDialog="如你选用"+str_top+"，可享用满100元减10元活动，最高立减100元；开发票即摇奖，中奖率100% ,是否切换支付方式?";
            }
            else if(top.getDiscount()>0)
            {
                recomDialog="如你选用"+str_top+"，可享用满100元减10元活动，最高立减100元 ,是否切换支付方式?";
            }
            else if(top.getPrize()>0)
            {
                recomDialog="如你选用"+str_top+"，开发票即摇奖，中奖率100% ,是否切换支付方式?";
            }
            showRecommendDialog(recomDialog);
            return;
        }

    }

    @Override
    public void onClick(View view) {
        mPayMoney=mInputMoney.getText().toString();
        // Empty input or a value of zero or less is rejected before any dialog opens.
        if(mPayMoney==null||"".equals(mPayMoney)||!(Double.parseDouble(mPayMoney)>0))
        {
            showLongToast("请输入正确的支付金额！");
            return;
        }
        PayEntity.DataBean.BankcodeBean data;
        data = getCheckedData();
        if(data!=null)
        {
            // 弹出提示框
            showMessagePositiveDialog(data);
            return;
        }
        else
            showLongToast("请选择支付方式！");

    }

    private void showRecommendDialog(String desc)
    {
        new QMUIDialog.MessageDialogBuilder(this)
                .setMessage(desc)
                .addAction("否", (dialog, index) -> {

                    dialog.dismiss();
                })
                .addAction(0, "是", 2, (dialog, index) -> {

                    dialog.dismiss();
                    for(PayEntity.DataBean.BankcodeBean data:mAdapter.getData())
                    {
                        data.setChecked(false);
                    }
                    mDataBean= mAdapter.getData().get(0);
                    mAdapter.getData().get(0).setChecked(true);
                    mAdapter.setNewData(mAdapter.getData());
                })
                .show();
    }

    /**
     * Returns the first checked row, or null when none is checked; the single-selection rule in
     * onItemClick keeps at most one checked.
     */
    private PayEntity.DataBean.BankcodeBean getCheckedData()
    {
        for(PayEntity.DataBean.BankcodeBean data:mAdapter.getData())
        {
            if(data.isChecked())
            {
               return data;
            }
        }
        return null;

    }

    private void showMessagePositiveDialog(PayEntity.DataBean.BankcodeBean dataBean) {
        BigDecimal pay_d = new BigDecimal(mPayMoney);
        int dType;
        // mLookupMethod must be non-null here, since a switch on a null String throws. "SEL" maps
        // to 1, "SCAN" to 0, any other value to -1.
        switch (mLookupMethod) {
            case "SEL":
                dType = 1;
                break;
            case "SCAN":
                dType = 0;
                break;
            default:
                dType = -1;
        }
        String msg ="请再次核对支付金额，确定进行支付吗？";
        switch (dType) {
            // For "SEL", amounts of 10 or less get the cannot-invoice-under-10 text first;
            // otherwise, and for "SCAN", an amount at or above the limit warns, e.g. limit 500 and
            // amount 500 compare as 0 and warn. Unknown methods show an empty message.
            case 1:
                if ((Double.parseDouble(mInputMoney.getText().toString()) <= 10))
                    msg = "选店支付金额低于10元不可以开票，请再次核对支付金额，确定进行支付吗？";

                else if ((invoicelmt != null) && (pay_d.compareTo(invoicelmt) >= 0))
                    msg = "该商户支付金额 大于等于" + invoicelmt + "元不能开票，确定进行支付吗？";
                break;
            case 0:
                if ((invoicelmt != null) && (pay_d.compareTo(invoicelmt) >= 0))
                    msg = "该商户支付金额 大于等于" + invoicelmt + "元不能开票，确定进行支付吗？";
                break;
            default:
                msg = "";
                break;
        }
        QMUIDialog.MessageDialogBuilder dialog = new QMUIDialog.MessageDialogBuilder(mContext)
                .setTitle("发起支付")
                .setMessage(msg)
                .addAction("取消", (dialog1, index) -> dialog1.dismiss())
                .addAction("确定", (dialog1, index) ->
                {
                    dialog1.dismiss();
                    // Each channel first checks isCanPay with its own id (2 CCB, 3 UnionPay, 4
                    // cash); a busy channel only shows the delayed message from mockPay.
                    if(dataBean.getName().equals("CCB"))
                    {
                        if(isCanPay(2))
                        {
                            // When the package checked here is missing, the user can still
                            // continue with the order ("否") or go to the market ("是"), which
                            // requests no order.
                            boolean isInstall = DnCommonUtils.isAvilible(this, "com.chinamworld.main");
                            if(isInstall)
                                getOrderId(0);
                            else
                                new QMUIDialog.MessageDialogBuilder(this)
                                        .setMessage("检测到您的手机未安装建行龙支付,是否安装？")
                                        .addAction("否", (dialog11, index1) -> {
                                            dialog11.dismiss();
                                            getOrderId(0);
                                        })
                                        .addAction("是", (dialog12, index1) -> {
                                            dialog12.dismiss();
                                            DnCommonUtils.goToMarket(this,"com.chinamworld.main");
                                        })
                                        .show();
                        }
                        else
                        {
                            mockPay("建行通道忙，请采用其它方式支付开票!");
                        }

                    }
                    else if(dataBean.getName().equals("UP"))
                    {
                        if(isCanPay(3))
                        {
                            getOrderId(2);
                        }
                        else
                        {
                            mockPay("银联通道忙，请采用其它方式支付开票!");
                        }

                    }
                    else if(dataBean.getName().equals("CASH"))
                    {
                        if(isCanPay(4))
                        {
                            startCashPay();
                        }
                        else
                        {
                            mockPay("现金通道忙，请采用其它方式支付开票!");
                        }

                    }
                });
        dialog.show();
    }

    /**
     * Shows the progress dialog for 1500 ms, then replaces it with msg in a dismissable dialog.
     */
    private  void mockPay(String msg)
    {
        startProgressDialog();
        new Handler().postDelayed(() -> {
            stopProgressDialog();
            showErrorDialogTip(msg);
                },
                1500);
    }


    private void showErrorDialogTip(String msg) {

        QMUIDialog.MessageDialogBuilder dialog = new QMUIDialog.MessageDialogBuilder(this)
                .setMessage(msg)
                .addAction("确定", (dialog1, index) -> dialog1.dismiss());
        dialog.show();
    }

    /**
     * Finds the first customized entry whose id equals iType; a status of 1 blocks that channel
     * and any other status allows it. No match, a null list or an empty list all allow payment.
     */
    private boolean isCanPay(int iType)
    {
        if((customizedList!=null) && (customizedList.size()>0))
        {
            for(int i=0;i<customizedList.size();i++)
            {
                PayEntity.DataBean.CustomizedBean cd=customizedList.get(i);
                if(iType==cd.getId())
                {
                    if(cd.getStatus()!=1)
                        return true;
                    else
                        return false;
                }
            }
        }
        return true;
    }
    private void getOrderId(int bankType)
    {
        // Re-reads the amount so the order carries the current text, which onClick has already
        // validated.
        mPayMoney=mInputMoney.getText().toString();
        startProgressDialog();
        // bankType 2 is UnionPay: it switches the plugin mode to "00" and uses the UnionPay order
        // URL, which has no type parameter. Other values (0 for CCB) go to the shared order URL
        // with type set.
        if(bankType==2)
        {
            mMode="00";
            String url= Constant_url.GET_UP_ORDERID+"sid="+mSid+"&price="+mPayMoney+"&lookupMethod="+mLookupMethod;
            mPresenter.getOrderAndCCBInfo(mService,url);
        }
        else
        {
            String url= Constant_url.GET_ORDERID+"sid="+mSid+"&price="+mPayMoney+"&type="+bankType+"&lookupMethod="+mLookupMethod;
            mPresenter.getOrderAndCCBInfo(mService,url);
        }
    }

    @Override
    public void returnOrederIdAndCCBInfo(PayInfoBean info) {
        stopProgressDialog();
        mOrderId=info.getData().getOrderId();
        // The payment id is kept in SharedPreferences under "PAYPID" and in Contans.PID; verify
        // later reads Contans.PID to confirm a UnionPay result.
        SPUtils.setSharedStringData(mContext,"PAYPID",info.getData().getId());
        Contans.PID=info.getData().getId();
        if(mDataBean==null)
        {
            mDataBean= mAdapter.getData().get(0);
        }
        switch (mDataBean.getName())
        {
            case "CCB":
                mPid=info.getData().getId();
                String merchantid=mDataBean.getMerchantid();
                String posid=mDataBean.getPosid();
                String branchid=mDataBean.getBranchid();
                String pub32tr2=mDataBean.getPub32tr2();
                // All four CCB merchant fields must be non-empty; otherwise a toast is shown and
                // no payment starts.
                if(StringUtils.isEmpty(merchantid)||StringUtils.isEmpty(posid)||
                        StringUtils.isEmpty(branchid)||StringUtils.isEmpty(pub32tr2))
                {
                    showLongToast("无商家账户信息，请通知商家联系建行！");
                    return;
                }
                bankPay(info.getData().getId(),merchantid,posid,branchid,pub32tr2);
                break;
            case "UP":
                // For UnionPay the order reply carries the transaction number, which is passed
                // straight to the plugin with the current mode.
                mOrderId=info.getData().getTn();
                doStartUnionPayPlugin(this, mOrderId, mMode);
                break;
            default:
                break;
        }
    }
    /**
     * Parses the server reply into NotifyShopEntity, passes it under "Method" to
     * UPPaySuccessActivity and closes this screen.
     */
    private void onPaySuccess(Object data)
    {
        showLongToast("支付成功！");
        NotifyShopEntity bean = JsonUtils.fromJson(data.toString(), NotifyShopEntity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("Method",bean);
        startActivity(UPPaySuccessActivity.class,bundle);
        finish();
    }
    public void showDialogMessage(String msg)
    {
        QMUIDialog.MessageDialogBuilder dialog = new QMUIDialog.MessageDialogBuilder(this)
                .setMessage(msg)
                .addAction("确定", (dialog1, index) -> dialog1.dismiss());
        dialog.show();
    }

    private  void startCashPay()
    {
        // The server must accept the cash request before CashActivity opens with the sid, lookup
        // method and amount; a failure goes to ErrorCallback and this screen stays open.
        String url= Constant_url.START_CASH_PAY+"sid="+mSid+"&price="+mPayMoney+"&lookupMethod="+mLookupMethod;
        mService.sendMsg(url, (byte) 0,(byte) 0).done(new DoneCallback() {
            @Override
            public void onDone(Object o) {
                stopProgressDialog();
                Intent intent=new Intent(mContext,CashActivity.class);
                intent.putExtra("sid",""+mSid);
                intent.putExtra("lookupMethod",mLookupMethod);
                intent.putExtra("payMoney",""+mPayMoney);
                startActivity(intent);
                finish();
            }
        }).fail(new ErrorCallback(this));
    }

    private void bankPay(String pid,String merchantid,String posid,String branchid,String pub32tr2)
    {
        // Builds the CCB parameter string from mOrderId, so returnOrederIdAndCCBInfo must have set
        // the order id first.
        UrlTest url=new UrlTest(mOrderId);
        BusInfoEntity busInfo=new BusInfoEntity();
        busInfo.setMerchantId(merchantid);
        busInfo.setPosId(posid);
        busInfo.setBankId(branchid);
        // Keeps only the last 30 characters of pub32tr2, so it must be at least 30 long or
        // substring throws; e.g. a 32-character value loses its first 2 characters.
        busInfo.setPubNo(pub32tr2.substring(pub32tr2.length()-30));
        busInfo.setInstallNum("");
        String params=url.make(busInfo,mPayMoney);
        LogUtils.logd("---获得商户参数串---"+params);
        final  CcbPayPlatform ccbPayPlatform = new CcbPayPlatform.Builder()
                .setActivity(this)
                .setListener(new CcbPayResultListener() {
                    @Override
                    public void onSuccess(Map<String, String> respMsg) {
                        LogUtils.logi("onSuccess ------>" + JsonUtils.toJson(respMsg));
                        if (respMsg != null && respMsg.size() != 0) {
                            // Only SUCCESS equal to "Y" counts as paid; other values show ERRORMSG
                            // or a generic failure, and a null or empty map shows a format error
                            // toast.
                            String result = respMsg.get("SUCCESS");
                            if (result.equals("Y")) {
                                //获取返回报文中各字段
                                String posID = respMsg.get("POSID");
                                String branchID = respMsg.get("BRANCHID");
                                String orderID = respMsg.get("ORDERID");
                                String payMent = respMsg.get("PAYMENT");
                                String curCode = respMsg.get("CURCODE");
                                String remark1 = respMsg.get("REMARK1");
                                String remark2 = respMsg.get("REMARK2");
                                String success = respMsg.get("SUCCESS");//“Y” 时为成功
                                String type = respMsg.get("TYPE");
                                String referer = respMsg.get("REFERER");
                                String clientIP = respMsg.get("CLIENTIP");
                                String accDate = respMsg.get("ACCDATE");
                                String discount = respMsg.get("DISCOUNT");
                                String sign = respMsg.get("SIGN");
                                // Rebuilds the returned fields as a query string in a fixed order.
                                // ACCDATE and DISCOUNT are added only when non-empty, and SIGN
                                // always comes last.
                                String param = "POSID=" + posID + "&BRANCHID=" + branchID + "&ORDERID=" + orderID
                                        + "&PAYMENT=" + payMent + "&CURCODE=" + curCode + "&REMARK1=" + remark1 + "&REMARK2=" + remark2 + "&SUCCESS=" + success
                                        + "&TYPE=" + type + "&REFERER=" + referer + "&CLIENTIP=" + clientIP;
                                if (StringUtils.isEmpty(accDate)) {
                                    param += "";
                                } else {
                                    param += "&ACCDATE=" + respMsg.get("ACCDATE");
                                }
                                if (StringUtils.isEmpty(discount)) {
                                    param += "";
                                } else {
                                    param += "&DISCOUNT=" + respMsg.get("DISCOUNT");
                                }
                                param += "&SIGN=" + respMsg.get("SIGN");
                                LogUtils.logi(param);
                                try {
                                    // The whole string is URL-encoded as the single strCCB value,
                                    // so its own & and = characters survive being nested in the
                                    // server URL with pid.
                                    String strCCB = URLEncoder.encode(param, "utf-8");
                                    String url = Constant_url.SEND_CCB_PURCHASE_TOKEN+ "pid=" + pid +"&strCCB=" + strCCB;
                                    mService.sendMsg(url, (byte) 0, (byte) 0).done(new DoneCallback() {
                                        @Override
                                        public void onDone(Object data) {
                                            showLongToast("支付成功！");
                                            NotifyShopEntity bean = JsonUtils.fromJson(data.toString(), NotifyShopEntity.class);
                                            Bundle bundle=new Bundle();
                                            bundle.putSerializable("Method",bean);
                                            startActivity(UPPaySuccessActivity.class,bundle);
                                            finish();
                                        }
                                    }).fail(new ErrorCallback(PayActivity.this){
                                        @Override
                                        protected void _onError(String msg) {
                                            super._onError(msg);
                                            showDialogMessage("验证签名失败！");
                                        }
                                    });
                                } catch (UnsupportedEncodingException e) {

                                    showDialogMessage("交易失败！");
                                    return;
                                }

                            } else {
                                String msg = respMsg.get("ERRORMSG");
                                if(StringUtils.isEmpty(msg))
                                    showDialogMessage("交易失败！");
                                else
                                    showDialogMessage(msg);
                            }
                        } else {
                            showShortToast("建行交易返回数据格式不正确！");
                        }

                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        LogUtils.logi("onFailed ------>" + errorMsg);
                        showDialogMessage(errorMsg);
                    }
                })
                .setParams(params)
                .setPayStyle(Platform.PayStyle.APP_OR_H5_PAY)
                .build();
        ccbPayPlatform.pay();
    }

    public void doStartUnionPayPlugin(Activity activity, String tn, String mode)
    {
        // ret is checked against the plugin codes: -1 (not installed) or 2 (needs upgrade) starts
        // the install, and every other code is left to onActivityResult.
        int ret = UPPayAssistEx.startPay(activity, null, null, tn, mode);
        if (ret == PLUGIN_NEED_UPGRADE
                || ret == PLUGIN_NOT_INSTALLED) {
            // 需要重新安装控件
            UPPayAssistEx.installUPPayPlugin(this);
        }


    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode, Intent data )
    {
        // requestCode is not inspected, so every activity result passes through here. The progress
        // dialog is closed first, even when data is null.
        stopProgressDialog();
        if( data == null )
        {
            //接收值为空
            return;
        }
        /*************************************************
         *  处理银联手机支付控件返回的支付结果
         ************************************************/
        String msg = "";
        /*
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
         */
        String str = data.getExtras().getString("pay_result");
        Log.i(LOG_TAG, str);
        if(str.equalsIgnoreCase("success"))
        {
            // A success is confirmed with the server through verify before the success screen
            // opens.
            if( data.hasExtra( "result_data" ) ) //结果result_data为成功时，去商户后台查询一下再展示成功
            {
                String result = data.getExtras().getString( "result_data" );
                LogUtils.logd("---银联返回结果---"+result);
                verify(result);
            }

        }
        else if(str.equalsIgnoreCase("fail"))
        {
            msg = "支付失败！";
            QMUIDialog.MessageDialogBuilder dialog =new QMUIDialog.MessageDialogBuilder(this)
                    .setMessage(msg)
                    .addAction("确定", (dialog1, index) -> dialog1.dismiss());
            dialog.show();

        }
        else if(str.equalsIgnoreCase("cancel"))
        {
            msg = "用户取消了支付！";
            QMUIDialog.MessageDialogBuilder dialog =new QMUIDialog.MessageDialogBuilder(this)
                    .setMessage(msg)
                    .addAction("确定", (dialog1, index) -> dialog1.dismiss());
            dialog.show();
        }
    }

    private boolean verify(String result)
    {
        startProgressDialog();
        try {
            // Uses Contans.PID from the last order reply; the plugin's result_data is URL-encoded
            // as strUp.
            String url = "send_up_purchase_token?pid=" + Contans.PID + "&strUp=" + URLEncoder.encode(result, "utf-8");
            mService.sendMsg(url, (byte) 0,(byte) 0 ).done(new DoneCallback() {
                @Override
                public void onDone(Object data) {
                    stopProgressDialog();
                    showLongToast("支付成功！");
                    NotifyShopEntity bean = JsonUtils.fromJson(data.toString(), NotifyShopEntity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("Method",bean);
                    startActivity(UPPaySuccessActivity.class,bundle);
                    finish();
                }
            }).fail(new ErrorCallback(this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Always returns true, whatever the server replies; the outcome is handled asynchronously
        // in the callbacks above.
        return true;
    }



    @Override
    public void showLoading(String msg) {
        startProgressDialog();
    }

    @Override
    public void stopLoading() {
        stopProgressDialog();
    }

    @Override
    public void showErrorTip(String msg) {
        // Closes the progress dialog before showing the error, so a failed presenter call does not
        // leave the dialog open.
        stopLoading();
        showLongToast(msg);
    }



}

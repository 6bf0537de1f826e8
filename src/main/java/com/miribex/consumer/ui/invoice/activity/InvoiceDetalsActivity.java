/*
 * Shows one issued invoice as a PDF and decides which follow-up the user gets: sharing the file,
 * joining a lottery draw, or seeing an amount already drawn. initView reads the invoice id,
 * payment id, amount and state from the starting Intent, checks that the PDF named after the
 * invoice id lies inside Contans.PDFLOCATION, and loads it into the WebView through the bundled
 * pdf.js viewer. initData then uses those same fields to ask the server for the payment channel
 * and, for CCB payments, whether a draw already happened. The activity is an EventBus subscriber
 * from initView to onDestroy; it re-queries the draw on a detail-refresh event and posts a
 * list-refresh event when the user leaves.
 */
package com.miribex.consumer.ui.invoice.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.base.BasePresenter;
import com.miribex.consumer.callback.ErrorCallback;
import com.miribex.consumer.constant.Constant_url;
import com.miribex.consumer.constant.Contans;
import com.miribex.consumer.entity.EventBusMsg;
import com.miribex.consumer.entity.LotteryEntity;
import com.miribex.consumer.entity.PayType;
import com.miribex.consumer.ui.pay.activity.LuckyDrawActivity;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.StringUtils;
import com.easy.common.commonwidget.DnToolbar;
import com.easy.common.commonwidget.RippleView;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InvoiceDetalsActivity extends BaseActivity implements RippleView.OnRippleCompleteListener, DnToolbar.OnLeftTitleClickListener {

    DnToolbar mToolbar;
    Button btPrint;
    RippleView btShare;
    RippleView mPrize;
    WebView webview;
    TextView mDrawLottery;

    private String path;
    /**
     * Starts empty so that initData's startsWith check has a value when no Intent was found.
     */
    private String mIid = "";
    private String mPayMoney;
    private String mPid;

    /**
     * Compared against "4" in initData; that state keeps the CCB branch from changing any button.
     */
    private String mState;

    @Override
    public int getLayoutId() {
        return R.layout.act_invoice_detals;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        // EventBus rejects registering the same subscriber twice, so the check keeps a repeated
        // initView from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initTitle("已开具发票", 0);
        // The settings and the WebViewClient are set before the first loadUrl, so that first load
        // already runs with JavaScript on and shows the progress dialog.
        initPdfView();
        Intent intent = getIntent();
        if (intent != null) {
            mIid = intent.getStringExtra("iid");
            mPayMoney = intent.getStringExtra("payMoney");
            mPid = intent.getStringExtra("pid");
            mState = intent.getStringExtra("state");
            // For iid "42" the path is PDFLOCATION + "/42.pdf"; the share button later reuses this
            // path.
            path = Contans.PDFLOCATION + "/" + mIid + ".pdf";

            File file = new File(path);
            // Only a file whose resolved path lies under PDFLOCATION is shown, so an iid such as
            // "../x" that climbs out of the folder is treated as a missing file.
            if (isInPdfLocation(file) && file.exists()) {
                file.setWritable(true);
                file.setReadable(true);

                // 用pdf.js显示本地pdf
                webview.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=" + Uri.encode(path, "/"));
            } else {
                showLongToast("发票文件不存在，请重试。");
            }
        }

        btShare.setOnRippleCompleteListener(this);
        mPrize.setOnRippleCompleteListener(this);
        mToolbar.setOnLeftTitleClickListener(this);
    }

    /**
     * Compares canonical paths, which resolve ".." and links. Appending the separator stops a
     * sibling such as PDFLOCATION + "x/a.pdf" from passing as a prefix match, and a path that
     * cannot be resolved counts as outside.
     */
    private static boolean isInPdfLocation(File file) {
        try {
            String base = new File(Contans.PDFLOCATION).getCanonicalPath();
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void initPdfView() {
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);//js运行开关
        webSettings.setAllowContentAccess(true);

        // File access from file URLs lets viewer.html, itself loaded from a file URL, read the
        // local PDF, while universal access stays off. These setters exist only from API 16, hence
        // the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        // Every navigation loads in this same WebView, and each page load shows the progress
        // dialog from start to finish.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                startProgressDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                stopProgressDialog();
            }
        });
    }

    @Override
    public void initData() {
        // Invoice ids beginning with "s" skip the channel query and go straight to sharing.
        if (!mIid.startsWith("s")) {
            String url = Constant_url.GETCUSTOMERPURCHASECHANNEL + "pid=" + mPid;
            mService.sendMsg(url, (byte) 0, (byte) 0).done(o -> {
                PayType payTypeBean = JsonUtils.fromJson(o.toString(), PayType.class);
                if (payTypeBean != null) {
                    if (payTypeBean.getData() != null && payTypeBean.getData().getPayType() != null) {
                        // Only CCB can lead to a draw. UP and CASH hide the draw button with a
                        // toast, and any other channel leaves the buttons as the layout set them.
                        switch (payTypeBean.getData().getPayType()) {
                            case "CCB":
                                if (!StringUtils.isEmpty(mState) && mState.equals("4")) {

                                } else {
                                    // mPayMoney must parse as a number here. For "-5" the draw is
                                    // hidden and sharing is shown; for "0" or more, the existing
                                    // draw result is queried.
                                    if (Double.parseDouble(mPayMoney) < 0) {
                                        mPrize.setVisibility(View.GONE);
                                        btShare.setVisibility(View.VISIBLE);
                                    } else {
                                        getIsLottery();
                                    }
                                }
                                break;
                            case "UP":      //银联
                                mPrize.setVisibility(View.GONE);
                                showLongToast("银联支付，不能参与抽奖！");
                                break;
                            case "CASH":     //现金
                                mPrize.setVisibility(View.GONE);
                                showLongToast("现金支付，不能参与抽奖！");
                                break;
                        }
                    }
                }
            }).fail(new ErrorCallback(this));
        }else{
            mPrize.setVisibility(View.GONE);
            btShare.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Non-null data means the invoice mIid already took part, so the drawn amount replaces the lottery
     * button. Null data, or a reply that does not parse, shows the button again. The view null
     * checks let a late reply arrive after the bindings were cleared.
     */
    private void getIsLottery() {
        String url = Constant_url.GETLOTTERYBYIID + "iid=" + mIid;
        mService.sendMsg(url, (byte) 0, (byte) 0).done(o -> {
            LotteryEntity entity = JsonUtils.fromJson(o.toString(), LotteryEntity.class);
            if (entity != null && entity.getData() != null) {
                if (mDrawLottery != null) {
                    if (mPrize != null) {
                        mPrize.setVisibility(View.GONE);
                    }
                    mDrawLottery.setText("已参与过摇奖,摇奖金额为：" + entity.getData().getAmount() + "元");
                    mDrawLottery.setVisibility(View.VISIBLE);
                }
            } else {
                if (mPrize != null) {
                    mPrize.setVisibility(View.VISIBLE);
                }
                if (mDrawLottery != null) {
                    mDrawLottery.setVisibility(View.GONE);
                }
            }
        }).fail(new ErrorCallback(this));
    }

    /**
     * Back and the toolbar's left title both post the list-refresh event before finishing, so the
     * invoice list reloads; returning true consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            EventBus.getDefault().post(new EventBusMsg(Contans.REFRESHINVOICELIST, Contans.REFRESHINVOICELISTTAG));
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.bt_share:         //分享
                // Shares the file shown in the viewer as a file Uri with any MIME type, through a
                // chooser titled by the second argument.
                Uri uri = Uri.fromFile(new File(path));
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("*/*");
                startActivity(Intent.createChooser(intent, "分享到"));//设置弹出框标题
                break;

            case R.id.bt_prize:         //抽奖  有一个金额判断
                // The draw opens only for amounts strictly above 10: "10" gives the too-small
                // toast, while "10.5" starts LuckyDrawActivity with iid and payMoney.
                if (Double.parseDouble(mPayMoney) > 10) {
                    Intent intentPrize = new Intent(InvoiceDetalsActivity.this, LuckyDrawActivity.class);
                    intentPrize.putExtra("iid", mIid);
                    intentPrize.putExtra("payMoney", mPayMoney);
                    startActivity(intentPrize);
                } else {
                    showLongToast("您的金额数目太小，不能参与摇奖");
                }
                break;
        }
    }

    /**
     * 收到刷新详情事件时重新查询摇奖状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventBusMsg msg) {
        // Other tags are ignored; getIsLottery's reply then updates the draw button and the amount
        // text.
        if (msg != null && msg.getTag() == Contans.REFRESHINVOICEDETAIL) {
            getIsLottery();
        }
    }

    @Override
    public void onLeftClick(View v) {
        EventBus.getDefault().post(new EventBusMsg(Contans.REFRESHINVOICELIST, Contans.REFRESHINVOICELISTTAG));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initView, so the destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

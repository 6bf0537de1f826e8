/*
 * Shows the payment home screen and turns a scanned merchant code into a payment page. A click on
 * the scan image asks for the camera and starts CaptureActivity with request code 1;
 * onActivityResult passes the decoded string to getSid, which builds a query string and sends it
 * through mService. returnMessage parses the JSON reply and opens PayActivity or shows a toast.
 * mService is taken from the hosting BaseActivity in onStart.
 */
package com.miribex.consumer.ui.mainFragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.base.BaseFragment;
import com.miribex.consumer.base.BasePresenter;
import com.miribex.consumer.callback.ErrorCallback;
import com.miribex.consumer.constant.Constant_url;
import com.miribex.consumer.entity.MyOrderEntity;
import com.miribex.consumer.service.NetworkService;
import com.miribex.consumer.ui.pay.activity.NearbyActivity;
import com.miribex.consumer.ui.pay.activity.PayActivity;
import com.miribex.consumer.ui.usercenter.activity.MainActionActivity;
import com.miribex.consumer.ui.usercenter.activity.NotificationActivity;
import com.miribex.consumer.utils.GlideImageLoader;
import com.easy.common.commonutils.LogUtils;
import com.easy.common.commonwidget.DnToolbar;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends BaseFragment implements View.OnClickListener, DnToolbar.OnRightTitleClickListener {

    DnToolbar mToolbar;
    Banner mBanner;
    ImageView mOrderScan;

    /**
     * Borrowed from the hosting BaseActivity in onStart; while it is null, getSid sends no
     * request.
     */
    private NetworkService mService;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_order;
    }

    @Override
    protected void initView() {
        mToolbar.setMainTitle("支付");
        mToolbar.setToolbarRightBackImageRes(R.mipmap.icon_message);
        mToolbar.setOnRightTitleClickListener(this);
        initBanner();
        mOrderScan.setOnClickListener(this);
    }

    /**
     * Permission prompts are asynchronous, so each case acts inside its subscribe callback rather
     * than after the switch.
     */
    @Override
    public void onClick(View v) {
        RxPermissions rxPermissions = new RxPermissions(getActivity());

        switch (v.getId()) {
            case R.id.a_draw_lottery:
                // requestEachCombined emits one result for both location permissions, granted only
                // when both are granted; otherwise a toast asks the user to turn on location.
                rxPermissions
                        .requestEachCombined(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe(permission -> {
                            if (permission.granted) {
                                startActivity(NearbyActivity.class);
                            } else {
                                showLongToast("无法获取你的位置信息，请打开您定位服务!");
                            }
                        });
                break;
            case R.id.action://通知
                Bundle bundle = new Bundle();
                bundle.putString("title", "通知");
                bundle.putString("webUrl",  "https://shop-qr.example/cusexp.html");
                startActivity(MainActionActivity.class, bundle);
                break;
            case R.id.order_scan:
                rxPermissions
                        .request(Manifest.permission.CAMERA)
                        .subscribe(success -> {
                            if (success) {
                                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                                // Request code 1 is the value onActivityResult checks for.
                                startActivityForResult(intent, 1);
                            } else {
                                showLongToast("已拒绝开启相机权限，无法进行扫码付款");
                            }
                        });
                break;
        }
    }

    @Override
    public void onRightClick(View v) {
        startActivity(NotificationActivity.class);
    }

    /**
     * The result code is not examined, and a missing intent or missing extras end the method
     * quietly; a result_type other than success or failure does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }

                // result_type: 1 = decoded, 2 = decoding failed
                if (bundle.getInt("result_type") == CodeUtils.RESULT_SUCCESS) {
                    getSid(bundle.getString("result_string"));
                } else if (bundle.getInt("result_type") == CodeUtils.RESULT_FAILED) {
                    showLongToast("解析结果:" + "解析失敗!");
                }
            }
        }
    }


    /**
     * Two URL prefixes are accepted: the app-host form carries scan and ver parameters and becomes
     * a get_shop_by_scan query, while the other form carries a tax code and becomes a
     * GETSHOPBYTAXCODE query. The reply is handled asynchronously by returnMessage.
     */
    private void getSid(String url) {
        LogUtils.logd(url);
        String mParamsString = "";
        if (url.startsWith("https://app.shop-qr.example/d/app?")) {
            // Both keys only need to appear somewhere in the URL; without either one no request is
            // made.
            if (!url.contains("ver=") || !url.contains("scan=")) {
                showShortToast("无此商家二维码！");
                return;
            }
            // scan and ver each run from after "scan=" or "ver=" to the next '&' or the end of the
            // URL, in either order. For example "...?ver=2&scan=abc" gives ver "2" and scan "abc".
            String scan = url.substring(url.indexOf("scan=") + 5).split("&")[0];
            String ver = url.substring(url.indexOf("ver=") + 4).split("&")[0];
            // For "...?scan=&ver=2" the text after scan= is "&ver=2", whose first piece is empty,
            // so this toast shows and nothing is sent; an empty ver is not checked and is sent as
            // is.
            if (scan == null || scan.isEmpty()) {
                showShortToast("获取商户信息失败");
                return;
            }
            mParamsString = "get_shop_by_scan?scan=" + scan + "&ver=" + ver;

        } else if (url.startsWith("https://shop-qr.example/d/app?")) {
            // the tax code follows the 30-character prefix
            String str = url.substring(30, url.length());
            if (str == null || str.isEmpty()) {
                showShortToast("获取商户信息失败");
                return;
            }
            // Everything after the prefix, including any further & parts, becomes the tax code; a
            // tail of 91XYZ gives GETSHOPBYTAXCODE followed by taxcode=91XYZ.
            mParamsString = Constant_url.GETSHOPBYTAXCODE + "taxcode=" + str;


        } else {
            mParamsString = "";
            showShortToast("无此商家二维码！");
        }


        if (mParamsString == null || mParamsString.isEmpty()) {
            showShortToast("获取商户信息失败");
            return;
        }

        LogUtils.logd(Constant_url.GETSHOPBYTAXCODE + "-->" + " " + mParamsString);
        // A progress dialog shows while the request runs; on success it is closed before the reply
        // is parsed, and failures go to ErrorCallback.
        if (mService != null) {
            mService.sendMsg(mParamsString, (byte) 0, (byte) 0)
                    .progress(o -> startProgressDialog())
                    .done(o -> {
                        stopProgressDialog();
                        returnMessage(o);
                    })
                    .fail(new ErrorCallback(getActivity()));
        }
    }

    /**
     * Expects o to be the reply as a JSON string. Missing data shows the no-such-merchant toast,
     * flag 2 shows the stopped-merchant toast, and any other flag opens PayActivity with the tax
     * code, the data bean, the id as text (id 42 becomes "42"), the name and the lookup method
     * SCAN.
     */
    public void returnMessage(Object o) {
        String json = (String) o;
        MyOrderEntity entity = new Gson().fromJson(json, MyOrderEntity.class);
        if (entity.getData() != null) {
            int sid = entity.getData().getId();
            String SH = entity.getData().getTaxcode();
            if (entity.getData().getFlag() == 2) {      // 商户暂停
                showLongToast("该商户已停止运营！");
            } else {
                Intent intent = new Intent(getActivity(), PayActivity.class);
                intent.putExtra("SH", SH);
                intent.putExtra("bean", entity.getData());
                intent.putExtra("sid", sid + "");
                intent.putExtra("lookupMethod", "SCAN");
                intent.putExtra("name", entity.getData().getName());
                startActivity(intent);
            }
        } else {
            showShortToast("无此商家二维码！");
        }
    }

    /**
     * Shows four bundled images through GlideImageLoader with an accordion transition; start()
     * comes after every setting so the banner begins with them applied.
     */
    private void initBanner() {
        List<Integer> imgRes = new ArrayList<>();
        imgRes.add(R.mipmap.banner_1);
        imgRes.add(R.mipmap.banner_2);
        imgRes.add(R.mipmap.banner_3);
        imgRes.add(R.mipmap.banner_4);
        if (mBanner != null) {
            mBanner.destroyDrawingCache();
            mBanner.setBannerStyle(1);
            mBanner.setImageLoader(new GlideImageLoader());
            mBanner.setImages(imgRes);
            mBanner.setBannerAnimation(Transformer.Accordion);
            mBanner.setDelayTime(3000);
            mBanner.setIndicatorGravity(7);
            mBanner.start();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto-play resumes here and stops in onStop, so the banner only cycles while started.
        if (mBanner != null) {
            mBanner.startAutoPlay();
        }
        // The activity's mService is read inside a task posted to its mHandler, so the field is
        // filled later, not during onStart; if it is still null then, the next onStart tries
        // again.
        if (mService == null) {
            ((BaseActivity) getActivity()).mHandler.post(() -> mService = ((BaseActivity) getActivity()).mService);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mBanner.stopAutoPlay();
    }
}

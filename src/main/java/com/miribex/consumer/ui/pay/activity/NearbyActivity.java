/*
 * Lets the user pick a shop to pay at, either from shops found near the current location or by
 * searching by name, then confirms and opens the payment screen. initView builds two tabbed
 * fragments, a horizontal image strip and a continuous location client. Each location fix sends a
 * nearby-shop query through mService, and a non-empty reply selects the first shop, fills the
 * location tab and loads that shop's small images. The fragments call back into the select and
 * change methods: a pick stops location and sets mPicked so later nearby replies are dropped,
 * while a distance or location change clears mPicked and restarts location. mDataBean holds the
 * current shop, which the card and pay button confirm.
 */
package com.miribex.consumer.ui.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.base.BasePresenter;
import com.miribex.consumer.callback.ErrorCallback;
import com.miribex.consumer.entity.NearImgEntity;
import com.miribex.consumer.entity.NearbyEntity;
import com.miribex.consumer.ui.invoice.activity.BigImgActivity;
import com.miribex.consumer.ui.invoice.fragment.LocationFragment;
import com.miribex.consumer.ui.invoice.fragment.NameFragment;
import com.miribex.consumer.ui.invoice.listener.LocationSelectItemListener;
import com.miribex.consumer.ui.invoice.listener.ShopNameSelectItemListener;
import com.miribex.consumer.ui.pay.adapter.NearbyImgAdapter;
import com.miribex.consumer.utils.DnCommonUtils;
import com.miribex.consumer.utils.NetUtil;
import com.miribex.consumer.widget.LinLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.KeyBordUtil;
import com.easy.common.commonutils.LogUtils;
import com.easy.common.commonutils.StringUtils;
import com.easy.common.commonwidget.DnToolbar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.ArrayList;
import java.util.List;

import org.jdeferred.DoneCallback;

public class NearbyActivity extends BaseActivity implements LocationSelectItemListener, ShopNameSelectItemListener, BaseQuickAdapter.OnItemClickListener, ViewPager.OnPageChangeListener {

    DnToolbar mToolbar;
    TextView mShopName;
    TextView mShopSH;
    CardView mFristCard;
    TabLayout mTablayout;
    ViewPager mViewpager;
    RecyclerView mRecyclerView;
    TextView mTest;
    Button mPayBtn;
    LinearLayout mLinear;

    /**
     * Shops from the last nearby reply; replaced on each reply and set to null when the reply does
     * not parse into a NearbyEntity.
     */
    private List<NearbyEntity.DataBean> mLists = new ArrayList();
    /**
     * List first handed to the image adapter; getSmallImg gives the adapter a new list, so
     * onLocationChanage empties the strip by clearing this one and passing it back with
     * setNewData.
     */
    private List<NearImgEntity> mEntityList = new ArrayList();
    private NearbyImgAdapter mAdapter;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Tab titles by page position; they must match mFragments in count and order, because
     * MyPagerAdapter indexes both with the same position.
     */
    private final String[] mTitles = {
            "附近商家", "按名称搜索"
    };
    private LocationFragment mLocationFragment;
    private NameFragment mNameFragment;
    /**
     * Shop that the card and pay button confirm; null until a nearby reply or a user pick sets it.
     */
    private NearbyEntity.DataBean mDataBean;
    /**
     * Set while the user's own pick holds, so that a nearby reply still in flight does not replace
     * it; cleared when location restarts.
     */
    private boolean mPicked;
    private MyPagerAdapter mMAdapter;


    //声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient = null;
    //定位参数
    private AMapLocationClientOption locationOption = null;

    /**
     * Runs on every fix of the continuous client. An error code of 0 means success, and a network
     * state of -1 is treated as no connection, so no query is sent and only a toast shows.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (null != aMapLocation) {
                StringBuffer sb = new StringBuffer();
                if (aMapLocation.getErrorCode() == 0) {
                    if (NetUtil.getNetWorkState(mContext) != -1) {
                        getNearbyShop(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    } else {
                        showLongToast("当前无网络连接！");
                    }
                } else {
                    showLongToast("定位失败！");
                }
            } else {
                showLongToast("定位失败！");
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.act_near_by;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Search radius sent with each nearby query; it starts at 100.0 and is replaced by
     * onDistanceChanage.
     */
    private double distance = 100.0D;

    @Override
    public void initView() {
        initTitle("选店支付", 0);

        mLocationFragment = new LocationFragment();
        mNameFragment = new NameFragment();

        mLocationFragment.setLocationSelectItemListener(this);
        mNameFragment.setShopNameSelectListener(this);

        mFragments.add(mLocationFragment);
        mFragments.add(mNameFragment);

        mMAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewpager.setAdapter(mMAdapter);

        mTablayout.setTabMode(TabLayout.MODE_FIXED);
        mTablayout.setupWithViewPager(mViewpager);
        mViewpager.addOnPageChangeListener(this);

        // Horizontal strip of the chosen shop's small images; tapping one opens it full size
        // through onItemClick.
        LinearLayoutManager manager = new LinLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new NearbyImgAdapter(R.layout.item_near_img, mEntityList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        mShopName.setText("正在努力查找附近商家...");

        //初始化定位
        initLocation();
    }


    @Override
    public void returnShopNameData(NearbyEntity.DataBean dataBean) {
        // Location is stopped first and mPicked is set, so neither a new fix nor a nearby query
        // already sent can replace the user's pick; then the card shows and this shop's images
        // load.
        mLocationClient.stopLocation();
        mPicked = true;
        mDataBean = dataBean;
        mFristCard.setVisibility(View.VISIBLE);
        mShopName.setText(mDataBean.getName());
        getSmallImg(mDataBean.getId());
    }

    @Override
    public void returnLocationData(NearbyEntity.DataBean dataBean) {
        mLocationClient.stopLocation();
        mPicked = true;
        mDataBean = dataBean;
        mFristCard.setVisibility(View.VISIBLE);
        mShopName.setText(mDataBean.getName());
        getSmallImg(mDataBean.getId());
    }

    @Override
    public void onDistanceChanage(double distance) {
        // The new radius applies from the next fix on. Stopping before starting restarts the
        // client, and clearing mPicked lets replies select a shop again.
        this.distance = distance;
        mPicked = false;
        mLocationClient.stopLocation();
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanage() {
        // Resets the empty-reply count and clears the tax code text, the name and the image strip
        // before restarting, so the next replies start from the searching state.
        times = 0;
        mShopSH.setText("");
        mShopName.setText("正在努力查找附近商家...");
        mEntityList.clear();
        mAdapter.setNewData(mEntityList);
        mPicked = false;
        mLocationClient.stopLocation();
        mLocationClient.startLocation();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Item ids come from the id= part of each image path parsed in getSmallImg.
        NearImgEntity entity = (NearImgEntity) adapter.getData().get(position);
        if (entity != null) {
            Bundle bundle = new Bundle();
            bundle.putString("id", entity.getId());
            startActivity(BigImgActivity.class, bundle);
        }
    }

    @Override
    public void initData() {
        if (mNameFragment != null) {
            // mNameFragment is created in initView; the check skips handing over the service when
            // it does not exist yet.
            mNameFragment.setService(mService);
        }
    }

    /**
     * Count of consecutive nearby replies with no shops; reset by a non-empty reply and by
     * onLocationChanage.
     */
    private int times = 0;

    private void getNearbyShop(double lat, double lon) {
        // Longitude comes before latitude: lat 30.5 and lon 120.1 with the default radius give
        // query_shop_by_point?gps=(120.1,30.5)&distance=100.0.
        String content = "query_shop_by_point?gps=(" + lon + "," + lat + ")&distance=" + distance;
        mService.sendMsg(content, (byte) 0, (byte) 0).done(new DoneCallback<Object>() {
            @Override
            public void onDone(Object o) {
                // Drops the reply when the user has picked a shop since the query was sent.
                if (mPicked) return;
                NearbyEntity entity = JsonUtils.fromJson(o.toString(), NearbyEntity.class);
                if (entity != null) {
                    mLists = entity.getData();
                } else {
                    mLists = null;
                }
                stopProgressDialog();

                if (mLists != null && mLists.size() > 0) {
                    times = 0;
                    // The first shop in the reply becomes the current one, and the whole list goes
                    // to the location tab.
                    mDataBean = mLists.get(0);
                    if (mShopName != null) {
                        mShopName.setText(mDataBean.getName());
                    }

                    getSmallImg(mDataBean.getId());
                    if (mLocationFragment != null) mLocationFragment.RereshRecyclerView(mLists);
                } else {
                    times++;
                    // With fixes about every 4 seconds, three empty replies in a row keep the
                    // searching text (times 1 to 3). The fourth makes times 4 and shows the
                    // no-shops hint until a non-empty reply resets the count.
                    if (times > 3) {//多次查询仍无商家
                        if (mShopName != null)
                            mShopName.setText("你所在的位置附近无商户，可以通过店名搜索商家哦！");
                    } else {
                        if (mShopName != null)
                            mShopName.setText("正在努力查找附近商家...");
                    }
                }
            }
        }).fail(new ErrorCallback(mContext));
    }

    private void showMessagePositiveDialog(NearbyEntity.DataBean bean) {
        new QMUIDialog.MessageDialogBuilder(mContext)
                .setMessage("确定到 " + bean.getName() + " 商家去支付么？")
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确定", (dialog, which) -> {
                    dialog.dismiss();
                    // Flag 2 only shows a toast and keeps this screen. Any other flag stops
                    // location, passes the shop, its tax code, its id as a string, the lookup mode
                    // and the name to PayActivity, and closes this screen.
                    if (bean.getFlag() == 2) {
                        showLongToast("该商户已停止运营！");
                    } else {
                        if (mLocationClient != null) mLocationClient.stopLocation();
                        Intent intent = new Intent(this, PayActivity.class);
                        intent.putExtra("bean", bean);
                        intent.putExtra("SH", bean.getTaxcode());
                        intent.putExtra("sid", bean.getId() + "");
                        intent.putExtra("lookupMethod", "SEL");
                        intent.putExtra("name", bean.getName());
                        startActivity(intent);
                        finish();
                    }
                }).show();
    }

    /**
     * Card click, wired in the binding: it does nothing while no shop is chosen.
     */
    public void onViewClicked(View view) {
        if (mDataBean != null) showMessagePositiveDialog(mDataBean);
    }

    /**
     * Pay button click: it opens the same confirm dialog, but shows a toast when no shop is
     * chosen.
     */
    public void onViewClicked() {
        if (mDataBean != null) {
            showMessagePositiveDialog(mDataBean);
        } else {
            showLongToast("请先选择商家再去支付！");
        }
    }

    /***
     * 获取商家缩略图
     * @param shop 商家id
     */
    private void getSmallImg(int shop) {
        // Each result item pairs an image path with its bytes. The reply replaces the whole strip,
        // and a result that is not a List leaves the strip unchanged.
        String content = "query_shop_small_image?sid=" + shop;
        mService.sendMsg(content, (byte) 0, (byte) 0).done(result -> {
            stopProgressDialog();
            if (result instanceof List) {
                List<Pair<String, byte[]>> list = (List<Pair<String, byte[]>>) result;
                List<NearImgEntity> imgs = new ArrayList<>();
                for (Pair<String, byte[]> pair : list) {
                    NearImgEntity entity = new NearImgEntity();
                    String path = pair.first;
                    // The id is the text between the first id= and the first &, and the label is
                    // everything after lable=. For example, ...?id=12&lable=A3 gives id 12 and
                    // label A3. The path needs an & after id= for this substring to succeed.
                    String imgId = path.substring(path.indexOf("id=") + 3, path.indexOf("&"));
                    String mark = path.substring(path.indexOf("lable=") + 6);
                    entity.setId(imgId);

                    LogUtils.logd("商户说明----->" + path + " 门牌 -->" + mark);
                    if (StringUtils.isEmpty(mark)) {
                        mark = "";
                    }
                    entity.setLable(mark);
                    entity.setImgName(pair.first);
                    entity.setBitmap(DnCommonUtils.getPicFromBytes(pair.second, null));
                    imgs.add(entity);
                }
                mAdapter.setNewData(imgs);
            } else {
                LogUtils.logi("类型错误----------------------------------------");
            }
        }).fail(new ErrorCallback(mContext));
    }

    /**
     * Pages come straight from mFragments, and titles from mTitles at the same position.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }


    /**
     * 初始化定位
     */
    private void initLocation() {
        //初始化client
        mLocationClient = new AMapLocationClient(getApplicationContext());
        // The client is built on the application context. Option and listener are set before
        // startLocation so the first fix already uses them.
        locationOption = getDefaultOption();

        //设置定位参数
        mLocationClient.setLocationOption(locationOption);
        // 设置定位监听
        mLocationClient.setLocationListener(locationListener);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // Continuous mode with a 4000 ms interval makes the listener, and so a nearby query, fire
        // about every 4 seconds until stopLocation.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setGpsFirst(false);//不优先使用gps
        mOption.setHttpTimeOut(30000);//网络请求超时时间30秒
        mOption.setInterval(4000);//定位间隔4秒
        mOption.setNeedAddress(true);//返回逆地理地址信息
        mOption.setOnceLocation(false);//持续定位
        mOption.setOnceLocationLatest(false);//不等待wifi刷新
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//网络请求使用HTTP协议
        mOption.setSensorEnable(false);//不使用传感器
        mOption.setWifiScan(true); //开启wifi扫描
        mOption.setLocationCacheEnable(true); //使用缓存定位
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);//逆地理信息使用默认语言
        return mOption;
    }

    @Override
    protected void onDestroy() {
        // The client is stopped and then destroyed before the base teardown, so no further fixes
        // reach the listener once this activity is gone.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Hides any open soft keyboard whenever a tab is selected.
        KeyBordUtil.hideSoftKeyboard(mViewpager);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

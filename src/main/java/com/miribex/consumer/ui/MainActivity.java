/*
 * Shows three fragment pages in a pager kept in step with a tab bar, and checks for an app upgrade
 * when the view is set up. At data setup it queries the network service for notices and shows any
 * it gets in a bottom pop-up. Pushed remote messages are mapped by their type string to EventBus
 * events for the pages. The back key must be pressed twice within two seconds to exit the app.
 */
package com.miribex.consumer.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.base.BasePresenter;
import com.miribex.consumer.callback.ErrorCallback;
import com.miribex.consumer.constant.Contans;
import com.miribex.consumer.entity.EventBusMsg;
import com.miribex.consumer.entity.PushEntity;
import com.miribex.consumer.entity.TabBean;
import com.miribex.consumer.ui.mainFragment.InvoiceFragment;
import com.miribex.consumer.ui.mainFragment.OrderFragment;
import com.miribex.consumer.ui.mainFragment.UserCenterFragment;
import com.miribex.consumer.widget.view.BottomPopMenuNotify;
import com.miribex.consumer.widget.view.NotifyEntity;
import com.easy.common.baseapp.AppManager;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.StringUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.tencent.bugly.beta.Beta;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jdeferred.DoneCallback;

public class MainActivity extends BaseActivity {
    ViewPager mViewpager;
    CommonTabLayout mTablayout;
    /**
     * mTitles, the two icon arrays and mFragments are parallel by index: tab i uses title i, its
     * selected and unselected icons at i, and page mFragments.get(i).
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private String[] mTitles = new String[]{"支付", "发票", "我的"};
    private int[] mIconUnselectIds = new int[]{
            R.mipmap.icon_order_unselect, R.mipmap.icon_invoice_unselect,
            R.mipmap.icon_my_unselect};
    private int[] mIconSelectIds = new int[]{
            R.mipmap.icon_order_select, R.mipmap.icon_invoice_select,
            R.mipmap.icon_my_select};
    private List<NotifyEntity.DataBean> mLists = new ArrayList<>();
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {

        Beta.checkUpgrade();
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabBean(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        // The fragments are added in tab order, and before the adapter is set, because the adapter
        // reads its pages straight from this list.
        mFragments.add(new OrderFragment());
        mFragments.add(new InvoiceFragment());
        mFragments.add(new UserCenterFragment());
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewpager.setAdapter(adapter);
        setData();
    }

    private void setData() {
        mTablayout.setTabData(mTabEntities);
        // Selecting a tab moves the pager, and a page change moves the tab bar, so the two stay in
        // step whichever one the user touches.
        mTablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewpager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 1 is the second tab; each time it becomes the current page, an event asks
                // listeners to refresh the invoice list.
                if(position==1){
                    EventBus.getDefault().post(new EventBusMsg<>("", Contans.REFRESHUSERINVOICELIST));
                }
                mTablayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initData() {
        getNotifyList();

    }

    private void getNotifyList() {
        // Sends the query with type and format bytes of 0. The deferred result is handled on
        // success, and failures go to ErrorCallback.
        mService.sendMsg("query_by_user?", (byte) 0, (byte) 0).done(new DoneCallback() {
            @Override
            public void onDone(Object result) {
                // The result's string form is parsed as JSON. The pop-up is shown only when the
                // parsed data list has at least one entry; a null or empty result, a null entity
                // or an empty list shows nothing.
                if(result!=null) {
                    String s = result.toString();
                    if (!StringUtils.isEmpty(s)) {
                        NotifyEntity notifyEntity = JsonUtils.fromJson(s, NotifyEntity.class);
                        if (notifyEntity != null && notifyEntity.getData() != null) {
                            mLists = notifyEntity.getData();
                            if(mLists != null && mLists.size()>0) {
                                BottomPopMenuNotify bottomPopMenu = new BottomPopMenuNotify(MainActivity.this,mLists);
                                bottomPopMenu.show();
                            }
                        }
                    }
                }
            }
        }).fail(new ErrorCallback(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_main;
    }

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

    @Override
    public void onReceiveRemoteMsg(Object msg) {
        super.onReceiveRemoteMsg(msg);
        // The first switch turns the push's msgType into a code from 0 to 5. Unknown types keep -1
        // and match no case in the second switch, so nothing is posted for them.
        PushEntity pushEntity = JsonUtils.fromJson(msg.toString(), PushEntity.class);
        String msgType = pushEntity.getMsgType();
        int type = -1;
        switch (msgType){
            case "CustomerReceive_Invalid_Refuse":
                type = 0;
                break;
            case "CustomerReceive_Invalid_Success":
                type = 1;
                break;
            case "CustomerReceive_SetInvoiceTypeOk":
                type = 2;
                break;
            case "CustomerReceive_Invoice_Invalid_Refuse"://作废失败
                type = 3;
                break;
            case "CustomerReceive_Invoice_Invalid_Success"://发票作废成功
                type = 4;
                break;
            case "CustomerReceive_ConfirmInvoice_Suesses"://---同意开票
                type = 5;
                break;
        }
        // Each code is posted as an EventBus message whose constant tells subscribers which event
        // arrived; the payload string is empty.
        switch (type){
            case 0:
                EventBus.getDefault().post(new EventBusMsg<>("", Contans.CustomerReceive_Invalid_Refuse));
                break;
            case 1:
                EventBus.getDefault().post(new EventBusMsg<>("", Contans.CustomerReceive_Invalid_Success));
                break;
            case 2:
                EventBus.getDefault().post(new EventBusMsg<>("", Contans.CustomerReceive_SetInvoiceTypeOk));
                break;
            case 3:
                EventBus.getDefault().post(new EventBusMsg<>("", Contans.CustomerReceive_Invoice_Invalid_Refuse));
                break;
            case 4:
                EventBus.getDefault().post(new EventBusMsg<>("", Contans.CustomerReceive_Invoice_Invalid_Success));
                break;
            case 5:
                EventBus.getDefault().post(new EventBusMsg<>("", Contans.CustomerReceive_Invoice_Invalid_Success));
                break;
        }
    }

    /**
     * Holds the time of the last back press that showed the hint. Starting at 0 means the first
     * press always shows it.
     */
    private long exitTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // With presses at 10000 ms and 11500 ms, the gap is 1500, which is within 2000, so the
            // second press exits. A press at 12500 after one at 10000 would only show the hint
            // again and reset the time.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                showLongToast("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                AppManager.getAppManager().AppExit(mContext,false);
            }
            // Returning true consumes the back press, so the default handling does not finish the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

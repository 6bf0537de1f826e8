/*
 * Hosts three invoice lists as tabs: a SlidingTabLayout bound to a ViewPager whose adapter serves
 * fragments from mFragments and titles from mTitles by the same index. initView builds the three
 * fragments, sets the adapter, then links the tabs to the pager. It also sets the user invoice
 * list's cancel listener so that a cancel action there jumps to the third tab and refreshes it.
 */
package com.miribex.consumer.ui.mainFragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseFragment;
import com.miribex.consumer.base.BasePresenter;
import com.miribex.consumer.ui.invoice.fragment.CancelInvoiceFragment;
import com.miribex.consumer.ui.invoice.fragment.ShopInvoiceListFragment;
import com.miribex.consumer.ui.invoice.fragment.UserInvoiceListFragment;
import com.easy.common.commonwidget.DnToolbar;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class InvoiceFragment extends BaseFragment {

    /**
     * Read by position in getPageTitle, so these must match mFragments in count and order;
     * position 2 here labels the CancelInvoiceFragment.
     */
    private final String[] mTitles = {"发票列表", "商户代开发票列表", "待处理列表"};
    DnToolbar mToolbar;
    SlidingTabLayout mTablayout;
    ViewPager mViewpager;

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private UserInvoiceListFragment mUserInvoiceListFragment;
    private MyPagerAdapter mAdapter;

    @Override
    protected void initView() {
        mToolbar.setMainTitle("发票信息");
        mUserInvoiceListFragment = new UserInvoiceListFragment();
        CancelInvoiceFragment mCancelInvoiceFragment = new CancelInvoiceFragment();

        mFragments.add(mUserInvoiceListFragment);
        mFragments.add(new ShopInvoiceListFragment());
        mFragments.add(mCancelInvoiceFragment);
        mAdapter = new MyPagerAdapter(getChildFragmentManager());
        // The adapter is set before setViewPager so the tab layout can read the page count and
        // titles from it.
        mViewpager.setAdapter(mAdapter);
        mTablayout.setViewPager(mViewpager);
        // Index 2 is the CancelInvoiceFragment added third above, and refreshUI is called on the
        // same instance the pager shows.
        mUserInvoiceListFragment.setCancelInvoiceListener(() -> {
            mViewpager.setCurrentItem(2);
             mCancelInvoiceFragment.refreshUI();
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_invoice;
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
}

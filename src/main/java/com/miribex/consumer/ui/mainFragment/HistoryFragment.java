/*
 * Fragment that inflates R.layout.fragment_order, the same layout OrderFragment uses, returns no
 * presenter from createPresenter, and calls loadData from initView.
 */
package com.miribex.consumer.ui.mainFragment;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseFragment;
import com.miribex.consumer.base.BasePresenter;

public class HistoryFragment extends BaseFragment {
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
        loadData();
    }

    private void loadData() {

    }
}

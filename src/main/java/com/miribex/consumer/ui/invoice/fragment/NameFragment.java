/*
 * Searches shops by name and pages through the results ten at a time, reporting the chosen shop to
 * a ShopNameSelectItemListener. A search-button press or a swipe refresh sets tag to 1 and calls
 * loadData. loadData builds a Criteria with a name like-match and, on load-more, an id greater
 * than the last shown row; it serialises the Criteria to JSON in the query string and sends it
 * through the NetworkService. The response replaces or appends to the adapter's rows depending on
 * tag, and a page shorter than ten ends paging. The service comes from setService or from a task
 * posted in onStart that copies the host activity's service.
 */
package com.miribex.consumer.ui.invoice.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.base.BaseFragment;
import com.miribex.consumer.base.BasePresenter;
import com.miribex.consumer.callback.ErrorCallback;
import com.miribex.consumer.entity.Criteria;
import com.miribex.consumer.entity.NearbyEntity;
import com.miribex.consumer.service.NetworkService;
import com.miribex.consumer.ui.invoice.listener.ShopNameSelectItemListener;
import com.miribex.consumer.ui.pay.adapter.NearbyAdapter;
import com.miribex.consumer.widget.CustomLoadMoreView;
import com.miribex.consumer.widget.LinLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.KeyBordUtil;
import com.easy.common.commonutils.StringUtils;
import com.easy.common.commonwidget.RippleView;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称查找界面
 *
 */
public class NameFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener,
        RippleView.OnRippleCompleteListener, TextWatcher, BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    EditText mSearch;
    RippleView mSearchBtn;
    RecyclerView mRecyclerView;
    SwipeRefreshLayout mSwipeRereshLayout;

    private ShopNameSelectItemListener mShopNameSelectItemListener;
    private NearbyAdapter mAdapter;
    private List<NearbyEntity.DataBean> mLists = new ArrayList<>();
    /**
     * Page mode. 1 means a fresh search that replaces the list; 2 means load-more that appends.
     * A search and onRefresh set 1; onLoadMoreRequested sets 2.
     */
    int tag = 1;
    /**
     * Can be set both by setService and by the onStart task; whichever runs later wins.
     */
    private NetworkService mService;

    public void setShopNameSelectListener(ShopNameSelectItemListener shopNameSelectListener) {
        this.mShopNameSelectItemListener = shopNameSelectListener;
    }

    public void setService(NetworkService service) {
        mService = service;
    }

    /**
     * The service is copied in a task posted to the host's handler, so it is available only after
     * onStart returns; a search before that takes the no-service branch in loadData.
     */
    @Override public void onStart() {
        super.onStart();
        ((BaseActivity)getActivity()).mHandler.post(()->mService = ((BaseActivity)getActivity()).mService);
    }

    @Override
    protected void initView() {
        mRecyclerView.setLayoutManager(new LinLayoutManager(getActivity()));
        mSwipeRereshLayout.setOnRefreshListener(this);
        // The adapter starts on mLists; afterTextChanged later clears that field's list and resets
        // the adapter to it.
        mAdapter = new NearbyAdapter(R.layout.item_near_by, mLists);
        CustomLoadMoreView loadMoreView = new CustomLoadMoreView();
        mAdapter.setLoadMoreView(loadMoreView);
        // The adapter calls onLoadMoreRequested when the list is scrolled to its end.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        mAdapter.isFirstOnly(true);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mSearchBtn.setOnRippleCompleteListener(this);
        // Watching the text lets the list be emptied as soon as the field is cleared.
        mSearch.addTextChangedListener(this);
    }

    @Override protected int getLayoutResource() {
        return R.layout.fragment_name;
    }

    @Override protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Forwards the tapped row; a fresh search also forwards its first result without any tap.
        NearbyEntity.DataBean dataBean = (NearbyEntity.DataBean) adapter.getData().get(position);
        mShopNameSelectItemListener.returnShopNameData(dataBean);

    }

    /**
     * Hides the keyboard first. Empty input shows a toast and sends no request; a search starts
     * from the first page.
     */
    @Override
    public void onComplete(RippleView view) {
        KeyBordUtil.hideSoftKeyboard(view);
        if (StringUtils.isEmpty(mSearch.getText().toString())) {
            showLongToast("请输入店名搜索！");
        } else {
            tag = 1;
            loadData();
        }
    }


    private void loadData() {
        // The text is read again for every page, so editing the box between pages changes the
        // query for the next page.
        String name_search = mSearch.getText().toString();
        Criteria criteria = new Criteria();
        String api ="";
        // when loading more, continue after the id of the last shown item
        if (mAdapter.getData() != null && (mAdapter.getData().size() > 0) & tag != 1) {
            Log.i("DNLOG--",mAdapter.getData().size()+"" + mAdapter.getData().get(mAdapter.getData().size()-1).getId());
            criteria.addCriterion("id", ">",
                    mAdapter.getData().get(mAdapter.getData().size()-1).getId());
        }
        // The name is wrapped in % on both sides, so typing tea gives the pattern %tea%, which
        // matches any name containing it.
        criteria.addCriterion("name","like",  "%" + name_search + "%");
        // Page size is 10; the same number is the threshold below which loadMoreEnd is called.
        criteria.setLimit(10);
        // If serialisation fails, the exception is printed, api keeps its initial value, and the
        // request is still sent.
        try {
             api = "query_shop_list_by_name?criteria=" + new ObjectMapper().writeValueAsString(criteria);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        if (mService != null){
            mService.sendMsg(api, (byte) 0, (byte) 0).done(o -> {
                // mLists then refers to the returned data, which may be null.
                NearbyEntity resonse = JsonUtils.fromJson(o.toString(), NearbyEntity.class);
                mLists = resonse.getData();
                mSwipeRereshLayout.setRefreshing(false);
                // loadMoreComplete runs for every response so the footer resets, even after a
                // fresh search.
                mAdapter.loadMoreComplete();
                if (tag == 1) {
                    if (mLists != null && mLists.size() > 0) {
                        mAdapter.getData().clear();
                        // A fresh search with results also reports the first result to the
                        // listener, as if it had been tapped.
                        mShopNameSelectItemListener.returnShopNameData(mLists.get(0));
                        mAdapter.setNewData(mLists);
                    } else {
                        // With no results the old rows are left in place and only a toast is
                        // shown.
                        showLongToast("未找到该名称的商户！");
                    }
                } else {
                    if (mLists != null && mLists.size() > 0) {
                        // Load-more appends the page after the existing rows.
                        mAdapter.addData(mLists);
                    }
                }
                // Fewer than 10 results, for example 7, means no further page, so the footer
                // switches to its end state with its view hidden; exactly 10 keeps load-more open.
                // A null list skips this.
                if (mLists != null && mLists.size() < 10) {
                    mAdapter.loadMoreEnd(true);
                }
            }).fail(new ErrorCallback(getActivity()) {
                @Override protected void _onError(String message) {
                    super._onError(message);
                    mSwipeRereshLayout.setRefreshing(false);
                    // Only a load-more failure marks the footer as failed; a failed fresh search
                    // just stops the spinner.
                    if (tag == 2) mAdapter.loadMoreFail();
                }
            });
        }
        else {
            // Without a service no request is sent, and the same cleanup as on failure runs.
            showLongToast("网络连接失败！");
            mSwipeRereshLayout.setRefreshing(false);
            if (tag == 2) mAdapter.loadMoreFail();
        }

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Emptying the box resets the list and adapter to an empty list; other edits do not start
        // a search.
        if(StringUtils.isEmpty(editable.toString())){
                mLists.clear();
                mAdapter.setNewData(mLists);
        }
    }


    @Override
    public void onLoadMoreRequested() {
        // Marks the request as an append so loadData adds the id cursor from the last row.
        tag = 2;
        loadData();
    }

    @Override
    public void onRefresh() {
        tag = 1;
        // The list held in mLists is cleared and redrawn before the text check, so a refresh with
        // an empty box stops the spinner without sending a request.
        if (mLists != null) {
            mLists.clear();
            mAdapter.notifyDataSetChanged();
        }
        if (StringUtils.isEmpty(mSearch.getText().toString().trim())) {
            if (mSwipeRereshLayout != null) mSwipeRereshLayout.setRefreshing(false);
            showLongToast("请输入店名搜索！");
        } else {
            loadData();
        }
    }


}

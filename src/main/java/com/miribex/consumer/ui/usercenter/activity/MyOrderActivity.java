/*
 * Pages through the customer's purchase records into a pull-to-refresh list with a load-more
 * footer. Records are filtered to state PD, newest first, ten per page. The type field is the
 * shared mode flag: onRefresh sets 0 so the reply replaces the list, and onLoadMoreRequested sets
 * 1 so the reply is appended. initData builds the query for the current mode and initAdapter
 * applies the reply. Requests go straight through mService with no presenter.
 */
package com.miribex.consumer.ui.usercenter.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.base.BasePresenter;
import com.miribex.consumer.callback.ErrorCallback;
import com.miribex.consumer.constant.Constant_url;
import com.miribex.consumer.entity.Criteria;
import com.miribex.consumer.entity.PrizeInfoEntity;
import com.miribex.consumer.ui.usercenter.adapter.MyOrderSeachAdapter;
import com.miribex.consumer.widget.CustomLoadMoreView;
import com.miribex.consumer.widget.LinLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easy.common.commonutils.JsonUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.jdeferred.DoneCallback;

public class MyOrderActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.mSwipeRereshLayout)
    SwipeRefreshLayout mSwipeRereshLayout;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    private MyOrderSeachAdapter mAdapter;

    /**
     * Set to 0 for the first page or a refresh and to 1 for a next page. It is read both when
     * building the query and when the reply arrives, so it must not change while a request is in
     * flight.
     */
    private int type = 0;
    /**
     * This starts as the adapter's initial list and is then replaced by each reply's page.
     */
    private List<PrizeInfoEntity.DataBean> mLists = new ArrayList<>();
    private List<PrizeInfoEntity.DataBean> listBeanList;

    public void initView() {
        initTitle("消费记录", 0);
        mSwipeRereshLayout.setColorSchemeColors(getResources().getColor(R.color.title));
        mSwipeRereshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinLayoutManager(this));
        mAdapter = new MyOrderSeachAdapter(R.layout.item_my_order, mLists);
        CustomLoadMoreView CLMV = new CustomLoadMoreView();
        mAdapter.setLoadMoreView(CLMV);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        mAdapter.isFirstOnly(true);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void initData() {
        Criteria criteria = new Criteria();
        // For a next page, the cursor is the id of the last row shown, and only rows with a
        // smaller id are asked for. If the last shown id is 57, the added criterion is id < 57. A
        // refresh adds no cursor.
        if (mAdapter.getData() != null && mAdapter.getData().size() > 0) {
            if (type != 0) {
                criteria.addCriterion("id", "<", mAdapter.getData().get(mAdapter.getData().size() - 1).getId());
            }
        }
        // Every query filters state = PD, sorts by time descending and caps the page at 10 rows.
        // initAdapter compares against that same 10 to detect the last page.
        criteria.addCriterion("state", "=", "PD");
        criteria.setOrderBy("time");
        criteria.setIsDesc(true);
        criteria.setLimit(10);
        try {
            // The criteria object is serialized to JSON with Jackson and appended as the criteria
            // parameter. A serialization failure is only printed, and no request is sent.
            String url = Constant_url.QUERYCUSTOMERPURCHASE + "criteria=" + new ObjectMapper().writeValueAsString(criteria);
            //开始请求数据
            mService.sendMsg(url, (byte) 0, (byte) 0)
                    .done(new DoneCallback() {
                        @Override
                        public void onDone(Object result) {
                            initAdapter(result);
                        }
                    })
                    .fail(new ErrorCallback(this) {
                        @Override
                        protected void _onError(String msg) {
                            // On failure the refresh spinner is stopped. When loading more, the
                            // footer is switched to its failed state so another load can be
                            // attempted.
                            super._onError(msg);
                            if (mSwipeRereshLayout != null) {
                                mSwipeRereshLayout.setRefreshing(false);
                            }
                            if (type != 0) {
                                mAdapter.loadMoreFail();
                            }
                        }
                    });
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    //初始化adapter,适配器
    private void initAdapter(Object result) {
        stopProgressDialog();
        // A reply that does not parse, or that has no data, falls to the else branch, which only
        // stops the spinner and marks a next-page load as failed.
        PrizeInfoEntity entity = JsonUtils.fromJson(result.toString(), PrizeInfoEntity.class);
        if (entity != null && entity.getData() != null) {
            mLists = entity.getData();
            // In refresh mode, a non-empty page replaces the adapter's rows. An empty page clears
            // them and sets view_load_empty as the full-size empty view.
            if (type == 0) {
                if (mLists != null && mLists.size() != 0) {
                    if (mSwipeRereshLayout != null) {
                        mSwipeRereshLayout.setRefreshing(false);
                    }
                    mAdapter.setNewData(mLists);
                } else {
                    mSwipeRereshLayout.setRefreshing(false);
                    View errorView = getLayoutInflater().inflate(R.layout.view_load_empty, null);
                    errorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    mAdapter.getData().clear();
                    mAdapter.setEmptyView(errorView);
                    if (mLists != null) {
                        mAdapter.setNewData(mLists);
                    }
                }
            } else {
                // In load-more mode, the footer is marked complete and the page is appended after
                // the rows already shown.
                mAdapter.loadMoreComplete();
                mAdapter.addData(mLists);
            }
            // A page with fewer than 10 rows means nothing is left, so load-more is ended with its
            // footer hidden. For example, 7 rows ends paging. A full 10-row page allows another
            // request, and if that returns 0 rows, paging ends then.
            if (mLists != null && mLists.size() < 10) {
                mAdapter.loadMoreEnd(true);
            }
        } else {
            mSwipeRereshLayout.setRefreshing(false);
            if (type != 0) {
                mAdapter.loadMoreFail();
            }
        }
    }

    public void onRefresh() {
        // Resetting to 0 makes initData skip the id cursor and makes initAdapter replace the rows
        // rather than append them.
        type = 0;
        initData();
    }

    @Override
    public void onLoadMoreRequested() {

        // Setting 1 makes initData add the id cursor and makes initAdapter append the reply.
        type = 1;
        initData();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    @Override
    public int getLayoutId() {
        return R.layout.act_my_order;
    }
}

/*
 * Shows prize records in pages of 10, with pull-to-refresh and load-more. Both gestures set type
 * and call initData. initData builds a Criteria (newest date first, limit 10, plus an id cursor
 * when loading more), puts it into the query URL as JSON and sends it through mService. On
 * success, initAdapter either replaces the list (type 0) or appends to it (type 1), and it stops
 * further loading once a page returns fewer than 10 rows.
 */
package com.miribex.consumer.ui.usercenter.activity;

import android.annotation.SuppressLint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.base.BasePresenter;
import com.miribex.consumer.callback.ErrorCallback;
import com.miribex.consumer.constant.Constant_url;
import com.miribex.consumer.entity.Criteria;
import com.miribex.consumer.entity.PrizeInfoEntity;
import com.miribex.consumer.ui.usercenter.adapter.DrawLotteryAdapter;
import com.miribex.consumer.widget.CustomLoadMoreView;
import com.miribex.consumer.widget.LinLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easy.common.commonutils.JsonUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.jdeferred.DoneCallback;

/**
 * 摇奖信息
 */
public class DrawLotteryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * 0 means a fresh load or refresh that replaces the data; any other value means load-more,
     * which appends. onRefresh and onLoadMoreRequested set it before each request.
     */
    private int type = 0;
    private DrawLotteryAdapter mAdapter;
    SwipeRefreshLayout mSwipeRereshLayout;
    RecyclerView mRecyclerView;
    List<PrizeInfoEntity.DataBean> mLists = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.act_draw_lottery;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        initTitle("摇奖信息", 0);
        mSwipeRereshLayout.setColorSchemeColors(getResources().getColor(R.color.title));
        mSwipeRereshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinLayoutManager(this));
        //填充各种初始数据
        mAdapter = new DrawLotteryAdapter(R.layout.item_draw_lottery, mLists);
        //自定义加载中布局
        CustomLoadMoreView customLoadMoreView = new CustomLoadMoreView();
        mAdapter.setLoadMoreView(customLoadMoreView);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        mAdapter.isFirstOnly(true);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        Criteria criteria = new Criteria();
        // The cursor applies only to load-more with existing rows. For example, if the last loaded
        // id is 57, the next page asks for id < 57.
        if (mAdapter.getData() != null && mAdapter.getData().size() > 0 && type != 0) {
            criteria.addCriterion("id", "<", mAdapter.getData().get(mAdapter.getData().size() - 1).getId());
        }
        criteria.setOrderBy("date");
        criteria.setIsDesc(true);
        // The page size of 10 must match the size < 10 check in initAdapter, which decides when
        // there is no more data.
        criteria.setLimit(10);
        try {
            Constant_url.url = Constant_url.QUERYCUSTOMERLOTTERY + "criteria=" + new ObjectMapper().writeValueAsString(criteria);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        mService.sendMsg(Constant_url.url, (byte) 0, (byte) 0).done(new DoneCallback() {
            @Override
            public void onDone(Object result) {
                stopProgressDialog();
                initAdapter(result);
            }
        }).fail(new ErrorCallback(this) {
            @Override
            protected void _onError(String err) {
                super._onError(err);
                if (mSwipeRereshLayout != null) {
                    mSwipeRereshLayout.setRefreshing(false);
                }
                // Only a load-more request has a pending load-more footer to mark as failed.
                if (type != 0) {
                    mAdapter.loadMoreFail();
                }
            }
        });
    }

    private void initAdapter(Object object) {
        PrizeInfoEntity mData = JsonUtils.fromJson(object.toString(), PrizeInfoEntity.class);
        // An unparseable reply or one without data ends the refresh spinner and, for load-more,
        // shows the failure footer.
        if (mData == null || mData.getData() == null) {
            mSwipeRereshLayout.setRefreshing(false);
            if (type != 0) {
                mAdapter.loadMoreFail();
            }
            return;
        }
        mLists = mData.getData();
        if (type == 0) {
            // An empty first page installs the empty-state view, sized to fill the list area.
            if (mLists == null || mLists.size() == 0) {
                mSwipeRereshLayout.setRefreshing(false);
                @SuppressLint("InflateParams") View nullview = getLayoutInflater().inflate(R.layout.view_load_empty, null);
                nullview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mAdapter.setEmptyView(nullview);
                if (mLists != null) {
                    mAdapter.setNewData(mLists);
                }
            } else {
                if (mSwipeRereshLayout != null) {
                    mSwipeRereshLayout.setRefreshing(false);
                }
                // The old rows are cleared before the new page is set, so a refresh never shows
                // stale entries.
                mAdapter.getData().clear();
                mAdapter.setNewData(mLists);
            }
        } else {
            // Load-more first closes the loading footer, then appends the page below the existing
            // rows.
            mAdapter.loadMoreComplete();
            mAdapter.addData(mLists);
        }
        // For example, a 7-row page ends paging and hides the end footer. A full 10-row page keeps
        // load-more active, so one more request may come back empty.
        if (mLists != null && mLists.size() < 10) {
            mAdapter.loadMoreEnd(true);
        }
    }

    @Override
    public void onRefresh() {
        type = 0;
        initData();
    }

    @Override
    public void onLoadMoreRequested() {
        type = 1;
        initData();
    }

}

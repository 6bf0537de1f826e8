/*
 * Shows a paged, pull-to-refresh list of customer purchases whose state is PI, fetched newest
 * first in pages of ten, and lets the user re-check the payment of an unpaid row. initView
 * connects the refresh layout and the adapter's load-more hook to onRefresh and
 * onLoadMoreRequested. Both set the type flag and call initData, and initAdapter reads that same
 * flag to decide whether a response replaces the rows or is appended to them. Tapping an unpaid
 * row queries its payment status through queryPurchaseCbb and marks the row paid on success, while
 * a paid row opens MyOrderActivity. An EventBus message with tag 11 reloads the data.
 */
package com.miribex.consumer.ui.pay.activity;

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
import com.miribex.consumer.entity.EventBusMsg;
import com.miribex.consumer.entity.PrizeInfoEntity;
import com.miribex.consumer.entity.QueryEntity;
import com.miribex.consumer.ui.pay.adapter.NoCompleOrderAdapter;
import com.miribex.consumer.ui.usercenter.activity.MyOrderActivity;
import com.miribex.consumer.widget.CustomLoadMoreView;
import com.miribex.consumer.widget.LinLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easy.common.commonutils.JsonUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 付款页面   未完成订单列表
 */
public class NoCompleOrederListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.swip_to_load_layout)
    SwipeRefreshLayout mSwipeRereshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private NoCompleOrderAdapter mAdapter;
    private int currectPage = 1;
    /**
     * 0 means a fresh load from refresh and 2 means load more; initData and initAdapter only test
     * whether it is zero.
     */
    private int type = 0;
    /**
     * Handed to the adapter as its starting data; initAdapter later reassigns it to each
     * response's page, so after that it holds only the latest page.
     */
    private List<PrizeInfoEntity.DataBean> mLists = new ArrayList<>();
    private String orderId = "";
    private String price = "";

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        // Without this guard a second initView would register again, and EventBus throws when a
        // subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initTitle("未完成订单列表", 0);
        mSwipeRereshLayout.setColorSchemeColors(getResources().getColor(R.color.title));
        mSwipeRereshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinLayoutManager(this));
        mAdapter = new NoCompleOrderAdapter(R.layout.item_no_comple_list, mLists, mContext);
        CustomLoadMoreView customLoadMoreView = new CustomLoadMoreView();

        mAdapter.setLoadMoreView(customLoadMoreView);
        // The adapter calls onLoadMoreRequested when the list is scrolled to its end.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        // The slide-in animation plays only the first time each item appears, not when it is
        // scrolled back into view.
        mAdapter.isFirstOnly(true);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            PrizeInfoEntity.DataBean item = mAdapter.getData().get(position);
            String payType = item.getPayType();
            // Only unpaid rows with pay type UP or CCB trigger a status query; an unpaid row with
            // any other type does nothing on tap.
            if (item.getPayFlag() == 0) {
                //未支付
                switch (payType) {
                    case "UP":
                        // The shared static Constant_url.url is overwritten with the built address
                        // before use, e.g. id 57 gives REFRESH_UP_PAY_INFO followed by "pid=57".
                        Constant_url.url = Constant_url.REFRESH_UP_PAY_INFO + "pid=" + item.getId();
                        queryPurchaseCbb(Constant_url.url, position);
                        break;
                    case "CCB":
                        Constant_url.url = Constant_url.REFRESH_CCB_PAYINFO + "pid=" + item.getId();
                        queryPurchaseCbb(Constant_url.url, position);
                        break;
                    default:
                        break;

                }
            } else {
                startActivity(MyOrderActivity.class);
            }

        });

    }


    @Override
    public void initData() {
        Criteria criteria = new Criteria();
        // Paging uses the id of the last shown row rather than a page number: with rows ordered by
        // time descending, a load more after a row with id 120 asks for id < 120. A fresh load
        // with type 0 adds no id filter and gets the first page.
        if (mAdapter.getData() != null && mAdapter.getData().size() > 0) {
            if (type != 0) {
                criteria.addCriterion("id", "<", mAdapter.getData().get(mAdapter.getData().size() - 1).getId());
            }

        }
        criteria.addCriterion("state", "=", "PI");
        criteria.setOrderBy("time");
        criteria.setIsDesc(true);
        // Page size 10 matches the size < 10 check in initAdapter that ends loading.
        criteria.setLimit(10);
        ObjectMapper mapper = new ObjectMapper();
        // The criteria are written to JSON by Jackson and appended to the URL without encoding; if
        // serialization fails, the error is only printed and no request is sent.
        try {
            String url = Constant_url.QUERYCUSTOMERPURCHASE
                    + "criteria=" + mapper.writeValueAsString(criteria);
            mService.sendMsg(url, (byte) 0, (byte) 0).done(rmsg -> {
                stopProgressDialog();
                initAdapter(rmsg.toString());
            }).fail(new ErrorCallback(mContext) {
                @Override
                protected void _onError(String message) {
                    super._onError(message);
                    if (mSwipeRereshLayout != null) {
                        mSwipeRereshLayout.setRefreshing(false);
                    }
                    // Only a failed load more resets the adapter's load-more footer; a failed
                    // refresh just stops the spinner.
                    if (type != 0) {
                        mAdapter.loadMoreFail();
                    }
                }
            });
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }


    }

    /**
     * Applies a page according to type. With type 0, an empty page sets the empty view and empty
     * data, and a non-empty page replaces the adapter's rows. Otherwise the footer is completed
     * and the page is appended. A null entity or null data changes nothing and leaves the refresh
     * spinner running.
     */
    private void initAdapter(String json) {
        PrizeInfoEntity mEntity = JsonUtils.fromJson(json, PrizeInfoEntity.class);
        if (mEntity != null) {
            if (mEntity.getData() != null) {
                mLists = mEntity.getData();
                if (type == 0) {
                    if (mLists == null || mLists.size() == 0) {
                        mSwipeRereshLayout.setRefreshing(false);
                        View noDataView = getLayoutInflater().inflate(R.layout.view_load_empty, null);
                        noDataView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        mAdapter.setEmptyView(noDataView);
                        if (mLists != null) {
                            mAdapter.setNewData(mLists);
                        }

                    } else {
                        // 下拉刷新
                        mAdapter.getData().clear();
                        mSwipeRereshLayout.setRefreshing(false);
                        mAdapter.setNewData(mLists);
                    }
                } else {
                    //上拉加载更多
                    mAdapter.loadMoreComplete();
                    mAdapter.addData(mLists);

                }

                if (mLists != null) {
                    // A short page, empty included, ends loading, e.g. 7 rows; exactly 10 keeps it
                    // open, so the next request may come back empty and end it then.
                    if (mLists.size() < 10) {
                        mAdapter.loadMoreEnd(true);//true为是否隐藏加载完成布局
                    }
                }

            }
        }
    }

    /**
     * Queries one purchase's payment status at url. Status "1" sets that row's payFlag to 1 and
     * redraws only that row, so a later tap opens MyOrderActivity; any other status shows the
     * server's msg. postion is the adapter position captured at tap time.
     */
    private void queryPurchaseCbb(String url, int postion) {
        startProgressDialog();
        mService.sendMsg(url, (byte) 0, (byte) 0).done(rmsg -> {
            stopProgressDialog();
            QueryEntity mEntity = JsonUtils.fromJson(rmsg.toString(), QueryEntity.class);
            if (mEntity != null && mEntity.getData() != null) {
                String status = mEntity.getData().getStatus();
                final String msg = mEntity.getData().getMsg();
                if (status.equals("1")) {
                    showLongToast("支付成功，可以到发票列表中开具发票！");
                    mAdapter.getData().get(postion).setPayFlag(1);
                    mAdapter.notifyItemChanged(postion);
                } else {
                    showShortToast(msg);
                }
            }
        }).fail(new ErrorCallback(mContext) {
            @Override
            protected void _onError(String message) {
                super._onError(message);
                if (mSwipeRereshLayout != null) {
                    mSwipeRereshLayout.setRefreshing(false);
                }
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.act_nocomple_list;
    }

    @Override
    public void onRefresh() {
        type = 0;
        currectPage = 1;
        initData();
    }

    @Override
    public void onLoadMoreRequested() {
        // A nonzero type makes initData add the id filter and initAdapter append.
        type = 2;
        currectPage++;
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventBusMsg msg) {
        if (msg != null) {
            switch (msg.getTag()) {
                case 11:
                    // Reloads with whatever type is current, so after a load more this fetches
                    // rows older than the last one shown and appends them instead of refreshing.
                    initData();
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Shows the user's notifications in a pull-to-refresh list fetched from query_by_user. A refresh
 * clears the rows and reloads the full list, and after every reply load-more is ended. loadData
 * takes the mode as a parameter, but initAdapter reads the type field instead, so the field has to
 * be set before each request.
 */
package com.miribex.consumer.ui.usercenter.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.base.BasePresenter;
import com.miribex.consumer.callback.ErrorCallback;
import com.miribex.consumer.entity.NotifyEntity;
import com.miribex.consumer.ui.usercenter.adapter.NotificationAdapter;
import com.miribex.consumer.widget.CustomLoadMoreView;
import com.miribex.consumer.widget.LinLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonwidget.DnToolbar;

import java.util.ArrayList;
import java.util.List;

import org.jdeferred.DoneCallback;

public class NotificationActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.toolbar)
    DnToolbar mToolbar;
    @BindView(R.id.mSwiperefreshlayout)
    SwipeRefreshLayout mSwiperefreshlayout;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    private NotificationAdapter adapter;
    private List<NotifyEntity.DataBean> mLists = new ArrayList<>();
    /**
     * This is 0 for a first load or refresh and 2 for load more, and initAdapter uses it to choose
     * between replacing and appending.
     */
    private int type = 0;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        initTitle("通知", 0);
        mSwiperefreshlayout.setColorSchemeColors(getResources().getColor(R.color.title));
        mSwiperefreshlayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinLayoutManager(this));
        adapter = new NotificationAdapter(R.layout.item_notify, mLists);
        CustomLoadMoreView CLMV = new CustomLoadMoreView();
        adapter.setLoadMoreView(CLMV);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        adapter.isFirstOnly(true);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    public void initData() {
        // The field is not set here. Its starting value of 0 makes the first reply take the
        // replace branch.
        loadData(0);
    }

    private void loadData(int type) {
        // Modes 0 and 1 show the dialog and empty mList before the request, while mode 2 keeps the
        // current rows. Clearing mList empties the screen only while the adapter holds that same
        // list object.
        if (type == 0 || type == 1) {
            startProgressDialog();
            mLists.clear();
            adapter.notifyDataSetChanged();
        }
        // The same URL is used in every mode, so a load-more request fetches the same list as a
        // refresh.
        final String url = "query_by_user?";
        Log.i("--yj--", url);
        mService.sendMsg(url, (byte) 0, (byte) 0)
                .done(new DoneCallback() {
                    @Override
                    public void onDone(Object result) {
                        // The dialog is closed here on success; failures are passed to
                        // ErrorCallback.
                        stopProgressDialog();
                        initAdapter(result.toString());
                    }
                })
                .fail(new ErrorCallback(this));
    }


    //初始化adapter,适配器
    private void initAdapter(String json) {
        NotifyEntity entity = JsonUtils.fromJson(json, NotifyEntity.class);
        if (entity != null && entity.getData() != null && mLists != null) {
            mLists = entity.getData();
            // In refresh mode an empty reply sets view_load_empty as the full-size empty view, and
            // a non-empty reply replaces the adapter's rows.
            if (type == 0) {
                if (mLists == null || mLists.size() == 0) {
                    mSwiperefreshlayout.setRefreshing(false);
                    View errorView = getLayoutInflater().inflate(R.layout.view_load_empty, null);
                    errorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    adapter.setEmptyView(errorView);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.setNewData(mLists);
                    mSwiperefreshlayout.setRefreshing(false);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // In load-more mode, a non-empty reply is appended after the rows shown and the
                // footer is marked complete. An empty reply changes nothing here.
                if (mLists.size() > 0) {
                    adapter.loadMoreComplete();
                    adapter.addData(mLists);
                    adapter.notifyDataSetChanged();
                }
            }
            // query_by_user has no paging: each reply is the whole list, so there is no more to load
            if (mLists != null) {
                adapter.loadMoreEnd(true);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Setting 0 before loading makes loadData clear the rows and makes initAdapter take the
        // replace branch.
        type = 0;
        loadData(type);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notification;
    }

    @Override
    public void onLoadMoreRequested() {
        // Mode 2 skips the clearing in loadData and takes the append branch in initAdapter.
        type = 2;
        loadData(type);
    }
}

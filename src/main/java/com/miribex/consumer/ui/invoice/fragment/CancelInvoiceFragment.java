/*
 * Shows a pull-to-refresh list of the customer's invalidated invoices and reloads it in several
 * cases: when the page becomes visible, on a swipe, when refreshUI is called, or when an EventBus
 * message with one of four invalidation tags arrives. Every path ends in loadData. It sends one
 * request through the NetworkService borrowed from the hosting BaseActivity, then either replaces
 * the adapter's rows with the parsed ShopInvoiceEntity data or installs an empty view. The adapter
 * and service act as shared gates: visibility and event triggers do nothing until initView has
 * built the adapter and the task posted in onStart has copied the service. Tapping a row opens
 * OrderRefundActivity only for rows that pass a status, lid and price check.
 */
package com.miribex.consumer.ui.invoice.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.base.BaseFragment;
import com.miribex.consumer.base.BasePresenter;
import com.miribex.consumer.callback.ErrorCallback;
import com.miribex.consumer.constant.Constant_url;
import com.miribex.consumer.constant.Contans;
import com.miribex.consumer.entity.EventBusMsg;
import com.miribex.consumer.entity.ShopInvoiceEntity;
import com.miribex.consumer.service.NetworkService;
import com.miribex.consumer.ui.invoice.adapter.CancelInvoiceListAdapter;
import com.miribex.consumer.ui.pay.activity.OrderRefundActivity;
import com.miribex.consumer.widget.LinLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easy.common.commonutils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CancelInvoiceFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemClickListener {


    RecyclerView mRecyclerView;
    SwipeRefreshLayout mSwipeLayout;
    Unbinder unbinder;

    private CancelInvoiceListAdapter mAdapter;
    /**
     * Holds the last list parsed from the server; loadData reassigns it to each response's data
     * list, which may be null.
     */
    private List<ShopInvoiceEntity.DataBean> mList = new ArrayList<>();
    private NetworkService mService;
    /**
     * Mirrors the user-visible hint so the task posted in onStart can still load if the page
     * became visible before the service was available.
     */
    protected boolean mIsVisible = false;


    /**
     * Called by the pager when this page is shown or hidden; it can arrive before initView, in
     * which case onVisible finds no adapter and loads nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.getUserVisibleHint()) {
            mIsVisible = true;
            onVisible();
        } else {
            mIsVisible = false;
            onInvisible();
        }
    }

    @Override public void onStart() {
        super.onStart();
        // The service is copied from the hosting BaseActivity in a posted task, so it is set only
        // after onStart returns; a page that was already shown loads then.
        if (mService == null) ((BaseActivity)getActivity()).mHandler.post(() -> {
            mService = ((BaseActivity) getActivity()).mService;
            // Covers the case where the page was marked visible before the service arrived, which
            // onVisible would have skipped.
            if (mIsVisible) onVisible();
        });
    }

    /**
     * Loads only when both the adapter, built in initView, and the service, set by the onStart
     * task, exist; otherwise a later trigger does the load.
     */
    protected void onVisible() {
        if (mAdapter != null && mService != null)
            loadData();
    }

    protected void onInvisible() {
    }

    @Override
    protected void initView() {
        // EventBus throws if the same subscriber registers twice, so the check lets initView run
        // again when the view is rebuilt; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        mSwipeLayout.setColorSchemeColors(getResources().getColor(R.color.title));
        mSwipeLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinLayoutManager(getActivity()));
        // The adapter starts on mList, which stays empty until the first load.
        mAdapter = new CancelInvoiceListAdapter(R.layout.item_cancel_invoice, mList);
        mAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        // The slide-in animation plays only the first time each row appears.
        mAdapter.isFirstOnly(true);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    /**
     * 查询已作废的发票列表
     */
    private void loadData() {
        if (mService == null) return;
        String api = Constant_url.QUERY_CUSTOMER_EPROCESSING_INVALID;
        // The request is asynchronous: done receives the response object, whose toString is parsed
        // as JSON, and fail routes errors to ErrorCallback.
        mService.sendMsg(api, (byte) 0, (byte) 0).done(o -> {
            // The spinner is stopped first so it ends whether the list turns out empty or not.
            if (mSwipeLayout != null) mSwipeLayout.setRefreshing(false);
            ShopInvoiceEntity resonse = JsonUtils.fromJson(o.toString(),ShopInvoiceEntity.class);
            mList = resonse.getData();
            if (mList != null && mList.size() != 0) {
                mAdapter.getData().clear();
                mAdapter.setNewData(mList);
                // The progress dialog is dismissed only on a non-empty result.
                stopProgressDialog();
            } else {
                if (mSwipeLayout != null) mSwipeLayout.setRefreshing(false);
                // An empty or null result shows a full-size empty view; the layout params are set
                // because inflating with a null parent leaves the view without any.
                View emptyView = getLayoutInflater().inflate(R.layout.view_load_empty, null);
                emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mAdapter.setEmptyView(emptyView);
                // An empty list resets the adapter so the empty view shows; with null data
                // setNewData is skipped and the previous rows stay.
                if (mList != null) mAdapter.setNewData(mList);
            }

        }).fail(new ErrorCallback(getActivity()) {
            // On failure the base ErrorCallback handles the message first, then the spinner is
            // stopped; the list is left unchanged.
            @Override protected void _onError(String message) {
                super._onError(message);
                if (mSwipeLayout != null)
                    mSwipeLayout.setRefreshing(false);
            }
        });
    }


    /**
     * 刷新UI
     */
    public void refreshUI() {
        if (mService != null)
            loadData();
        else {
            // Copies the service straight from the host activity instead of waiting for the task
            // posted in onStart, so the load runs at once; unlike onVisible, this path does not
            // check the adapter.
            mService = ((BaseActivity) getActivity()).mService;
            loadData();
        }
    }


    /**
     * 监听刷新事件
     */
    @Override
    public void onRefresh() {
        // The swipe reloads directly; loadData itself returns early if the service is still null.
        loadData();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventBusMsg dataSynEvent) {
        if (dataSynEvent != null) {
            int tag = dataSynEvent.getTag();
            // Events are ignored until both the adapter and the service exist, and only the four
            // invalidation result tags trigger a reload.
            if (mAdapter !=null && mService!=null){
                switch (tag) {
                    case Contans.CustomerReceive_Invalid_Refuse:
                    case Contans.CustomerReceive_Invalid_Success:
                    case Contans.CustomerReceive_Invoice_Invalid_Refuse:
                    case Contans.CustomerReceive_Invoice_Invalid_Success:
                        loadData();
                        break;
                    default:break;
                }
            }

        }

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_cancel_invoice;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register call in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ShopInvoiceEntity.DataBean bean = (ShopInvoiceEntity.DataBean) adapter.getData().get(position);
        // A refund is offered only when the status string is "5", the lid is not "0" and the
        // lottery price is positive; taps on other rows do nothing.
        if ("5".equals(bean.getInvoiceStatus()) && !"0".equals(bean.getLid()) && bean.getLotteryPrice()>0) {
            Bundle mBundle = new Bundle();
            // The lid is stored in the static Contans.LID as well as being passed in the bundle.
            Contans.LID = bean.getLid();
            // The order id gets a "T" prefix, so order 123 is sent as "T123".
            mBundle.putString("orderId", "T" + bean.getOrderid());
            mBundle.putString("payMoney", bean.getLotteryPrice() + "");
            mBundle.putString("Lid",bean.getLid()+"");
            startActivity(OrderRefundActivity.class, mBundle);
        }

    }
}

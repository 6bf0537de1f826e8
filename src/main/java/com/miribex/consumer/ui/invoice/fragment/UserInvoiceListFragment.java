/*
 * Shows the customer's invoices as a list that can be filtered, paged and refreshed, and opens the
 * next screen or network step that fits the tapped invoice's state. loadData turns the three
 * filter chips into a Criteria object and sends it to the presenter as JSON in the URL. The
 * presenter answers through the UserInvoiceListView callbacks. The shared field type tells those
 * callbacks whether the reply replaces the list or adds to it. Item taps store mInvoiceBean and
 * mPosition first, because later asynchronous replies such as returnQueryState and
 * goInvoiceDetails read them, and EventBus messages reset the list to its first page.
 */
package com.miribex.consumer.ui.invoice.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.base.BaseFragment;
import com.miribex.consumer.callback.ErrorCallback;
import com.miribex.consumer.constant.Constant_url;
import com.miribex.consumer.constant.Contans;
import com.miribex.consumer.entity.ApplyInfoEntity;
import com.miribex.consumer.entity.CommodityEntity;
import com.miribex.consumer.entity.Criteria;
import com.miribex.consumer.entity.EventBusMsg;
import com.miribex.consumer.entity.InvoiceInfoEntity;
import com.miribex.consumer.entity.InvoiceUrlEntity;
import com.miribex.consumer.entity.SearchInvoiceEntity;
import com.miribex.consumer.service.NetworkService;
import com.miribex.consumer.ui.invoice.activity.ConfirmInvoiceActivity;
import com.miribex.consumer.ui.invoice.activity.InvoiceActivity;
import com.miribex.consumer.ui.invoice.activity.InvoiceDetalsActivity;
import com.miribex.consumer.ui.invoice.activity.NotifyShopSetTypeActivity;
import com.miribex.consumer.ui.invoice.adapter.InvoiceListAdapter;
import com.miribex.consumer.ui.invoice.listener.CancelInvoiceListener;
import com.miribex.consumer.ui.invoice.presenter.UserInvoiceListPresenter;
import com.miribex.consumer.ui.invoice.view.UserInvoiceListView;
import com.miribex.consumer.utils.DnCommonUtils;
import com.miribex.consumer.widget.CustomLoadMoreView;
import com.miribex.consumer.widget.WrapContentLinearLayoutManager;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.LogUtils;
import com.easy.common.commonutils.SPUtils;
import com.easy.common.commonutils.StringUtils;
import com.easy.common.commonutils.TimeUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.popup.QMUIListPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own presenter view, pull-to-refresh listener, load-more listener and row-button
 * listener, so every list reply and every gesture ends up in the methods below.
 */
public class UserInvoiceListFragment extends BaseFragment<UserInvoiceListView, UserInvoiceListPresenter>
        implements UserInvoiceListView, SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {

    SwipeRefreshLayout mSwipeLayout;
    RecyclerView mRecyclerView;
    RelativeLayout mSelectRelative;
    TextView mTimeSelect;
    TextView mStateSelect;
    TextView mShopNameSelect;
    EditText mSearchShopName;
    TextView mTime;
    TextView mSearch;
    TextView mState;
    private InvoiceListAdapter mAdapter;
    /**
     * 0 means the next reply replaces the list and any other value means it is appended;
     * onLoadMoreRequested sets 2, while onRefresh, the EventBus handler, showErrorTip and an
     * appended reply reset it to 0.
     */
    private int type = 0;

    /**
     * Stays null until the runnable posted in onStart has run; onDataSynEvent ignores events while
     * it is null.
     */
    private NetworkService mService;

    Unbinder unbinder;

    /**
     * Passed to the adapter when it is created; later replies reach the adapter through setNewData
     * and addData.
     */
    private List<SearchInvoiceEntity.DataBean> mList = new ArrayList<>();

    /**
     * The invoice last acted on by a tap, which later replies read to get its ids, price and
     * state.
     */
    private SearchInvoiceEntity.DataBean mInvoiceBean;

    private QMUIListPopup mListPopup;

    /**
     * Mirrors the fragment's user-visible hint each time it changes.
     */
    protected boolean mIsVisible = false;

    /**
     * Adapter index of mInvoiceBean, used to redraw that row when returnQueryState changes its
     * state.
     */
    private int mPosition;

    /**
     * Notified after a cancel request returns and when a tapped invoice is in state "9" or "a".
     */
    CancelInvoiceListener mCancelInvoiceListener;

    /**
     * Set when the delete button is tapped, before the confirm dialog is shown.
     */
    private SearchInvoiceEntity.DataBean mCancelInvcoieBean;
    private int mCancelPosition;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            mIsVisible = true;
        } else {
            mIsVisible = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The service is read from the activity in a runnable posted to its handler, so it is only
        // set once that message has run and not at the moment onStart returns.
        if (mService == null) {
            ((BaseActivity) getActivity()).mHandler.post(() -> mService = ((BaseActivity) getActivity()).mService);
        }
    }

    @Override
    protected void initView() {
        // EventBus throws if the same subscriber registers twice, so the check lets initView run
        // again without failing.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        mSwipeLayout.setColorSchemeColors(getResources().getColor(R.color.title));
        mSwipeLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new InvoiceListAdapter(R.layout.item_all_invoice, mList);
        CustomLoadMoreView customLoadMoreView = new CustomLoadMoreView();
        mAdapter.setLoadMoreView(customLoadMoreView);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        mAdapter.isFirstOnly(true);
        // Load-more stays off until the first reply turns it on, so an empty list cannot fire
        // onLoadMoreRequested before any page has arrived.
        mAdapter.setEnableLoadMore(false);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        // Each chip works as an on/off switch. Clearing its text is what loadData and setVisible
        // read as "filter off", and the list is then queried again without it.
        mTimeSelect.setOnClickListener(view -> {
            mTimeSelect.setText("");
            loadData();
        });
        mStateSelect.setOnClickListener(v -> {
            mStateSelect.setText("");
            loadData();
        });
        // The edit box is cleared as well as the chip, so a later search does not bring back the
        // old shop name.
        mShopNameSelect.setOnClickListener(view -> {
            mShopNameSelect.setText("");
            mSearchShopName.setText("");
            loadData();
        });
        mTime.setOnClickListener(view -> showStartPickerView());
        // The popup is built again on each tap, so the state labels come fresh from resources
        // every time.
        mState.setOnClickListener(view -> {
            initListPopupIfNeed();
            mListPopup.setAnimStyle(QMUIPopup.ANIM_GROW_FROM_CENTER);
            mListPopup.setPreferredDirection(QMUIPopup.DIRECTION_BOTTOM);
            mListPopup.show(view);
        });

        // The trimmed text becomes the shop chip. An empty search leaves the chip empty, so
        // loadData sends no shop filter.
        mSearch.setOnClickListener(view -> {
            String str = mSearchShopName.getText().toString().trim();
            mShopNameSelect.setText(str);
            loadData();
        });
    }

    /**
     * startDate is the lower bound and endDate the upper bound, in the order setRangDate
     * expects. Calendar months are 0-based, so (2016, 1, 1) is 1 February 2016.
     */
    private void showStartPickerView() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Only year, month and day are set; the time of day stays at whatever getInstance
        // returned.
        startDate.set(2016, 1, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2036, 1, 1);
        // The chosen day is passed on to the end picker. The flag array shows only the year, month
        // and day columns, with no time columns.
        TimePickerView pvTime = new TimePickerBuilder(getActivity(), (date, v) -> {//选中事件回调
            LogUtils.logi(TimeUtil.getStringByFormat(date, TimeUtil.dateFormatYMD2));
            showEndPickerView(date);
        }).setRangDate(startDate, endDate).setDate(selectedDate).setContentTextSize(18)
                .isDialog(true).setTitleText("选择开始时间").setType(
                        new boolean[]{true, true, true, false, false, false}).build();
        pvTime.show();
    }

    /**
     * Start and end bounds for the i.time filter. It is only sent while the time chip has text,
     * and it keeps its last value after that chip is cleared.
     */
    private Pair<String, String> timePair = Pair.create("", "");

    private void showEndPickerView(Date date) {
        Calendar nowDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The end picker's lower bound is the chosen start day, so the end can't be set before the
        // start.
        startDate.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        Calendar endDate = Calendar.getInstance();
        // Calendar is lenient by default, so month index 12 rolls over into January of the next
        // year, making this bound 31 January 2037.
        endDate.set(2036, 12, 31);
        TimePickerView pvTime = new TimePickerBuilder(getActivity(), (date1, v) -> {//选中事件回调
            LogUtils.logi(TimeUtil.getStringByFormat(date1, TimeUtil.dateFormatYMDofChinese));
            String dateStart = TimeUtil.getStringByFormat(date, TimeUtil.dateFormatYMDofChinese);
            String dateEnd = TimeUtil.getStringByFormat(date1, TimeUtil.dateFormatYMDofChinese);
            mTimeSelect.setText(dateStart + " - " + dateEnd);
            // The start day is widened to its first millisecond and the end day to its last, so
            // both picked days are fully included. Picking the 3rd to the 5th covers 00:00:00.000
            // on the 3rd through 23:59:59.999 on the 5th.
            timePair = Pair.create(TimeUtil.getStringByFormat(date, TimeUtil.dateFormatYMD) + " 00:00:00.000",
                    TimeUtil.getStringByFormat(date1, TimeUtil.dateFormatYMD) + " 23:59:59.999");
            loadData();
        }).setRangDate(startDate, endDate).setDate(nowDate).setContentTextSize(18)
                .isDialog(true).setTitleText("选择结束时间").setType(
                        new boolean[]{true, true, true, false, false, false}).build();
        pvTime.show();
    }

    /**
     * first is the label shown in the chip and second is the value sent as i.state.
     */
    private Pair<String, String> statePair = Pair.create("", "");

    private void initListPopupIfNeed() {
        // The two arrays are matched by index, so they must have the same length and order. The
        // popup shows the labels, and the click handler takes the value at the same index.
        List<String> stateList = Arrays.asList(getResources().getStringArray(R.array.invoice_state_array));
        List<String> stateListZh = Arrays.asList(getResources().getStringArray(R.array.invoice_state_zh_array));
        ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_list_item, stateListZh);
        mListPopup = new QMUIListPopup(getActivity(), QMUIPopup.DIRECTION_NONE, adapter);
        mListPopup.create(QMUIDisplayHelper.dp2px(getActivity(), 240), QMUIDisplayHelper.dp2px(getActivity(), 320),
                (adapterView, view, i, l) -> {
                    mListPopup.dismiss();
                    mStateSelect.setText(stateListZh.get(i));
                    // For example, tapping row 2 puts the third label in the chip and sends the
                    // third entry of invoice_state_array as the state.
                    statePair = Pair.create(stateListZh.get(i), stateList.get(i));
                    loadData();
                });
    }


    /**
     * Called by the base fragment. getPresenter below builds a new presenter if this one is
     * missing or detached.
     */
    @Override
    protected UserInvoiceListPresenter createPresenter() {
        return new UserInvoiceListPresenter(getActivity());
    }

    /**
     * Builds the query from the current chips and type, refreshes which chips are shown, then asks
     * the presenter for one page. The reply comes back through returnInvoiceListData.
     */
    private void loadData() {
        Criteria criteria = new Criteria();
        // Paging uses a cursor: when loading more, only ids below the last shown id are asked for.
        // With a last row id of 57, the next page is ids under 57, newest first.
        if (mAdapter.getData() != null && mAdapter.getData().size() > 0 && type != 0)//加载更多
        {
            criteria.addCriterion("i.id", "<", mAdapter.getData().get(mAdapter.getData().size() - 1).getId());
            Log.i("DNLOG ", "" + mAdapter.getData().get(mAdapter.getData().size() - 1).getId());
        }
        // Filters are taken from the chip text and not from the pairs, so an empty chip turns its
        // filter off even if its pair still holds values.
        if (!StringUtils.isEmpty(mStateSelect.getText().toString().trim()))
            criteria.addCriterion("i.state", "=", statePair.second);
        if (!StringUtils.isEmpty(mTimeSelect.getText().toString().trim()))
            criteria.addCriterion("i.time", "between", timePair.first, timePair.second);
        if (!StringUtils.isEmpty(mShopNameSelect.getText().toString()))
            criteria.addCriterion("s.name", "like", "%" + mShopNameSelect.getText().toString() + "%");
        // The chip row is updated before the request goes out, so it already shows the filters
        // being applied.
        setVisible();

        // Descending id with a limit of 10 must agree with the "<" cursor above and with the
        // size-10 check in returnInvoiceListData.
        criteria.setOrderBy("id");
        criteria.setIsDesc(true);
        criteria.setLimit(10);

        try {
            // The serialized criteria is added as it is after "criteria=".
            String json = new ObjectMapper().writeValueAsString(criteria);
            String url = Constant_url.QUERYCUSTOMERINVOICE + "criteria=" + json;
            getPresenter().getInvoiceList(mService, url, type);
        } catch (JsonProcessingException e) {
            // If serializing fails, no request is sent and type is left as it was.
            e.printStackTrace();
        }
    }

    /**
     * The chip row is hidden only when all three chips are empty, and each chip is shown only
     * while it has text. The same checks as loadData are used, with the shop chip not trimmed.
     */
    private void setVisible() {
        if (StringUtils.isEmpty(mStateSelect.getText().toString().trim()) && StringUtils.isEmpty(mTimeSelect.getText().toString().trim()) && StringUtils.isEmpty(mShopNameSelect.getText().toString()))
            mSelectRelative.setVisibility(View.GONE);
        else
            mSelectRelative.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(mStateSelect.getText().toString().trim()))
            mStateSelect.setVisibility(View.VISIBLE);
        else
            mStateSelect.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(mTimeSelect.getText().toString().trim()))
            mTimeSelect.setVisibility(View.VISIBLE);
        else
            mTimeSelect.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(mShopNameSelect.getText().toString()))
            mShopNameSelect.setVisibility(View.VISIBLE);
        else
            mShopNameSelect.setVisibility(View.GONE);
    }

    /**
     * Load-more is re-enabled on every reply. With type 0 the list is replaced, and an empty or
     * null result shows the empty view. Otherwise a non-empty page is appended, and type goes back
     * to 0 either way.
     */
    @Override
    public void returnInvoiceListData(List<SearchInvoiceEntity.DataBean> msg) {
        mAdapter.setEnableLoadMore(true);
        if (type == 0) {
            mList = msg;
            if (msg == null || msg.size() == 0) {
                if (mSwipeLayout != null) mSwipeLayout.setRefreshing(false);
                // A new empty view is inflated for each empty first page. It fills the list area
                // so the placeholder covers the whole list.
                View view = getLayoutInflater().inflate(R.layout.view_load_empty, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mAdapter.setEmptyView(view);
                mAdapter.setNewData(msg);
            } else {
                mAdapter.setNewData(msg);
                if (mSwipeLayout != null) mSwipeLayout.setRefreshing(false);
            }
        } else {
            // An empty appended page skips loadMoreComplete. The size check below then ends
            // paging, because 0 is less than 10.
            if (msg != null && msg.size() > 0) {
                mAdapter.loadMoreComplete();
                mAdapter.addData(msg);
            }
            type = 0;
        }

        // A short page means there is nothing more to fetch. For example, 7 rows is below the
        // limit of 10, so the footer is ended and hidden. A null reply skips this step.
        if (msg != null && msg.size() < 10) mAdapter.loadMoreEnd(true);
    }

    /**
     * isFormRed is passed through from the download request: true opens details for the red id,
     * and false for the invoice's own id.
     */
    @Override
    public void returnInvoicePDFData(String msg, boolean isFormRed) {
        goInvoiceDetails(isFormRed);
    }

    /**
     * Branches on the returned type: "0" with a URL goes on to download and upload the PDF for
     * mInvoiceBean, and "2" or any other value changes the row's local state and redraws it at
     * mPosition. It relies on itemClick having set both fields before queryState was called.
     */
    @Override
    public void returnQueryState(InvoiceUrlEntity entity) {
        String message = "开票中，请稍后再查!";
        if (entity != null) {
            String str = entity.getData().getType();

            // This branch leaves the progress dialog running, because the presenter's download
            // call follows; only the "0" branch with an empty URL shows an error dialog.
            if ("0".equals(str)) {
                String url = entity.getData().getMsg();
                if (!StringUtils.isEmpty(url)) {
                    getPresenter().loadPDFAndUpload(mService, url, mInvoiceBean.getId());
                } else showDialog("开票异常！");
            } else if ("2".equals(str)) {
                // The row's state is set to "0" only on the local bean, and notifyItemChanged
                // redraws just that row.
                stopProgressDialog();
                mInvoiceBean.setState("0");
                mAdapter.notifyItemChanged(mPosition);
                showDialog(!StringUtils.isEmpty(entity.getData().getMsg()) ? entity.getData().getMsg() : message);
            } else {
                // This sets the local state to "8", which makes a later tap on this row follow the
                // "8" path in itemClick.
                showDialog("服务器开票失败，请重新开票！");
                stopProgressDialog();
                mInvoiceBean.setState("8");
                mAdapter.notifyItemChanged(mPosition);
            }

        } else {
            showDialog("开票中，请稍后再查!");
            stopProgressDialog();
        }
    }

    /**
     * A single-button message dialog whose only action closes it.
     */
    public void showDialog(String message) {
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setMessage(message)
                .addAction("确定", (dialog, index) -> dialog.dismiss()).show();
    }

    /**
     * Reached after loadPDFAndUpload, so the details screen opens for the invoice's own id.
     */
    @Override
    public void returnUploadPDF() {
        goInvoiceDetails(false);
    }

    /**
     * Only one listener is kept, and a later call replaces it.
     */
    public void setCancelInvoiceListener(CancelInvoiceListener listener) {
        mCancelInvoiceListener = listener;
    }

    /**
     * Shows the server's message as it is, then lets the listener react.
     */
    @Override
    public void returnCancelInvoice(String msg) {
        showLongToast(msg);
        if (mCancelInvoiceListener != null)
            mCancelInvoiceListener.onInvoiceCancel();
    }

    /**
     * Fetches the shop's goods by sid over the service's message channel. Stage "2" opens an
     * activity right away, while "7" and "8" fetch the invoice details next. itemClick passes "2"
     * for both state "6" and state "2".
     */
    private void getCommodityList(String stage) {
        String order = "get_commodity_list?sid=" + mInvoiceBean.getSid();
        mService.sendMsg(order, (byte) 0, (byte) 0)
                .done(response -> {
                    CommodityEntity bean = JsonUtils.fromJson(response.toString(), CommodityEntity.class);

                    // Any other stage parses the reply and does nothing with it.
                    switch (stage) {
                        case "2":
                            stopLoading();
                            // a shop without goods is first asked to set them (sid: to fetch them after its push)
                            boolean hasGoods = bean != null && bean.getData() != null && !bean.getData().isEmpty();
                            Intent intent = new Intent(getActivity(), hasGoods ? InvoiceActivity.class : NotifyShopSetTypeActivity.class);
                            intent.putExtra("iid", "" + mInvoiceBean.getId());
                            intent.putExtra("pid", "" + mInvoiceBean.getPid());
                            intent.putExtra("payMoney", "" + mInvoiceBean.getPrice());
                            intent.putExtra("commodity", bean);
                            intent.putExtra("sid", mInvoiceBean.getSid());
                            startActivity(intent);
                            break;
                        case "7":
                        case "8":
                            getApplyInfo(stage, bean);
                            break;
                        default:
                            break;
                    }
                }).fail(new ErrorCallback(getActivity()) {
            @Override
            protected void _onError(String message) {
                super._onError(message);
                UserInvoiceListFragment.this.showLongToast("操作失败！");
            }
        });
    }

    /**
     * Copies the saved invoice request into an InvoiceInfoEntity, finds the matching good in bean,
     * fills the buyer map and opens the confirm screen.
     */
    private void getApplyInfo(String stage, final CommodityEntity bean) {
        String order = "get_invoice_message?iid=" + mInvoiceBean.getId();
        mService.sendMsg(order, (byte) 0, (byte) 0)
                .done(response -> {
                    ApplyInfoEntity applyInfoEntity = JsonUtils.fromJson(response.toString(), ApplyInfoEntity.class);
                    ApplyInfoEntity.DataBean dataBean = applyInfoEntity.getData();
                    InvoiceInfoEntity entity = new InvoiceInfoEntity();
                    entity.setPid(dataBean.getPid());
                    entity.setTitle(dataBean.getTitle());
                    entity.setInvoicename(dataBean.getInvoicename());
                    entity.setSpecifications(dataBean.getSpecifications());
                    entity.setCommodityUnit(dataBean.getCommodityUnit());
                    entity.setBankInfo(dataBean.getBankInfo());
                    entity.setAddress(dataBean.getAddress());
                    // This check runs before the loop below compares each good's id with this
                    // value.
                    if (StringUtils.isEmpty(dataBean.getCommodityId())) {
                        showDialog("出现错误，请刷新后重试！");
                        return;
                    }
                    // Ids are compared as strings. If several goods match, the last one wins; if
                    // none match, the invoice type and data bean stay unset.
                    for (CommodityEntity.DataBean data : bean.getData()) {
                        if (dataBean.getCommodityId().equals("" + data.getId())) {
                            entity.setInvoiceType(data.getName());
                            entity.setDataBean(data);
                            if (data.getFlag() == 1)
                                entity.setCountVisibity(true);
                            else
                                entity.setCountVisibity(false);
                        }
                    }
                    entity.setInvoiceCount(dataBean.getCount());
                    entity.setCommodityID("" + dataBean.getCommodityId());
                    entity.setBean(bean);
                    // Without a customer code the request is treated as personal, with the stored
                    // phone under "sj" and fpttlx "2"; with one it is fpttlx "1" and the code goes
                    // under ghf_nsrsbh.
                    Map<String, String> map = DnCommonUtils.getMap();
                    if (StringUtils.isEmpty(dataBean.getCustomercode())) {
                        map.put("sj", SPUtils.getSharedStringData(getActivity(), "PHONE"));
                        map.put("fpttlx", "2");
                        entity.setPersion(true);
                        entity.setCustomerCode("");
                    } else {
                        map.put("fpttlx", "1");
                        map.put("ghf_nsrsbh", dataBean.getCustomercode());
                        entity.setPersion(false);
                        entity.setCustomerCode(dataBean.getCustomercode());
                    }
                    map.put("ghf_sj", SPUtils.getSharedStringData(getActivity(), "PHONE"));
                    map.put("ghfmc", dataBean.getTitle());
                    map.put("ghf_dzdh", dataBean.getAddress());
                    map.put("ghf_yhzh", dataBean.getBankInfo());
                    entity.setMap(map);
                    entity.setPrice(mInvoiceBean.getPrice() + "");
                    entity.setRemark(applyInfoEntity.getData().getRemark());

                    // Stage "7" allows invoicing only when getExpiredHour2 returns more than
                    // 24.015 for the invoice time; for example 30.0 allows it and 12.5 does not.
                    // Stage "8" always allows it.
                    switch (stage) {
                        case "7":
                            double startDate = 24.015;
                            double residueHour = TimeUtil.getExpiredHour2(mInvoiceBean.getTime());
                            Log.i("Ddddd", residueHour + "");
                            if (residueHour > startDate) {
                                entity.setAllowInvoice(true);
                            } else {
                                entity.setAllowInvoice(false);
                            }
                            break;
                        case "8":
                            entity.setAllowInvoice(true);//允许开票
                            break;
                        default:
                            break;
                    }
                    // The whole entity goes to the confirm screen as one Serializable extra.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(ConfirmInvoiceActivity.inoviceInfo, entity);
                    startActivity(ConfirmInvoiceActivity.class, bundle);
                }).fail(new ErrorCallback(getActivity()) {
            @Override
            protected void _onError(String message) {
                super._onError(message);
                UserInvoiceListFragment.this.showLongToast("操作失败！");
            }
        });
    }

    /**
     * Builds and attaches a new presenter when mPresenter is null or no longer attached, so
     * requests made after a detach still have this view to report to.
     */
    private UserInvoiceListPresenter getPresenter() {
        if (mPresenter == null || !mPresenter.isViewAttached()) {
            mPresenter = new UserInvoiceListPresenter(getActivity());
            mPresenter.attachView(this);
        }
        return mPresenter;
    }

    /**
     * The reply comes back through returnQueryState.
     */
    private void queryState(int iid) {//发票中查询开票状态
        String url = Constant_url.REFRESHINVOICESTATE + "iid=" + iid;
        getPresenter().queryInvoiceState(mService, url);
    }

    /**
     * isFormHere is passed back as isFormRed in returnInvoicePDFData, which decides whether the
     * details screen uses the red id.
     */
    private void loadPDFFile(int iid, boolean isFormHere) {//下载PDF文件
        String url = Constant_url.DOWNLOADINVOICEFILE + "iid=" + iid;
        getPresenter().loadPDF(mService, url, isFormHere);
    }

    /**
     * Runs on the main thread. Each listed tag throws away all rows and loads the first page again
     * with the current filters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventBusMsg msg) {
        if (msg == null)
            return;
        int tag = msg.getTag();
        // Events that arrive before initView has set the adapter, or before onStart's posted
        // runnable has set the service, are dropped.
        if (mAdapter == null || mService == null) return;
        switch (tag) {
            case Contans.REFRESHUSERINVOICELIST:
            case Contans.REFRESHINVOICELISTTAG:
            case Contans.CustomerReceive_Invalid_Refuse:
            case Contans.CustomerReceive_Invalid_Success:
            case Contans.CustomerReceive_SetInvoiceTypeOk:
            case Contans.CustomerReceive_Invoice_Invalid_Refuse:
            case Contans.CustomerReceive_Invoice_Invalid_Success:
                // type is reset before clearing, so loadData sends no id cursor, because the list
                // is empty and type is 0.
                type = 0;
                mAdapter.getData().clear();
                mAdapter.notifyDataSetChanged();
                loadData();
                break;
            default:
                break;
        }
    }

    /**
     * Handles taps on the buttons inside each row.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.bt_delete:
                mCancelInvcoieBean = (SearchInvoiceEntity.DataBean) adapter.getData().get(position);
                mCancelPosition = position;
                // Only rows in state "1" get the confirm dialog; for other states the tap only
                // records the bean and position.
                if (mCancelInvcoieBean.getState().equals("1")) {
                    showMessagePositiveDialog(mCancelInvcoieBean.getId());
                }
                break;
            case R.id.itemClick:
                itemClick(position);
                break;
            // PDFs are cached by file name, so a red-id file already on disk opens directly, and
            // otherwise it is downloaded first.
            case R.id.bt_dowload_pdf:
                mInvoiceBean = mAdapter.getData().get(position);
                String location = Contans.PDFLOCATION + "/" + mInvoiceBean.getRedid() + ".pdf";
                File pdfFile = new File(location);
                if (pdfFile.exists())
                    goInvoiceDetails(true);
                else
                    loadPDFFile(mInvoiceBean.getRedid(), true);
                break;
            default:
                break;
        }

    }

    /**
     * Asks for storage write permission, then acts on the row's state code. States the switch
     * doesn't list do nothing.
     */
    public void itemClick(final int position) {
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
            if (granted) {
                List<SearchInvoiceEntity.DataBean> dataBeans = mAdapter.getData();
                // These fields must be set before any request below, because its reply reads them
                // later.
                mPosition = position;
                mInvoiceBean = dataBeans.get(position);
                int iid = mInvoiceBean.getId();
                String stage = mInvoiceBean.getState();
                String location = Contans.PDFLOCATION + "/" + iid + ".pdf";
                int redId = mInvoiceBean.getRedid();
                File pdfFile = new File(location);
                // A red id of 0 counts as none. Rows that have a red id ignore taps in states "0",
                // "3", "2", "7" and "8".
                boolean hasRedId = redId != 0;
                // State "1" or "4" opens the cached PDF named after the invoice id, downloading it
                // first if it is missing.
                switch (stage) {
                    case "0":
                    case "3":
                        if (!hasRedId)
                            queryState(iid);
                        break;
                    case "1":
                    case "4":
                        if (pdfFile.exists())
                            goInvoiceDetails(false);
                        else
                            loadPDFFile(iid, false);
                        break;
                    // State "6" uses stage "2", so it takes the same goods-then-activity path as
                    // state "2".
                    case "6":
                        getCommodityList("2");
                        break;
                    case "5":
                        showLongToast("低于开票金额不能开票！");
                        break;
                    // "2" opens an activity once the goods arrive, while "7" and "8" go on to
                    // getApplyInfo.
                    case "2":
                    case "8":
                    case "7":
                        if (!hasRedId)
                            getCommodityList(stage);
                        break;
                    // Both states only show a toast and notify the listener; no request is sent.
                    case "9":
                    case "a":
                        showLongToast("请等待商户处理！");
                        if (mCancelInvoiceListener != null)
                            mCancelInvoiceListener.onInvoiceCancel();
                        break;
                    default:
                        break;
                }
            } else {
                showLongToast("已拒绝读写内存权限，无法下载发票！");
            }

        });
    }

    /**
     * The confirm action sends the cancel request for the given id, and the reply comes back
     * through returnCancelInvoice.
     */
    private void showMessagePositiveDialog(int mCancelInvoiceId) {
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setMessage("确定要红冲该发票？")
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, (dialog, index) -> {
                    String url = Constant_url.SENDINVOICEINVALID + "iid=" + mCancelInvoiceId;
                    getPresenter().cancelInvoice(mService, url);
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Red mode passes the red id with the fixed state "4"; otherwise it passes the invoice's own
     * id and state.
     */
    private void goInvoiceDetails(boolean isFormRed) {
        Intent intent = new Intent(getActivity(), InvoiceDetalsActivity.class);
        intent.putExtra("pid", "" + mInvoiceBean.getPid());
        intent.putExtra("payMoney", "" + mInvoiceBean.getPrice());
        if (isFormRed) {
            intent.putExtra("iid", "" + mInvoiceBean.getRedid());
            intent.putExtra("state", "4");
        } else {
            intent.putExtra("iid", "" + mInvoiceBean.getId());
            intent.putExtra("state", "" + mInvoiceBean.getState());
        }
        startActivity(intent);
    }

    /**
     * Starts again from the first page with the current filters.
     */
    @Override
    public void onRefresh() {
        type = 0;
        // Load-more is turned off while refreshing so a load-more can't start in parallel; the
        // reply turns it on again.
        mAdapter.setEnableLoadMore(false);
        loadData();
    }

    /**
     * Any nonzero type makes loadData add the id cursor and returnInvoiceListData append the rows.
     */
    @Override
    public void onLoadMoreRequested() {
        type = 2;//加载更多
        loadData();
    }

    /**
     * The message text is ignored and only the shared progress dialog is shown.
     */
    @Override
    public void showLoading(String message) {
        startProgressDialog();
    }

    @Override
    public void stopLoading() {
        stopProgressDialog();
    }

    /**
     * Also stops the pull-to-refresh spinner, which would otherwise keep spinning after a failed
     * request; the next load starts from the first page again unless it is a load more.
     */
    @Override
    public void showErrorTip(String msg) {
        stopProgressDialog();
        showLongToast(msg);
        if (mSwipeLayout != null) mSwipeLayout.setRefreshing(false);
        type = 0;
    }

    /**
     * The layout must contain the views the fields above are bound to.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_invoice_list;
    }

    /**
     * This balances the registration in initView, so events stop reaching this fragment once it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Shows a paged list of shop invoices in a swipe-to-refresh RecyclerView, filtered by state, a
 * date range and a shop-name search, and opens an invoice's PDF detail screen when a row is
 * tapped. Every filter change, refresh, page visit or load-more goes through loadData. loadData
 * builds a Criteria from the filter text views, serialises it to JSON with Jackson and asks the
 * presenter for one page of 10 rows. The presenter answers through returnInvoiceListData or
 * showErrorTip, and the type field tells those callbacks whether to replace the list (0) or append
 * to it (1). Requests need both mPresenter and mService, and mService is only filled in by a task
 * that onStart posts to the activity's handler.
 */
package com.miribex.consumer.ui.invoice.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.base.BaseFragment;
import com.miribex.consumer.constant.Constant_url;
import com.miribex.consumer.constant.Contans;
import com.miribex.consumer.entity.Criteria;
import com.miribex.consumer.entity.ShopInvoiceEntity;
import com.miribex.consumer.service.NetworkService;
import com.miribex.consumer.ui.invoice.activity.InvoiceDetalsActivity;
import com.miribex.consumer.ui.invoice.adapter.ShopInvoiceListAdapter;
import com.miribex.consumer.ui.invoice.presenter.ShopInvoicePresenter;
import com.miribex.consumer.ui.invoice.view.ShopInvoiceView;
import com.miribex.consumer.widget.CustomLoadMoreView;
import com.miribex.consumer.widget.LinLayoutManager;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easy.common.commonutils.LogUtils;
import com.easy.common.commonutils.StringUtils;
import com.easy.common.commonutils.TimeUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.popup.QMUIListPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 商户发票列表
 */

public class ShopInvoiceListFragment extends BaseFragment<ShopInvoiceView, ShopInvoicePresenter>
    implements ShopInvoiceView, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

  /**
   * Holds the ButterKnife binding made in onCreateView; onDestroyView releases it, which sets the
   * view fields below back to null.
   */
  Unbinder unbinder;
  /**
   * The view fields are assigned by the ButterKnife binding, so they are only usable between
   * onCreateView and onDestroyView.
   */
  RecyclerView mRecyclerView;

  SwipeRefreshLayout mSwipeLayout;
  /**
   * mState and mTime open the state popup and the date pickers. The *Select views hold the chosen
   * filter as text, and loadData applies a filter only while its text is non-empty, so emptying
   * one of them removes that filter.
   */
  TextView mState;
  TextView mTime;
  //店铺 名称
  EditText mSearchShopName;
  TextView mSearch;
  RelativeLayout mSelectRelative;
  TextView mStateSelect;
  TextView mTimeSelect;
  TextView mShopNameSelect;
  RelativeLayout mSetRelative;

  private ShopInvoiceListAdapter mAdapter;
  /**
   * Holds the page most recently delivered by the presenter; it is still null when initView hands
   * it to the adapter, so the adapter starts with no rows.
   */
  private List<ShopInvoiceEntity.DataBean> mList;
  /**
   * Set to 0 for a fresh load that replaces the rows and to 1 for a load-more that appends;
   * loadData and both presenter callbacks branch on it, and those callbacks reset it to 0.
   */
  private int type = 0;
  private NetworkService mService;
  /**
   * The row tapped last, once storage permission was granted; returnLodaPDFData reads it after the
   * download finishes.
   */
  private ShopInvoiceEntity.DataBean mListBean;
  private int mPosition;

  private QMUIListPopup mListPopup;
  /**
   * Lets the task posted from onStart load data if the page became visible before mService was
   * available.
   */
  protected boolean mIsVisible = false;

  /**
   * Start and end timestamps for the "between" filter; statePair is (label, state code). Both are
   * read only while the matching chip has text, so values left over after a chip is cleared are
   * ignored.
   */
  private Pair<String, String> timePair = Pair.create("", "");
  private Pair<String, String> statePair = Pair.create("", "");


  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);

    // A pager sets this hint, so each time the page becomes visible it reloads from the top.
    if (getUserVisibleHint()) {
      mIsVisible = true;
      onVisible();
    } else {
      mIsVisible = false;
      onInvisible();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // mService is read from the activity in a posted task, so it stays null until after onStart
    // returns; a page that was already shown loads then.
    if (mService == null) {
      ((BaseActivity) getActivity()).mHandler.post(() -> {
        mService = ((BaseActivity) getActivity()).mService;
        if (mIsVisible) onVisible();
      });
    }
  }

  protected void onVisible() {
    // Until onStart's posted task has run, or before the presenter exists, becoming visible loads
    // nothing; the posted task calls onVisible again once mService is set.
    if (mService != null && mPresenter != null) {
      loadData();
    }
  }

  protected void onInvisible() {

  }

  @Override
  protected void initView() {
    mSwipeLayout.setColorSchemeColors(getResources().getColor(R.color.title));
    mSwipeLayout.setOnRefreshListener(this);

    mRecyclerView.setLayoutManager(new LinLayoutManager(getActivity()));
    mAdapter = new ShopInvoiceListAdapter(R.layout.item_shop_invoice, mList);
    CustomLoadMoreView customLoadMoreView = new CustomLoadMoreView();
    mAdapter.setLoadMoreView(customLoadMoreView);
    // The adapter calls onLoadMoreRequested when the list is scrolled to its end.
    mAdapter.setOnLoadMoreListener(this, mRecyclerView);
    mAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
    mAdapter.isFirstOnly(true);
    mRecyclerView.setAdapter(mAdapter);
    mAdapter.setOnItemClickListener(this);

    mSetRelative.setVisibility(View.GONE);
    // The filter chip bar stays hidden until setVisible finds a filter with text.
    mSelectRelative.setVisibility(View.GONE);

    // Tapping a chip clears its text, so the next loadData leaves that filter out and setVisible
    // hides the chip.
    mTimeSelect.setOnClickListener(v -> {
      mTimeSelect.setText("");
      loadData();
    });

    mStateSelect.setOnClickListener(v -> {
      mStateSelect.setText("");
      loadData();
    });

    mShopNameSelect.setOnClickListener(v -> {
      mShopNameSelect.setText("");
      // The search box is cleared as well, so a later search does not bring the old name back.
      mSearchShopName.setText("");
      loadData();
    });

    mTime.setOnClickListener(v -> showStartPickerView());
    mState.setOnClickListener(v -> {
      // The popup is built again on each tap, from the two state codes listed in
      // initListPopupIfNeed.
      initListPopupIfNeed();
      mListPopup.setAnimStyle(QMUIPopup.ANIM_GROW_FROM_CENTER);
      mListPopup.setPreferredDirection(QMUIPopup.DIRECTION_BOTTOM);
      mListPopup.show(v);
    });
    mSearch.setOnClickListener(v -> {
      // Copies the trimmed search text into the chip; an empty search therefore removes the name
      // filter.
      String string = mSearchShopName.getText().toString().trim();
      mShopNameSelect.setText(string);
      loadData();
    });

  }

  /**
   * The start picker only collects a day and passes it to showEndPickerView, so one range takes
   * two confirmations and nothing is reloaded until the end day is picked.
   */
  private void showStartPickerView() {
    Calendar selectedDate = Calendar.getInstance();

    Calendar startDate = Calendar.getInstance();
    // Calendar months are zero-based, so the earliest pickable start is 1 February 2016 and the
    // latest is 1 February 2036.
    startDate.set(2016, 1, 1);
    Calendar endDate = Calendar.getInstance();
    endDate.set(2036, 1, 1);

    // The type array shows only the year, month and day columns, with no time-of-day columns.
    TimePickerBuilder timePickerBuilder = new TimePickerBuilder(getActivity(), (date, v) -> {
      LogUtils.logi(TimeUtil.getStringByFormat(date, TimeUtil.dateFormatYMD2));

      showEndPickerView(date);
    }).setRangDate(startDate, endDate)
        .setDate(selectedDate)
        .setContentTextSize(18)
        .isDialog(true)
        .setTitleText("选择开始时间")
        .setType(new boolean[]{true, true, true, false, false, false});
    TimePickerView timePickerView = timePickerBuilder.build();
    timePickerView.show();

  }

  /**
   * The end picker's earliest allowed date is the chosen start day, so the end of the range cannot
   * come before its start.
   */
  private void showEndPickerView(Date startDay) {
    // 设置 开始时间 默认时间
    Calendar selectedDate = Calendar.getInstance();
    Calendar startDate = Calendar.getInstance();
    Calendar date = Calendar.getInstance();
    date.setTime(startDay);
    startDate.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));

    // 设置 结束 时起默认时间
    Calendar endDate = Calendar.getInstance();
    endDate.set(2036, 12, 31);

    // On confirm, the chip shows both days in the Chinese date format, while timePair stores the
    // start day at 00:00:00.000 and the end day at 23:59:59.999, so both whole days fall inside
    // the "between" range.
    TimePickerBuilder timePickerBuilder = new TimePickerBuilder(getActivity(), (date1, v) -> {
      LogUtils.logi(TimeUtil.getStringByFormat(date1, TimeUtil.dateFormatYMDofChinese));

      String dateStart = TimeUtil.getStringByFormat(startDay, TimeUtil.dateFormatYMDofChinese);
      String dateEnd = TimeUtil.getStringByFormat(date1, TimeUtil.dateFormatYMDofChinese);
      mTimeSelect.setText(dateStart + " - " + dateEnd);

      timePair = Pair.create(TimeUtil.getStringByFormat(startDay, TimeUtil.dateFormatYMD) + " 00:00:00.000",
          TimeUtil.getStringByFormat(date1, TimeUtil.dateFormatYMD) + " 23:59:59.999");

      loadData();
    }).setRangDate(startDate, endDate)
        .setDate(selectedDate)
        .setContentTextSize(18)
        .isDialog(true)
        .setTitleText("选择结束时间")
        .setType(new boolean[]{true, true, true, false, false, false});
    TimePickerView timePickerView = timePickerBuilder.build();
    timePickerView.show();
  }

  /**
   * stateList and stateListZh are parallel lists: label i in stateListZh matches state code i
   * in stateList, so both must grow together.
   */
  private void initListPopupIfNeed() {
    List<String> stateList = new ArrayList<>();
    List<String> stateListZh = new ArrayList<>();

    stateList.add("1");
    stateListZh.add("已开票");
    stateList.add("4");
    stateListZh.add("已红冲");

    ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_list_item, stateListZh);

    mListPopup = new QMUIListPopup(getActivity(), QMUIPopup.DIRECTION_NONE, adapter);
    // A 240×240 dp list; picking row i shows its label on the chip and stores (label, code) from
    // the same index of the two parallel lists before reloading.
    mListPopup.create(QMUIDisplayHelper.dp2px(getActivity(), 240), QMUIDisplayHelper.dp2px(getActivity(), 240), (adapterView, view1, i, l) -> {
      mListPopup.dismiss();
      mStateSelect.setText(stateListZh.get(i));
      statePair = Pair.create(stateListZh.get(i), stateList.get(i));

      loadData();
    });
  }

  @Override
  protected ShopInvoicePresenter createPresenter() {
    return new ShopInvoicePresenter(getActivity());
  }


  /**
   * 获取数据
   */
  private void loadData() {
    Criteria criteria = new Criteria();

    // Keyset paging: for a load-more with rows shown, only ids below the last row's id are
    // requested; for example, a last row with id 120 adds id < 120.
    if (mAdapter.getData() != null && mAdapter.getData().size() > 0 && type != 0) {
      int largeID = mAdapter.getData().get(mAdapter.getData().size() - 1).getId();
      criteria.addCriterion("id", "<", largeID);
    }

    // State is always limited to codes 1 and 4, the two the popup offers; a chosen state adds an
    // equality test on top of this.
    List<String> values = new ArrayList<>();
    values.add("1");
    values.add("4");
    criteria.addCriterion("state", "in", values);
    if (!StringUtils.isEmpty(mStateSelect.getText().toString().trim()))
      criteria.addCriterion("state", "=", statePair.second);
    if (!StringUtils.isEmpty(mTimeSelect.getText().toString().trim()))
      criteria.addCriterion("time", "between", timePair.first, timePair.second);
    // The shop name is not trimmed here and is wrapped in % signs so the "like" test matches it
    // anywhere in s.name.
    if (!StringUtils.isEmpty(mShopNameSelect.getText().toString()))
      criteria.addCriterion("s.name", "like", "%" + mShopNameSelect.getText().toString() + "%");

    // Updates the chips before the request, so they match the filters being sent.
    setVisible();

    // Newest first, 10 rows per page; returnInvoiceListData ends paging when a page has fewer than
    // 10 rows.
    criteria.setOrderBy("time");
    criteria.setIsDesc(true);

    criteria.setLimit(10);

    ObjectMapper mapper = new ObjectMapper();
    try {
      // The criteria JSON is appended after "criteria="; if serialisation fails, the stack trace
      // is printed and no request is sent.
      String msg = Constant_url.QUERYCUSTOMERSELFINVOICE + "criteria=" + mapper.writeValueAsString(criteria);
      mPresenter.getShopInvoiceList(mService, msg);
    } catch (JsonProcessingException e) {
      e.printStackTrace();
    }
  }

  /**
   * The chip bar is shown when any chip has text, and each chip is shown only while it has text,
   * using the same trimming rules as loadData.
   */
  private void setVisible() {

    boolean isdisable = false;
    if (StringUtils.isEmpty(mStateSelect.getText().toString().trim())
        && StringUtils.isEmpty(mTimeSelect.getText().toString().trim())
        && StringUtils.isEmpty(mShopNameSelect.getText().toString())) {
      isdisable = true;
    }

    if (isdisable) {
      mSelectRelative.setVisibility(View.GONE);
    } else {
      mSelectRelative.setVisibility(View.VISIBLE);
    }

    if (!StringUtils.isEmpty(mStateSelect.getText().toString().trim())) {
      mStateSelect.setVisibility(View.VISIBLE);
    } else {
      mStateSelect.setVisibility(View.GONE);
    }
    if (!StringUtils.isEmpty(mTimeSelect.getText().toString().trim())) {
      mTimeSelect.setVisibility(View.VISIBLE);
    } else {
      mTimeSelect.setVisibility(View.GONE);
    }
    if (!StringUtils.isEmpty(mShopNameSelect.getText().toString())) {
      mShopNameSelect.setVisibility(View.VISIBLE);
    } else {
      mShopNameSelect.setVisibility(View.GONE);
    }
  }

  @Override
  public void showLoading(String msg) {
    startProgressDialog();
  }

  @Override
  public void stopLoading() {
    stopProgressDialog();
  }

  @Override
  public void showErrorTip(String msg) {
    // The null check covers a callback that arrives after onDestroyView has cleared the view
    // fields.
    if (mSwipeLayout != null) {
      mSwipeLayout.setRefreshing(false);
    }
    // Only a failed load-more is reported to the adapter as failed; a failed fresh load only stops
    // the spinner.
    if (type != 0) {
      mAdapter.loadMoreFail();
    }
    type = 0;
  }

  @Override
  public void returnInvoiceListData(List<ShopInvoiceEntity.DataBean> data) {
    this.mList = data;

    // For a fresh load, an empty or null result installs the empty-state view. An empty list
    // replaces the rows so that view shows, while null leaves the adapter's rows unchanged.
    if (type == 0) {
      if (mList == null || mList.size() == 0) {
        mSwipeLayout.setRefreshing(false);
        View view = getLayoutInflater().inflate(R.layout.view_load_empty, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAdapter.setEmptyView(view);
        if (mList != null)
          mAdapter.setNewData(mList);
      } else {
        // Clearing and then setting the new page replaces the whole list, so a refresh never keeps
        // rows from an earlier page.
        mAdapter.getData().clear();
        mAdapter.setNewData(mList);

        mSwipeLayout.setRefreshing(false);
      }
    } else {
      // An empty load-more page is not appended; the size check below then ends paging. The
      // next load starts from the top again unless it is a load more.
      if (mList != null && mList.size() > 0) {
        mAdapter.loadMoreComplete();
        mAdapter.addData(mList);
      }
      type = 0;
    }
    // A page of fewer than 10 rows is taken as the last page; for example, 7 rows stop further
    // load-more calls. Passing true hides the end-of-list footer, and a null page skips this
    // check.
    if (mList != null && mList.size() < 10) {
      mAdapter.loadMoreEnd(true);
    }
  }

  @Override
  public void returnLodaPDFData(String msg) {
    // Reached after the presenter's loadPDF download completes; it opens the same detail screen as
    // a cached file, with the "shop"-prefixed id of mListBean.
    Intent intent = new Intent(getActivity(), InvoiceDetalsActivity.class);
    intent.putExtra("pid", "");
    intent.putExtra("iid", "shop" + mListBean.getId());
    intent.putExtra("payMoney", "" + mListBean.getPrice());
    startActivity(intent);
  }

  @Override
  public void onRefresh() {
    // With type 0, loadData adds no id bound and the result replaces the list.
    type = 0;
    loadData();
  }

  @Override
  public void onLoadMoreRequested() {
    // With type 1, loadData requests rows below the last shown id and the result is appended.
    type = 1;
    // 获取数据
    loadData();
  }

  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    // Needs write-storage permission first. For state 1 or 4, a PDF already saved as shop<id>.pdf
    // opens the detail screen directly, and otherwise the presenter downloads it and then calls
    // returnLodaPDFData. Rows in any other state do nothing.
    new RxPermissions(getActivity())
        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        .subscribe(granted -> {
          if (granted) {
            // The row is read from the adapter when the permission result arrives, not at the
            // moment of the tap.
            mListBean = (ShopInvoiceEntity.DataBean) adapter.getData().get(position);
            mPosition = position;

            String siid = mListBean.getId() + "";
            String msg = Constant_url.DOWNLOADSHOPINVOICE + "siid=" + siid;
            // The file name uses the same "shop" + id form as the iid extra passed to the detail
            // screen.
            String path = Contans.PDFLOCATION + "/shop" + siid + ".pdf";
            File file = new File(path);
            switch (mListBean.getState()) {
              case "1":
              case "4":
                if (file.exists()) {
                  Intent intent = new Intent(getActivity(), InvoiceDetalsActivity.class);
                  intent.putExtra("pid", "");
                  intent.putExtra("iid", "shop" + mListBean.getId());
                  intent.putExtra("payMoney", "" + mListBean.getPrice());
                  startActivity(intent);
                } else {
                  mPresenter.loadPDF(mService, msg);
                }
                break;
            }
          } else {
            showLongToast("已拒绝读写内存权限，无法下载发票！");
          }
        });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater,container,savedInstanceState);
    // Binding runs after the base class has inflated the layout, so every bound id must exist in
    // fragment_invoice_list.
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Unbinding sets the bound view fields back to null; a second unbind on the same binding
    // throws.
    unbinder.unbind();
  }

  @Override
  protected int getLayoutResource() {
    return R.layout.fragment_invoice_list;
  }
}

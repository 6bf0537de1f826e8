/*
 * Shows the saved invoice headers and lets the user add, edit or swipe-delete them. The headers
 * are held twice: invoiceMemoryMap, keyed by tax number, is what gets written back through
 * DnCommonUtils.setInvoiceTite, and invoiceMemoryList is the ordered copy the adapter draws. Each
 * change updates both and then writes the whole map back, so they have to stay in step. A row's
 * list position is how a click or swipe finds its map key. Both dialogs run the same check before
 * saving: a header name is required, and the tax number must be 15 to 20 characters that
 * DnCommonUtils.isNumericOrABC accepts.
 */
package com.miribex.consumer.ui.usercenter.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.base.BasePresenter;
import com.miribex.consumer.entity.HistoryBean;
import com.miribex.consumer.ui.usercenter.adapter.HistoryAdapter;
import com.miribex.consumer.utils.ClearEditText;
import com.miribex.consumer.utils.DnCommonUtils;
import com.miribex.consumer.widget.LinLayoutManager;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.easy.common.commonutils.KeyBordUtil;
import com.easy.common.commonutils.StringUtils;
import com.easy.common.commonwidget.DnToolbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//历史记录界面
public class HistoryActivity extends BaseActivity  {
    /**
     * Assigned by HistoryActivity_ViewBinding, so these fields must stay non-private.
     */
    RecyclerView mRecyclerView;
    DnToolbar mToolbar;
    private HistoryAdapter mAdapter;
    //所有抬头
    private Map<String,HistoryBean> invoiceMemoryMap;
    //记录所有选项列表
    private List<HistoryBean> invoiceMemoryList = new ArrayList<>();
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_history;
    }

    @Override
    public void initData() {

    }



    @Override
    public void initView() {
        // The toolbar's right-hand text opens the empty add dialog rather than an edit of an
        // existing row.
        mToolbar.setOnRightTitleClickListener(v -> {
            showAddInvoiceInfoDialog();
        });
        mToolbar.setOnLeftTitleClickListener(v -> finish());
        mToolbar.setMainTitle("添加信息");
        mToolbar.setMainTitleRightText("添加信息");
        mToolbar.setToolbarLeftBackImageRes(R.mipmap.back);
        // This has to run before the adapter is built, because getData swaps in a new
        // invoiceMemoryList object. The adapter must hold that same object, or the positions used
        // by the click and swipe handlers would point into a different list.
        getData();
        mRecyclerView.setLayoutManager(new LinLayoutManager(this));
        mAdapter = new HistoryAdapter(R.layout.item_history, invoiceMemoryList);
        mAdapter.isFirstOnly(true);
        mRecyclerView.setAdapter(mAdapter);
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        // With the helper attached, horizontal swipes go through itemDragAndSwipeCallback, which
        // the adapter uses to remove the row and report it to onItemSwipeListener.
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        OnItemSwipeListener onItemSwipeListener = new OnItemSwipeListener() {
            @Override
            public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
                // Reads the swiped bean's tax number, which is its map key, drops that entry and
                // saves the reduced map. The list itself is not touched here.
                invoiceMemoryMap.remove(invoiceMemoryList.get(pos).getInvoiceNumber());
                DnCommonUtils.setInvoiceTite(mContext,invoiceMemoryMap);
            }

            @Override
            public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
                // Fills the area behind the row with the gray background while it is being
                // dragged.
                canvas.drawColor(ContextCompat.getColor(HistoryActivity.this, R.color.gray_bg));
            }
        };
        // START | END allows swiping in both horizontal directions, and both lead to deletion.
        itemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
        mAdapter.enableSwipeItem();
        mAdapter.setOnItemSwipeListener(onItemSwipeListener);
        // Tapping a row opens the edit dialog, filled from the bean at that position.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {showDialog(invoiceMemoryList.get(position),position);});

    }
    private void getData() {
        // A new list object each time, so a reload never appends to rows that are already shown.
        invoiceMemoryList=new ArrayList<>();
        invoiceMemoryMap = DnCommonUtils.getInvoiceTile(mContext);
        for (Map.Entry<String,HistoryBean> entry:invoiceMemoryMap.entrySet()) {
            // Each map value is written out with fastjson and read back with Gson, which yields a
            // new HistoryBean for the list whatever object type the stored map returned.
            String string = JSON.toJSONString(entry.getValue());
            HistoryBean bean = new Gson().fromJson(string, HistoryBean.class);
            invoiceMemoryList.add(bean);
        }
    }
    /**
     * The edit dialog is filled from the tapped bean. On confirm, that same bean is changed in
     * place and re-keyed in the map under its new tax number.
     */
    private void showDialog(HistoryBean bean,int position) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_invoice, null);
        //发票抬头
        ClearEditText mInvoiceName = view.findViewById(R.id.et_input_name);
        //税号
        ClearEditText mInvoiceNumber = view.findViewById(R.id.et_input_sh);
        //地址
        ClearEditText mInvoiceAdress = view.findViewById(R.id.et_input_adress);
        //开户行
        ClearEditText mInvoiceBankInfo = view.findViewById(R.id.et_input_bankInfo);
        mInvoiceName.setText(bean.getInvoiceName());
        mInvoiceNumber.setText(bean.getInvoiceNumber());
        mInvoiceAdress.setText(bean.getInvoiceAddress());
        mInvoiceBankInfo.setText(bean.getInvoiceBankinfo());

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        // The builder only needs a positive button to exist. The real handler is set after show(),
        // because a builder listener would close the dialog even when the input fails validation.
        builder.setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                di.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // getButton returns the button only once the dialog is shown. Replacing its click listener
        // here keeps the dialog open on bad input, and it closes only through the explicit dismiss
        // on success.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String number = mInvoiceNumber.getText().toString();
                String name = mInvoiceName.getText().toString();
                String address = mInvoiceAdress.getText().toString();
                String bankInfo = mInvoiceBankInfo.getText().toString();
                if (!StringUtils.isEmpty(name)) {
                    // Length must be above 14 and below 21. For example, an 18-character number
                    // passes if isNumericOrABC accepts it, while 14 or 21 characters show the
                    // format toast.
                    if (!StringUtils.isEmpty(number) && number.length() > 14 && number.length() < 21 && DnCommonUtils.isNumericOrABC(number)) {
                        //修改前的税号，作为旧的键
                        String oldNumber = invoiceMemoryList.get(position).getInvoiceNumber();
                        invoiceMemoryList.get(position).setInvoiceName(name);
                        invoiceMemoryList.get(position).setInvoiceNumber(number);
                        invoiceMemoryList.get(position).setInvoiceAddress(address);
                        invoiceMemoryList.get(position).setInvoiceBankinfo(bankInfo);
                        mAdapter.notifyItemChanged(position);
                        // The entry is removed under the old number first, so a changed tax number
                        // leaves no stale entry behind. If the number did not change, the put
                        // simply restores the same key.
                        invoiceMemoryMap.remove(oldNumber);
                        invoiceMemoryMap.put(number,bean);
                        // The whole map is saved, so invoiceMemoryMap must already hold every
                        // entry that should survive.
                        DnCommonUtils.setInvoiceTite(mContext,invoiceMemoryMap);
                        alertDialog.dismiss();
                    } else {
                        showLongToast("您输入的发票税号格式不对！");
                    }
                } else {
                    showLongToast("请输入发票抬头！");
                }

            }
        });
    }
    /**
     * Builds a new header from blank fields. It uses the same layout and validation as the edit
     * dialog, but inserts a new entry instead of changing one.
     */
    private void showAddInvoiceInfoDialog() {

        final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_invoice, null);
        //发票抬头
        ClearEditText mInvoiceName = view.findViewById(R.id.et_input_name);
        //税号
        ClearEditText mInvoiceNumber = view.findViewById(R.id.et_input_sh);
        //地址
        ClearEditText mInvoiceAdress = view.findViewById(R.id.et_input_adress);
        //开户行
        ClearEditText mInvoiceBankInfo = view.findViewById(R.id.et_input_bankInfo);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface di, int which) {
                // The keyboard is hidden while the dialog's view is still attached, before the
                // dialog is dismissed.
                KeyBordUtil.hideSoftKeyboard(view);
                di.dismiss();
            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String number = mInvoiceNumber.getText().toString();
                String name = mInvoiceName.getText().toString();
                String address = mInvoiceAdress.getText().toString();
                String bankInfo = mInvoiceBankInfo.getText().toString();
                if (!StringUtils.isEmpty(name)) {
                    if (!StringUtils.isEmpty(number) && number.length() > 14 && number.length() < 21 && DnCommonUtils.isNumericOrABC(number)) {
                        HistoryBean bean = new HistoryBean();
                        bean.setInvoiceNumber(number);
                        bean.setInvoiceName(name);
                        bean.setInvoiceAddress(address);
                        bean.setInvoiceBankinfo(bankInfo);
                        // The map is read again from storage, and the new entry goes into that
                        // fresh copy. If the tax number already exists, its entry is replaced
                        // instead of duplicated.
                        Map<String, HistoryBean> invoiceTile = DnCommonUtils.getInvoiceTile(mContext);
                        invoiceTile.put(number,bean);
                        // The list is rebuilt from the updated map, then handed to the adapter
                        // through setNewData, so the field and the adapter again share one list
                        // object.
                        invoiceMemoryList = new ArrayList<>();
                        for (Map.Entry<String,HistoryBean> entry:invoiceTile.entrySet()) {
                            String string = JSON.toJSONString(entry.getValue());
                            HistoryBean bean1 = new Gson().fromJson(string, HistoryBean.class);
                            invoiceMemoryList.add(bean1);
                        }
                        DnCommonUtils.setInvoiceTite(mContext, invoiceTile);
                        // Edit and swipe write invoiceMemoryMap back whole, so it must hold this entry too.
                        invoiceMemoryMap = invoiceTile;
                        mAdapter.setNewData(invoiceMemoryList);
                        alertDialog.dismiss();
                    } else {
                        showLongToast("您输入的发票税号格式不对！");
                    }
                } else {
                    showLongToast("请输入发票抬头！");
                }

            }
        });
    }
}

/*
 * Shows a list of notification entries in a centred dialog sized to 90% of the screen width and
 * 60% of its height. The constructor builds the dialog before binding views, because initView
 * looks up the recycler view and the close button inside the dialog's content layout. The caller
 * then calls show. The list passed in goes straight to NotificationAdapter, and either the close
 * button or a cancel dismisses the dialog.
 */
package com.miribex.consumer.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.miribex.consumer.R;
import com.miribex.consumer.widget.ScreenUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class BottomPopMenuNotify {
    private Context mContext;
    private Dialog seletorDialog;
    private TextView tv_close;
    private List<NotifyEntity.DataBean> lists;
    private RecyclerView mRecyclerView;
    private NotificationAdapter adatper;

    public BottomPopMenuNotify(Context mContext, List<NotifyEntity.DataBean> lists) {
        this.mContext = mContext;
        this.lists = lists;
        initDialog();
        initView();

    }

    private void initView() {
        mRecyclerView = seletorDialog.findViewById(R.id.recycler_view);
        tv_close = seletorDialog.findViewById(R.id.tv_close);
        tv_close.setOnClickListener(view -> {
            seletorDialog.dismiss();
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adatper = new NotificationAdapter(R.layout.item_notify, lists);
        adatper.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        // The bottom slide-in animation plays only the first time each row appears, not when rows
        // are scrolled back into view.
        adatper.isFirstOnly(true);
        mRecyclerView.setAdapter(adatper);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
    }

    private void initDialog() {
        // When called from the constructor the field is still null, so the dialog is built exactly
        // once.
        if (seletorDialog == null) {
            seletorDialog = new Dialog(mContext, R.style.time_dialog);
            // Cancelable lets the back key or an outside touch dismiss the dialog, as well as the
            // close button.
            seletorDialog.setCancelable(true);
            seletorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            seletorDialog.setContentView(R.layout.dialog_center);

            Window window = seletorDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams wl = window.getAttributes();
            int screenWidth = ScreenUtil.getInstance(mContext).getScreenWidth();
            int screenHeight = ScreenUtil.getInstance(mContext).getScreenHeight();
            // For example, a 1080x1920 screen gives a dialog 972 wide and 1152 tall; the int cast
            // drops any fraction.
            wl.width = (int) (screenWidth * 0.9f);
            wl.height = (int) (screenHeight * 0.6f);
            window.setAttributes(wl);
        }
    }

    public void show() {
        seletorDialog.show();
    }

}

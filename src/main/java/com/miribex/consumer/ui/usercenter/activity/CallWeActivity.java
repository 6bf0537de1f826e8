/*
 * Shows the customer-service phone numbers in a list that the user can tap to copy. initView wires
 * the back button, the title and a CallWeAdapter built over the shared raw list. initData then
 * fills that same list with a day header, the day numbers, a night header and the night numbers,
 * and refreshes the adapter. initData calls mAdapter, so it relies on initView having created it
 * first.
 */
package com.miribex.consumer.ui.usercenter.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.base.BasePresenter;
import com.miribex.consumer.ui.usercenter.adapter.CallWeAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 中心客服的界面
 */
public class CallWeActivity extends BaseActivity {
    TextView tvBack;
    TextView tvTitle;
    RecyclerView recyclerView;
    /**
     * Day-service numbers: six entries, shown under the first header in random order.
     */
    private String[] days = {"0000-00000001", "0000-00000002"
            , "10000000001", "10000000002", "10000000003", "10000000004",
    };
    /**
     * Night-service numbers: four entries, shown under the second header in random order.
     */
    private String[] blank_days = {"10000000001", "10000000002", "10000000003", "10000000004",
    };
    //定义数据集合
    private ArrayList list = new ArrayList();
    /**
     * Scratch lists used only to shuffle each group before it is appended to list, so headers stay
     * in place.
     */
    private ArrayList dayTels = new ArrayList();
    private ArrayList nightTels = new ArrayList();
    private CallWeAdapter mAdapter;

    @Override
    public void initView() {
        tvBack.setOnClickListener(v -> {
            finish();
        });
        tvTitle.setText("客服电话");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //适配器的制作,绑定
        mAdapter = new CallWeAdapter(this, R.layout.item_call_we, list);
        mAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        mAdapter.isFirstOnly(true);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener((adapter, view, i) -> {
            // i is the adapter position, so list.get(i) is the text of the tapped row, because no
            // header views are added to the adapter here.
            String strMsg = list.get(i).toString();
            switch (view.getId()) {
                case R.id.call_we_tel://复制电话号码
                    ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(strMsg);
                    showShortToast("电话号码复制成功!");
                    break;
            }

        });
    }

    @Override
    public void initData() {
        list.add("日服电话:");
        for (int i = 0; i < days.length; i++) {
            dayTels.add(days[i]);
        }
        //调制数据的顺序
        Collections.shuffle(dayTels);
        list.addAll(dayTels);
        list.add("夜服电话:");
        for (int i = 0; i < blank_days.length; i++) {
            nightTels.add(blank_days[i]);
        }
        //调制数据的顺序
        Collections.shuffle(nightTels);
        list.addAll(nightTels);
        // After filling, list has 1 + 6 + 1 + 4 = 12 rows: index 0 and 7 are headers, 1–6 day
        // numbers, 8–11 night numbers.
        mAdapter.setNewData(list);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_call_we;
    }

}

/*
 * Lottery screen shown after a payment: it lays out five draw tiles in a three-column grid, and
 * tapping any tile sends one make-lottery request built from the intent's iid and payMoney.
 * returnMessage turns the reply into a dialog and, on a win, posts an EventBus refresh for invoice
 * details. Bound clicks go to OnClick, which shows a not-enough-amount dialog or opens
 * MainActivity or DrawLotteryActivity.
 */
package com.miribex.consumer.ui.pay.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.base.BasePresenter;
import com.miribex.consumer.callback.ErrorCallback;
import com.miribex.consumer.constant.Constant_url;
import com.miribex.consumer.constant.Contans;
import com.miribex.consumer.entity.EventBusMsg;
import com.miribex.consumer.entity.UserInfo;
import com.miribex.consumer.ui.MainActivity;
import com.miribex.consumer.ui.pay.adapter.LuckyDrawAdapter;
import com.miribex.consumer.ui.usercenter.activity.DrawLotteryActivity;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LuckyDrawActivity extends BaseActivity {

    RecyclerView mRecyclerView;
    TextView tvMoneyCount;
    TextView tvYaojiangInfoSeach;

    private LuckyDrawAdapter adapter = null;
    private List<UserInfo> list = null;
    private String payMoney ="";
    private String iid = "";
    /**
     * Holds the returned amount at first and is then overwritten with the text the dialog shows.
     */
    private String money = "";

    @Override
    public void initView() {
        initTitle("摇奖", 0);
        Intent intent = getIntent();
        // A missing payMoney extra becomes an empty string, so the request then carries price=
        // with no value.
        payMoney = intent.getStringExtra("payMoney") == null ? "" : intent.getStringExtra("payMoney");
        iid = intent.getStringExtra("iid");
        list = new ArrayList<>();
        // Builds five placeholder UserInfo entries, one per name in the array; with three columns
        // they fill one row of three and one row of two.
        for (int i = 0; i < 5; i++) {
            UserInfo userInfo = new UserInfo();
            String[] name = {"\u2460", "\u2461", "\u2462", "\u2463", "\u2464"};
            userInfo.setName(name[i]);
            list.add(userInfo);
        }
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new LuckyDrawAdapter(R.layout.item_lucky_draw, list);
        mRecyclerView.setAdapter(adapter);
        // Every tile sends the same request; the clicked position is not used.
        adapter.setOnItemClickListener((adapter1, view, position) -> {

            // Writes the shared static Constant_url.url before sending, so the request uses the
            // current iid and payMoney.
            Constant_url.url = Constant_url.MAKELOTTERY + "iid=" +iid +"&price="+payMoney;

            startProgressDialog();
            mService.sendMsg(Constant_url.url, (byte) 0, (byte) 0).
                    done(result -> {
                        // On success the progress dialog is closed before the reply is shown.
                        stopProgressDialog();
                        returnMessage(result);
                    })
                    .fail(new ErrorCallback(mContext));
        });
    }

    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_money_count:
                showMessagePositiveDialog();//显示对话框
                break;
            case R.id.tv_back_index:
                startActivity(MainActivity.class);
                break;
            case R.id.tv_yaojiang_info_seach:
                startActivity(DrawLotteryActivity.class);
                break;

        }
    }



    /**
     * Both actions only dismiss the dialog; it changes no state.
     */
    private void showMessagePositiveDialog() {
        new QMUIDialog.MessageDialogBuilder(mContext)
                .setMessage("哎呀~ 还不到可摇奖的金额哦！")
                .addAction("取消", (dialog, index) -> {
                    dialog.dismiss();
                })
                .addAction("确定", (dialog, index) -> dialog.dismiss())
                .show();
    }

    public void returnMessage(Object result) {
        try {
            JSONObject jsonObject = new JSONObject(result.toString());
            // A reply without a data object throws JSONException, which is printed, and no dialog
            // appears.
            JSONObject data = jsonObject.getJSONObject("data");
            money = data.optString("money");

            // optInt returns 0 when flag is missing, which the branch below treats as a win.
            int flag = data.optInt("flag");

            // For example, money 5 with flag 0 shows the win message containing 5 and posts the
            // refresh event; flag 1 replaces the text; any other flag shows the raw amount.
            if (flag == 0) {
                money = "恭喜抽中金额: " + money + "元.";
                EventBus.getDefault().post(new EventBusMsg<>(Contans.REFRESH_INVOICE_DETAILS, Contans.REFRESHINVOICEDETAIL));
            } else if (flag == 1) {
                money = "~已经抽过奖就不能再抽啦！！";
            }

            new QMUIDialog.MessageDialogBuilder(mContext)
                    .setMessage(money)
                    .show();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {

    }



    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_lucky_draw;
    }
}

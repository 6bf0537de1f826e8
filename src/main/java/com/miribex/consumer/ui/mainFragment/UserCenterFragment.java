/*
 * Shows the user's name and phone number and keeps them current through EventBus messages.
 * initView registers for events and fills the name from the stored user bean and the phone from
 * the shared string PHONE; onDataSynEvent updates either field when a matching tag arrives;
 * onDestroy unregisters. onViewClicked maps each tapped view id to the activity it opens.
 */
package com.miribex.consumer.ui.mainFragment;

import android.view.View;
import android.widget.TextView;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseFragment;
import com.miribex.consumer.base.BasePresenter;
import com.miribex.consumer.constant.Contans;
import com.miribex.consumer.entity.EventBusMsg;
import com.miribex.consumer.entity.UserInfoEntity;
import com.miribex.consumer.ui.pay.activity.NoCompleOrederListActivity;
import com.miribex.consumer.ui.usercenter.activity.AboutActivity;
import com.miribex.consumer.ui.usercenter.activity.DrawLotteryActivity;
import com.miribex.consumer.ui.usercenter.activity.HistoryActivity;
import com.miribex.consumer.ui.usercenter.activity.ModifyNameActivity;
import com.miribex.consumer.ui.usercenter.activity.MyOrderActivity;
import com.miribex.consumer.ui.usercenter.activity.SettingActivity;
import com.miribex.consumer.utils.DnCommonUtils;
import com.easy.common.commonutils.SPUtils;
import com.easy.common.commonutils.StringUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterFragment extends BaseFragment {

    RoundedImageView mIvHead;
    TextView mTvPay;
    TextView mTvAccOrder;
    TextView mTvInvoiceInfo;
    TextView mTvAbout;
    TextView mUserName;
    TextView mPhoneNumber;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_usercenter;
    }


    @Override
    protected void initView() {
        // The check keeps a repeat call from registering the same subscriber twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        UserInfoEntity userBean = DnCommonUtils.getUserBean(getActivity());
        // A null or empty name or phone is shown as an empty string; the phone is read from shared
        // preferences twice, once to test and once to show.
        mUserName.setText(StringUtils.isEmpty(userBean.getData().getUserName()) ? "" : userBean.getData().getUserName());
        mPhoneNumber.setText(StringUtils.isEmpty(SPUtils.getSharedStringData(getActivity(), "PHONE")) ? "" : SPUtils.getSharedStringData(getActivity(), "PHONE"));

    }

    /**
     * Delivered on the main thread so the TextViews can be set directly. A message whose tag is
     * neither constant is ignored, and the null checks skip updates when the view fields are not
     * bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventBusMsg msg) {
        if (msg.getTag() == Contans.MODIFYNAME) {
            if (mUserName != null) {
                mUserName.setText(msg.getT().toString());
            }
        }
        if (msg.getTag() == Contans.MODIFY_PHONE_NUMBER) {
            if (mPhoneNumber != null)
                mPhoneNumber.setText(msg.getT().toString());
        }
    }

    /**
     * Pairs with the register in initView, so the destroyed fragment stops receiving messages.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each listed id starts one activity with no extras; an id not listed does nothing.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.userName:
                startActivity(ModifyNameActivity.class);
                break;
            case R.id.tv_about:
                startActivity(AboutActivity.class);
                break;
            case R.id.tv_invoice_info:
                startActivity(HistoryActivity.class);
                break;
            case R.id.tv_pay:
                startActivity(MyOrderActivity.class);
                break;
            case R.id.tv_setting:
                startActivity(SettingActivity.class);
                break;
            case R.id.tv_acc_order:
                startActivity(NoCompleOrederListActivity.class);
                break;
            case R.id.draw_lottery:
                startActivity(DrawLotteryActivity.class);

                break;
        }
    }

}

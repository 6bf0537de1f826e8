/*
 * Callbacks PayPresenter uses to deliver the parsed order and CCB info, and the filtered bank
 * codes with the merged channel settings.
 */
package com.miribex.consumer.ui.pay.view;

import com.miribex.consumer.base.BaseView;
import com.miribex.consumer.entity.PayEntity;
import com.miribex.consumer.entity.PayInfoBean;

import java.util.List;

public interface PayView extends BaseView {

    void returnOrederIdAndCCBInfo(PayInfoBean payInfoBean);

    void returnBankList(List<PayEntity.DataBean.BankcodeBean> bankList, List<PayEntity.DataBean.CustomizedBean> customeList);

}

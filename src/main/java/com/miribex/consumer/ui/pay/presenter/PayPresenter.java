/*
 * Requests payment data over NetworkService and hands the parsed results to the attached PayView.
 * Each request sends the given message and, on success, parses the JSON with Gson, returning early
 * if the view has detached. Failures go to an ErrorCallback built from the stored Context.
 * getBankList also merges default channel settings for ids 2, 3 and 4 into the server's customized
 * list, then keeps only the bank codes whose matching setting does not have status 2.
 */
package com.miribex.consumer.ui.pay.presenter;

import android.content.Context;

import com.miribex.consumer.base.BasePresenter;
import com.miribex.consumer.callback.ErrorCallback;
import com.miribex.consumer.entity.PayEntity;
import com.miribex.consumer.entity.PayInfoBean;
import com.miribex.consumer.service.NetworkService;
import com.miribex.consumer.ui.pay.view.PayView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PayPresenter extends BasePresenter<PayView> {

    Context mContext;

    public PayPresenter(Context context) {
        this.mContext = context;
    }

    /**
     * Fetches order and CCB details; the whole response is mapped to PayInfoBean and passed on
     * unchanged.
     */
    public void getOrderAndCCBInfo(NetworkService api, String msg) {
        api.sendMsg(msg, (byte) 0, (byte) 0)
                .done(jsonObject -> {
                    if (!isViewAttached()) return;
                    PayInfoBean payInfoBean = new Gson().fromJson(jsonObject.toString(), PayInfoBean.class);
                    getView().returnOrederIdAndCCBInfo(payInfoBean);
                })
                .fail(new ErrorCallback(mContext));
    }

    public void getBankList(NetworkService api, String msg) {
        if (isViewAttached())
            getView().showLoading("");
        api.sendMsg(msg, (byte) 0, (byte) 0)
                .done(jsonObject -> {
                    if (!isViewAttached()) return;
                    PayEntity payEntity = new Gson().fromJson(jsonObject.toString(), PayEntity.class);
                    // The data object and both of its lists are used without null checks, so the
                    // response must include data, customized and bankcode.
                    PayEntity.DataBean data = payEntity.getData();
                    List<PayEntity.DataBean.CustomizedBean> customized = data.getCustomized();
                    List<PayEntity.DataBean.BankcodeBean> bankcodeBeans = data.getBankcode();
                    List<PayEntity.DataBean.BankcodeBean> afterDealFilter = new ArrayList<>();

                    // Default settings for each channel id have status 0, which counts as enabled
                    // because only status 2 filters a channel out below.
                    PayEntity.DataBean.CustomizedBean ccBChannelCustomizedBean = getPayChannelCustomizedBean(2, "建行付款", "付款设置", 0);
                    PayEntity.DataBean.CustomizedBean upChannelCustomizedBean = getPayChannelCustomizedBean(3, "银联付款", "付款设置", 0);
                    PayEntity.DataBean.CustomizedBean cashChannelCustomizedBean = getPayChannelCustomizedBean(4, "现金付款", "付款设置", 0);
                    // Missing ids are appended to the server's own list, so the list later sent to
                    // the view includes these defaults. For example, a response holding only id 3
                    // gains entries for 2 and 4 after it.
                    if (customized.size() == 0) {
                        customized.add(ccBChannelCustomizedBean);
                        customized.add(upChannelCustomizedBean);
                        customized.add(cashChannelCustomizedBean);
                    } else {
                        if (queryIdFromCustomizedList(customized, 2)) {
                            customized.add(ccBChannelCustomizedBean);
                        }
                        if (queryIdFromCustomizedList(customized, 3)) {
                            customized.add(upChannelCustomizedBean);
                        }
                        if (queryIdFromCustomizedList(customized, 4)) {
                            customized.add(cashChannelCustomizedBean);
                        }
                    }
                    // Pairs every setting with every bank code. A code is kept when its name
                    // matches the setting's id (2 with CCB, 3 with UP, 4 with CASH) and the status
                    // is not 2. With settings [2 status 2, 3, 4] and codes [CCB, UP, CASH], the
                    // result is [UP, CASH]. Output order follows the settings list, and a
                    // duplicate setting or code adds its bank code again.
                    for (int i = 0; i < customized.size(); i++) {
                        for (int j = 0; j < bankcodeBeans.size(); j++) {
                            PayEntity.DataBean.CustomizedBean customizedItem = customized.get(i);
                            PayEntity.DataBean.BankcodeBean bankcodeItem = bankcodeBeans.get(j);
                            if (customizedItem.getId() == 2 && bankcodeItem.getName().equals("CCB") && customizedItem.getStatus() != 2) {// 建行
                                afterDealFilter.add(bankcodeItem);
                            }
                            if (customizedItem.getId() == 3 && bankcodeItem.getName().equals("UP") && customizedItem.getStatus() != 2) {// 银联
                                afterDealFilter.add(bankcodeItem);
                            }
                            if (customizedItem.getId() == 4 && bankcodeItem.getName().equals("CASH") && customizedItem.getStatus() != 2) { // 现金
                                afterDealFilter.add(bankcodeItem);
                            }
                        }
                    }
                    getView().returnBankList(afterDealFilter, customized);
                })
                .fail(new ErrorCallback(mContext));
    }

    /**
     * Returns true when no entry carries the id and false on the first match; an empty list gives
     * true.
     */
    private boolean queryIdFromCustomizedList(List<PayEntity.DataBean.CustomizedBean> customizedList, int id) {
        for (PayEntity.DataBean.CustomizedBean temp : customizedList) {
            if (temp.getId() == id) return false;
        }
        return true;
    }

    /**
     * The bankName argument becomes the name, the name argument becomes the remark, and state
     * becomes the status.
     */
    private PayEntity.DataBean.CustomizedBean getPayChannelCustomizedBean(int id, String bankName, String name, int state) {
        PayEntity.DataBean.CustomizedBean payChannelCustomizedBean = new PayEntity.DataBean.CustomizedBean();
        payChannelCustomizedBean.setId(id);
        payChannelCustomizedBean.setName(bankName);
        payChannelCustomizedBean.setRemark(name);
        payChannelCustomizedBean.setStatus(state);
        return payChannelCustomizedBean;
    }
}

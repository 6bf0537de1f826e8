/*
 * Backs the change-phone-number screen with two requests that share one pattern: show loading on
 * the view, send a message for the phone through NetworkService, and on success notify the view
 * and stop loading. The modify request ignores the reply body and only signals success. The code
 * request parses the JSON and forwards just its data. Failures in both go to a plain
 * ErrorCallback.
 */
package com.miribex.consumer.ui.usercenter.presenter;

import android.content.Context;

import com.miribex.consumer.base.BasePresenter;
import com.miribex.consumer.callback.ErrorCallback;
import com.miribex.consumer.entity.IndentifyiingCodeEntity;
import com.miribex.consumer.service.NetworkService;
import com.miribex.consumer.ui.usercenter.view.ModifyTelNumView;
import com.easy.common.commonutils.JsonUtils;

import org.jdeferred.DoneCallback;

public class ModifyTelNumPresenter extends BasePresenter<ModifyTelNumView> {
    private Context mContext;

    public ModifyTelNumPresenter(Context context) {
        mContext = context;
    }

    public void modifyTelNum(NetworkService networkService, String phone) {
        getView().showLoading("");
        if (networkService != null) {
            networkService.sendMsg(phone, (byte) 0, (byte) 0).done(new DoneCallback() {
                @Override
                public void onDone(Object result) {
                    // Skips the view calls if the view is gone by the time the reply arrives.
                    if (getView() == null) {
                        return;
                    }
                    // The result object is not read, so any successful completion counts as a
                    // change.
                    getView().returnModifySuccessData();
                    getView().stopLoading();
                }
            }).fail(new ErrorCallback(mContext));
        }
    }

    public void getIndetifyCode(NetworkService networkService, String phone) {
        getView().showLoading("");
        if (networkService != null) {
            networkService.sendMsg(phone, (byte) 0, (byte) 0).done(new DoneCallback() {
                @Override
                public void onDone(Object result) {
                    if (getView() == null) {
                        return;
                    }
                    IndentifyiingCodeEntity indentifyCodeEntity = JsonUtils.fromJson(result.toString(), IndentifyiingCodeEntity.class);
                    getView().retrunIndetifyCode(indentifyCodeEntity.getData());
                    getView().stopLoading();
                }
            }).fail(new ErrorCallback(mContext));
        }
    }
}

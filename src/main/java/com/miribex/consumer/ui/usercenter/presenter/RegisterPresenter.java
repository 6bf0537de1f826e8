/*
 * Backs registration with two requests that both show loading and then send a message for the
 * phone through NetworkService. SelectIsUser passes the parsed RegisterNextEntity to the view.
 * getIndetifyCode forwards only the data of an IndentifyiingCodeEntity. Each success path returns
 * early if the view has detached; otherwise it delivers the result and stops loading. Only
 * SelectIsUser shows failure causes on the view, on top of the base ErrorCallback handling.
 */
package com.miribex.consumer.ui.usercenter.presenter;

import android.content.Context;

import com.miribex.consumer.base.BasePresenter;
import com.miribex.consumer.callback.ErrorCallback;
import com.miribex.consumer.entity.IndentifyiingCodeEntity;
import com.miribex.consumer.entity.RegisterNextEntity;
import com.miribex.consumer.service.NetworkService;
import com.miribex.consumer.ui.usercenter.view.RegisterView;
import com.easy.common.commonutils.JsonUtils;

public class RegisterPresenter extends BasePresenter<RegisterView> {
    private Context mContext;

    public RegisterPresenter(Context context) {
        mContext = context;
    }

    /**
     * getView() is used here without a null check, so this call needs an attached view.
     */
    public void SelectIsUser(NetworkService networkService, String phone) {
        getView().showLoading("");
        if (networkService != null) {
            networkService.sendMsg(phone, (byte) 0, (byte) 0).done(result -> {
                if (getView() == null) {
                    return;
                }
                RegisterNextEntity registerEntity = JsonUtils.fromJson(result.toString(), RegisterNextEntity.class);
                getView().returnRegisterSuccessData(registerEntity);
                getView().stopLoading();
            }).fail(new ErrorCallback(mContext) {
                @Override
                protected void _onError(String cause) {
                    // The base ErrorCallback handling runs before the view tip is considered.
                    super._onError(cause);
                    // The view may have detached while the request was pending.
                    if (getView() != null) {
                        getView().showErrorTip(cause);
                    }
                }
            });
        }
    }

    public void getIndetifyCode(NetworkService networkService, String phone) {
        getView().showLoading("");
        if (networkService != null) {
            networkService.sendMsg(phone, (byte) 0, (byte) 0).done(result -> {
                if (getView() == null) {
                    return;
                }
                IndentifyiingCodeEntity indentifyCodeEntity = JsonUtils.fromJson(result.toString(), IndentifyiingCodeEntity.class);
                getView().retrunIndetifyCode(indentifyCodeEntity.getData());
                getView().stopLoading();
            }).fail(new ErrorCallback(mContext));
        }
    }
}

/*
 * Logs a user in by phone number. It shows loading and sends a message through the NetworkService
 * promise. On success it parses the JSON reply into a user-info entity for the view and then stops
 * loading. Failures go to ErrorCallback.
 */
package com.miribex.consumer.ui.usercenter.presenter;

import android.content.Context;

import com.miribex.consumer.base.BasePresenter;
import com.miribex.consumer.callback.ErrorCallback;
import com.miribex.consumer.entity.UserInfoEntity;
import com.miribex.consumer.service.NetworkService;
import com.miribex.consumer.ui.usercenter.view.LoginView;
import com.easy.common.commonutils.JsonUtils;

public class LoginPresenter extends BasePresenter<LoginView> {

    private Context mContext;

    public LoginPresenter(Context context) {
        mContext = context;
    }

    public void login(NetworkService networkService, String phone) {
        getView().showLoading("");
        if (networkService != null) {
            networkService.sendMsg(phone, (byte) 0, (byte) 0).done(result -> {
                // Attachment is checked with isViewAttached rather than a null getView, so a reply
                // that arrives after the screen detaches is dropped before any view call.
                if (!isViewAttached()) {
                    return;
                }
                UserInfoEntity useInfoEntitty = JsonUtils.fromJson(result.toString(), UserInfoEntity.class);
                getView().returnLoginSuccessData(useInfoEntitty);
                getView().stopLoading();
            }).fail(new ErrorCallback(mContext));
        }
    }
}

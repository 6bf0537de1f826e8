/*
 * Drives the forgotten-password screen. Each request shows the loading state on the view and sends
 * a message for the phone number through the NetworkService promise. On success it parses the JSON
 * reply into an entity, hands it to the view and stops loading. Both methods make the same sendMsg
 * call with zero flag bytes and differ only in how the reply is parsed and which view callback
 * gets it. Failures go to ErrorCallback, and only the password check also shows the cause on the
 * view.
 */
package com.miribex.consumer.ui.usercenter.presenter;

import android.content.Context;

import com.miribex.consumer.base.BasePresenter;
import com.miribex.consumer.callback.ErrorCallback;
import com.miribex.consumer.entity.IndentifyiingCodeEntity;
import com.miribex.consumer.entity.RegisterEntity;
import com.miribex.consumer.service.NetworkService;
import com.miribex.consumer.ui.usercenter.view.ForgetPassView;
import com.easy.common.commonutils.JsonUtils;

import org.jdeferred.DoneCallback;

public class ForgetPassPresenter extends BasePresenter<ForgetPassView> {
    /**
     * Passed to every ErrorCallback created here.
     */
    private Context mContext;

    public ForgetPassPresenter(Context context) {
        mContext = context;
    }

    public void checkForgetPass(NetworkService networkService, String phone) {
        getView().showLoading("");
        // A null service skips the request entirely, so neither a view callback nor stopLoading is
        // reached.
        if (networkService != null) {
            networkService.sendMsg(phone, (byte) 0, (byte) 0).done(new DoneCallback() {
                @Override
                public void onDone(Object result) {
                    if (getView() == null) {
                        return;
                    }
                    RegisterEntity registerEntity = JsonUtils.fromJson(result.toString(), RegisterEntity.class);
                    getView().returnForgetPassData(registerEntity);
                    getView().stopLoading();
                }
            }).fail(new ErrorCallback(mContext) {
                @Override
                protected void _onError(String cause) {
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
            networkService.sendMsg(phone, (byte) 0, (byte) 0).done(new DoneCallback() {
                @Override
                public void onDone(Object result) {
                    if (getView() == null) {
                        return;
                    }
                    // Only the data field of the parsed reply reaches the view, while the password
                    // check passes the whole entity.
                    IndentifyiingCodeEntity indentifyCodeEntity = JsonUtils.fromJson(result.toString(), IndentifyiingCodeEntity.class);
                    getView().retrunIndetifyCode(indentifyCodeEntity.getData());
                    getView().stopLoading();
                }
            }).fail(new ErrorCallback(mContext));
        }
    }
}

/*
 * Turns a failed promise's rejection into a message. For a Pair, the second element is the reason.
 * A ServiceState reason becomes a fixed text, any other reason its toString, and null an empty
 * string. _onError then shows the message, and subclasses override it to handle errors in their
 * own way.
 */
package com.miribex.consumer.callback;

import android.content.Context;
import android.util.Pair;
import android.widget.Toast;

import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.service.NetworkService;

import org.jdeferred.FailCallback;

/**
 * 请求失败回调(主线程): 把Pair<RejectType, Object>转成文字交给_onError
 */
public class ErrorCallback implements FailCallback<Object> {

    private final Context mContext;

    public ErrorCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onFail(Object result) {
        // A Pair yields its second element, e.g. Pair(type, LOGIN_FAILED) gives LOGIN_FAILED; any
        // other value is used as it is.
        Object reason = result instanceof Pair ? ((Pair<?, ?>) result).second : result;
        String msg;
        if (reason instanceof NetworkService.ServiceState) {
            msg = stateText((NetworkService.ServiceState) reason);
        } else {
            msg = reason == null ? "" : reason.toString();
        }
        _onError(msg);
    }

    // ServiceState的name字段包外不可见, 文字与其构造参数一致
    private static String stateText(NetworkService.ServiceState state) {
        // States not listed fall back to the enum constant's toString.
        switch (state) {
            case DISC:
                return "网络链接断开";
            case CONNECTED:
                return "网络已连接";
            case LOGINED:
                return "登录成功";
            case LOGIN_FAILED:
                return "登录失败";
            case NETWORK_QUEUE_FULL:
                return "网络拥塞";
            case BadNet:
                return "请求网络差";
            default:
                return state.toString();
        }
    }

    /**
     * 默认: 关闭BaseActivity的加载框并Toast提示
     */
    protected void _onError(String msg) {
        // Only a BaseActivity context has a loader to close. Other contexts just get the toast,
        // and a null context shows nothing.
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).stopProgressDialog();
        }
        if (mContext != null) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }
}

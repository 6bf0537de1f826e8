// Stand-in for JsBridge (not served): written from this project's callers.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView whose pages call Java handlers with
 * WebViewJavascriptBridge.callHandler(name, data, function(response) {...}).
 */
public class BridgeWebView extends WebView {
    private static final String JS = "javascript:(function(){if(window.WebViewJavascriptBridge)return;"
            + "var cbs={},n=0;window.WebViewJavascriptBridge={"
            + "callHandler:function(h,d,cb){var id='cb'+(++n);if(cb)cbs[id]=cb;"
            + "_bridgeNative.call(h,typeof d=='string'?d:JSON.stringify(d),id);},"
            + "_handleResponse:function(id,d){var f=cbs[id];delete cbs[id];if(f)f(d);}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(e);})();";

    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "_bridgeNative");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadUrl(JS);
            }
        });
    }

    /**
     * Only page-to-Java calls exist here; the library also lets Java call page handlers with
     * callHandler and send.
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        mHandlers.put(handlerName, handler);
    }

    /** Called from the page (JS thread); runs the handler on the UI thread. */
    @JavascriptInterface
    public void call(final String handlerName, final String data, final String callbackId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            BridgeHandler handler = mHandlers.get(handlerName);
            if (handler != null) {
                handler.handler(data, response -> loadUrl("javascript:WebViewJavascriptBridge._handleResponse("
                        + JSONObject.quote(callbackId) + "," + JSONObject.quote(response) + ")"));
            }
        });
    }
}

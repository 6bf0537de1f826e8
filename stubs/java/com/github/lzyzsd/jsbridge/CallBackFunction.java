// Stand-in for JsBridge (not served): written from this project's callers.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}

// Stand-in for VasSonic (not served): written from this project's callers.
package com.tencent.sonic.sdk;

/** A page-loading session; this stand-in holds no cache, pages load as normal WebView loads. */
public class SonicSession {

    /**
     * The empty body does nothing here, while the SDK's destroy ends the session and frees what it
     * holds.
     */
    public void destroy() {
    }
}

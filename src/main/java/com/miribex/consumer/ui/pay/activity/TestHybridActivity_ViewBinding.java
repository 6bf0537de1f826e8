/*
 * Binds TestHybridActivity's single web view field to the webview id of the source view and clears
 * it on unbind; a second unbind throws IllegalStateException because the target is already null.
 */
package com.miribex.consumer.ui.pay.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miribex.consumer.R;
import com.github.lzyzsd.jsbridge.BridgeWebView;

public class TestHybridActivity_ViewBinding<T extends TestHybridActivity> implements Unbinder {
  protected T target;

  public TestHybridActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mWebview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", BridgeWebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebview = null;
  }
}

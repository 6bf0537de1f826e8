/*
 * Assigns MainActionActivity's mWebview and mOk from the views with ids webview and bt_ok, and
 * nulls them again on unbind.
 */
package com.miribex.consumer.ui.usercenter.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miribex.consumer.R;
import com.easy.common.commonwidget.RippleView;

public class MainActionActivity_ViewBinding<T extends MainActionActivity> implements Unbinder {
  protected T target;

  public MainActionActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mWebview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", WebView.class);
    target.mOk = Utils.findRequiredViewAsType(source, R.id.bt_ok, "field 'mOk'", RippleView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The bindings are single-use. Calling unbind a second time throws because target is already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebview = null;
    target.mOk = null;

    this.target = null;
  }
}

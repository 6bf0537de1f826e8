/*
 * Binds the six views of the invoice detail screen into an InvoiceDetalsActivity and clears them
 * on unbind, with one binding at construction and one unbind.
 */
package com.miribex.consumer.ui.invoice.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miribex.consumer.R;
import com.easy.common.commonwidget.DnToolbar;
import com.easy.common.commonwidget.RippleView;

public class InvoiceDetalsActivity_ViewBinding<T extends InvoiceDetalsActivity> implements Unbinder {
  protected T target;

  public InvoiceDetalsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", DnToolbar.class);
    target.btPrint = Utils.findRequiredViewAsType(source, R.id.bt_print, "field 'btPrint'", Button.class);
    target.btShare = Utils.findRequiredViewAsType(source, R.id.bt_share, "field 'btShare'", RippleView.class);
    // mPrize is bound to bt_prize, the id that onComplete switches on for the draw button.
    target.mPrize = Utils.findRequiredViewAsType(source, R.id.bt_prize, "field 'mPrize'", RippleView.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.mDrawLottery = Utils.findRequiredViewAsType(source, R.id.tvDrawLottery, "field 'mDrawLottery'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.btPrint = null;
    target.btShare = null;
    target.mPrize = null;
    // After unbind, getIsLottery's null checks on mPrize and mDrawLottery skip the view updates
    // for replies that arrive late.
    target.webview = null;
    target.mDrawLottery = null;

    this.target = null;
  }
}

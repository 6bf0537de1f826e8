/*
 * Binds the notify screen's five views into a NotifyShopSetTypeActivity by resource id and clears
 * them on unbind; binding happens once, in the constructor, and unbind may be called only once.
 */
package com.miribex.consumer.ui.invoice.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miribex.consumer.R;
import com.easy.common.commonwidget.DnToolbar;
import com.easy.common.commonwidget.RippleView;

public class NotifyShopSetTypeActivity_ViewBinding<T extends NotifyShopSetTypeActivity> implements Unbinder {
  protected T target;

  public NotifyShopSetTypeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", DnToolbar.class);
    target.mNotify = Utils.findRequiredViewAsType(source, R.id.tv_notify, "field 'mNotify'", TextView.class);
    // notifyBtn and invoiceBtn are the ids that onComplete switches on to resend the notice or
    // open the invoice form.
    target.mNotifyBtn = Utils.findRequiredViewAsType(source, R.id.notifyBtn, "field 'mNotifyBtn'", RippleView.class);
    target.mInvoiceBtn = Utils.findRequiredViewAsType(source, R.id.invoiceBtn, "field 'mInvoiceBtn'", RippleView.class);
    target.mInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'mInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after a previous unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mNotify = null;
    target.mNotifyBtn = null;
    target.mInvoiceBtn = null;
    target.mInfo = null;

    this.target = null;
  }
}

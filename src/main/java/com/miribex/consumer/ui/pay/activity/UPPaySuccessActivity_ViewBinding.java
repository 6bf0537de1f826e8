/*
 * Connects UPPaySuccessActivity's view fields to the inflated layout: the constructor finds each
 * required id in the source view, checks its type and assigns it to the target, and unbind sets
 * those fields back to null. unbind works once only; a second call throws IllegalStateException
 * because the target reference was already cleared.
 */
package com.miribex.consumer.ui.pay.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miribex.consumer.R;
import com.easy.common.commonwidget.DnToolbar;
import com.easy.common.commonwidget.RippleView;

public class UPPaySuccessActivity_ViewBinding<T extends UPPaySuccessActivity> implements Unbinder {
  protected T target;

  public UPPaySuccessActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each description string names the field in the error raised when its id is absent from the
    // layout or the view has a different type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", DnToolbar.class);
    target.mResultImg = Utils.findRequiredViewAsType(source, R.id.resultImg, "field 'mResultImg'", ImageView.class);
    target.mResult = Utils.findRequiredViewAsType(source, R.id.result, "field 'mResult'", TextView.class);
    target.mPayMoney = Utils.findRequiredViewAsType(source, R.id.pay_money, "field 'mPayMoney'", TextView.class);
    target.mBtInvoice = Utils.findRequiredViewAsType(source, R.id.bt_invoice, "field 'mBtInvoice'", TextView.class);
    target.mInvoiceBtn = Utils.findRequiredViewAsType(source, R.id.invoiceBtn, "field 'mInvoiceBtn'", RippleView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mResultImg = null;
    target.mResult = null;
    target.mPayMoney = null;
    target.mBtInvoice = null;
    target.mInvoiceBtn = null;
  }
}

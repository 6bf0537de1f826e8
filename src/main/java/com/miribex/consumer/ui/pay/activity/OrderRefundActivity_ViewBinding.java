/*
 * Finds OrderRefundActivity's amount field and confirm button in source by ID and stores them in
 * the target's fields, failing if either view is missing or of another type. unbind nulls both
 * fields and the held target, so a second unbind throws IllegalStateException.
 */
package com.miribex.consumer.ui.pay.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miribex.consumer.R;
import com.easy.common.commonwidget.RippleView;

public class OrderRefundActivity_ViewBinding<T extends OrderRefundActivity> implements Unbinder {
  protected T target;

  public OrderRefundActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mMoney = Utils.findRequiredViewAsType(source, R.id.et_money, "field 'mMoney'", EditText.class);
    target.mOkBtn = Utils.findRequiredViewAsType(source, R.id.bt_ok, "field 'mOkBtn'", RippleView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMoney = null;
    target.mOkBtn = null;

    this.target = null;
  }
}

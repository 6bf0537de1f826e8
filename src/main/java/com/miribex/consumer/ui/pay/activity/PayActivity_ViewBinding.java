/*
 * Finds five required views of PayActivity in source by ID: the toolbar, the amount field, the
 * list, the shop name label and the pay button. Each is stored in the target's matching field, and
 * findRequiredViewAsType fails if a view is missing or has another type. unbind nulls those fields
 * and drops the target reference, so a second call finds target null and throws
 * IllegalStateException.
 */
package com.miribex.consumer.ui.pay.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miribex.consumer.R;
import com.easy.common.commonwidget.DnToolbar;

public class PayActivity_ViewBinding<T extends PayActivity> implements Unbinder {
  protected T target;

  public PayActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", DnToolbar.class);
    target.mInputMoney = Utils.findRequiredViewAsType(source, R.id.et_money, "field 'mInputMoney'", EditText.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.shopName = Utils.findRequiredViewAsType(source, R.id.shopName, "field 'shopName'", TextView.class);
    target.mPayBtn = Utils.findRequiredViewAsType(source, R.id.payBtn, "field 'mPayBtn'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mInputMoney = null;
    target.mRecyclerView = null;
    target.shopName = null;
    target.mPayBtn = null;

    this.target = null;
  }
}

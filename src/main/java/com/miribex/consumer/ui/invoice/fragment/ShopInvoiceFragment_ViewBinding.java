/*
 * Connects the fragment's eight annotated view fields to the views in an inflated layout and
 * disconnects them again. The constructor finds each view by id in source with
 * findRequiredViewAsType, which fails if a view is missing or has the wrong type, and assigns it
 * directly to the fragment's field. unbind clears every field so the fragment no longer holds on
 * to the views.
 */
package com.miribex.consumer.ui.invoice.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miribex.consumer.R;
import com.easy.common.commonwidget.RippleView;

public class ShopInvoiceFragment_ViewBinding<T extends ShopInvoiceFragment> implements Unbinder {
  protected T target;

  public ShopInvoiceFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mInputName = Utils.findRequiredViewAsType(source, R.id.et_input_name, "field 'mInputName'", EditText.class);
    target.mHistory = Utils.findRequiredViewAsType(source, R.id.history, "field 'mHistory'", RippleView.class);
    target.mMoney = Utils.findRequiredViewAsType(source, R.id.tv_input_money, "field 'mMoney'", TextView.class);
    target.mInputSh = Utils.findRequiredViewAsType(source, R.id.et_input_sh, "field 'mInputSh'", EditText.class);
    target.mInputPerson = Utils.findRequiredViewAsType(source, R.id.et_input_fp, "field 'mInputPerson'", EditText.class);
    target.mInvoiceBtn = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'mInvoiceBtn'", RippleView.class);
    target.mInputAdress = Utils.findRequiredViewAsType(source, R.id.et_input_adress, "field 'mInputAdress'", EditText.class);
    target.mInputAccount = Utils.findRequiredViewAsType(source, R.id.et_input_account, "field 'mInputAccount'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mInputName = null;
    target.mHistory = null;
    target.mMoney = null;
    target.mInputSh = null;
    target.mInputPerson = null;
    target.mInvoiceBtn = null;
    target.mInputAdress = null;
    target.mInputAccount = null;

    // Dropping the reference marks the binding as cleared.
    this.target = null;
  }
}

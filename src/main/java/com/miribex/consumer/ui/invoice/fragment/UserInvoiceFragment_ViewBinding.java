/*
 * Binds the views of a UserInvoiceFragment with ButterKnife. The constructor finds five views by
 * id under the given root view and stores them in the fragment's fields, and unbind clears them
 * again. unbind must follow the constructor and may run only once.
 */
package com.miribex.consumer.ui.invoice.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miribex.consumer.R;
import com.easy.common.commonwidget.RippleView;

public class UserInvoiceFragment_ViewBinding<T extends UserInvoiceFragment> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType throws if an id is missing from source or names another view type, so
   * the layout must hold all five views.
   */
  public UserInvoiceFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mMoney = Utils.findRequiredViewAsType(source, R.id.tv_input_money, "field 'mMoney'", TextView.class);
    target.mInputPerson = Utils.findRequiredViewAsType(source, R.id.et_input_fp, "field 'mInputPerson'", EditText.class);
    target.mInvoiceBtn = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'mInvoiceBtn'", RippleView.class);
    target.mInputAdress = Utils.findRequiredViewAsType(source, R.id.et_input_adress, "field 'mInputAdress'", EditText.class);
    target.mInputAccount = Utils.findRequiredViewAsType(source, R.id.et_input_account, "field 'mInputAccount'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMoney = null;
    target.mInputPerson = null;
    target.mInvoiceBtn = null;
    target.mInputAdress = null;
    target.mInputAccount = null;

    this.target = null;
  }
}

/*
 * Binds RegisterTwoActivity's nickname, password, confirm-password and register button by id when
 * constructed, and nulls them on unbind. No click listeners are attached here. initView
 * dereferences these fields, so it works only after this constructor has run.
 */
package com.miribex.consumer.ui.usercenter.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miribex.consumer.R;
import com.easy.common.commonwidget.RippleView;

public class RegisterTwoActivity_ViewBinding<T extends RegisterTwoActivity> implements Unbinder {
  protected T target;

  public RegisterTwoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mNickName = Utils.findRequiredViewAsType(source, R.id.et_input_nc, "field 'mNickName'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mPassword'", EditText.class);
    target.mRePassword = Utils.findRequiredViewAsType(source, R.id.et_re_password, "field 'mRePassword'", EditText.class);
    target.mRegister = Utils.findRequiredViewAsType(source, R.id.bt_registe, "field 'mRegister'", RippleView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNickName = null;
    target.mPassword = null;
    target.mRePassword = null;
    target.mRegister = null;

    this.target = null;
  }
}

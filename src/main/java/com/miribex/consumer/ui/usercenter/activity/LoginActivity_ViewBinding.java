/*
 * Finds LoginActivity's input fields, login button and two text links by id and assigns them to
 * its fields. Both links are routed to LoginActivity.OnClick through debouncing listeners. unbind
 * clears the fields and detaches those listeners.
 */
package com.miribex.consumer.ui.usercenter.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miribex.consumer.R;
import com.easy.common.commonwidget.RippleView;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * The two clickable views are kept here so unbind can remove the listeners it set.
   */
  private View registeClickView;

  private View forgetPasswordClickView;

  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'mUserName'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mPassword'", EditText.class);
    target.mLoginBtn = Utils.findRequiredViewAsType(source, R.id.bt_login, "field 'mLoginBtn'", RippleView.class);
    // findRequiredView fails at bind time if the id is missing from the layout. It is used instead
    // of the typed lookup because the raw view is also needed to attach the click listener.
    view = Utils.findRequiredView(source, R.id.tv_registe, "field 'mRegisteBen' and method 'OnClick'");
    target.mRegisteBen = Utils.castView(view, R.id.tv_registe, "field 'mRegisteBen'", TextView.class);
    registeClickView = view;
    // DebouncingOnClickListener ignores rapid repeated taps, so one quick double tap does not open
    // two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_password, "field 'mForgetPasswordBtn' and method 'OnClick'");
    target.mForgetPasswordBtn = Utils.castView(view, R.id.tv_forget_password, "field 'mForgetPasswordBtn'", TextView.class);
    forgetPasswordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mUserName = null;
    target.mPassword = null;
    target.mLoginBtn = null;
    target.mRegisteBen = null;
    target.mForgetPasswordBtn = null;

    // Removing the listeners drops the anonymous classes' reference to target along with the
    // views.
    registeClickView.setOnClickListener(null);
    registeClickView = null;
    forgetPasswordClickView.setOnClickListener(null);
    forgetPasswordClickView = null;

    this.target = null;
  }
}

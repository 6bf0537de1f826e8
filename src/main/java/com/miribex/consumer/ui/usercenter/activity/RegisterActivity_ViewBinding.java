/*
 * Wires RegisterActivity's phone and code inputs, the register ripple button and two clickable
 * texts from a source view. The login link and the send-code text both forward debounced clicks to
 * OnClick, which branches on view id. The two clickable views are kept in fields so unbind can
 * remove their listeners after nulling the activity's fields. unbind is single-use.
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

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  protected T target;

  private View backClickView;
  private View sendCodeClickView;

  public RegisterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mUserName = Utils.findRequiredViewAsType(source, R.id.inputTel, "field 'mUserName'", EditText.class);
    target.mInputYzm = Utils.findRequiredViewAsType(source, R.id.inputYZM, "field 'mInputYzm'", EditText.class);
    target.mRegisterBtn = Utils.findRequiredViewAsType(source, R.id.bt_registe, "field 'mRegisterBtn'", RippleView.class);

    View view;
    view = Utils.findRequiredView(source, R.id.tv_now_logins, "field 'mBack' and method 'OnClick'");
    target.mBack = Utils.castView(view, R.id.tv_now_logins, "field 'mBack'", TextView.class);
    // Kept so unbind can still reach the view after target.mBack has been nulled.
    backClickView = view;
    // DebouncingOnClickListener drops clicks that arrive right after one it handled, so a fast
    // double tap is forwarded once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.tv_send_tel, "field 'mSendCodeToTel' and method 'OnClick'");
    target.mSendCodeToTel = Utils.castView(view, R.id.tv_send_tel, "field 'mSendCodeToTel'", TextView.class);
    sendCodeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mUserName = null;
    target.mInputYzm = null;
    target.mRegisterBtn = null;
    target.mBack = null;
    target.mSendCodeToTel = null;

    backClickView.setOnClickListener(null);
    backClickView = null;
    sendCodeClickView.setOnClickListener(null);
    sendCodeClickView = null;

    this.target = null;
  }
}

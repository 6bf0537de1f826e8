/*
 * Looks up the seven views of the change-phone layout and stores them in the
 * ModifyTelNumActivity's fields. It fails at once if any id is missing or has the wrong class. No
 * listeners are set here: the activity wires the send text and the confirm ripple itself in
 * initView. unbind nulls every field and throws if called after the bindings were already cleared.
 */
package com.miribex.consumer.ui.usercenter.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miribex.consumer.R;
import com.easy.common.commonwidget.RippleView;

public class ModifyTelNumActivity_ViewBinding<T extends ModifyTelNumActivity> implements Unbinder {
  protected T target;

  public ModifyTelNumActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call throws with the quoted field name in its message if the id
    // is absent under source or the view is not of the expected class.
    target.tvSendTel = Utils.findRequiredViewAsType(source, R.id.tv_send_tel, "field 'tvSendTel'", TextView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.et_input_tel, "field 'mUserName'", EditText.class);
    target.ivYzmAccess = Utils.findRequiredViewAsType(source, R.id.iv_yzm_access, "field 'ivYzmAccess'", RelativeLayout.class);
    target.mInputYZM = Utils.findRequiredViewAsType(source, R.id.et_input_yzm, "field 'mInputYZM'", EditText.class);
    // The bt_ok view is bound as a RippleView, matching the type the activity uses to register its
    // ripple-complete listener.
    target.mMOdifyTelBtn = Utils.findRequiredViewAsType(source, R.id.bt_ok, "field 'mMOdifyTelBtn'", RippleView.class);
    target.mPhoneNumber = Utils.findRequiredViewAsType(source, R.id.phoneNumber, "field 'mPhoneNumber'", RelativeLayout.class);
    target.mInputPass = Utils.findRequiredViewAsType(source, R.id.inputPass, "field 'mInputPass'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.tvSendTel = null;
    target.mUserName = null;
    target.ivYzmAccess = null;
    target.mInputYZM = null;
    target.mMOdifyTelBtn = null;
    target.mPhoneNumber = null;
    target.mInputPass = null;

    this.target = null;
  }
}

/*
 * Looks up the four views of the change-password layout and stores them in the activity's fields.
 * It fails at once if any id is missing or has the wrong type. The confirm button is bound as a
 * RippleView with no listener here, because the activity registers its own ripple listener. unbind
 * clears the fields and throws if it is called a second time.
 */
package com.miribex.consumer.ui.usercenter.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miribex.consumer.R;
import com.easy.common.commonwidget.RippleView;

public class ModifyPasswordActivity_ViewBinding<T extends ModifyPasswordActivity> implements Unbinder {
  protected T target;

  public ModifyPasswordActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name in its message if the id is not found under
    // source or the view is not of the given class.
    target.etInputOldPassword = Utils.findRequiredViewAsType(source, R.id.et_input_old_password, "field 'etInputOldPassword'", EditText.class);
    target.etInputNewPasswd = Utils.findRequiredViewAsType(source, R.id.et_input_new_passwd, "field 'etInputNewPasswd'", EditText.class);
    target.mOkBtn = Utils.findRequiredViewAsType(source, R.id.bt_ok, "field 'mOkBtn'", RippleView.class);
    target.etReInputPsw = Utils.findRequiredViewAsType(source, R.id.et_re_input_psw, "field 'etReInputPsw'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.etInputOldPassword = null;
    target.etInputNewPasswd = null;
    target.mOkBtn = null;
    target.etReInputPsw = null;

    this.target = null;
  }
}

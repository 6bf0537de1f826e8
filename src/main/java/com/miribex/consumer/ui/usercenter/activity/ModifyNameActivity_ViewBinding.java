/*
 * Binds the name-editing layout's input field, clear icon and confirm button into a
 * ModifyNameActivity, and sends clicks on the confirm button to the activity's onViewClicked. The
 * constructor must run once with the inflated root view. unbind reverses everything and may run
 * only once: a second call finds target already null and throws.
 */
package com.miribex.consumer.ui.usercenter.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miribex.consumer.R;

public class ModifyNameActivity_ViewBinding<T extends ModifyNameActivity> implements Unbinder {
  protected T target;

  /**
   * The confirm view is kept here as well as in the activity's field so its click listener can
   * still be removed in unbind after target.mBtOk is nulled.
   */
  private View btOkView;

  public ModifyNameActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mEtInputName = Utils.findRequiredViewAsType(source, R.id.et_input_name, "field 'mEtInputName'", EditText.class);
    target.mIvClearName = Utils.findRequiredViewAsType(source, R.id.iv_clear_name, "field 'mIvClearName'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.bt_ok, "field 'mBtOk' and method 'onViewClicked'");
    target.mBtOk = Utils.castView(view, R.id.bt_ok, "field 'mBtOk'", Button.class);
    btOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.mEtInputName = null;
    target.mIvClearName = null;
    target.mBtOk = null;

    // The listener is detached before the view reference is dropped so the anonymous listener no
    // longer holds the activity through the view.
    btOkView.setOnClickListener(null);
    btOkView = null;

    this.target = null;
  }
}

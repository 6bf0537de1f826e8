/*
 * Attaches SettingActivity's update label, logout ripple button, version label and upgrade row
 * from a source view. Clicks on the upgrade row and on the phone and password texts go to OnClick,
 * which branches on view id. The last two views are listened to but not stored on the activity, so
 * each clickable view is kept here in its own field for unbind to detach. unbind nulls the
 * activity's fields, removes the three listeners and may run only once.
 */
package com.miribex.consumer.ui.usercenter.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miribex.consumer.R;
import com.easy.common.commonwidget.RippleView;

public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  protected T target;

  private View updataClickView;
  private View modifyTelClickView;
  private View modifyPasswordClickView;

  public SettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvUpdate = Utils.findRequiredViewAsType(source, R.id.tv_update, "field 'tvUpdate'", TextView.class);
    target.mLogoutBtn = Utils.findRequiredViewAsType(source, R.id.tv_eqit_login, "field 'mLogoutBtn'", RippleView.class);
    target.mVersionCode = Utils.findRequiredViewAsType(source, R.id.versionCode, "field 'mVersionCode'", TextView.class);

    View view;
    view = Utils.findRequiredView(source, R.id.relative, "field 'mUpdata' and method 'OnClick'");
    target.mUpdata = Utils.castView(view, R.id.relative, "field 'mUpdata'", RelativeLayout.class);
    updataClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });

    // Only a listener is bound here; the activity has no field for this view, so
    // modifyTelClickView is the only reference to it.
    view = Utils.findRequiredView(source, R.id.tv_modify_tel_num, "method 'OnClick'");
    modifyTelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.tv_modify_password, "method 'OnClick'");
    modifyPasswordClickView = view;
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

    target.tvUpdate = null;
    target.mLogoutBtn = null;
    target.mVersionCode = null;
    target.mUpdata = null;

    // Removing the listeners stops the detached views from calling into a finished activity.
    updataClickView.setOnClickListener(null);
    updataClickView = null;
    modifyTelClickView.setOnClickListener(null);
    modifyTelClickView = null;
    modifyPasswordClickView.setOnClickListener(null);
    modifyPasswordClickView = null;

    this.target = null;
  }
}

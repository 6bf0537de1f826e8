/*
 * Binds a NotificationActivity's recycler view, swipe-refresh layout and toolbar from a source
 * view when it is constructed, and clears all three on unbind. The constructor must run before the
 * activity reads those fields. unbind may run only once, because it nulls target.
 */
package com.miribex.consumer.ui.usercenter.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miribex.consumer.R;
import com.easy.common.commonwidget.DnToolbar;

public class NotificationActivity_ViewBinding<T extends NotificationActivity> implements Unbinder {
  protected T target;

  public NotificationActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'mSwiperefreshlayout'", SwipeRefreshLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", DnToolbar.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails loudly instead of silently
    // clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mSwiperefreshlayout = null;
    target.mToolbar = null;

    this.target = null;
  }
}

package com.miribex.consumer.ui.pay.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miribex.consumer.R;

public class NoCompleOrederListActivity_ViewBinding<T extends NoCompleOrederListActivity> implements Unbinder {
  protected T target;

  public NoCompleOrederListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mSwipeRereshLayout = Utils.findRequiredViewAsType(source, R.id.swip_to_load_layout, "field 'mSwipeRereshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSwipeRereshLayout = null;
    target.mRecyclerView = null;

    this.target = null;
  }
}

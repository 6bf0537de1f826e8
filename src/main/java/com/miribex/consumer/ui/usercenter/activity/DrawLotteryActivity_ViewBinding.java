package com.miribex.consumer.ui.usercenter.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miribex.consumer.R;

public class DrawLotteryActivity_ViewBinding<T extends DrawLotteryActivity> implements Unbinder {
  protected T target;

  public DrawLotteryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mSwipeRereshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRereshLayout, "field 'mSwipeRereshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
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

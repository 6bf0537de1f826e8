/*
 * Butter Knife binding that assigns NameFragment's search box, search button, list and swipe
 * layout from the inflated layout by id, and nulls them on unbind. Construction has to happen
 * before initView, which uses all four views, and findRequiredViewAsType throws if a view is
 * missing or has the wrong type. unbind clears the fields and then the target, so calling it twice
 * throws IllegalStateException.
 */
package com.miribex.consumer.ui.invoice.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miribex.consumer.R;
import com.easy.common.commonwidget.RippleView;

public class NameFragment_ViewBinding<T extends NameFragment> implements Unbinder {
  protected T target;

  public NameFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mSearch'", EditText.class);
    target.mSearchBtn = Utils.findRequiredViewAsType(source, R.id.searchBtn, "field 'mSearchBtn'", RippleView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRereshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRereshLayout, "field 'mSwipeRereshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSearch = null;
    target.mSearchBtn = null;
    target.mRecyclerView = null;
    target.mSwipeRereshLayout = null;

    this.target = null;
  }
}

/*
 * Binds and releases CancelInvoiceFragment's views: the constructor finds the list and
 * swipe-refresh views in the source view and writes them into the fragment's fields, and unbind
 * nulls them again. unbind may run only once; a second call throws because target is already null.
 */
package com.miribex.consumer.ui.invoice.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miribex.consumer.R;

public class CancelInvoiceFragment_ViewBinding<T extends CancelInvoiceFragment> implements Unbinder {
  protected T target;

  public CancelInvoiceFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type, so a layout change fails here at bind time.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeRereshLayout, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mSwipeLayout = null;

    this.target = null;
  }
}

/*
 * Butter Knife binding that fills LocationFragment's five view fields from the inflated layout by
 * id and clears them again on unbind. The constructor has to run with the fragment's root view
 * before initView touches those fields, and findRequiredViewAsType throws if a view is missing or
 * has another type. unbind nulls each field and then the target, so a second unbind throws
 * IllegalStateException.
 */
package com.miribex.consumer.ui.invoice.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miribex.consumer.R;
import com.easy.common.commonwidget.RippleView;

public class LocationFragment_ViewBinding<T extends LocationFragment> implements Unbinder {
  protected T target;

  public LocationFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mNearByText = Utils.findRequiredViewAsType(source, R.id.tv_near_by, "field 'mNearByText'", TextView.class);
    target.mNearBtn = Utils.findRequiredViewAsType(source, R.id.nearBtn, "field 'mNearBtn'", RippleView.class);
    target.mLocationText = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'mLocationText'", TextView.class);
    target.mLocationBtn = Utils.findRequiredViewAsType(source, R.id.locationBtn, "field 'mLocationBtn'", RippleView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mNearByText = null;
    target.mNearBtn = null;
    target.mLocationText = null;
    target.mLocationBtn = null;

    this.target = null;
  }
}

/*
 * Assigns the list fragment's view fields from views found by id in its inflated layout, and sets
 * them back to null on unbind. ShopInvoiceListFragment.onCreateView creates the binding through
 * ButterKnife.bind, and onDestroyView calls unbind on it.
 */
package com.miribex.consumer.ui.invoice.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miribex.consumer.R;

public class ShopInvoiceListFragment_ViewBinding<T extends ShopInvoiceListFragment> implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  protected T target;

  public ShopInvoiceListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or is not of the requested view
    // type, and the message names the field, so the layout must contain all eleven ids.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.lv_content, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swf_pager_list, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
    target.mState = Utils.findRequiredViewAsType(source, R.id.state, "field 'mState'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    target.mSearchShopName = Utils.findRequiredViewAsType(source, R.id.search_ShopName, "field 'mSearchShopName'", EditText.class);
    target.mSearch = Utils.findRequiredViewAsType(source, R.id.search, "field 'mSearch'", TextView.class);
    target.mStateSelect = Utils.findRequiredViewAsType(source, R.id.state_select, "field 'mStateSelect'", TextView.class);
    target.mTimeSelect = Utils.findRequiredViewAsType(source, R.id.time_select, "field 'mTimeSelect'", TextView.class);
    target.mShopNameSelect = Utils.findRequiredViewAsType(source, R.id.shopName_select, "field 'mShopNameSelect'", TextView.class);
    target.mSelectRelative = Utils.findRequiredViewAsType(source, R.id.selectRelative, "field 'mSelectRelative'", RelativeLayout.class);
    target.mSetRelative = Utils.findRequiredViewAsType(source, R.id.setRelative, "field 'mSetRelative'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A binding can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Sets every bound field to null so the fragment keeps no views after its view hierarchy is
    // gone.
    target.mRecyclerView = null;
    target.mSwipeLayout = null;
    target.mState = null;
    target.mTime = null;
    target.mSearchShopName = null;
    target.mSearch = null;
    target.mStateSelect = null;
    target.mTimeSelect = null;
    target.mShopNameSelect = null;
    target.mSelectRelative = null;
    target.mSetRelative = null;
  }
}

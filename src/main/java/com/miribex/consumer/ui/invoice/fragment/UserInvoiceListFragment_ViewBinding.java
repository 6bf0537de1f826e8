/*
 * Connects a UserInvoiceListFragment to its layout. The constructor looks up ten views under
 * source and writes them into the fragment's fields: a RecyclerView, a SwipeRefreshLayout, six
 * TextViews, an EditText and a RelativeLayout. unbind reverses this by nulling every one of those
 * fields and then its own target reference.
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

public class UserInvoiceListFragment_ViewBinding<T extends UserInvoiceListFragment> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if its id is absent from source or the view is not of the requested class,
   * so a missing view fails the bind at once rather than leaving a null field.
   */
  public UserInvoiceListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.lv_content, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swf_pager_list, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
    target.mState = Utils.findRequiredViewAsType(source, R.id.state, "field 'mState'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    target.mSearch = Utils.findRequiredViewAsType(source, R.id.search, "field 'mSearch'", TextView.class);
    target.mStateSelect = Utils.findRequiredViewAsType(source, R.id.state_select, "field 'mStateSelect'", TextView.class);
    target.mTimeSelect = Utils.findRequiredViewAsType(source, R.id.time_select, "field 'mTimeSelect'", TextView.class);
    target.mShopNameSelect = Utils.findRequiredViewAsType(source, R.id.shopName_select, "field 'mShopNameSelect'", TextView.class);
    target.mSearchShopName = Utils.findRequiredViewAsType(source, R.id.search_ShopName, "field 'mSearchShopName'", EditText.class);
    target.mSelectRelative = Utils.findRequiredViewAsType(source, R.id.selectRelative, "field 'mSelectRelative'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mSwipeLayout = null;
    target.mState = null;
    target.mTime = null;
    target.mSearch = null;
    target.mStateSelect = null;
    target.mTimeSelect = null;
    target.mShopNameSelect = null;
    target.mSearchShopName = null;
    target.mSelectRelative = null;

    this.target = null;
  }
}

/*
 * Fills the activity's view fields by resource id and wires two click handlers through debouncing
 * listeners: the card calls onViewClicked(View) and the pay button calls onViewClicked(). unbind
 * reverses this by nulling each field and detaching both listeners. Since target is null after the
 * first unbind, a second call throws IllegalStateException.
 */
package com.miribex.consumer.ui.pay.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miribex.consumer.R;
import com.easy.common.commonwidget.DnToolbar;

public class NearbyActivity_ViewBinding<T extends NearbyActivity> implements Unbinder {
  protected T target;

  /**
   * Card view, kept so unbind can detach its click listener.
   */
  private View view2131296454;

  /**
   * Pay button view, kept for the same reason.
   */
  private View view2131296593;

  public NearbyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", DnToolbar.class);
    target.mShopName = Utils.findRequiredViewAsType(source, R.id.shopName, "field 'mShopName'", TextView.class);
    target.mShopSH = Utils.findRequiredViewAsType(source, R.id.shopSH, "field 'mShopSH'", TextView.class);
    // Throws with the quoted description if the id is absent from source; the view is then cast to
    // CardView and kept for unbind.
    view = Utils.findRequiredView(source, R.id.fristCard, "field 'mFristCard' and method 'onViewClicked'");
    target.mFristCard = Utils.castView(view, R.id.fristCard, "field 'mFristCard'", CardView.class);
    view2131296454 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTablayout'", TabLayout.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", ViewPager.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mTest = Utils.findRequiredViewAsType(source, R.id.test, "field 'mTest'", TextView.class);
    // Same lookup, cast and keep steps as for the card, but the click goes to the no-argument
    // overload, which warns when no shop is chosen.
    view = Utils.findRequiredView(source, R.id.payBtn, "field 'mPayBtn' and method 'onViewClicked'");
    target.mPayBtn = Utils.castView(view, R.id.payBtn, "field 'mPayBtn'", Button.class);
    view2131296593 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
    target.mLinear = Utils.findRequiredViewAsType(source, R.id.linear, "field 'mLinear'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: it is null once bindings are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mToolbar = null;
    target.mShopName = null;
    target.mShopSH = null;
    target.mFristCard = null;
    target.mTablayout = null;
    target.mViewpager = null;
    target.mRecyclerView = null;
    target.mTest = null;
    target.mPayBtn = null;
    target.mLinear = null;

    view2131296454.setOnClickListener(null);
    view2131296454 = null;
    view2131296593.setOnClickListener(null);
    view2131296593 = null;

    this.target = null;
  }
}

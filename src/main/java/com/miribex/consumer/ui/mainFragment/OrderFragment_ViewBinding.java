/*
 * Connects OrderFragment's toolbar, banner and scan image fields to views found by id, and routes
 * clicks on the scan image, the action view and the a_draw_lottery view to OrderFragment.onClick
 * through DebouncingOnClickListener. Each clicked view is kept in its own field so unbind can
 * remove its listener before clearing the target.
 */
package com.miribex.consumer.ui.mainFragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miribex.consumer.R;
import com.easy.common.commonwidget.DnToolbar;
import com.youth.banner.Banner;

public class OrderFragment_ViewBinding<T extends OrderFragment> implements Unbinder {
  protected T target;

  private View view2131296579;

  private View view2131296279;

  private View view2131296278;

  public OrderFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", DnToolbar.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
    // The scan image is looked up once and used twice, cast into mOrderScan and given a click
    // listener, so its description names both.
    view = Utils.findRequiredView(source, R.id.order_scan, "field 'mOrderScan' and method 'onClick'");
    target.mOrderScan = Utils.castView(view, R.id.order_scan, "field 'mOrderScan'", ImageView.class);
    view2131296579 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These two views only get listeners and have no field in OrderFragment; onClick tells them
    // apart by id.
    view = Utils.findRequiredView(source, R.id.action, "method 'onClick'");
    view2131296279 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.a_draw_lottery, "method 'onClick'");
    view2131296278 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mBanner = null;
    target.mOrderScan = null;

    // Setting each listener to null drops the anonymous listener's reference to target.
    view2131296579.setOnClickListener(null);
    view2131296579 = null;
    view2131296279.setOnClickListener(null);
    view2131296279 = null;
    view2131296278.setOnClickListener(null);
    view2131296278 = null;

    this.target = null;
  }
}

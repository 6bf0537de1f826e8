/*
 * Connects the user-center fragment's views to its fields and click handler with ButterKnife. The
 * constructor looks up each required view in the source layout and assigns the typed fields on the
 * target. Every click goes through one debounced listener to target.onViewClicked. unbind may be
 * called only once; it clears the target's seven view fields and removes all seven listeners.
 */
package com.miribex.consumer.ui.mainFragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miribex.consumer.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class UserCenterFragment_ViewBinding<T extends UserCenterFragment> implements Unbinder {
  /**
   * Held only between construction and unbind; null afterwards marks the binding as cleared.
   */
  protected T target;

  /**
   * Each clickable view is kept in its own field so unbind can remove the listener it was given.
   */
  private View view2131296809;

  private View view2131296778;

  private View view2131296743;

  private View view2131296765;

  private View view2131296742;

  private View view2131296789;

  private View view2131296404;

  public UserCenterFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails at bind time if the layout has no view with this id or the view
    // has another type; the quoted text names the field in that error.
    target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'mIvHead'", RoundedImageView.class);
    // One lookup serves both the field and the click handler, so the description names both.
    view = Utils.findRequiredView(source, R.id.userName, "field 'mUserName' and method 'onViewClicked'");
    target.mUserName = Utils.castView(view, R.id.userName, "field 'mUserName'", TextView.class);
    view2131296809 = view;
    // Every clickable view shares onViewClicked, so that handler has to tell them apart by the
    // clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mPhoneNumber = Utils.findRequiredViewAsType(source, R.id.phoneNumber, "field 'mPhoneNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_pay, "field 'mTvPay' and method 'onViewClicked'");
    target.mTvPay = Utils.castView(view, R.id.tv_pay, "field 'mTvPay'", TextView.class);
    view2131296778 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_acc_order, "field 'mTvAccOrder' and method 'onViewClicked'");
    target.mTvAccOrder = Utils.castView(view, R.id.tv_acc_order, "field 'mTvAccOrder'", TextView.class);
    view2131296743 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_invoice_info, "field 'mTvInvoiceInfo' and method 'onViewClicked'");
    target.mTvInvoiceInfo = Utils.castView(view, R.id.tv_invoice_info, "field 'mTvInvoiceInfo'", TextView.class);
    view2131296765 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_about, "field 'mTvAbout' and method 'onViewClicked'");
    target.mTvAbout = Utils.castView(view, R.id.tv_about, "field 'mTvAbout'", TextView.class);
    view2131296742 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The settings and lottery views are bound only for clicks, so no target field is set here and
    // unbind has no field to clear for them.
    view = Utils.findRequiredView(source, R.id.tv_setting, "method 'onViewClicked'");
    view2131296789 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.draw_lottery, "method 'onViewClicked'");
    view2131296404 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the fragment's references to its views.
    target.mIvHead = null;
    target.mUserName = null;
    target.mPhoneNumber = null;
    target.mTvPay = null;
    target.mTvAccOrder = null;
    target.mTvInvoiceInfo = null;
    target.mTvAbout = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // callbacks into the target.
    view2131296809.setOnClickListener(null);
    view2131296809 = null;
    view2131296778.setOnClickListener(null);
    view2131296778 = null;
    view2131296743.setOnClickListener(null);
    view2131296743 = null;
    view2131296765.setOnClickListener(null);
    view2131296765 = null;
    view2131296742.setOnClickListener(null);
    view2131296742 = null;
    view2131296789.setOnClickListener(null);
    view2131296789 = null;
    view2131296404.setOnClickListener(null);
    view2131296404 = null;
  }
}

/*
 * Binds LuckyDrawActivity's grid and two text views with ButterKnife and sends clicks on three
 * views through debounced listeners to the target's OnClick; unbind clears the fields and removes
 * each listener.
 */
package com.miribex.consumer.ui.pay.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miribex.consumer.R;

public class LuckyDrawActivity_ViewBinding<T extends LuckyDrawActivity> implements Unbinder {
  protected T target;

  /**
   * Stored so unbind can detach the listener from each clicked view.
   */
  private View view2131296772;

  private View view2131296803;

  private View view2131296748;

  public LuckyDrawActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Required lookups fail at bind time if the id is missing or the view has another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.gv_content, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_money_count, "field 'tvMoneyCount' and method 'OnClick'");
    target.tvMoneyCount = Utils.castView(view, R.id.tv_money_count, "field 'tvMoneyCount'", TextView.class);
    view2131296772 = view;
    // Debouncing drops clicks that come too close together before they reach OnClick, which
    // switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_yaojiang_info_seach, "field 'tvYaojiangInfoSeach' and method 'OnClick'");
    target.tvYaojiangInfoSeach = Utils.castView(view, R.id.tv_yaojiang_info_seach, "field 'tvYaojiangInfoSeach'", TextView.class);
    view2131296803 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The back-to-index view needs only a click handler, so it has no target field.
    view = Utils.findRequiredView(source, R.id.tv_back_index, "method 'OnClick'");
    view2131296748 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.tvMoneyCount = null;
    target.tvYaojiangInfoSeach = null;

    // Listeners are removed first, so no click can reach OnClick once the fields are cleared.
    view2131296772.setOnClickListener(null);
    view2131296772 = null;
    view2131296803.setOnClickListener(null);
    view2131296803 = null;
    view2131296748.setOnClickListener(null);
    view2131296748 = null;
  }
}

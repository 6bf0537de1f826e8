/*
 * Binds the splash image and counter text fields and routes taps on the image to onViewClicked
 * through a debouncing listener, which drops rapid repeat clicks. unbind() clears the fields and
 * removes the listener, and throws if it is called a second time.
 */
package com.miribex.consumer.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miribex.consumer.R;

public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
  protected T target;

  private View ivImgView;

  public SplashActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_img, "field 'ivImg' and method 'onViewClicked'");
    target.ivImg = Utils.castView(view, R.id.iv_img, "field 'ivImg'", ImageView.class);
    // The image view is kept so that unbind() can detach its click listener.
    ivImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivImg = null;
    target.tvNum = null;

    ivImgView.setOnClickListener(null);
    ivImgView = null;

    this.target = null;
  }
}

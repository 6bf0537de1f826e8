/*
 * Butter Knife binding for BigImgActivity: the constructor assigns the caption and image views
 * found in source to the activity's fields, and unbind clears both fields and then the target, so
 * a second unbind throws IllegalStateException.
 */
package com.miribex.consumer.ui.invoice.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miribex.consumer.R;

public class BigImgActivity_ViewBinding<T extends BigImgActivity> implements Unbinder {
  protected T target;

  public BigImgActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup passes the quoted field name along for its error message when the id is
    // missing.
    target.mNearText = Utils.findRequiredViewAsType(source, R.id.nearText, "field 'mNearText'", TextView.class);
    target.mBigImg = Utils.findRequiredViewAsType(source, R.id.bigImg, "field 'mBigImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNearText = null;
    target.mBigImg = null;

    this.target = null;
  }
}

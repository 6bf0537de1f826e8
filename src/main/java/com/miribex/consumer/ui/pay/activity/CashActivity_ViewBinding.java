/*
 * Binds CashActivity's nine view fields from the source layout with ButterKnife and clears them on
 * unbind; it sets no click listeners, since CashActivity registers its own ripple listeners.
 */
package com.miribex.consumer.ui.pay.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miribex.consumer.R;
import com.easy.common.commonwidget.RippleView;

public class CashActivity_ViewBinding<T extends CashActivity> implements Unbinder {
  protected T target;

  public CashActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the layout lacks the id or the view has another type, and
    // the quoted field name appears in that error.
    target.mResultImg = Utils.findRequiredViewAsType(source, R.id.resultImg, "field 'mResultImg'", ImageView.class);
    target.mResult = Utils.findRequiredViewAsType(source, R.id.result, "field 'mResult'", TextView.class);
    target.btInvoice = Utils.findRequiredViewAsType(source, R.id.bt_invoice, "field 'btInvoice'", TextView.class);
    target.mInvoiceBtn = Utils.findRequiredViewAsType(source, R.id.invoiceBtn, "field 'mInvoiceBtn'", RippleView.class);
    target.mPort = Utils.findRequiredViewAsType(source, R.id.port, "field 'mPort'", TextView.class);
    target.mAagain = Utils.findRequiredViewAsType(source, R.id.tvAgain, "field 'mAagain'", TextView.class);
    target.mTvPayMoney = Utils.findRequiredViewAsType(source, R.id.pay_money, "field 'mTvPayMoney'", TextView.class);
    target.mAgainBtn = Utils.findRequiredViewAsType(source, R.id.againBtn, "field 'mAgainBtn'", RippleView.class);
    target.mSeeInvoiceListBtn = Utils.findRequiredViewAsType(source, R.id.seeInvoiceList, "field 'mSeeInvoiceListBtn'", RippleView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind may run only once; a second call throws because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the activity's references to its views; there are no listeners to
    // remove here.
    target.mResultImg = null;
    target.mResult = null;
    target.btInvoice = null;
    target.mInvoiceBtn = null;
    target.mPort = null;
    target.mAagain = null;
    target.mTvPayMoney = null;
    target.mAgainBtn = null;
    target.mSeeInvoiceListBtn = null;
  }
}

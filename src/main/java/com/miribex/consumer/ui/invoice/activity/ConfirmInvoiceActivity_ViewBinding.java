/*
 * Butter Knife binding for ConfirmInvoiceActivity. The constructor finds each annotated view in
 * source by its id and writes it to the matching activity field, passing the quoted field name
 * along for the error message when a view is missing or of another type. unbind nulls the same
 * nineteen fields in the same order and then drops the target, so a second call throws
 * IllegalStateException.
 */
package com.miribex.consumer.ui.invoice.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miribex.consumer.R;
import com.easy.common.commonwidget.DnToolbar;
import com.easy.common.commonwidget.RippleView;

public class ConfirmInvoiceActivity_ViewBinding<T extends ConfirmInvoiceActivity> implements Unbinder {
  protected T target;

  public ConfirmInvoiceActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The toolbar and the two RippleView buttons bound here are the views initView attaches click
    // and ripple listeners to, so they must be bound before it runs.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", DnToolbar.class);
    target.mTvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvType'", TextView.class);
    target.mInvoiceTitle = Utils.findRequiredViewAsType(source, R.id.invoiceTitle, "field 'mInvoiceTitle'", TextView.class);
    target.mInvoiceSh = Utils.findRequiredViewAsType(source, R.id.invoiceSh, "field 'mInvoiceSh'", TextView.class);
    target.mLlSh = Utils.findRequiredViewAsType(source, R.id.ll_sh, "field 'mLlSh'", LinearLayout.class);
    target.mInvoiePayMoney = Utils.findRequiredViewAsType(source, R.id.invoiePayMoney, "field 'mInvoiePayMoney'", TextView.class);
    target.mInvoieAddress = Utils.findRequiredViewAsType(source, R.id.invoieAddress, "field 'mInvoieAddress'", TextView.class);
    target.mInvoiceBankInfo = Utils.findRequiredViewAsType(source, R.id.invoiceBankInfo, "field 'mInvoiceBankInfo'", TextView.class);
    target.mInvoiceCount = Utils.findRequiredViewAsType(source, R.id.invoiceCount, "field 'mInvoiceCount'", TextView.class);
    target.mInvoiceType = Utils.findRequiredViewAsType(source, R.id.invoiceType, "field 'mInvoiceType'", TextView.class);
    target.mInvocieBtn = Utils.findRequiredViewAsType(source, R.id.invoiceBtn, "field 'mInvocieBtn'", RippleView.class);
    target.mInvoiceText = Utils.findRequiredViewAsType(source, R.id.invoiceText, "field 'mInvoiceText'", TextView.class);
    target.mNotifyShopBtn = Utils.findRequiredViewAsType(source, R.id.notifyShopBtn, "field 'mNotifyShopBtn'", RippleView.class);
    target.mNotifyShop = Utils.findRequiredViewAsType(source, R.id.notifyShop, "field 'mNotifyShop'", TextView.class);
    target.mPort = Utils.findRequiredViewAsType(source, R.id.port, "field 'mPort'", TextView.class);
    target.mRemark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'mRemark'", TextView.class);
    target.goodsName = Utils.findRequiredViewAsType(source, R.id.goodsName, "field 'goodsName'", TextView.class);
    target.goodsUnit = Utils.findRequiredViewAsType(source, R.id.goodsUnit, "field 'goodsUnit'", TextView.class);
    target.goodsSpecifc = Utils.findRequiredViewAsType(source, R.id.goodsSpecifc, "field 'goodsSpecifc'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local so the null check and the clearing use one reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mTvType = null;
    target.mInvoiceTitle = null;
    target.mInvoiceSh = null;
    target.mLlSh = null;
    target.mInvoiePayMoney = null;
    target.mInvoieAddress = null;
    target.mInvoiceBankInfo = null;
    target.mInvoiceCount = null;
    target.mInvoiceType = null;
    target.mInvocieBtn = null;
    target.mInvoiceText = null;
    target.mNotifyShopBtn = null;
    target.mNotifyShop = null;
    target.mPort = null;
    target.mRemark = null;
    target.goodsName = null;
    target.goodsUnit = null;
    target.goodsSpecifc = null;

    // Cleared last, after every view field, so the binding holds no reference to the activity.
    this.target = null;
  }
}

/*
 * Copies the invoice form's views out of an inflated layout into the view fields of an
 * InvoiceActivity, and later clears them. The constructor does the whole binding in one pass,
 * looking each view up by resource id and casting it to the field's type. unbind then nulls every
 * one of those fields and drops the target. The pair is meant to be used once, in that order:
 * binding again needs a new instance, and a second unbind throws.
 */
package com.miribex.consumer.ui.invoice.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miribex.consumer.R;
import com.miribex.consumer.utils.ClearEditText;
import com.easy.common.commonwidget.RippleView;

/**
 * T is bounded by InvoiceActivity, so the same binding can fill the inherited fields of a
 * subclass; the fields are assigned directly, so they cannot be private.
 */
public class InvoiceActivity_ViewBinding<T extends InvoiceActivity> implements Unbinder {
  /**
   * Held only between construction and unbind, and null afterwards, which is how unbind detects a
   * repeated call.
   */
  protected T target;

  public InvoiceActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field in the quoted text when the
    // id is missing from source or the view has another type, so a layout lacking any of these ids
    // stops the activity at binding time.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rbPerson = Utils.findRequiredViewAsType(source, R.id.rb_person, "field 'rbPerson'", RadioButton.class);
    target.rbCompany = Utils.findRequiredViewAsType(source, R.id.rb_company, "field 'rbCompany'", RadioButton.class);
    target.groupInvoice = Utils.findRequiredViewAsType(source, R.id.group_invoice, "field 'groupInvoice'", RadioGroup.class);
    // tvTitlell is bound as a LinearLayout, not a TextView, so code using it must treat it as a
    // container.
    target.tvTitlell = Utils.findRequiredViewAsType(source, R.id.tv_titlell, "field 'tvTitlell'", LinearLayout.class);
    target.etInputTitle = Utils.findRequiredViewAsType(source, R.id.et_input_title, "field 'etInputTitle'", ClearEditText.class);
    target.history = Utils.findRequiredViewAsType(source, R.id.history, "field 'history'", RippleView.class);
    target.relative = Utils.findRequiredViewAsType(source, R.id.relative, "field 'relative'", RelativeLayout.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.shHistory = Utils.findRequiredViewAsType(source, R.id.sh_history, "field 'shHistory'", RippleView.class);
    target.etInputSh = Utils.findRequiredViewAsType(source, R.id.et_input_sh, "field 'etInputSh'", ClearEditText.class);
    target.relativePerson = Utils.findRequiredViewAsType(source, R.id.relativePerson, "field 'relativePerson'", RelativeLayout.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    // etInputType is a plain TextView here, unlike the other etInput fields, which are
    // ClearEditText.
    target.etInputType = Utils.findRequiredViewAsType(source, R.id.et_input_type, "field 'etInputType'", TextView.class);
    target.llSetNum = Utils.findRequiredViewAsType(source, R.id.ll_set_num, "field 'llSetNum'", LinearLayout.class);
    target.etInputCount = Utils.findRequiredViewAsType(source, R.id.et_input_count, "field 'etInputCount'", ClearEditText.class);
    target.tvRuler = Utils.findRequiredViewAsType(source, R.id.tv_ruler, "field 'tvRuler'", TextView.class);
    target.etInputRuler = Utils.findRequiredViewAsType(source, R.id.et_input_ruler, "field 'etInputRuler'", ClearEditText.class);
    target.tvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tvUnit'", TextView.class);
    target.etInputUnit = Utils.findRequiredViewAsType(source, R.id.et_input_unit, "field 'etInputUnit'", ClearEditText.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.evInputAddress = Utils.findRequiredViewAsType(source, R.id.ev_input_address, "field 'evInputAddress'", ClearEditText.class);
    target.tvInputBankInfo = Utils.findRequiredViewAsType(source, R.id.tv_input_bankInfo, "field 'tvInputBankInfo'", TextView.class);
    target.etInputBankInfo = Utils.findRequiredViewAsType(source, R.id.et_input_bankInfo, "field 'etInputBankInfo'", ClearEditText.class);
    target.etInputRemark = Utils.findRequiredViewAsType(source, R.id.et_input_remark, "field 'etInputRemark'", ClearEditText.class);
    target.etGoodsName = Utils.findRequiredViewAsType(source, R.id.et_goods_name, "field 'etGoodsName'", ClearEditText.class);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btnOk'", RippleView.class);
    target.llShowMore = Utils.findRequiredViewAsType(source, R.id.ll_show_more, "field 'llShowMore'", LinearLayout.class);
    target.ckShowMore = Utils.findRequiredViewAsType(source, R.id.ck_show_more, "field 'ckShowMore'", CheckBox.class);
  }

  /**
   * Must mirror the constructor: a field bound there but not cleared here would keep holding its
   * view.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, because after the first call target is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Once these are cleared, any later use of the fields in the activity sees null, and the
    // activity no longer holds the views.
    target.tvBack = null;
    target.tvTitle = null;
    target.rbPerson = null;
    target.rbCompany = null;
    target.groupInvoice = null;
    target.tvTitlell = null;
    target.etInputTitle = null;
    target.history = null;
    target.relative = null;
    target.recyclerview = null;
    target.shHistory = null;
    target.etInputSh = null;
    target.relativePerson = null;
    target.tvMoney = null;
    target.etInputType = null;
    target.llSetNum = null;
    target.etInputCount = null;
    target.tvRuler = null;
    target.etInputRuler = null;
    target.tvUnit = null;
    target.etInputUnit = null;
    target.tvAddress = null;
    target.evInputAddress = null;
    target.tvInputBankInfo = null;
    target.etInputBankInfo = null;
    target.etInputRemark = null;
    target.etGoodsName = null;
    target.btnOk = null;
    target.llShowMore = null;
    target.ckShowMore = null;

    this.target = null;
  }
}

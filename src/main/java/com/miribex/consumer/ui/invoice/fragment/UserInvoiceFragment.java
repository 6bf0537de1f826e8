/*
 * Lets the user request an invoice for a payment: it shows the amount passed in the arguments and
 * collects a title, an address and bank details. A button tap then asks the presenter to create
 * the invoice. The title box is filtered as the user types to letters, digits and CJK characters.
 * On success the presenter calls returnInvoiceData, which opens the detail screen and finishes the
 * activity. On error, showErrorDialog reports the tip to the server through mService and shows it,
 * and mService is copied from the activity only in a task posted from onStart.
 */
package com.miribex.consumer.ui.invoice.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.base.BaseFragment;
import com.miribex.consumer.callback.ErrorCallback;
import com.miribex.consumer.constant.Constant_url;
import com.miribex.consumer.service.NetworkService;
import com.miribex.consumer.ui.invoice.activity.InvoiceDetalsActivity;
import com.miribex.consumer.ui.invoice.presenter.InvoicePresenter;
import com.miribex.consumer.ui.invoice.view.InvoiceView;
import com.easy.common.commonutils.SPUtils;
import com.easy.common.commonutils.StringUtils;
import com.easy.common.commonwidget.RippleView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class UserInvoiceFragment extends BaseFragment<InvoiceView, InvoicePresenter>
    implements InvoiceView, RippleView.OnRippleCompleteListener, TextWatcher {

  TextView mMoney;
  EditText mInputPerson;
  EditText mInputAdress;
  EditText mInputAccount;
  RippleView mInvoiceBtn;

  private String mPersonStr;
  private String mPayMoney;

  public int type = 0;
  private String mPid;

  /**
   * Null until the task posted from onStart runs, and both server requests here go through it.
   */
  private NetworkService mService;

  @Override
  public void onStart() {
    super.onStart();
    ((BaseActivity) getActivity()).mHandler.post(() -> {
      mService = ((BaseActivity) getActivity()).mService;
    });
  }

  @Override
  protected void initView() {
    // The fragment must be created with arguments; pid and payMoney come from them, and a missing
    // payMoney shows an empty amount.
    Bundle arguments = getArguments();
    mPayMoney = arguments.getString("payMoney");
    mPid = arguments.getString("pid");
    mMoney.setText(mPayMoney == null ? "" : mPayMoney);

    mInputPerson.addTextChangedListener(this);
    mInvoiceBtn.setOnRippleCompleteListener(this);
  }

  @Override
  protected InvoicePresenter createPresenter() {
    return new InvoicePresenter(getActivity());
  }


  @Override
  public void returnInvoiceData(int iid) {
    stopLoading();
    showLongToast("开票成功！");

    Intent intent = new Intent(getActivity(), InvoiceDetalsActivity.class);
    intent.putExtra("iid", iid + "");
    intent.putExtra("payMoney", mPayMoney);
    intent.putExtra("pid", mPid);
    startActivity(intent);

    getActivity().finish();
  }

  @Override
  public void showErrorDialog(String tip, int status) {
    stopLoading();
    updataState(tip);
    new QMUIDialog.MessageDialogBuilder(getActivity())
        .setMessage(tip)
        .show();
  }

  private void updataState(String tip) {
    // This writes the shared static Constant_url.url, and the tip text is appended to it
    // encoded.
    Constant_url.url = Constant_url.SETINVOICESTATE + "pid=" + mPid + "&type=1&msg=" + Uri.encode(tip);
    // On success only the progress dialog is stopped; a failure is handled by ErrorCallback.
    mService.sendMsg(Constant_url.url, (byte) 0, (byte) 0)
        .done(o -> {
          stopProgressDialog();
        })
        .fail(new ErrorCallback(getActivity()));
  }

  @Override
  public void showLoading(String msg) {
    startProgressDialog();
  }

  @Override
  public void stopLoading() {
    stopProgressDialog();
  }

  @Override
  public void showErrorTip(String msg) {
    stopLoading();
    showLongToast(msg);
  }

  @Override
  public void onComplete(RippleView v) {
    // Everything runs only after write-storage permission is granted. Blank address or bank fields
    // are sent as empty strings, and the phone number is read from shared preferences under
    // "PHONE".
    new RxPermissions(getActivity())
        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        .subscribe(granted -> {
          if (granted) {
            mPersonStr = mInputPerson.getText().toString();
            String address = StringUtils.isEmpty(mInputAdress.getText().toString()) ? "" : mInputAdress.getText().toString();
            String account = StringUtils.isEmpty(mInputAccount.getText().toString()) ? "" : mInputAccount.getText().toString();

            Map<String, String> params = new HashMap<String, String>();
            params.put("dxyzm", "");
            params.put("fptt_len", "4");
            params.put("fpttlx", "2");
            params.put("ghf_email", "");
            params.put("ghf_sj", SPUtils.getSharedStringData(getActivity(), "PHONE"));
            params.put("ghfmc", mPersonStr);
            params.put("sj", SPUtils.getSharedStringData(getActivity(), "PHONE"));
            params.put("xgid", "");

            // The title is appended as typed, while the address and bank details are URL-encoded,
            // and customerCode is sent empty.
            String msg = Constant_url.CREATEINVOICE +
                "pid=" + mPid +
                "&customerCode=" +
                "&title=" + mPersonStr +
                "&address=" + Uri.encode(address) +
                "&bankInfo=" + Uri.encode(account);

            type = 1;
            // An empty title shows a prompt instead of sending the request.
            if (!StringUtils.isEmpty(mPersonStr)) {
              mPresenter.getPdfRequestUrl(mService, msg, params);
            } else {
              showLongToast("请输入发票抬头");
            }
          } else {
            showLongToast("已拒绝读写内存权限，无法下载发票！");
          }
        });
  }

  @Override
  public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
  }

  /**
   * 发票抬头输入过滤
   */
  @Override
  public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    // Writing back the filtered text fires this listener again; on that pass the text is already
    // clean, so it stops, and the cursor moves to the end.
    String editable = mInputPerson.getText().toString();
    String str = stringFilter(editable);
    if (!editable.equals(str)) {
      mInputPerson.setText(str);
      //设置新的光标所在位置
      mInputPerson.setSelection(str.length());
    }
  }

  /**
   * 只允许字母、数字和汉字
   */
  public static String stringFilter(String str) throws PatternSyntaxException {
    // 只允许字母、数字和汉字
    String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
    // Removes every character outside ASCII letters, digits and U+4E00–U+9FA5, then trims; for
    // example, "ab c!1" becomes "abc1".
    Pattern p = Pattern.compile(regEx);
    Matcher m = p.matcher(str);
    return m.replaceAll("").trim();

  }

  @Override
  protected int getLayoutResource() {
    // The layout must supply the views this fragment uses.
    return R.layout.fragment_user_invoice;
  }

  @Override
  public void afterTextChanged(Editable editable) {

  }
}

/*
 * Collects the buyer details for a shop invoice, checks them, remembers each title under its tax
 * number, and asks the server to create the invoice once storage-write permission is granted.
 * initView reads the amount and pid from the fragment arguments, and onStart takes the
 * NetworkService from the host activity. A tap on the OK button runs onComplete, which validates
 * the input, saves it, and calls loadData to send the request through the presenter. The
 * InvoiceView callbacks then either open the invoice details screen or show the error and report
 * it back to the server. The history button lists the saved tax numbers; picking one fills in both
 * the title and the tax number.
 */
package com.miribex.consumer.ui.invoice.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.base.BaseFragment;
import com.miribex.consumer.callback.ErrorCallback;
import com.miribex.consumer.constant.Constant_url;
import com.miribex.consumer.service.NetworkService;
import com.miribex.consumer.ui.invoice.activity.InvoiceDetalsActivity;
import com.miribex.consumer.ui.invoice.presenter.InvoicePresenter;
import com.miribex.consumer.ui.invoice.view.InvoiceView;
import com.miribex.consumer.utils.DnCommonUtils;
import com.easy.common.commonutils.SPUtils;
import com.easy.common.commonutils.StringUtils;
import com.easy.common.commonwidget.RippleView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.popup.QMUIListPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdeferred.DoneCallback;

public class ShopInvoiceFragment extends BaseFragment<InvoiceView, InvoicePresenter> implements RippleView.OnRippleCompleteListener, InvoiceView {
    /**
     * Starts at 0 and is set to 1 as soon as the create-invoice request has been handed to the
     * presenter.
     */
    public int type=0;
    /**
     * Taken from the host BaseActivity in onStart; both the presenter request and updataState send
     * through it.
     */
    private NetworkService mService;
    @BindView(R.id.et_input_name)
    EditText mInputName;
    @BindView(R.id.history)
    RippleView mHistory;
    @BindView(R.id.tv_input_money)
    TextView mMoney;
    @BindView(R.id.et_input_sh)
    EditText mInputSh;
    @BindView(R.id.et_input_fp)
    EditText mInputPerson;
    @BindView(R.id.btn_ok)
    RippleView mInvoiceBtn;
    @BindView(R.id.et_input_adress)
    EditText mInputAdress;
    @BindView(R.id.et_input_account)
    EditText mInputAccount;
    private QMUIListPopup mListPopup;
    /**
     * mPayMoney comes from the arguments; the other three are captured on the OK tap so that
     * loadData can read them later.
     */
    private String mPayMoney, mInvoiceName, mInvoiceSH, mVoicePerson;
    private String mPid;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_shop_invoice;
    }

    @Override
    protected void initView() {
        // Expects arguments holding "payMoney" and "pid"; a missing payMoney is shown as empty
        // text.
        Bundle arguments = getArguments();
        mPayMoney = arguments.getString("payMoney");
        mPid = arguments.getString("pid");
        mMoney.setText(mPayMoney == null ? "" : mPayMoney);
        mInvoiceBtn.setOnRippleCompleteListener(this);
        mHistory.setOnRippleCompleteListener(this);
    }

    @Override
    protected InvoicePresenter createPresenter() {
        return new InvoicePresenter(getActivity());
    }

    private void loadData() {
        RxPermissions rxpermissions = new RxPermissions(getActivity());
        // The request is built only after the user's answer arrives, and only if permission was
        // granted.
        rxpermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
            if (granted) {
                Map<String, String> fpMap = new HashMap<>();
                fpMap.put("fptt_len", "4");
                fpMap.put("fpttlx", "1");
                fpMap.put("ghf_email", "");
                // The buyer phone is read from shared preferences under the key "PHONE".
                fpMap.put("ghf_sj", SPUtils.getSharedStringData(getActivity(), "PHONE"));
                fpMap.put("ghfmc", mInvoiceName);
                fpMap.put("ghf_nsrsbh", mInvoiceSH);
                fpMap.put("xgid", "");
                String mInputAdresStr = StringUtils.isEmpty(mInputAdress.getText().toString()) ? "" : mInputAdress.getText().toString();
                String mInputAccountStr = StringUtils.isEmpty(mInputAccount.getText().toString()) ? "" : mInputAccount.getText().toString();
                // Title, address and bank info are Uri.encode'd so spaces and non-ASCII text
                // survive in the query, e.g. "A B" becomes "A%20B"; customerCode goes in raw after
                // passing the format check in onComplete.
                String url = Constant_url.CREATEINVOICE + "pid=" + mPid + "&customerCode=" + mInvoiceSH +
                        "&title=" + Uri.encode(mInvoiceName) + "&address=" + Uri.encode(mInputAdresStr) + "&bankInfo=" + Uri.encode(mInputAccountStr);
                mPresenter.getPdfRequestUrl(mService, url, fpMap);
                type=1;
            } else {
                showLongToast("已拒绝读写内存权限，无法下载发票！");
            }
        });

    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.btn_ok:
                // Values are copied into fields before validation because loadData reads the
                // fields, not the views.
                mInvoiceName = mInputName.getText().toString();
                mInvoiceSH = mInputSh.getText().toString();
                mVoicePerson = mInputPerson.getText().toString();
                if (StringUtils.isEmpty(mInvoiceName)) {
                    showLongToast("请输入发票抬头");
                    return;
                }
                if (StringUtils.isEmpty(mInvoiceSH)) {
                    showLongToast("请输入发票税号");
                    return;
                }
                // Accepts tax numbers of 15 to 20 characters that pass isNumericOrABC, so 15 and
                // 20 pass while 14 and 21 fail.
                if(mInvoiceSH.length() <= 14 || mInvoiceSH.length() >=21 || ! DnCommonUtils.isNumericOrABC(mInvoiceSH)){
                   showLongToast("您输入的发票税号格式不对！");
                    return;
                }
                //保存输入的发票抬头名称和税号
                Map<String,String> maps= DnCommonUtils.getInvoiceMemoryMap(getActivity());
                // Keyed by tax number, so entering the same number again with a new title replaces
                // the stored title.
                maps.put(mInvoiceSH,mInvoiceName);
                DnCommonUtils.setInvoiceMemoryMap(getActivity(),  maps);

                // Reached only when every check above has passed.
                loadData();
                break;
            case R.id.history:
                List<String> invoiceMemoryList=new ArrayList<>();
                Map<String,String> invoiceMemoryMap= DnCommonUtils.getInvoiceMemoryMap(getActivity());
                // Only the keys (tax numbers) are listed; the titles are looked up again when an
                // item is picked.
                for (Map.Entry<String, String> entry : invoiceMemoryMap.entrySet()) {
                    invoiceMemoryList.add(entry.getKey());
                }
                if(invoiceMemoryList.size()>0){
                    // Reverses whatever iteration order the stored map gives.
                    Collections.reverse(invoiceMemoryList);//倒序排列
                    initListPopupIfNeed(invoiceMemoryList);
                    mListPopup.setAnimStyle(QMUIPopup.ANIM_GROW_FROM_CENTER);
                    mListPopup.setPreferredDirection(QMUIPopup.DIRECTION_BOTTOM);
                    mListPopup.show(mHistory);

                }else{
                    showLongToast("暂无历史记录");
                }

                break;
        }
    }

    /**
     * Builds a new popup on every call, so the list always matches the freshly read map.
     */
    private void initListPopupIfNeed(List<String> invoiceMemoryList) {
        final Map<String,String> invoiceMemoryMap= DnCommonUtils.getInvoiceMemoryMap(getActivity());
        ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_list_item, invoiceMemoryList);
        mListPopup = new QMUIListPopup(getActivity(), QMUIPopup.DIRECTION_NONE, adapter);
        // Sizes the popup at 320 by 240 dp, converted to pixels for the current screen.
        mListPopup.create(QMUIDisplayHelper.dp2px(getActivity(), 320), QMUIDisplayHelper.dp2px(getActivity(), 240), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the reversed list, and the title is looked up by that tax
                // number.
                mInputName.setText(invoiceMemoryMap.get(invoiceMemoryList.get(i)));
                mInputSh.setText(invoiceMemoryList.get(i));
                mListPopup.dismiss();

            }
        });
    }

    @Override
    public void returnInvoiceData(int iid) {
        stopLoading();
        showLongToast("开票成功！");
        Intent mIntent = new Intent(getActivity(), InvoiceDetalsActivity.class);
        // The id is passed as a String along with the amount and pid; the host activity is then
        // finished so Back does not come back to this form.
        mIntent.putExtra("iid", "" + iid);
        mIntent.putExtra("payMoney", mPayMoney);
        mIntent.putExtra("pid", mPid);
        startActivity(mIntent);
        getActivity().finish();

    }

    private int iid;

    @Override
    public void onStart() {
        super.onStart();
        ((BaseActivity) getActivity()).mHandler.post(() -> {
            mService = ((BaseActivity) getActivity()).mService;
        });

    }

    @Override
    public void showErrorDialog(String errorTip, int code) {
        // Stops the spinner, reports the error text to the server, and then shows it in a message
        // dialog.
        stopLoading();
        updataState(errorTip);
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(getActivity())
                .setMessage(errorTip);
        builder.show();

    }

    private void updataState(String msg) {
        // The message is encoded for the query, and the URL is also stored in the shared static
        // Constant_url.url before sending.
        String url = Constant_url.SETINVOICESTATE + "pid=" + mPid + "&type=1&msg=" + Uri.encode(msg);
        Constant_url.url = url;
        // On success the progress dialog is closed; a failure is handled by ErrorCallback.
        mService.sendMsg(Constant_url.url, (byte) 0, (byte) 0).
                done(new DoneCallback() {
                    @Override
                    public void onDone(Object result) {
                        stopProgressDialog();


                    }
                }).fail(new ErrorCallback(getActivity()));
    }

    @Override
    public void showLoading(String code) {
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
}

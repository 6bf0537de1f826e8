/*
 * Drives invoice issuing for an InvoiceView. getPdfRequestUrl sends the issue request and
 * dispatches on the returned shop type. BW polls REFRESHINVOICESTATE until the invoice is ready,
 * HX resolves the PDF address through PdfUtils, and NN downloads straight from the returned
 * message. Each path saves the PDF under Contans.PDFLOCATION as <iid>.pdf, uploads it with
 * upload_invoice, and ends in returnInvoiceData(iid). Replies arrive through NetworkService
 * done/fail callbacks, while downloads run on the io scheduler and report on the main thread.
 * Every callback that uses the view first tests isViewAttached.
 */
package com.miribex.consumer.ui.invoice.presenter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.miribex.consumer.base.BasePresenter;
import com.miribex.consumer.callback.ErrorCallback;
import com.miribex.consumer.constant.Constant_url;
import com.miribex.consumer.constant.Contans;
import com.miribex.consumer.entity.InvoiceEntity;
import com.miribex.consumer.entity.InvoiceUrlEntity;
import com.miribex.consumer.exception.InvoiceErrorException;
import com.miribex.consumer.exception.InvoiceTimeoutException;
import com.miribex.consumer.exception.InvoiceWaitException;
import com.miribex.consumer.service.NetworkService;
import com.miribex.consumer.ui.invoice.view.InvoiceView;
import com.miribex.consumer.utils.DnCommonUtils;
import com.miribex.consumer.utils.DownPdfFile;
import com.miribex.consumer.utils.PdfUtils;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.StringUtils;
import com.easy.common.commonwidget.AnimationLoadingDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Map;

public class InvoicePresenter extends BasePresenter<InvoiceView> {
    /**
     * Passed to every ErrorCallback, which handles request failures.
     */
    private Context mContext;

    public InvoicePresenter(Context context) {
        mContext = context;
    }

    /**
     * Shows loading, sends url and parses the reply as InvoiceEntity; a missing entity or data
     * ends with a retry tip. params reaches only the HX branch, where PdfUtils uses it to resolve
     * the PDF address.
     */
    public void getPdfRequestUrl(NetworkService service, String url, Map<String, String> params) {
        getView().showLoading("正在发起开票请求...");
        if (service == null)
            return;
        service.sendMsg(url, (byte) 0, (byte) 0).done(response -> {
            if (!isViewAttached()) return;

            InvoiceEntity entity = JsonUtils.fromJson(response.toString(), InvoiceEntity.class);
            if (entity == null || entity.getData() == null) {
                getView().showErrorTip("请求失败,请重新操作！");
                return;
            }
            // An empty shop type is handled as HX; for example, an empty shopType with type "0"
            // goes to downLoadHXPDF.
            String shopType = StringUtils.isEmpty(entity.getData().getShopType()) ? "HX" : entity.getData()
                    .getShopType();
            String type = entity.getData().getType();
            int iid = entity.getData().getIid();
            // In all three listed branches, type "0" starts the PDF step and any other type shows
            // the reply's msg in an error dialog with the iid. An unlisted shop type falls to the
            // empty default and nothing further happens.
            switch (shopType) {
                case "BW":
                    if ("0".equals(type)) {
                        downLoadBWPDF(service, iid, 0);
                    } else {
                        getView().showErrorDialog(entity.getData().getMsg(), iid);
                    }
                    break;
                case "HX":
                    String msg = entity.getData().getMsg();
                    if ("0".equals(type)) {
                        // Exceptions thrown synchronously while downLoadHXPDF sets up its stream
                        // are reported here; errors inside the stream go to that method's own
                        // handler.
                        try {
                            downLoadHXPDF(service, iid, msg, params, entity.getData().getInvoiceType());
                        } catch (Exception e) {
                            getView().showErrorTip("获取地址出错,请重新操作！");
                        }
                    } else {
                        getView().showErrorDialog(msg, iid);
                    }
                    break;
                case "NN":
                    // The NN progress dialog is shown before type is checked, so it also appears
                    // when the error dialog follows.
                    AnimationLoadingDialog.showDialogProgress("开票请求已发送,请等待...");
                    if ("0".equals(type)) {
                        loadPDF(service, iid, entity.getData().getMsg());
                    } else {
                        getView().showErrorDialog(entity.getData().getMsg(), iid);
                    }
                    break;
                default:

            }
        }).fail(new ErrorCallback(mContext));
    }

    // BW 类型：轮询开票状态，就绪后下载pdf
    private void downLoadBWPDF(NetworkService service, int iid, int retryCount) {
        // Polls the invoice state. The first call passes retryCount = 0.
        Log.i("Dn", "-----");
        AnimationLoadingDialog.showDialogProgress("开票请求已发送,请等待(大概需要30秒)...");
        if (service == null)
            return;
        service.sendMsg(Constant_url.REFRESHINVOICESTATE + "iid=" + iid, (byte) 0, (byte) 0).done(response -> {
            if (!isViewAttached()) return;
            InvoiceUrlEntity entity = JsonUtils.fromJson(response.toString(), InvoiceUrlEntity.class);
            if ("0".equals(entity.getData().getType())) {//返回0,下载pdf
                loadPDF(service, iid, entity.getData().getMsg());
            } else {//未就绪,最多重试7次
                // With retryCount starting at 0, this makes at most 8 state queries, 3000 ms apart, which
                // is 21 seconds of waiting in total. After that the server message is shown as an
                // error.
                if (retryCount < 7) {
                    // The next poll is posted on the looper of the thread running this callback,
                    // with retryCount raised by one; retryCount 2, for example, puts 3 in the
                    // progress text as the query count.
                    AnimationLoadingDialog.showDialogProgress("正在向开票服务器发送第 " + (retryCount + 1) + " 次查询..");
                    new Handler().postDelayed(() -> {
                        downLoadBWPDF(service, iid, retryCount + 1);
                    }, 3000);
                } else {
                    getView().showErrorTip(entity.getData().getMsg());
                }
            }
        }).fail(new ErrorCallback(mContext));
    }

    /**
     * Downloads msg, a PDF address, into Contans.PDFLOCATION as <iid>.pdf on the io scheduler and
     * handles the result on the main thread. A non-empty result leads to uploadFile with that
     * path; an empty result or an error only stops loading.
     */
    private void loadPDF(NetworkService service, int iid, final String msg) {
        Observable.create(e -> {
            e.onNext(DownPdfFile.downLoadFromUrl(msg, iid + ".pdf", Contans.PDFLOCATION));
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            if (!StringUtils.isEmpty(o.toString())) {
                uploadFile(service, iid, msg, Contans.PDFLOCATION + "/" + iid + ".pdf");
            } else {
                if (isViewAttached())
                    getView().stopLoading();
            }
        }, throwable -> {
            if (isViewAttached())
                getView().stopLoading();
        });
    }



    private void downLoadHXPDF(NetworkService service, int iid, String url, Map<String, String> params, String
            invoiceType) throws Exception {
        // The download runs inside map so that it happens on the io thread. The resolved URL is
        // passed on unchanged for the upload; a download that saved nothing fails instead.
        new PdfUtils().getPdfUrl(url, invoiceType, params).map(s -> {
            if (StringUtils.isEmpty(DownPdfFile.downLoadFromUrl(s, iid + ".pdf", Contans.PDFLOCATION)))
                throw new IOException("下载发票失败");
            return s;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
            uploadFile(service, iid, s, Contans.PDFLOCATION + "/" + iid + ".pdf");
        }, throwable -> {
            if (!isViewAttached()) return;
            if (throwable instanceof InvoiceErrorException) {
                getView().showErrorDialog(throwable.getMessage() + ",请到发票列表中查询发票状态！", iid);
            } else if (throwable instanceof InvoiceTimeoutException) {
                getView().showErrorDialog(throwable.getMessage(), iid);
            } else if (throwable instanceof InvoiceWaitException) {
                getView().showErrorDialog(throwable.getMessage(), iid);
            } else {
                getView().showErrorTip("操作失败！");
            }
        });
    }


    /**
     * 向服务器上传发票文件
     * @param iid  iid
     * @param oldPath 文件原地址
     */
    private void uploadFile(NetworkService service, int iid, String url, String oldPath) {
        // Reads the saved PDF into bytes with DnCommonUtils.File2byte and posts them to
        // upload_invoice with the iid. All callers reach here after checking service for null.
        AnimationLoadingDialog.showDialogProgress("正在上传发票...");
        service.sendMsg("upload_invoice?iid=" + iid, DnCommonUtils.File2byte(oldPath), (byte) 0)
                .done(o -> {
                    if (isViewAttached()) {
                        getView().returnInvoiceData(iid);
                    }
                }).fail(new ErrorCallback(mContext));
    }
}

/*
 * Backs the user invoice list screen through UserInvoiceListView. The public methods send
 * NetworkService requests to list invoices, fetch a PDF, query an invoice's state, cancel an
 * invoice, or download a PDF from an address and upload it. File work runs on the RxJava io
 * scheduler, with results observed on the main thread. PDFs are stored under Contans.PDFLOCATION
 * as <iid>.pdf, and pdfFile confines names taken from replies to that directory.
 */
package com.miribex.consumer.ui.invoice.presenter;

import android.content.Context;
import android.util.Pair;

import com.miribex.consumer.base.BasePresenter;
import com.miribex.consumer.callback.ErrorCallback;
import com.miribex.consumer.constant.Contans;
import com.miribex.consumer.entity.InvalidEntity;
import com.miribex.consumer.entity.InvoiceUrlEntity;
import com.miribex.consumer.entity.SearchInvoiceEntity;
import com.miribex.consumer.service.NetworkService;
import com.miribex.consumer.ui.invoice.view.UserInvoiceListView;
import com.miribex.consumer.utils.DnCommonUtils;
import com.miribex.consumer.utils.DownPdfFile;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class UserInvoiceListPresenter extends BasePresenter<UserInvoiceListView> {
    private Context mContext;

    public UserInvoiceListPresenter(Context context) {
        mContext = context;
    }

    /**
     * Any value other than 2 shows loading first; on success the parsed SearchInvoiceEntity data
     * list goes to the view and loading stops.
     */
    public void getInvoiceList(NetworkService service, String url, int isDirect) {
        if (service == null)
            return;
        if (isDirect != 2) {
            getView().showLoading("");//isDirect 为 2 时不显示加载框
        }
        service.sendMsg(url, (byte) 0, (byte) 0).done(response -> {
            if (!isViewAttached()) return;
            SearchInvoiceEntity entity = JsonUtils.fromJson(response.toString(), SearchInvoiceEntity.class);
            List<SearchInvoiceEntity.DataBean> data = entity.getData();
            getView().returnInvoiceListData(data);
            getView().stopLoading();
        }).fail(new ErrorCallback(mContext) {
            @Override
            protected void _onError(String errorMsg) {
                String msg = StringUtils.isEmpty(errorMsg) ? "加载失败！" : errorMsg;
                if (isViewAttached()) {
                    getView().showErrorTip(msg);
                }
            }
        });
    }

    /**
     * Works like the shop variant but names the file <iid>.pdf with no prefix, so iid=57 in the
     * Pair's first string gives 57.pdf. After the write, isPreview goes back to the view unchanged
     * along with the reply's string form.
     */
    public void loadPDF(NetworkService service, String url, boolean isPreview) {
        getView().showLoading("");
        if (service == null)
            return;
        service.sendMsg(url, (byte) 0, (byte) 0).done(response -> {
            Observable.create((e) -> {
                Pair<String, byte[]> responses = (Pair<String, byte[]>) response;
                try (FileOutputStream outputStream = new FileOutputStream(pdfFile(responses
                        .first.substring(responses.first.indexOf("iid=") + 4) + ".pdf"))) {
                    outputStream.write(responses.second);
                }
                e.onNext("");
                e.onComplete();
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
                if (!isViewAttached()) return;
                getView().stopLoading();
                getView().returnInvoicePDFData(response.toString(), isPreview);
            }, throwable -> {
                if (isViewAttached()) {
                    getView().stopLoading();
                }
            });
        }).fail(new ErrorCallback(mContext));
    }

    /**
     * Stops loading and passes the whole parsed InvoiceUrlEntity to the view, leaving the meaning
     * of its type to the view.
     */
    public void queryInvoiceState(NetworkService service, String url) {
        getView().showLoading("");
        if (service == null) return;
        service.sendMsg(url, (byte) 0, (byte) 0).done(response -> {
            if (!isViewAttached()) return;
            InvoiceUrlEntity entity = JsonUtils.fromJson(response.toString(), InvoiceUrlEntity.class);
            getView().stopLoading();
            getView().returnQueryState(entity);
        }).fail(new ErrorCallback(mContext));
    }

    /**
     * Downloads url into <iid>.pdf on the io scheduler, then on the main thread uploads that file
     * to upload_invoice with the iid. An empty download result stops loading without uploading. A
     * finished upload stops loading and calls returnUploadPDF, and upload failures go to
     * ErrorCallback.
     */
    public void loadPDFAndUpload(NetworkService service, String url, int iid) {
        getView().showLoading("");
        Observable.create(e -> {
            e.onNext(DownPdfFile.downLoadFromUrl(url, iid + ".pdf", Contans.PDFLOCATION));
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            if (StringUtils.isEmpty(o.toString())) {
                if (isViewAttached()) {
                    getView().stopLoading();
                }
                return;
            }
            service.sendMsg("upload_invoice?iid=" + iid,
                    DnCommonUtils.File2byte(Contans.PDFLOCATION + "/" + iid + ".pdf"),
                    (byte) 0).done(response -> {
                if (isViewAttached()) {
                    getView().stopLoading();
                    getView().returnUploadPDF();
                }
            }).fail(new ErrorCallback(mContext));
        }, throwable -> {
            if (isViewAttached()) {
                getView().stopLoading();
            }
        });
    }

    /**
     * Parses the reply as InvalidEntity and hands its data to returnCancelInvoice before stopping
     * loading.
     */
    public void cancelInvoice(NetworkService service, String url) {
        getView().showLoading("");
        if (service == null)
            return;
        service.sendMsg(url, (byte) 0, (byte) 0).done(response -> {
            if (!isViewAttached())
                return;
            InvalidEntity entity = JsonUtils.fromJson(response.toString(), InvalidEntity.class);
            getView().returnCancelInvoice(entity.getData());
            getView().stopLoading();
        }).fail(new ErrorCallback(mContext));
    }

    /**
     * Same check as in ShopInvoicePresenter: the canonical parent of PDFLOCATION/name must be the
     * canonical PDFLOCATION. A name containing ../ or a subdirectory therefore throws IOException
     * before any file is opened.
     */
    private static File pdfFile(String name) throws IOException {
        File base = new File(Contans.PDFLOCATION + "/").getCanonicalFile();
        File file = new File(Contans.PDFLOCATION + "/" + name);
        if (!base.equals(file.getCanonicalFile().getParentFile())) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }
}

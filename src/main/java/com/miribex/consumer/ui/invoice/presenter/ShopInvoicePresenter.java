/*
 * Fetches a shop invoice list and shop invoice PDFs for a ShopInvoiceView. getShopInvoiceList
 * hands the parsed ShopInvoiceEntity data to the view. loadPDF writes the PDF bytes from the reply
 * on the io scheduler to shop<iid>.pdf under Contans.PDFLOCATION and reports on the main thread.
 * pdfFile keeps that file inside the PDF directory.
 */
package com.miribex.consumer.ui.invoice.presenter;

import android.content.Context;
import android.util.Pair;

import com.miribex.consumer.base.BasePresenter;
import com.miribex.consumer.callback.ErrorCallback;
import com.miribex.consumer.constant.Contans;
import com.miribex.consumer.entity.ShopInvoiceEntity;
import com.miribex.consumer.service.NetworkService;
import com.miribex.consumer.ui.invoice.view.ShopInvoiceView;
import com.easy.common.commonutils.JsonUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShopInvoicePresenter extends BasePresenter<ShopInvoiceView> {
    private Context mContext;

    public ShopInvoicePresenter(Context context) {
        mContext = context;
    }

    public void getShopInvoiceList(NetworkService service, String url) {
        getView().showLoading("");
        if (service == null)
            return;
        service.sendMsg(url, (byte) 0, (byte) 0).done(response -> {
            if (!isViewAttached()) return;
            ShopInvoiceEntity entity = JsonUtils.fromJson(response.toString(), ShopInvoiceEntity.class);
            getView().returnInvoiceListData(entity.getData());
            getView().stopLoading();
        }).fail(new ErrorCallback(mContext) {
            @Override
            protected void _onError(String errorMsg) {
                super._onError(errorMsg);
                if (isViewAttached()) {
                    getView().showErrorTip(errorMsg);
                }
            }
        });
    }

    public void loadPDF(NetworkService service, String url) {
        getView().showLoading("");
        if (service == null)
            return;
        service.sendMsg(url, (byte) 0, (byte) 0).done(response -> {
            Observable.create(e -> {
                if (!isViewAttached()) return;
                // The reply is a Pair: first is a string read for its iid= part, and second holds
                // the PDF bytes.
                Pair<String, byte[]> responses = (Pair<String, byte[]>) response;
                // For a first string ending in iid=57 the file is shop57.pdf; without iid=,
                // indexOf gives -1 and the name starts from the fourth character.
                try (FileOutputStream outputStream = new FileOutputStream(pdfFile("shop" + responses
                        .first.substring(responses.first.indexOf("iid=") + 4) + ".pdf"))) {
                    outputStream.write(responses.second);
                }
                e.onNext("");
                e.onComplete();
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
                if (isViewAttached()) {
                    getView().returnLodaPDFData(response.toString());
                }
            }, throwable -> {
                if (isViewAttached()) {
                    getView().stopLoading();
                }
            });
        }).fail(new ErrorCallback(mContext));
    }

    /**
     * Throws IOException unless the canonical parent of PDFLOCATION/name is the canonical
     * PDFLOCATION, so names like ../x.pdf or a/x.pdf are refused.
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

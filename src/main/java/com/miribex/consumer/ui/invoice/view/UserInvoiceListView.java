/*
 * View callbacks that deliver a list of SearchInvoiceEntity.DataBean items, a cancellation
 * message, a PDF path with an email-send flag, an InvoiceUrlEntity state result and an upload
 * notice.
 */
package com.miribex.consumer.ui.invoice.view;

import com.miribex.consumer.base.BaseView;
import com.miribex.consumer.entity.InvoiceUrlEntity;
import com.miribex.consumer.entity.SearchInvoiceEntity;

import java.util.List;

public interface UserInvoiceListView extends BaseView {
    void returnInvoiceListData(List<SearchInvoiceEntity.DataBean> list);

    void returnCancelInvoice(String msg);

    void returnInvoicePDFData(String path, boolean isSendEmailFlage);

    void returnQueryState(InvoiceUrlEntity invoiceUrlEntity);

    void returnUploadPDF();
}

/*
 * View callbacks returning invoice data or an error message, each with an int flage.
 */
package com.miribex.consumer.ui.invoice.view;

import com.miribex.consumer.base.BaseView;

public interface InvoiceView extends BaseView {
    void returnInvoiceData(int flage );
    void showErrorDialog(String msg, int flage);
}

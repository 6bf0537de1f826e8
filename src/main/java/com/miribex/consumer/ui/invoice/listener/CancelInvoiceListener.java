/*
 * One no-argument callback, carrying no invoice data to the implementer.
 */
package com.miribex.consumer.ui.invoice.listener;

/**
 * @Description: 做废发票回调接口
 */

public interface CancelInvoiceListener {
    void onInvoiceCancel();
}

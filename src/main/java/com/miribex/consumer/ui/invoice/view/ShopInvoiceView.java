/*
 * View callbacks that deliver a list of ShopInvoiceEntity.DataBean items and a PDF path string.
 */
package com.miribex.consumer.ui.invoice.view;

import com.miribex.consumer.base.BaseView;
import com.miribex.consumer.entity.ShopInvoiceEntity;

import java.util.List;

public interface ShopInvoiceView extends BaseView {
    void returnInvoiceListData(List<ShopInvoiceEntity.DataBean> mDataBeans);

    void returnLodaPDFData(String path);
}

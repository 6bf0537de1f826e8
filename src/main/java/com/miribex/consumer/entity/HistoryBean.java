/*
 * Stores one saved invoice title as four text fields. Since one JSON library writes it and another
 * reads it back, field and property names must stay identical; renaming a field or its
 * getter/setter pair would make stored entries load with null values.
 */
package com.miribex.consumer.entity;

/**
 * 常用发票抬头 (fastjson 写出, Gson 读回, 字段名即属性名)
 */
public class HistoryBean {
    private String invoiceName;
    private String invoiceNumber;
    private String invoiceAddress;
    private String invoiceBankinfo;

    public String getInvoiceName() {
        return invoiceName;
    }

    public void setInvoiceName(String invoiceName) {
        this.invoiceName = invoiceName;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getInvoiceAddress() {
        return invoiceAddress;
    }

    public void setInvoiceAddress(String invoiceAddress) {
        this.invoiceAddress = invoiceAddress;
    }

    public String getInvoiceBankinfo() {
        return invoiceBankinfo;
    }

    public void setInvoiceBankinfo(String invoiceBankinfo) {
        this.invoiceBankinfo = invoiceBankinfo;
    }
}

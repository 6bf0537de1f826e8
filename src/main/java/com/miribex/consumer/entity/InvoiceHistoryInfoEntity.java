/*
 * Mutable record of one invoice entry kept on the device, filled through setters and read back
 * through getters. Every field, count included, is a String, so an entry can be stored and
 * restored as text with no conversion, and nothing here checks for null or empty values.
 */
package com.miribex.consumer.entity;

/**
 * 本地保存的一条开票历史
 */
public class InvoiceHistoryInfoEntity {
    /**
     * Each field pairs with exactly one setter and one getter of the same name; the spellings
     * stand as they are, and changing one changes the property name seen by any name-based mapper.
     */
    private String invoieName;
    private String invoieTitle;
    private String invoiceCode;
    private String address;
    private String bankInfo;
    /**
     * count stays text, so an empty or non-numeric value is kept as is and only fails where some
     * reader parses it.
     */
    private String count;
    private String counit;
    private String specia;
    private String remark;

    public String getInvoieName() {
        return invoieName;
    }

    public void setInvoieName(String invoieName) {
        this.invoieName = invoieName;
    }

    public String getInvoieTitle() {
        return invoieTitle;
    }

    public void setInvoieTitle(String invoieTitle) {
        this.invoieTitle = invoieTitle;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBankInfo() {
        return bankInfo;
    }

    public void setBankInfo(String bankInfo) {
        this.bankInfo = bankInfo;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCounit() {
        return counit;
    }

    public void setCounit(String counit) {
        this.counit = counit;
    }

    public String getSpecia() {
        return specia;
    }

    public void setSpecia(String specia) {
        this.specia = specia;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}

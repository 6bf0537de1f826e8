/*
 * Carries one invoice application between the apply and confirm screens, so every field, including
 * the nested commodity types and the Map, must be serializable for the object to travel intact. It
 * is a plain mutable holder: screens fill it through setters, and nothing here validates or links
 * fields, so keeping the chosen commodity, its list and commodityID consistent is up to the
 * callers.
 */
package com.miribex.consumer.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * 开票申请信息, 在开票申请和确认开票页面之间传递
 */
public class InvoiceInfoEntity implements Serializable {
    private String pid;
    private String title;
    private String invoicename;
    private String specifications;
    private String commodityUnit;
    private String bankInfo;
    private String address;
    private String invoiceType;
    /**
     * Count is text; parse it before arithmetic, and expect a number format failure on empty
     * input.
     */
    private String invoiceCount;
    private String customerCode;
    /**
     * Price is kept as a String, so no floating-point rounding happens here; any conversion is
     * left to the reader.
     */
    private String price;
    private String remark;
    /**
     * commodityID is separate from dataBean's int id; setting one never updates the other.
     */
    private String commodityID;
    private String account;
    /**
     * The chosen commodity entry, kept beside bean, which holds the whole list it was picked from.
     */
    private CommodityEntity.DataBean dataBean;
    private CommodityEntity bean;
    /** 开票服务的购方参数 */
    private Map<String, String> map;
    /** 个人抬头 */
    private boolean persion;
    /**
     * Defaults to false, so an object never passed through setAllowInvoice reads as not allowed.
     */
    private boolean allowInvoice;
    private boolean countVisibity;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInvoicename() {
        return invoicename;
    }

    public void setInvoicename(String invoicename) {
        this.invoicename = invoicename;
    }

    public String getSpecifications() {
        return specifications;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }

    public String getCommodityUnit() {
        return commodityUnit;
    }

    public void setCommodityUnit(String commodityUnit) {
        this.commodityUnit = commodityUnit;
    }

    public String getBankInfo() {
        return bankInfo;
    }

    public void setBankInfo(String bankInfo) {
        this.bankInfo = bankInfo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getInvoiceCount() {
        return invoiceCount;
    }

    public void setInvoiceCount(String invoiceCount) {
        this.invoiceCount = invoiceCount;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCommodityID() {
        return commodityID;
    }

    public void setCommodityID(String commodityID) {
        this.commodityID = commodityID;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public CommodityEntity.DataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(CommodityEntity.DataBean dataBean) {
        this.dataBean = dataBean;
    }

    public CommodityEntity getBean() {
        return bean;
    }

    public void setBean(CommodityEntity bean) {
        this.bean = bean;
    }

    /**
     * Returns the stored reference itself, so changes made through the returned map are seen by
     * every holder of this object; the map passed to setMap must itself be Serializable.
     */
    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }

    /**
     * The is prefix makes bean-based tools see this boolean property as persion.
     */
    public boolean isPersion() {
        return persion;
    }

    public void setPersion(boolean persion) {
        this.persion = persion;
    }

    public boolean isAllowInvoice() {
        return allowInvoice;
    }

    public void setAllowInvoice(boolean allowInvoice) {
        this.allowInvoice = allowInvoice;
    }

    public void setCountVisibity(boolean countVisibity) {
        this.countVisibity = countVisibity;
    }
}

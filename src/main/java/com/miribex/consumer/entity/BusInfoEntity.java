/*
 * Mutable holder for one payment channel's merchant parameters, filled field by field through
 * setters and read back through getters, with every value kept as text.
 */
package com.miribex.consumer.entity;

/**
 * 建行商户参数: 商户号, 柜台号, 分行号, 公钥后 30 位, 分期期数
 */
public class BusInfoEntity {
    private String merchantId;
    private String posId;
    private String bankId;
    /**
     * Kept as a String, so leading zeros and exact length survive unchanged.
     */
    private String pubNo;
    /**
     * Installment count as text; parse it before any arithmetic.
     */
    private String installNum;

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getPubNo() {
        return pubNo;
    }

    public void setPubNo(String pubNo) {
        this.pubNo = pubNo;
    }

    public String getInstallNum() {
        return installNum;
    }

    public void setInstallNum(String installNum) {
        this.installNum = installNum;
    }
}

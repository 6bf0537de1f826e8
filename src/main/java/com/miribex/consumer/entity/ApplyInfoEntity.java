/*
 * Maps the reply that returns invoice details already submitted for a payment; the JSON data
 * object fills DataBean, whose fields can only be read through getters.
 */
package com.miribex.consumer.entity;

/**
 * 已提交的开票信息: {pid, title, invoicename, specifications, commodityUnit, bankInfo, address,
 * commodityId, count, customercode, remark}
 */
public class ApplyInfoEntity {
    /**
     * Stays null when the reply carries no data object, so check it before reading the bean.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Every value here, including count and commodityId, arrives as a String, so any numeric use
     * needs an explicit parse by the reader.
     */
    public static class DataBean {
        private String pid;
        private String title;
        private String invoicename;
        private String specifications;
        private String commodityUnit;
        private String bankInfo;
        private String address;
        private String commodityId;
        /**
         * Quantity as text; parsing an empty or non-numeric value fails where it is parsed, not
         * here.
         */
        private String count;
        private String customercode;
        private String remark;

        public String getPid() {
            return pid;
        }

        public String getTitle() {
            return title;
        }

        public String getInvoicename() {
            return invoicename;
        }

        public String getSpecifications() {
            return specifications;
        }

        public String getCommodityUnit() {
            return commodityUnit;
        }

        public String getBankInfo() {
            return bankInfo;
        }

        public String getAddress() {
            return address;
        }

        public String getCommodityId() {
            return commodityId;
        }

        public String getCount() {
            return count;
        }

        public String getCustomercode() {
            return customercode;
        }

        public String getRemark() {
            return remark;
        }
    }
}

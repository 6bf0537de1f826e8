/*
 * Maps the reply to an invoice request: data holds the result fields, which can only be read
 * through getters.
 */
package com.miribex.consumer.entity;

/**
 * 开票应答: {shopType, type, iid, msg, invoiceType}
 */
public class InvoiceEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String shopType;
        private String type;
        /**
         * iid is the only numeric field; a reply without it reads as 0.
         */
        private int iid;
        private String msg;
        /**
         * invoiceType and type are separate fields in the same reply, both kept as text.
         */
        private String invoiceType;

        public String getShopType() {
            return shopType;
        }

        public String getType() {
            return type;
        }

        public int getIid() {
            return iid;
        }

        public String getMsg() {
            return msg;
        }

        public String getInvoiceType() {
            return invoiceType;
        }
    }
}

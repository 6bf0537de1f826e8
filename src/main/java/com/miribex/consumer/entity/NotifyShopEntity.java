/*
 * Maps the reply after a payment receipt is submitted; both levels are Serializable so the whole
 * reply can be passed on as one object.
 */
package com.miribex.consumer.entity;

import java.io.Serializable;

/**
 * 支付凭证提交后的应答: {price, lookupMethod, discount, sid}
 */
public class NotifyShopEntity implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * price is text while discount is a double, so combining them needs an explicit parse.
         */
        private String price;
        /** "SCAN" 或 "SEL" */
        private String lookupMethod;
        private double discount;
        private String sid;

        public String getPrice() {
            return price;
        }

        public String getLookupMethod() {
            return lookupMethod;
        }

        public double getDiscount() {
            return discount;
        }

        public String getSid() {
            return sid;
        }
    }
}

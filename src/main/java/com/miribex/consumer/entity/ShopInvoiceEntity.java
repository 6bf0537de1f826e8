/*
 * Maps both the merchant's proxy invoice list and the pending list into one row type; fields a
 * given list leaves out stay null, or 0 for id and lotteryPrice.
 */
package com.miribex.consumer.entity;

import java.util.List;

/**
 * 商户代开发票列表 / 待处理列表:
 * [{id, title, price, time, kprq, state, invoiceStatus, lid, lotteryPrice, orderid}]
 */
public class ShopInvoiceEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * id is the int row key, separate from the String orderid.
         */
        private int id;
        private String title;
        private String price;
        private String time;
        private String kprq;
        /**
         * state and invoiceStatus are two separate String codes; neither is derived from the other
         * here.
         */
        private String state;
        private String invoiceStatus;
        /**
         * lid is text while lotteryPrice is a double.
         */
        private String lid;
        private double lotteryPrice;
        private String orderid;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getTime() {
            return time;
        }

        public String getKprq() {
            return kprq;
        }

        public String getState() {
            return state;
        }

        public String getInvoiceStatus() {
            return invoiceStatus;
        }

        public String getLid() {
            return lid;
        }

        public double getLotteryPrice() {
            return lotteryPrice;
        }

        public String getOrderid() {
            return orderid;
        }
    }
}

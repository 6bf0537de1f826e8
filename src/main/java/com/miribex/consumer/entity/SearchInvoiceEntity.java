/*
 * Maps the user's invoice list; each row links the invoice id to its payment pid and merchant sid,
 * with price and both dates kept as raw text.
 */
package com.miribex.consumer.entity;

import java.util.List;

/**
 * 用户发票列表: [{id, pid, sid, shopName, price, time, kprq, state, redid}]
 */
public class SearchInvoiceEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String pid;
        private String sid;
        private String shopName;
        private String price;
        private String time;
        private String kprq;
        /** "0"-"9", "a" */
        private String state;
        /**
         * redid is an int, so a row without one reads as 0.
         */
        private int redid;

        public int getId() {
            return id;
        }

        public String getPid() {
            return pid;
        }

        public String getSid() {
            return sid;
        }

        public String getShopName() {
            return shopName;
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

        /**
         * Changes a row's state in place; values should stay within the one-character codes listed
         * above.
         */
        public void setState(String state) {
            this.state = state;
        }

        public int getRedid() {
            return redid;
        }
    }
}

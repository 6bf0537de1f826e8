/*
 * One row type serves two replies, purchase records and lottery records, so each row fills only
 * its own subset of fields and leaves the rest null or 0.
 */
package com.miribex.consumer.entity;

import java.util.List;

/**
 * 消费记录 [{id, shopName, price, time, payType, payFlag}] 与摇奖记录 [{id, shopName, amount, date}]
 */
public class PrizeInfoEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String shopName;
        private String price;
        private String time;
        /** "CCB", "UP", "CASH" */
        private String payType;
        /** 0 = 未支付 */
        private int payFlag;
        /**
         * amount and date are filled only in lottery rows; in purchase rows they stay null.
         */
        private String amount;
        private String date;

        public int getId() {
            return id;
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

        public String getPayType() {
            return payType;
        }

        public int getPayFlag() {
            return payFlag;
        }

        /**
         * The only setter, so a row's payment flag can change in place without rebuilding the row
         * or the list.
         */
        public void setPayFlag(int payFlag) {
            this.payFlag = payFlag;
        }

        public String getAmount() {
            return amount;
        }

        public String getDate() {
            return date;
        }
    }
}

/*
 * Maps an order reply; id is the payment record id and orderId the order, while tn stays null in
 * replies that omit it, so check it before use.
 */
package com.miribex.consumer.entity;

/**
 * 下单应答: {id, orderId, tn} (tn 仅银联)
 */
public class PayInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** 支付记录 id (pid) */
        private String id;
        private String orderId;
        private String tn;

        public String getId() {
            return id;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getTn() {
            return tn;
        }
    }
}

/*
 * Maps the reply naming an order's payment channel; payType is a String code, so compare it with
 * equals.
 */
package com.miribex.consumer.entity;

/**
 * 订单的支付通道: {payType} ("CCB", "UP", "CASH")
 */
public class PayType {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String payType;

        public String getPayType() {
            return payType;
        }
    }
}

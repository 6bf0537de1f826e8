/*
 * Maps a payment result refresh; status is a String, so the paid check must use equals against
 * "1", and a missing status is null.
 */
package com.miribex.consumer.entity;

/**
 * 刷新支付结果: {status, msg} ("1" = 已支付)
 */
public class QueryEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String status;
        private String msg;

        public String getStatus() {
            return status;
        }

        public String getMsg() {
            return msg;
        }
    }
}

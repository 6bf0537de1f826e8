/*
 * Maps the reply to an invoice submission; an absent msgType deserializes to int 0, which never
 * equals the allow value 1.
 */
package com.miribex.consumer.entity;

/**
 * 提交开票信息的应答: {msgType} (1 = 允许开票)
 */
public class ApplyInvoieEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int msgType;

        public int getMsgType() {
            return msgType;
        }
    }
}

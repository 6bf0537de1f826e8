/*
 * Maps an invoice status reply in which msg is read according to type; type is a String, so
 * compare it with equals against "0".
 */
package com.miribex.consumer.entity;

/**
 * 开票状态: {type, msg} ("0" 时 msg 为 PDF 地址)
 */
public class InvoiceUrlEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String type;
        private String msg;

        public String getType() {
            return type;
        }

        public String getMsg() {
            return msg;
        }
    }
}

/*
 * Covers both error reply shapes: the message sits either in top-level msg or in data.msg, and
 * whichever shape was not sent leaves its field null.
 */
package com.miribex.consumer.entity;

/**
 * 出错应答: {"state":5,"msg":".."} 或 {"state":n,"data":{"msg":".."}}
 */
public class ErrorRespose {
    private int state;
    private String msg;
    private DataBean data;

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String msg;

        public String getMsg() {
            return msg;
        }
    }
}

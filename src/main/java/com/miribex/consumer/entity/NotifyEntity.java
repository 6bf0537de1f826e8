/*
 * Maps a notice list reply into rows of content and start time; startTime stays raw text, so any
 * date parsing or sorting is left to the reader.
 */
package com.miribex.consumer.entity;

import java.util.List;

/**
 * 通知列表: [{content, startTime}]
 */
public class NotifyEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String content;
        private String startTime;

        public String getContent() {
            return content;
        }

        public String getStartTime() {
            return startTime;
        }
    }
}

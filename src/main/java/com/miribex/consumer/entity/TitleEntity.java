/*
 * Maps a buyer information lookup into rows of title, tax code, address and bank details.
 */
package com.miribex.consumer.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 购方信息查询: [{title, customercode, address, bankinfo}]
 */
public class TitleEntity {
    /**
     * Starts as an empty list, so a reply without data still iterates as zero matches; an explicit
     * null in the JSON would replace it.
     */
    private List<DataBean> data = new ArrayList<>();

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String customercode;
        private String address;
        private String bankinfo;

        public String getTitle() {
            return title;
        }

        public String getCustomercode() {
            return customercode;
        }

        public String getAddress() {
            return address;
        }

        public String getBankinfo() {
            return bankinfo;
        }
    }
}

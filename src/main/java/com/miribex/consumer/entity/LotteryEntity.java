/*
 * Maps a lottery record reply; because data is null when no draw happened, check data before
 * reading amount, which is text.
 */
package com.miribex.consumer.entity;

/**
 * 发票的摇奖记录: {amount}, 未摇奖时 data 为 null
 */
public class LotteryEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String amount;

        public String getAmount() {
            return amount;
        }
    }
}

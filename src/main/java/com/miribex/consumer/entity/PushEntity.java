/*
 * Maps a pushed server message; price is a double while count and commodityId are text, and a
 * field missing from the message reads as null, or 0.0 for price.
 */
package com.miribex.consumer.entity;

/**
 * 服务器推送消息: {"msgType":..,"pid":..,"price":..,"count":..,"commodityId":..}
 */
public class PushEntity {
    private String msgType;
    private String pid;
    private double price;
    private String count;
    private String commodityId;

    public String getMsgType() {
        return msgType;
    }

    public String getPid() {
        return pid;
    }

    public double getPrice() {
        return price;
    }

    public String getCount() {
        return count;
    }

    public String getCommodityId() {
        return commodityId;
    }
}

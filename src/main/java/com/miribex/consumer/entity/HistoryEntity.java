/*
 * Reads a merchant's name and tax id from a reply; it has getters only, so it is filled by
 * deserialization alone.
 */
package com.miribex.consumer.entity;

/**
 * 开票历史中的商户: 店名和税号
 */
public class HistoryEntity {
    private String shopName;
    private String shopSH;

    public String getShopName() {
        return shopName;
    }

    public String getShopSH() {
        return shopSH;
    }
}

/*
 * Reuses NearbyEntity's Serializable row type, so this single-merchant reply shares that field
 * layout.
 */
package com.miribex.consumer.entity;

import java.io.Serializable;

/**
 * 扫码查商户: data 同 NearbyEntity 的一行, 无此商户时为 null
 */
public class MyOrderEntity implements Serializable {
    private NearbyEntity.DataBean data;

    public NearbyEntity.DataBean getData() {
        return data;
    }
}

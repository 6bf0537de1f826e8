/*
 * One callback passing a chosen NearbyEntity.DataBean item to its implementer.
 */
package com.miribex.consumer.ui.invoice.listener;

import com.miribex.consumer.entity.NearbyEntity;

/**
 * @Description: 门店名称item点击监听的回调
 */

public interface ShopNameSelectItemListener {
    void returnShopNameData(NearbyEntity.DataBean data);
}

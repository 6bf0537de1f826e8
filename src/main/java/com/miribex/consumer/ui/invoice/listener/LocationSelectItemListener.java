/*
 * Three callbacks: a selected NearbyEntity.DataBean, a no-data change notice, and a double value.
 */
package com.miribex.consumer.ui.invoice.listener;

import com.miribex.consumer.entity.NearbyEntity;

/**
 * @Description: 所在位置item点击回调
 */

public interface LocationSelectItemListener {
    void returnLocationData(NearbyEntity.DataBean data);
    void onLocationChanage();
    void onDistanceChanage(double value);
}

/*
 * Lists a merchant's commodities, each standing for one invoice type. Both levels are Serializable
 * because InvoiceInfoEntity, itself Serializable, holds a whole list and one chosen entry; a
 * non-serializable type there would make its serialization fail.
 */
package com.miribex.consumer.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 商户的商品(发票类型)列表: [{id, name, flag}]
 */
public class CommodityEntity implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int id;
        private String name;
        /** 1 = 可填数量, 0 = 数量固定为 1 */
        private int flag;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getFlag() {
            return flag;
        }
    }
}

/*
 * Maps a merchant list reply; only the row type is Serializable, so single rows can be passed on
 * or wrapped by MyOrderEntity, while this list wrapper cannot.
 */
package com.miribex.consumer.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 商户列表: [{id, name, taxcode, flag, invoicelmt}]
 */
public class NearbyEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int id;
        private String name;
        private String taxcode;
        /** 2 = 商户暂停 */
        private int flag;
        /** 开票限额, 可为 null */
        private BigDecimal invoicelmt;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTaxcode() {
            return taxcode;
        }

        public int getFlag() {
            return flag;
        }

        public BigDecimal getInvoicelmt() {
            return invoicelmt;
        }
    }
}

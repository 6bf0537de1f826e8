/*
 * Maps the payment channel reply into two lists: customized holds per-channel display settings
 * keyed by int id and status, and bankcode holds each channel's terms and merchant parameters by
 * name. BankcodeBean rows also carry a local checked flag, so selection is stored on the rows
 * themselves.
 */
package com.miribex.consumer.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付通道: {customized:[{id, status, name, remark}],
 * bankcode:[{name, state, recommend, discount, prize, merchantid, posid, branchid, pub32tr2}]}
 */
public class PayEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Both lists start empty, so a reply that omits either key still iterates as zero rows; an
         * explicit JSON null would replace the list.
         */
        private List<CustomizedBean> customized = new ArrayList<>();
        private List<BankcodeBean> bankcode = new ArrayList<>();

        public List<CustomizedBean> getCustomized() {
            return customized;
        }

        public List<BankcodeBean> getBankcode() {
            return bankcode;
        }

        /** 通道设置: id 2/3/4 = 建行/银联/现金, status 1 = 忙, 2 = 隐藏 */
        public static class CustomizedBean {
            /**
             * id picks the channel and status its display state; both read 0 when absent, which
             * matches none of the codes listed above.
             */
            private int id;
            private int status;
            private String name;
            private String remark;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }
        }

        public static class BankcodeBean {
            /** "CCB", "UP", "CASH" */
            private String name;
            /** "1" = 可用 */
            private String state;
            /**
             * The state field above is a String, so test availability with equals("1"), never ==;
             * recommend is a plain int that reads 0 when absent.
             */
            private int recommend;
            /**
             * discount and prize are doubles, so these money-like values carry binary
             * floating-point rounding.
             */
            private double discount;
            private double prize;
            private String merchantid;
            private String posid;
            private String branchid;
            private String pub32tr2;
            /** 界面勾选状态, 不来自服务器 */
            private boolean checked;

            public String getName() {
                return name;
            }

            public String getState() {
                return state;
            }

            public int getRecommend() {
                return recommend;
            }

            public double getDiscount() {
                return discount;
            }

            public double getPrize() {
                return prize;
            }

            public String getMerchantid() {
                return merchantid;
            }

            public String getPosid() {
                return posid;
            }

            public String getBranchid() {
                return branchid;
            }

            public String getPub32tr2() {
                return pub32tr2;
            }

            /**
             * Every parsed row starts with checked false, so no channel is selected until
             * setChecked is called.
             */
            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}

package com.miribex.consumer.utils;

import com.miribex.consumer.entity.BusInfoEntity;

import java.security.MessageDigest;

/**
 * 建行支付的商户参数串, MAC 为各字段串的 MD5
 */
public class UrlTest {
    private final String mOrderId;

    public UrlTest(String orderId) {
        mOrderId = orderId;
    }

    public String make(BusInfoEntity busInfo, String payMoney) {
        String params = "MERCHANTID=" + busInfo.getMerchantId()
                + "&POSID=" + busInfo.getPosId()
                + "&BRANCHID=" + busInfo.getBankId()
                + "&ORDERID=" + mOrderId
                + "&PAYMENT=" + payMoney
                + "&CURCODE=01"
                + "&TXCODE=520100"
                + "&REMARK1="
                + "&REMARK2="
                + "&TYPE=1"
                + "&PUB=" + busInfo.getPubNo()
                + "&GATEWAY=0"
                + "&CLIENTIP="
                + "&REGINFO="
                + "&PROINFO="
                + "&REFERER="
                + "&INSTALLNUM=" + busInfo.getInstallNum()
                + "&THIRDAPPINFO=comccbpay" + busInfo.getMerchantId();
        return params + "&MAC=" + md5(params);
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

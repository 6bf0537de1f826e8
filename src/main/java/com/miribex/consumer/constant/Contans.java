/*
 * Holds app-wide constants read through static access: the invoice PDF directory, two mutable
 * global ids, a SharedPreferences key, and the String contents and int tags carried by
 * EventBusMsg. The int tags are all distinct, so one tag value names exactly one kind of message.
 */
package com.miribex.consumer.constant;

import android.os.Environment;

/**
 * 常量: 文件目录, 全局id, SP键, EventBus消息内容与tag
 */
public class Contans {
    // 发票pdf保存目录
    public static final String PDFLOCATION = Environment.getExternalStorageDirectory().getPath() + "/consumer/invoice";
    // 当前支付id / 撤销抽奖id
    public static String PID = "";
    /**
     * Both ids are plain mutable statics shared by every caller in the process, with no locking,
     * and are lost when the process ends.
     */
    public static String LID = "";
    // SP键: 值为"ORDER"或"REFUND"
    public static final String ISORDERORREFUND = "ISORDERORREFUND";

    // EventBus消息内容
    public static final String REFRESHINVOICELIST = "REFRESHINVOICELIST";
    public static final String REFRESHINVOICELISTALL = "REFRESHINVOICELISTALL";
    public static final String REFRESH_INVOICE_DETAILS = "REFRESH_INVOICE_DETAILS";

    // EventBus消息tag
    public static final int MODIFYNAME = 1;
    public static final int MODIFY_PHONE_NUMBER = 2;
    public static final int REFRESHINVOICEDETAIL = 3;
    public static final int INVOICE_PROGRESS_STATE = 4;
    public static final int REFRESHUSERINVOICELIST = 10;
    public static final int REFRESHINVOICELISTTAG = 12;
    public static final int CustomerReceive_Invalid_Refuse = 15;
    public static final int CustomerReceive_Invalid_Success = 16;
    public static final int CustomerReceive_SetInvoiceTypeOk = 17;
    public static final int CustomerReceive_Invoice_Invalid_Refuse = 18;
    public static final int CustomerReceive_Invoice_Invalid_Success = 19;
}

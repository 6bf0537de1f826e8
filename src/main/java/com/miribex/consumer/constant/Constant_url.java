/*
 * Holds the server host and the names of the request commands. HOST is read from the system
 * property once, when the class loads, so setting the property afterwards does not change it. Each
 * command ends with a question mark, so callers append the parameter string straight after it to
 * form one request.
 */
package com.miribex.consumer.constant;

import com.easy.common.baseapp.AppConfig;

/**
 * 服务器地址与请求命令(命令以?结尾, 调用处拼接参数)
 */
public class Constant_url {
    // 服务器地址: 系统属性miribex.host, 没有时用AppConfig.HOST
    public static String HOST = System.getProperty("miribex.host", AppConfig.HOST);
    // 调用处临时拼接的请求
    public static String url;

    /**
     * Each name is a plain prefix; for example, LOGIN followed by its parameters forms a login
     * request, and nothing here adds separators between parameters.
     */
    public static final String LOGIN = "login?";
    public static final String REGISTER = "register?";
    public static final String SENDIDENTIFYINGCODE = "send_identifying_code?";
    public static final String FORGETPASSWORD = "forget_password?";
    public static final String MODIFYPASSWORD = "modify_password?";
    public static final String MODIFYMOBILENUM = "modify_mobilenum?";
    public static final String GETSHOPBYTAXCODE = "get_shop_by_taxcode?";
    public static final String GETPAYCHANNELLIST = "get_pay_channel_list?";
    /**
     * Order and payment commands: the CCB and UP ones come as separate families, each with its own
     * refresh command.
     */
    public static final String GET_ORDERID = "get_orderid?";
    public static final String GET_UP_ORDERID = "get_up_orderid?";
    public static final String START_CASH_PAY = "start_cash_pay?";
    public static final String SEND_CCB_PURCHASE_TOKEN = "send_ccb_purchase_token?";
    public static final String SEND_CCB_REFUND_TOKEN = "send_ccb_refund_token?";
    public static final String REFRESH_CCB_PAYINFO = "refresh_ccb_payinfo?";
    public static final String REFRESH_UP_PAY_INFO = "refresh_up_pay_info?";
    public static final String NOTIFYSHOPSELECTCOMMODITY = "notify_shop_select_commodity?";
    public static final String GETCUSTOMERPURCHASECHANNEL = "get_customer_purchase_channel?";
    /**
     * Query commands, one per kind of customer record; the invoice and lottery commands after them
     * act on single items.
     */
    public static final String QUERYCUSTOMERPURCHASE = "query_customer_purchase?";
    public static final String QUERYCUSTOMERLOTTERY = "query_customer_lottery?";
    public static final String QUERYCUSTOMERINVOICE = "query_customer_invoice?";
    public static final String QUERYCUSTOMERSELFINVOICE = "query_customer_self_invoice?";
    public static final String QUERY_CUSTOMER_EPROCESSING_INVALID = "query_customer_eprocessing_invalid?";
    public static final String CREATEINVOICE = "create_invoice?";
    public static final String REFRESHINVOICESTATE = "refresh_invoice_state?";
    public static final String DOWNLOADINVOICEFILE = "download_invoice_file?";
    public static final String SENDINVOICEINVALID = "send_invoice_invalid?";
    public static final String GETLOTTERYBYIID = "get_lottery_by_iid?";
    public static final String DOWNLOADSHOPINVOICE = "download_shop_invoice?";
    public static final String SETINVOICESTATE = "set_invoice_state?";
    public static final String MAKELOTTERY = "make_lottery?";
}

/*
 * Formats and parses dates with SimpleDateFormat in the China locale, using a set of pattern
 * constants, and returns null instead of throwing. getExpiredHour2 builds on the parser to measure
 * elapsed hours.
 */
package com.easy.common.commonutils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @desc 时间工具类
 */
public class TimeUtil {

    public static final String dateFormatYMD = "yyyy-MM-dd";
    public static final String dateFormatYMD2 = "yyyy/MM/dd";
    public static final String dateFormatYMDHM = "yyyy-MM-dd HH:mm";
    public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";
    public static final String dateFormatYMDofChinese = "yyyy年MM月dd日";

    /**
     * 按格式把Date转成字符串, 出错返回null
     */
    public static String getStringByFormat(Date date, String format) {
        String str = null;
        try {
            // A new formatter per call keeps callers from sharing SimpleDateFormat's mutable
            // state. A null date or a bad pattern is caught and yields null.
            str = new SimpleDateFormat(format, Locale.CHINA).format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 按格式把字符串转成Date, 出错返回null
     */
    public static Date getDateByFormat(String strDate, String format) {
        Date date = null;
        try {
            // parse reads only as much of the string as the pattern needs, so trailing text is
            // accepted; unparseable input is caught and gives null.
            date = new SimpleDateFormat(format, Locale.CHINA).parse(strDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * time("yyyy-MM-dd HH:mm:ss"开头)距现在已过去的小时数, 解析不了返回0
     */
    public static double getExpiredHour2(String time) {
        Date date = getDateByFormat(time, dateFormatYMDHMS);
        if (date == null) {
            return 0;
        }
        // Milliseconds divided by 3,600,000 give fractional hours; for example, a time 90 minutes
        // ago gives 1.5, and a time in the future gives a negative value.
        return (System.currentTimeMillis() - date.getTime()) / 3600000d;
    }
}

/*
 * String helpers that accept null: an emptiness check, content equality across CharSequence types,
 * and UTF-8 encoding.
 */
package com.easy.common.commonutils;

import java.nio.charset.StandardCharsets;

/**
 * @desc 字符串工具类
 */
public class StringUtils {

    /**
     * null或长度为0
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 空安全的内容比较
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        // The same reference, including both null, counts as equal. A length mismatch returns
        // false before either side is converted.
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.length() != b.length()) {
            return false;
        }
        // Compares contents through toString, so a StringBuilder and a String with the same
        // characters are equal.
        return a.toString().equals(b.toString());
    }

    public static byte[] getUTF8Bytes(String str) {
        return str.getBytes(StandardCharsets.UTF_8);
    }
}

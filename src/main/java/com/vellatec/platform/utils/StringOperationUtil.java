/*
 * Two null-tolerant string helpers: a length check that counts spaces as content, and a line-break
 * stripper.
 */
package com.vellatec.platform.utils;

/**
 * 字符串操作
 */
public class StringOperationUtil {

    /**
     * 非 null 且长度大于 0（不去空格）
     */
    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }

    /**
     * 去掉换行符；null 返回 null
     */
    public static String removeLineBreaks(String str) {
        // Every CR and LF is removed anywhere in the string, so "a\r\nb" becomes "ab"; spaces and
        // tabs stay.
        return str == null ? null : str.replaceAll("[\r\n]", "");
    }
}

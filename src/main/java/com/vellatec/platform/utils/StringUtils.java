/*
 * Null-tolerant emptiness checks for strings and collections; a string of only spaces counts as
 * not empty.
 */
package com.vellatec.platform.utils;

import java.util.Collection;

/**
 * 判空
 */
public class StringUtils {

    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}

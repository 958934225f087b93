/*
 * Null-or-empty check; a string of spaces counts as non-empty.
 */
package com.teltenex.accounts.utils;

/**
 * 字符串判断
 */
public class StringUtil {

    /**
     * null 或空串
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }
}

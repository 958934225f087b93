/*
 * Builds a random string of the requested length, with each character picked uniformly from the 62
 * letters and digits by a shared SecureRandom; a length of 0 gives "".
 */
package com.teltenex.accounts.utils;

import java.security.SecureRandom;

/**
 * 生成随机密钥字符串（请求加密用的AES密钥）
 */
public class SecureRandomUtil {

    public static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    public static SecureRandom random = new SecureRandom();

    public static String getRandom(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}

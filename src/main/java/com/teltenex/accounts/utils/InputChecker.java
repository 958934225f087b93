/*
 * Validates phone numbers, email addresses and passwords typed by users, returning an int result
 * code instead of a boolean so callers can pick a message. Each check returns on the first rule
 * that fails, so only one code comes back. isPasswordValid combines a length range with the
 * helpers isLetterDigit and containsChinese, which are also public for standalone use. Codes from
 * different families share numeric values, so a result only means something next to the method
 * that produced it.
 */
package com.teltenex.accounts.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility for check input valid or not
 */

public class InputChecker {
    /**
     * 正确
     */
    public static final int VALUE_PHONE_SUCCESS = 0x00;
    /**
     * 为null, 为空串
     */
    public static final int VALUE_PHONE_ERROR_NULL = 0x01;
    /**
     * 前后出现空白字符
     */
    public static final int VALUE_PHONE_ERROR_BLANKSPACE = 0x02;
    /**
     * 非手机号码
     */
    public static final int VALUE_PHONE_ERROR_NO_NUMBER = 0x03;

    /**
     * 正确
     */
    public static final int VALUE_EMAIL_SUCCESS = 0x00;
    /**
     * 为null, 为空串
     */
    public static final int VALUE_EMAIL_ERROR_NULL = 0x01;
    /**
     * 前后出现空白字符
     */
    public static final int VALUE_EMAIL_ERROR_BLANKSPACE = 0x02;

    /**
     * 非邮箱地址
     */
    public static final int VALUE_EMAIL_ERROR_NO_EMAIL = 0x03;

    /**
     * 密码正确
     */
    public static final int VALUE_PASSWORD_SUCCESS = 0x00;
    /**
     * 为null, 为空串
     */
    public static final int VALUE_PASSWORD_ERROR_NULL = 0x01;
    /**
     * 前后出现空白字符
     */
    public static final int VALUE_PASSWORD_ERROR_BLANKSPACE = 0x02;
    /**
     * 短
     */
    public static final int VALUE_PASSWORD_ERROR_LENTH_SHORT = 0x03;
    /**
     * 长
     */
    public static final int VALUE_PASSWORD_ERROR_LENTH_LONG = 0x04;
    /**
     * 包含中文
     */
    public static final int VALUE_PASSWORD_ERROR_CHINESE = 0x05;
    /**
     * 全部相同字符
     */
    public static final int VALUE_PASSWORD_ERROR_SAMECHARS = 0x06;
    /**
     * 连续数字或是字母(暂不使用)
     */
    public static final int VALUE_PASSWORD_ERROR_CONTINUOUS = 0x07;
    /**
     * 密码强度弱（没数字或没字母）
     */
    public static final int VALUE_PASSWORD_ERROR_WEAK = 0x08;

    /**
     * 验证是否手机号码
     * @param phone 待校验字符串
     */
    public static final int isPhoneNumberValid(String phone, String region) {
        if (TextUtils.isEmpty(phone)) {
            return VALUE_PHONE_ERROR_BLANKSPACE;
        } else {
            // String.matches needs the whole string to match: eleven digits, the first being 1 and
            // the second 1–9. "13812345678" passes, while "10812345678" or a number with a leading
            // space returns VALUE_PHONE_ERROR_NO_NUMBER.
            if (!phone.matches("[1][123456789]\\d{9}")) {
                return VALUE_PHONE_ERROR_NO_NUMBER;
            } else {
                return VALUE_PHONE_SUCCESS;
            }
        }
    }

    public static final int isEmailValid(String username) {
        if (TextUtils.isEmpty(username)) {
            return VALUE_EMAIL_ERROR_BLANKSPACE;
        } else {
            String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
            // Compiled anew on each call.
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(username);
            if (m.matches()) {
                return VALUE_EMAIL_SUCCESS;
            } else {
                return VALUE_EMAIL_ERROR_NO_EMAIL;
            }
        }
    }

    /**
     * 校验密码
     */
    public static final int isPasswordValid(String password) {
        if (TextUtils.isEmpty(password)) {
            return VALUE_PASSWORD_ERROR_BLANKSPACE;
        } else if (password.length() < 6) {
            return VALUE_PASSWORD_ERROR_LENTH_SHORT;
        } else if (password.length() > 24) {
            return VALUE_PASSWORD_ERROR_LENTH_LONG;
        } else if (!isLetterDigit(password)) {
            return VALUE_PASSWORD_ERROR_WEAK;
        } else if (containsChinese(password)) {
            return VALUE_PASSWORD_ERROR_CHINESE;
        } else {
            return VALUE_PASSWORD_SUCCESS;
        }
    }

    /**
     * 判断字母和数字
     */
    public static boolean isLetterDigit(String str) {
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母


        // Scans every char without stopping early. Character.isDigit and isLetter are
        // Unicode-aware, so full-width digits and non-Latin letters count too.
        for (int i = 0; i < str.length(); i++) {   //用char包装类中的判断数字的方法判断每一个字符
            if (Character.isDigit(str.charAt(i))) {
                isDigit = true;
            }
            if (Character.isLetter(str.charAt(i))) {
                isLetter = true;
            }
        }
        if (isDigit && isLetter) {          //为true 包含数字和字母 为false 不包含
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断中文字符
     */
    public static boolean containsChinese(String str) {
        // The range covers the main CJK Unified Ideographs block, and find() succeeds on a single
        // match anywhere in the string.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }
}

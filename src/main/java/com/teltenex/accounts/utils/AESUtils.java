/*
 * Encrypts and decrypts UTF-8 strings with AES in ECB mode with PKCS5 padding, using the UTF-8
 * bytes of the given string as the key. Any failure is printed and turned into null, so callers
 * must check the result.
 */
package com.teltenex.accounts.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密：密钥为16位字符串，密文为URL安全的Base64（不换行、不补=），可直接放入表单或URL参数
 */
public class AESUtils {

    public static final String AES_ALGORITHM = "AES/ECB/PKCS5Padding";

    /**
     * @return 密文，失败时为null
     */
    public static String encrypt(String content, String key) {
        try {
            Cipher cipher = Cipher.getInstance(AES_ALGORITHM);
            // A key whose UTF-8 form is not 16, 24 or 32 bytes makes init throw, which ends in
            // null.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            byte[] bytes = cipher.doFinal(content.getBytes("UTF-8"));
            // The URL-safe alphabet uses - and _ and the output carries no trailing = or line
            // breaks, so it can go into URLs without escaping.
            return Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param content 密文，URL安全或标准的Base64
     * @return 明文，失败时为null
     */
    public static String decrypt(String content, String key) {
        try {
            Cipher cipher = Cipher.getInstance(AES_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            // Mapping + to - and / to _ turns standard Base64 into the URL-safe alphabet, so both
            // forms decode the same way.
            byte[] bytes = Base64.decode(content.replace('+', '-').replace('/', '_'), Base64.NO_WRAP | Base64.URL_SAFE);
            return new String(cipher.doFinal(bytes), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Computes the MD5 digest of a byte array and renders it as lowercase hex text.
 */
package com.taltedex.compass.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5 {

    /**
     * 字节的 MD5 摘要，32 位小写十六进制
     */
    public static String getMessageDigest(byte[] buffer) {
        try {
            byte[] md = MessageDigest.getInstance("MD5").digest(buffer);
            StringBuilder sb = new StringBuilder(md.length * 2);
            for (byte b : md) {
                // Each byte becomes two hex digits, high nibble first. Masking with 0xf drops the
                // sign bits that >> keeps for negative bytes, so byte 0xA5 yields "a5".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}

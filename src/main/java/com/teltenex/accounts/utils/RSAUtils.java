/*
 * RSA helpers built around one public key, whose decimal modulus is getModulus() followed by a
 * fixed digit suffix and whose exponent is 65537. toEncode splits text into UTF-8 chunks of at
 * most 117 bytes, encrypts each, encodes each as URL-safe unpadded Base64 and joins them with '#'.
 * toDecode splits on '#' and decrypts each piece with the same key. decrypt and decrypt1 handle a
 * single Base64 block and differ only in their Base64 flags. Most failures are logged and turned
 * into null or empty results, while decrypt and decrypt1 throw to their callers.
 */
package com.teltenex.accounts.utils;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA加解密工具类
 */
public class RSAUtils {

    /**
     * Transformation used by every Cipher here: RSA in ECB mode with PKCS#1 v1.5 padding.
     */
    public static final String RSA_ALGORITHM = "RSA/ECB/PKCS1Padding";

    /**
     * @param s Base64编码之后的字符串
     */
    @SuppressLint("NewApi")
    public static String decrypt(String s) throws Exception {

        // The full modulus is the digits from getModulus() followed by this suffix, and
        // getPublickey parses it as a decimal number.
        PublicKey publickey = getPublickey(getModulus()
                + "9698964389052882327233061858785853338606437118787689277792544747093568669774872422869948292029219307217272269334057896054436577619684897", "65537");
        Cipher cipher = Cipher.getInstance(RSA_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, publickey);
        // Decodes the URL-safe, unpadded Base64 form that toEncode produces; the plaintext bytes
        // are turned into a String with the platform default charset.
        String outStr = new String(cipher.doFinal(Base64.decode(s, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING)));
        return outStr;
    }

    /**
     * @param s Base64编码之后的字符串
     */
    @SuppressLint("NewApi")
    public static String decrypt1(String s) throws Exception {

        PublicKey publickey = getPublickey(getModulus()
                + "9698964389052882327233061858785853338606437118787689277792544747093568669774872422869948292029219307217272269334057896054436577619684897", "65537");
        Cipher cipher = Cipher.getInstance(RSA_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, publickey);
        // Unlike decrypt, only NO_WRAP is set here, so the input must use the standard Base64
        // alphabet.
        byte[] textBytes = cipher.doFinal(Base64.decode(s, Base64.NO_WRAP));
        String outStr = new String(textBytes);
        return outStr;
    }

    /**
     * 包含所有加密的区域操作
     *
     * @param s 需加密的原始字符串
     * @return 加密后字符串
     */
    @SuppressLint("NewApi")
    public static String toEncode(String s) {
        String result = "";
        // Chunks are measured in UTF-8 bytes rather than chars, so every chunk passed to
        // rsaEncrypt stays within 117 bytes.
        String[] substring = splitUtf8(s, 117);

        String mOdulus = getModulus()
                + "9698964389052882327233061858785853338606437118787689277792544747093568669774872422869948292029219307217272269334057896054436577619684897";
        String ePonent = "65537";

        PublicKey publickey = getPublickey(mOdulus, ePonent);
        try {
            result = "";
            for (String subS : substring) {
                // Only the chunks after the first are preceded by a separator, e.g. three chunks
                // give "A#B#C".
                if (result.equals("")) {
                    result +=
                            Base64.encodeToString(
                                    rsaEncrypt(subS.getBytes("UTF-8"), publickey),
                                    Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
                } else {
                    result += "#";
                    result +=
                            Base64.encodeToString(
                                    rsaEncrypt(subS.getBytes("UTF-8"), publickey),
                                    Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure discards the partial result, so the caller gets either all chunks or an
            // empty string.
            result = "";
        }
        return result;
    }

    /**
     * Counts the UTF-8 length of each code point (1 byte below 0x80, 2 below 0x800, 3 below
     * 0x10000, otherwise 4) and starts a new part when the next one would pass maxBytes. A code
     * point is never split, and a surrogate pair advances i by two chars. For example, 50
     * three-byte characters with maxBytes 117 give parts of 39 and 11 characters, and an empty
     * message gives an empty array.
     */
    private static String[] splitUtf8(String message, int maxBytes) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        int bytes = 0;
        for (int i = 0; i < message.length(); ) {
            int cp = message.codePointAt(i);
            int n = cp < 0x80 ? 1 : cp < 0x800 ? 2 : cp < 0x10000 ? 3 : 4;
            if (bytes + n > maxBytes) {
                parts.add(message.substring(start, i));
                start = i;
                bytes = 0;
            }
            bytes += n;
            i += Character.charCount(cp);
        }
        if (start < message.length()) {
            parts.add(message.substring(start));
        }
        return parts.toArray(new String[0]);
    }

    /**
     * 按#分割密文后逐段解密
     *
     * @param s 密文
     * @return 明文
     */
    public static String toDecode(String s) {
        String mOdulus = getModulus()
                + "9698964389052882327233061858785853338606437118787689277792544747093568669774872422869948292029219307217272269334057896054436577619684897";
        String ePonent = "65537";
        String result = "";
        PublicKey publickey = getPublickey(mOdulus, ePonent);
        // Base64 output contains no '#', so the separators cannot clash with the data; split also
        // drops trailing empty strings.
        String[] split = s.split("#");
        for (String subS : split) {
            // rsaDecrypt returns "" for a piece that fails, so that piece adds nothing to the
            // concatenated result.
            result += rsaDecrypt(Base64.decode(subS, Base64.NO_WRAP), publickey);
        }
        return result;
    }

    /**
     * 分割请求参数
     *
     * @param message    要分割的字符串
     * @param sourceSize 分割的块大小
     * @return 字符串数组
     */
    public static String[] splitString(String message, int sourceSize) {
        // Cuts into fixed-length pieces by char count, e.g. length 10 and size 4 give mod 2 and
        // three pieces "abcd", "efgh", "ij"; an empty message gives a zero-length array.
        int mod = message.length() % sourceSize;

        int size = message.length() / sourceSize + ((mod != 0) ? 1 : 0);

        String[] ret = new String[size];
        for (int i = 0; i < size; i++) {
            if (i == size - 1 && mod != 0) {
                ret[i] = message.substring(i * sourceSize, i * sourceSize + mod);
            } else {
                ret[i] = message.substring(i * sourceSize, i * sourceSize + sourceSize);
            }
        }
        return ret; // 返回最终的字符串数组
    }

    /**
     * 拼接获取模数m的前半部分
     *
     * @return 模数m的前半部分
     */
    public static String getModulus() {
        // Returns only the leading digits of the decimal modulus; every caller appends the
        // remaining suffix before building the key.
        String modulus = "" +
                "11897" +
                "94998" +
                "213019" +
                "14185" +
                "9519984" +
                "56019941" +
                "8775" +
                "1589515" +
                "93166" +
                "251095" +
                "60414" +
                "154833" +
                "3489" +
                "29126" +
                "542511" +
                "17082" +
                "210488" +
                "19410" +
                "5324" +
                "342101" +
                "453178" +
                "28625801" +
                "071666" +
                "71387" +
                "58016" +
                "87486" +
                "12608" +
                "93726" +
                "330213" + "70666" + "9207120";

        return modulus;
    }

    /**
     * 将模数和指数字符串转换为公钥
     *
     * @param modul RSA模数
     * @param exPon RSA指数
     * @return 公钥
     */
    public static PublicKey getPublickey(String modul, String exPon) {
        // Both strings are parsed as decimal; any failure, such as a non-digit character, is
        // logged and null is returned.
        try {
            BigInteger m = new BigInteger(modul);
            BigInteger e = new BigInteger(exPon);
            RSAPublicKeySpec spec = new RSAPublicKeySpec(m, e);
            PublicKey pk = KeyFactory.getInstance("RSA").generatePublic(
                    spec);
            return pk;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /* 用公钥加密或私钥加密 */
    public static byte[] rsaEncrypt(byte[] plainTextData, Key key) {
        byte[] output = null;
        // Null or empty input, or a null key, returns null without building a Cipher.
        if (plainTextData == null || plainTextData.length == 0 || key == null) {
            return output;
        }
        try {
            Cipher cipher = Cipher.getInstance(RSA_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            output = cipher.doFinal(plainTextData);
        } catch (NoSuchAlgorithmException | InvalidKeyException
                | BadPaddingException
                | IllegalBlockSizeException | NoSuchPaddingException e) {
            // Crypto failures are logged only, so the method returns null.
            e.printStackTrace();
        }
        return output;
    }

    /* 用公钥解密或私钥解密 */
    public static String rsaDecrypt(byte[] cipherTextData, Key key) {
        byte[] output = null;
        // Returns "" rather than null, so toDecode can append the result directly.
        if (cipherTextData == null || cipherTextData.length == 0 || key == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(RSA_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key);
            output = cipher.doFinal(cipherTextData);
        } catch (NoSuchAlgorithmException | InvalidKeyException
                | BadPaddingException
                | IllegalBlockSizeException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        if (output == null || output.length <= 0) {
            return "";
        } else {
            // The bytes are decoded with the platform default charset.
            return new String(output);
        }
    }
}

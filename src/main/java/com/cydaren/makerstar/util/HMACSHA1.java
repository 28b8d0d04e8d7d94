/*
 * Computes an HMAC-SHA1 over UTF-8 text with a UTF-8 key, and parses hex strings into bytes.
 */
package com.cydaren.makerstar.util;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 签名和十六进制字符串转换
 */
public class HMACSHA1 {

    private static final String MAC_NAME = "HmacSHA1";
    private static final String ENCODING = "UTF-8";

    /**
     * 用 encryptKey 对 encryptText 做 HMAC-SHA1
     *
     * @return 20字节的签名
     */
    public static byte[] HmacSHA1Encrypt(String encryptText, String encryptKey) throws Exception {
        // A null key or null text throws NullPointerException from getBytes.
        SecretKeySpec secretKey = new SecretKeySpec(encryptKey.getBytes(ENCODING), MAC_NAME);
        Mac mac = Mac.getInstance(MAC_NAME);
        mac.init(secretKey);
        return mac.doFinal(encryptText.getBytes(ENCODING));
    }

    /**
     * "0A1b" -> {0x0A, 0x1B}；奇数长度时最后半个字节舍去，空串返回空数组
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.length() == 0) {
            return new byte[0];
        }
        int length = hexString.length() / 2;
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            // Each pair is parsed as a value from 0 to 255 and cast down, so "FF" becomes -1 as a
            // byte. A non-hex pair makes parseInt throw NumberFormatException.
            d[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
        }
        return d;
    }
}

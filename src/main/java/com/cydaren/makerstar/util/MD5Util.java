/*
 * Computes the MD5 digest of a string's UTF-8 bytes and writes the 16 bytes as 32 hex characters.
 * Both overloads share one path, and upper case is applied only at the end.
 */
package com.cydaren.makerstar.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，输出32位十六进制字符串（UTF-8 编码后计算）
 */
public class MD5Util {

    private static final char[] HEX_LOWER = "0123456789abcdef".toCharArray();

    /**
     * 小写的32位 MD5
     */
    public static String MD5(String s) {
        return MD5(s, false);
    }

    /**
     * @param upperCase true 时输出大写（接口签名 sign 用大写）
     */
    public static String MD5(String s, boolean upperCase) {
        try {
            // A null input throws NullPointerException here.
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // Masking after the shift drops sign extension. Byte 0xA3 (-93) becomes 'a' then
                // '3'.
                out[i * 2] = HEX_LOWER[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX_LOWER[digest[i] & 0x0f];
            }
            String hex = new String(out);
            return upperCase ? hex.toUpperCase() : hex;
        } catch (NoSuchAlgorithmException e) {
            // Both checked exceptions are rethrown unchecked. Java platforms must provide MD5 and
            // UTF-8, so these branches are not expected to run.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

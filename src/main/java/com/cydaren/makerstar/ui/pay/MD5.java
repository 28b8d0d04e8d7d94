/*
 * Computes an MD5 digest as a 32-character lower-case hex string, or returns null when MD5 is
 * unavailable.
 */
package com.cydaren.makerstar.ui.pay;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as lower-case hex, as WeChat shows app signatures and signs pay requests.
 */
public final class MD5 {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private MD5() {
    }

    public static String getMessageDigest(byte[] buffer) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] md = digest.digest(buffer);
            char[] str = new char[md.length * 2];
            for (int i = 0; i < md.length; i++) {
                // The mask keeps one nibble after the byte is sign-extended to int; e.g. byte 0xA5
                // gives 'a' then '5'.
                str[i * 2] = HEX[(md[i] >>> 4) & 0x0f];
                str[i * 2 + 1] = HEX[md[i] & 0x0f];
            }
            return new String(str);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}

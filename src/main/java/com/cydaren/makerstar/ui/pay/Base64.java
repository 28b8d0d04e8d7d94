/*
 * Converts bytes to Base64 text and back using two static tables built once when the class loads.
 * encode works on groups of three bytes and writes four characters per group, padding the last
 * group with '='. decode collects 6-bit values into an int and writes a byte each time eight bits
 * are ready.
 */
package com.cydaren.makerstar.ui.pay;

import java.io.ByteArrayOutputStream;

/**
 * Plain Base64 codec (RFC 2045 alphabet, '=' padding). Decoding skips characters outside the
 * alphabet, such as line breaks.
 */
public final class Base64 {
    private static final char[] ENCODE_TABLE =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    /**
     * Covers char codes 0 to 127; -1 marks characters outside the alphabet, which decode skips.
     */
    private static final int[] DECODE_TABLE = new int[128];

    static {
        for (int i = 0; i < DECODE_TABLE.length; i++) {
            DECODE_TABLE[i] = -1;
        }
        for (int i = 0; i < ENCODE_TABLE.length; i++) {
            DECODE_TABLE[ENCODE_TABLE[i]] = i;
        }
    }

    private Base64() {
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        // Each started group of three bytes gives four characters, e.g. 4 bytes give (4+2)/3*4 = 8
        // characters.
        StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
        for (int i = 0; i < data.length; i += 3) {
            int b0 = data[i] & 0xff;
            // Missing trailing bytes count as zero for the bit math, and their output characters
            // are replaced by '=', e.g. one byte becomes two characters plus "==".
            int b1 = i + 1 < data.length ? data[i + 1] & 0xff : 0;
            int b2 = i + 2 < data.length ? data[i + 2] & 0xff : 0;
            sb.append(ENCODE_TABLE[b0 >> 2]);
            sb.append(ENCODE_TABLE[((b0 & 0x03) << 4) | (b1 >> 4)]);
            sb.append(i + 1 < data.length ? ENCODE_TABLE[((b1 & 0x0f) << 2) | (b2 >> 6)] : '=');
            sb.append(i + 2 < data.length ? ENCODE_TABLE[b2 & 0x3f] : '=');
        }
        return sb.toString();
    }

    /**
     * @return the decoded bytes; null for a null input
     */
    public static byte[] decode(String str) {
        if (str == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(str.length() * 3 / 4);
        int buffer = 0;
        int bits = 0;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Decoding stops at the first '=', so anything after the padding is ignored.
            if (c == '=') {
                break;
            }
            if (c >= 128 || DECODE_TABLE[c] < 0) {
                continue;
            }
            // Only the low bits above bits are ever read, so high bits shifted out of the int do
            // no harm, and bits stays below 8 after each write.
            buffer = (buffer << 6) | DECODE_TABLE[c];
            bits += 6;
            if (bits >= 8) {
                bits -= 8;
                out.write((buffer >> bits) & 0xff);
            }
        }
        return out.toByteArray();
    }
}

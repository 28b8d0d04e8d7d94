/*
 * Builds a dynamic QR payload in three steps that share state. First, an HMAC-SHA1 over a message
 * made from the prefix, a start time, an end time and the auth data yields a six-digit code. Next,
 * that code's characters are mixed into the key's bytes. Last, the same message, read as hex, is
 * AES-encrypted under the mixed key. The result is a JSON string with the uppercase hex ciphertext
 * as cd and the code as op; the other methods turn ints and string bytes into hex text.
 */
package com.cydaren.makerstar.util;

import org.bouncycastle.util.encoders.Hex;

public class QrUtil {

    public static String createQr(String prefix, String keys, String cut_off_time, String auth_flag, String qr_valid_min, String auth_data) {

        //1. 生成动态码op
        String key = keys;
        String mac = prefix;

        // Times are Unix seconds, so the window runs from qr_valid_min minutes before now to the
        // same span after it; with "5" that is now-300 to now+300. Each value gets a two-character
        // tag before joining the message.
        Long st = (System.currentTimeMillis() / 1000) - (Long.valueOf(qr_valid_min) * 60);
        String eft = "81" + Long.toHexString(st);
        Long et = (System.currentTimeMillis() / 1000) + (Long.valueOf(qr_valid_min) * 60);
        String etf = "82" + Long.toHexString(et);
        String user = auth_data;
        StringBuffer message = new StringBuffer(mac + eft + etf + user);
        byte[] ret = new byte[0];
        try {
            ret = HMACSHA1.HmacSHA1Encrypt(message.toString(), key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String msg = new String(Hex.encode(ret));

        //取Hmac十六进制字符串最后一位的数值x，从偏移x×2处截取8位
        String last = msg.substring(msg.length() - 1);
        // The last hex digit x is 0 to 15, so the 8-character slice starts between 0 and 30 and
        // ends by 38, inside the 40 hex characters of a SHA-1 digest. For a digest ending in 'a',
        // x is 10 and the slice is characters 20 to 27.
        Integer x = Integer.parseInt(last, 16);
        int startIndex = x * 2;
        int endIndex = startIndex + 8;
        String p = msg.substring(startIndex, endIndex);

        //掩码
        String c = "7fffffff";
        //按位与，遍历
        String s = "";
        // The mask is applied one hex digit at a time, so only the first digit loses its top bit;
        // this keeps the value under 2^31, so Integer.parseInt below cannot overflow.
        for (int i = 0; i < 8; i++) {
            Integer p1 = Integer.parseInt(p.substring(i, i + 1), 16);
            Integer c1 = Integer.parseInt(c.substring(i, i + 1), 16);
            String result = Integer.toHexString(Integer.valueOf(p1 & c1));
            s = s + result.toUpperCase();
        }
        //按位与得到的结果求余，得到六位码：
        Integer jj = Integer.parseInt(s, 16);
        // Keeps the low six decimal digits: 7FFFFFFF is 2147483647 and gives 483647. The format
        // then pads shorter values, so 42 becomes "000042" and op always has six bytes for the key
        // mixing.
        Integer oo = jj % 1000000;
        //不足六位前面补0
        String op = String.format("%6s", oo.toString()).replaceAll("\\s", "0");

        //2. 生成新的密钥key
        byte[] opb = op.getBytes();
        //动态密钥：按位置做加法或异或运算
        byte[] keyb = key.getBytes();
        // The key needs at least 16 bytes in the platform charset. Six fixed positions are changed
        // with op's character codes, and byteValue keeps only the low 8 bits of each sum.
        for (int i = 0; i < 16; i++) {
            switch (i) {
                case 15: //加法
                    keyb[i] = Integer.valueOf(keyb[i] + opb[2]).byteValue();
                    break;
                case 7: // 异或
                    keyb[i] = Integer.valueOf(keyb[i] ^ opb[0]).byteValue();
                    break;
                case 3://加法
                    keyb[i] = Integer.valueOf(keyb[i] + opb[3]).byteValue();
                    break;
                case 13: ///异或
                    keyb[i] = Integer.valueOf(keyb[i] ^ opb[1]).byteValue();
                    break;
                case 0://异或
                    keyb[i] = Integer.valueOf(keyb[i] ^ opb[5]).byteValue();
                    break;
                case 10://异或
                    keyb[i] = Integer.valueOf(keyb[i] ^ opb[4]).byteValue();
                    break;
                default:
                    break;
            }
        }

        //3.加密
        AES128CBCPKCS7 aes128_cbc_pkcs7 = new AES128CBCPKCS7();
        byte[] enc = aes128_cbc_pkcs7.encrypt(HMACSHA1.hexStringToBytes(message.toString()), keyb);
        String encp = new String(Hex.encode(enc));
        String qr = "{\"cd\":\"" + encp.toUpperCase() + "\",\"op\":\"" + op + "\"}";
        System.out.println("qr：" + qr);
        return qr;
    }

    // 10进制数字转16进制字符
    private static String toHexUtil(int n) {
        String rt = "";
        switch (n) {
            case 10: {
                rt += "A";
                break;
            }
            case 11: {
                rt += "B";
                break;
            }
            case 12: {
                rt += "C";
                break;
            }
            case 13: {
                rt += "D";
                break;
            }
            case 14: {
                rt += "E";
                break;
            }
            case 15: {
                rt += "F";
                break;
            }
            default: {
                rt += n;
            }
        }
        return rt;
    }

    /**
     * Recurses on n/16 so higher digits come first; 255 gives "F" then "F", for "FF". No leading
     * zero is added.
     */
    public static String toHex(int n) {
        StringBuilder sb = new StringBuilder();
        if (n / 16 == 0) {
            return toHexUtil(n);
        } else {
            String t = toHex(n / 16);
            int nn = n % 16;
            sb.append(t).append(toHexUtil(nn));
        }
        return sb.toString();
    }

    /**
     * Each byte of str in the platform charset is turned to hex without padding, so "A" (65) gives
     * "41" but a tab (9) gives only "9".
     */
    public static String parseAscii(String str) {
        StringBuilder sb = new StringBuilder();
        byte[] bs = str.getBytes();
        for (int i = 0; i < bs.length; i++) {
            sb.append(toHex(bs[i]));
        }
        return sb.toString();
    }


}

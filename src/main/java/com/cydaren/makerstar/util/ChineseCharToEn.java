/*
 * Maps the first character of a string to a lowercase initial. Latin letters map to themselves.
 * Other characters are encoded as GB2312 and looked up by their section-position code in a sorted
 * table of range starts.
 */
package com.cydaren.makerstar.util;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母：GB2312 一级汉字按拼音排序，用区位码落在哪个区间确定首字母
 */
public class ChineseCharToEn {

    /** 各首字母第一个汉字的区位码（i、u、v 没有汉字） */
    private static final int[] SEC_POS_VALUES = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594,
            2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final char[] FIRST_LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k',
            'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    /**
     * 第一个字的拼音首字母（小写）；英文字母原样返回小写；其它字符返回 "#"
     */
    public static String getFirstLetter(String str) {
        if (str == null || str.trim().length() == 0) {
            return "#";
        }
        char c = str.trim().charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(Character.toLowerCase(c));
        }
        return String.valueOf(letterOf(c));
    }

    private static char letterOf(char c) {
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return '#';
        }
        if (bytes.length < 2) {
            return '#';
        }
        // 区码、位码各减去 0xA0
        int secPos = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
        // Range i is [SEC_POS_VALUES[i], SEC_POS_VALUES[i+1]), which is why the table has one more
        // entry than FIRST_LETTERS. A code of 1700 lands in [1637, 1833) and gives 'b'. Codes
        // below 1601, or from 5590 up, fall through to '#'.
        for (int i = 0; i < FIRST_LETTERS.length; i++) {
            if (secPos >= SEC_POS_VALUES[i] && secPos < SEC_POS_VALUES[i + 1]) {
                return FIRST_LETTERS[i];
            }
        }
        return '#';
    }
}

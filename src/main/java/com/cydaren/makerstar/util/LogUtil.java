/*
 * Thin wrappers over android.util.Log that replace a null tag with "makerstar" and a null message
 * with the text "null". i_long splits long text into chunks so that each chunk stays under the
 * per-entry limit.
 */
package com.cydaren.makerstar.util;

import android.util.Log;

/**
 * 日志工具：输出到 android.util.Log，tag 为空时用 "makerstar"
 */
public class LogUtil {

    private static final String DEFAULT_TAG = "makerstar";
    /** Log 单条的长度上限，i_long 按此分段输出 */
    private static final int MAX_LENGTH = 3000;

    private static String tag(String tag) {
        return tag == null ? DEFAULT_TAG : tag;
    }

    /**
     * Substituting the literal text "null" means a null message still produces a log line.
     */
    private static String msg(String msg) {
        return msg == null ? "null" : msg;
    }

    public static void i(String tag, String msg) {
        Log.i(tag(tag), msg(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag(tag), msg(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), msg(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag(tag), msg(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag(tag), msg(msg), tr);
    }

    /**
     * 长文本（如接口返回）分段输出
     */
    public static void i_long(String tag, String msg) {
        String m = msg(msg);
        // A 7000-character message is logged as chunks 0–3000, 3000–6000 and 6000–7000, which is
        // three calls. An empty message logs nothing.
        for (int start = 0; start < m.length(); start += MAX_LENGTH) {
            Log.i(tag(tag), m.substring(start, Math.min(m.length(), start + MAX_LENGTH)));
        }
    }
}

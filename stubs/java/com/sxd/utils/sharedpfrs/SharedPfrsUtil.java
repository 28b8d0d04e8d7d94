/*
 * Replacement of SharedPfrsUtil doing the real work: reads and writes one string value in the
 * named SharedPreferences file.
 */
package com.sxd.utils.sharedpfrs;

import android.content.Context;

public class SharedPfrsUtil {

    /** The stored value, or "" when nothing is stored under key. */
    public static String getString(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }

    /** Stores value under key; written to disk in the background (apply). */
    public static void applyValue(Context context, String fileName, String key, String value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}

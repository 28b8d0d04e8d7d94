/*
 * Plain stand-in of Hyphenate's DensityUtil (hyphenate-chat cannot load here, see
 * com.hyphenate.chat.EMClient), doing its real work: dp to pixels with the screen density.
 */
package com.hyphenate.util;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

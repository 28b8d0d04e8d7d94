/*
 * Replacement of dwrefresh's DensityUtils doing the real work: dp to pixels with the screen
 * density.
 */
package com.ufo.dwrefresh.view.utils;

import android.content.Context;

public class DensityUtils {

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

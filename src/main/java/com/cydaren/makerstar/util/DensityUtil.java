/*
 * Converts between dp and px using the display density and reads the screen size, with fixed
 * fallbacks when no Context is given.
 */
package com.cydaren.makerstar.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

/**
 * 密度工具类
 */
public class DensityUtil {



    public static int height;
    public static int width;

    public static int dip2px(Context context, float dpValue) {
        if (null != context) {
            float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 rounds to nearest: at density 3, 10 dp gives 30.5, which becomes 30. A
            // null context assumes density 2.
            return (int) (dpValue * scale + 0.5f);
        }
        return (int) (dpValue * 2 + 0.5f);
    }


    public static int px2dip(Context context, float pxValue)
    {
        // Has no null check, unlike dip2px; rounds the same way.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取某种Size的屏幕原始大小
     * @param unit
     * @param size
     * @return
     */
    public static float getRawSize(Context context,int unit, float size)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        return TypedValue.applyDimension(unit, size, metrics);
    }

    public static int[] parserInfo(Context ctx) {
        if (ctx == null) {
            return new int[]{320, 320};
        }
        WindowManager wm = null;
        wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        // Also stores the size in the static fields. A null ctx returns {320, 320} and leaves
        // those fields untouched; otherwise the result is {width, height}.
        height = wm.getDefaultDisplay().getHeight();
        width = wm.getDefaultDisplay().getWidth();
        int winZ = wm.getDefaultDisplay().getWidth();
        int winH = wm.getDefaultDisplay().getHeight();
        return new int[]{winZ, winH};
    }

}

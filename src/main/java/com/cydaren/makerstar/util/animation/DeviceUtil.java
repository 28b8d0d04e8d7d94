package com.cydaren.makerstar.util.animation;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 设备信息工具类
 *
 */
public class DeviceUtil {

    /**
     * 获取屏幕的宽度
     *
     * @param aty
     * @return width of device's screen
     */
    public static int getScreenW(Context aty) {
        DisplayMetrics displayMetrics = new DisplayMetrics();

        displayMetrics = aty.getResources().getDisplayMetrics();

        int width = displayMetrics.widthPixels;

        return width;
    }

    /**
     * 程序得到屏幕的高度
     *
     * @param aty
     * @return height of device's screen
     */
    public static int getScreenH(Context aty) {
        DisplayMetrics displayMetrics = new DisplayMetrics();

        displayMetrics = aty.getResources().getDisplayMetrics();

        int heght = displayMetrics.heightPixels;

        return heght;
    }


}

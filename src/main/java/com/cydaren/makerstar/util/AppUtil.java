/*
 * Static helpers for dp and sp conversion, package version lookup, screen size capture and tap
 * throttling. Each of the three click guards keeps its own last-accepted timestamp in a static
 * field, and the guards do not affect each other. That field is shared by every caller in the
 * process under the class lock, so a tap on one button can block a tap on another button that uses
 * the same guard.
 */
package com.cydaren.makerstar.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.cydaren.makerstar.base.App;

/**
 * 应用信息、尺寸换算和防重复点击
 */
public class AppUtil {

    private static final String TAG = "AppUtil";

    /** 连续点击的判定间隔（毫秒） */
    private static final long FAST_CLICK_INTERVAL = 500;
    private static final long LONG_FAST_CLICK_INTERVAL = 1000;
    private static final long LONG_CLICK_INTERVAL = 2000;

    /**
     * Starting at half of Long.MIN_VALUE makes now minus this value large but not overflowing, so
     * the first tap always passes. Long.MIN_VALUE itself would wrap the subtraction to a negative
     * number and reject the first tap.
     */
    private static long lastClickTime = Long.MIN_VALUE / 2;
    private static long lastLongFastClickTime = Long.MIN_VALUE / 2;
    private static long lastLongClickTime = Long.MIN_VALUE / 2;

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 7dp at
        // density 1.5 gives 10.5 + 0.5 = 11px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * @return 以 sp 为单位的字号乘以缩放比例后取整
     */
    public static int sp2px(float spValue, float fontScale) {
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int getAPILevel(Context context) {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 读取屏幕宽高，保存到 App.appData
     */
    public static void getScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        App.getInstance().appData.setWidth(dm.widthPixels);
        App.getInstance().appData.setHeight(dm.heightPixels);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "package info not found: " + e.getMessage());
            return null;
        }
    }

    /**
     * 距上次点击不到500ms时返回 true（本次点击应忽略）
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // A rejected tap does not move lastClickTime, so the window counts from the last accepted
        // tap: taps at 0, 300 and 600 ms pass, fail and pass. elapsedRealtime is used because it
        // does not jump when the wall clock is changed.
        if (now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * 同 isFastClick，间隔1秒
     */
    public static synchronized boolean isLongFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastLongFastClickTime < LONG_FAST_CLICK_INTERVAL) {
            return true;
        }
        lastLongFastClickTime = now;
        return false;
    }

    /**
     * 同 isFastClick，间隔2秒
     */
    public static synchronized boolean isLongClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastLongClickTime < LONG_CLICK_INTERVAL) {
            return true;
        }
        lastLongClickTime = now;
        return false;
    }
}

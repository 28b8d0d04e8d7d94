/*
 * Process-wide singleton that holds the last Toast it showed and cancels it before showing a new
 * one. Rapid messages therefore replace each other instead of queuing.
 */
package com.cydaren.makerstar.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 只保留一个 Toast：新提示先取消正在显示的旧提示（部分 ROM 上 Toast 会排队）
 */
public class MiuiToast {

    private static MiuiToast sInstance;

    private Toast mToast;

    private MiuiToast() {
    }

    /**
     * Synchronized, so concurrent first calls still create one instance.
     */
    public static synchronized MiuiToast createToast() {
        if (sInstance == null) {
            sInstance = new MiuiToast();
        }
        return sInstance;
    }

    /**
     * @param duration Toast.LENGTH_SHORT(0) 或 Toast.LENGTH_LONG(1)
     */
    public void showToast(Context context, String text, int duration) {
        if (context == null) {
            // A null context shows nothing and leaves the previous toast showing.
            return;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        // The application context keeps the Toast held by this static singleton from pinning an
        // Activity.
        mToast = Toast.makeText(context.getApplicationContext(), text, duration);
        mToast.show();
    }
}

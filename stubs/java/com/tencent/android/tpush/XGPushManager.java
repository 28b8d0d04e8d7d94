/*
 * Plain stand-in of XG push's XGPushManager. There is no push server here: registering or
 * unregistering cannot reach it, so the callback's onFail is called on the main thread; and no
 * push notification ever arrives, so no screen is opened from one.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class XGPushManager {
    private static final int NO_SERVER = -1;

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        fail(callback, "no push server: " + account + " not registered");
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        fail(callback, "no push server: nothing to unregister");
    }

    /** The notification activity was opened from; none ever arrives here, so null. */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        return null;
    }

    /** Nothing is tracked per screen here (no notification opens one). */
    public static void onActivityStoped(Activity activity) {
    }

    private static void fail(final XGIOperateCallback callback, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(null, NO_SERVER, msg);
            }
        });
    }
}

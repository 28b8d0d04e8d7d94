/*
 * Makes an Activity's status bar translucent on API 19 and later, then tints it with the given
 * colour resource through SystemBarTintManager. The tint step runs on every API level.
 */
package com.cydaren.makerstar.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class TranslucentStatusUtil {

    public static void init(Activity act, int res){
        if(Build.VERSION.SDK_INT >= 19){
            setTranslucentStatus(act, true);
            act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(act);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(res);

    }

    private static void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only the translucent-status bit with OR or AND-NOT, keeping the other
        // window flags. setAttributes then writes the result back so the window applies it.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

}

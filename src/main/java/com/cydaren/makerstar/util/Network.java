/*
 * Reports whether the device currently has an active network that is connected, via
 * ConnectivityManager.
 */
package com.cydaren.makerstar.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class Network {

    /**
     * 当前是否有已连接的网络
     */
    public static boolean isAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network and a network that is not yet connected both give false.
        return info != null && info.isConnected();
    }
}

/*
 * Plain stand-in of the QQ SDK's Tencent. Sign-in and shares go to the QQ app, which is not on
 * this device: each answers the listener's onError at once, and no activity result ever comes
 * from QQ, so the app's own failure path runs.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    /** The error given when a call needs the QQ app. */
    private static final int QQ_NOT_INSTALLED = -1;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(QQ_NOT_INSTALLED, "QQ is not installed: app " + appId + " cannot sign in"));
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(QQ_NOT_INSTALLED, "QQ is not installed: app " + appId + " cannot share"));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(QQ_NOT_INSTALLED, "QQ is not installed: app " + appId + " cannot share"));
    }

    /** Passes a result from QQ to listener; QQ never answers here, so it is never one (false). */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** Passes the QQ answer in data to listener; QQ never answers here, so there is none (false). */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    /** Holds nothing to release: no connection to QQ is ever made. */
    public void releaseResource() {
    }
}

/*
 * Plain stand-in of the Weibo SDK's WeiboShareSDK. Shares go to the Weibo app, which is not on
 * this device: the IWeiboShareAPI made here says Weibo is not installed, cannot register or send,
 * and answers every share result it is asked about as failed (errCode 2), so the app's own
 * failure path runs.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {
    private static final int ERR_FAILED = 2;

    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                return false;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
                return false;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                handler.onResponse(new BaseResponse(ERR_FAILED, "Weibo is not installed: app " + appKey + " shared nothing"));
                return true;
            }
        };
    }
}

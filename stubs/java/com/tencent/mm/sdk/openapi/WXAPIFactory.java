/*
 * Plain stand-in of the WeChat SDK's WXAPIFactory. Sign-in, share and pay go to the WeChat app,
 * which is not on this device: the IWXAPI made here says WeChat is not installed, cannot register
 * or send anything, and never finds an answer from WeChat in an intent, so the app's own "not
 * installed" path runs and nothing is ever paid through WeChat.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return false;
            }
        };
    }
}

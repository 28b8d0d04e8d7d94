/*
 * Plain stand-in of the WeChat SDK's IWXAPI (WeChat is not on this device, see WXAPIFactory):
 * this app's link to the WeChat app, for sign-in, share and pay.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Hands the request to the WeChat app; false when it could not be sent. */
    boolean sendReq(BaseReq req);

    /** Passes what the WeChat app sent in intent to handler; false when intent holds nothing from WeChat. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}

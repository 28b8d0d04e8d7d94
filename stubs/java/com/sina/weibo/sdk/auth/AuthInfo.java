/*
 * Plain stand-in of the Weibo SDK's AuthInfo (Weibo is not on this device, see SsoHandler): which
 * app asks to sign in, where Weibo sends the answer, and what access it asks for.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    final String appKey;
    final String redirectUrl;
    final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}

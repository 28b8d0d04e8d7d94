/*
 * Plain stand-in of the Weibo SDK's SsoHandler. Sign-in goes to the Weibo app (or Weibo's sign-in
 * page), neither of which can be reached here: authorize answers the listener's onWeiboException
 * at once, and no activity result ever comes from Weibo, so the app's own failure path runs.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        listener.onWeiboException(new WeiboException("Weibo is not installed: cannot sign in"));
    }

    /** Passes Weibo's answer to the listener; Weibo never answers here, so there is none. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}

/*
 * Plain stand-in of the Weibo SDK's WeiboAuthListener (Weibo is not on this device, see
 * SsoHandler): how a Weibo sign-in ended.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

    /** values hold the token Weibo gave (read with Oauth2AccessToken.parseAccessToken). */
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}

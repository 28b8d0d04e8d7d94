/*
 * Plain stand-in of the Weibo SDK's Oauth2AccessToken, doing its real work: the token a Weibo
 * sign-in hands back ("access_token", "uid" and "expires_in" seconds in the answer's values).
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private final String token;
    private final String uid;
    /** When the token stops being valid, in milliseconds since 1970 (0: unknown). */
    private final long expiresTime;

    private Oauth2AccessToken(String token, String uid, long expiresTime) {
        this.token = token;
        this.uid = uid;
        this.expiresTime = expiresTime;
    }

    /** The token in values, or null when there are none. */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        if (values == null) {
            return null;
        }
        long expiresTime = 0;
        String expiresIn = values.getString("expires_in");
        if (!TextUtils.isEmpty(expiresIn)) {
            try {
                expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
            } catch (NumberFormatException e) {
                expiresTime = 0;
            }
        }
        return new Oauth2AccessToken(values.getString("access_token"), values.getString("uid"), expiresTime);
    }

    /** True for a token that is there and not expired. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime != 0 && System.currentTimeMillis() < expiresTime;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}

/*
 * Plain stand-in of the Weibo SDK's WeiboException (Weibo is not on this device, see SsoHandler):
 * a Weibo call failed.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}

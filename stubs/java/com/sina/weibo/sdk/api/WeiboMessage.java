/*
 * Plain stand-in of the Weibo SDK's WeiboMessage (Weibo is not on this device, see
 * WeiboShareSDK): what a Weibo share posts.
 */
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public WebpageObject mediaObject;
}

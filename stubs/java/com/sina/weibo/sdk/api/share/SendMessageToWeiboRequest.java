/*
 * Plain stand-in of the Weibo SDK's SendMessageToWeiboRequest (Weibo is not on this device, see
 * WeiboShareSDK): a share request to the Weibo app.
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest {
    public String transaction;
    public WeiboMessage message;
}

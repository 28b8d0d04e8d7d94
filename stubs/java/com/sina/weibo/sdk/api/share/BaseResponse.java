/*
 * Plain stand-in of the Weibo SDK's BaseResponse (Weibo is not on this device, see
 * WeiboShareSDK): how a share ended: errCode 0 done, 1 cancelled, 2 failed.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public final int errCode;
    public final String errMsg;

    BaseResponse(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}

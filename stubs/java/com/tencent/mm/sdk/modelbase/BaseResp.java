/*
 * Plain stand-in of the WeChat SDK's BaseResp (WeChat is not on this device, see WXAPIFactory):
 * the WeChat app's answer to a request (errCode 0 = done, -2 = cancelled). No WeChat app answers
 * here, so none is ever made.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    /** The kind of request answered (5 = payment). */
    public abstract int getType();
}

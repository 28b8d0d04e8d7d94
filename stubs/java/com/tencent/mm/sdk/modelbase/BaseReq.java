/*
 * Plain stand-in of the WeChat SDK's BaseReq (WeChat is not on this device, see WXAPIFactory):
 * a request to the WeChat app, with the caller's transaction id.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}

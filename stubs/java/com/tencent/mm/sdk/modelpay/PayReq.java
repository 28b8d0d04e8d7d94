/*
 * Plain stand-in of the WeChat SDK's PayReq (WeChat is not on this device, see WXAPIFactory, so
 * IWXAPI.sendReq never sends it and nothing is paid): a payment request for the WeChat app, made
 * from the order the server prepared and signed.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}

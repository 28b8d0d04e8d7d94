/*
 * Plain stand-in of the WeChat SDK's SendAuth (WeChat is not on this device, see WXAPIFactory, so
 * IWXAPI.sendReq never sends it): a sign-in request to the WeChat app.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }
}

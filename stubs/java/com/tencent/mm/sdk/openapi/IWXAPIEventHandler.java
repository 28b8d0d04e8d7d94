/*
 * Plain stand-in of the WeChat SDK's IWXAPIEventHandler (WeChat is not on this device, see
 * WXAPIFactory): gets the requests and answers the WeChat app sends back to this app.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}

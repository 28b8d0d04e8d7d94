/*
 * Plain stand-in of the WeChat SDK's SendAuth (WeChat is not on this device, see WXAPIFactory, so
 * IWXAPI.sendReq never sends it): a sign-in request to the WeChat app, and the answer the app's
 * WXEntryActivity would get back (never, here).
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        /** The authorization code, when the user agreed (errCode 0). */
        public String code;
        public String state;

        @Override
        public int getType() {
            return 1;
        }
    }
}

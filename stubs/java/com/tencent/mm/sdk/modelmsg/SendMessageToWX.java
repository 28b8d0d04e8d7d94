/*
 * Plain stand-in of the WeChat SDK's SendMessageToWX (WeChat is not on this device, see
 * WXAPIFactory): a share to a WeChat chat or to the moments timeline.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}

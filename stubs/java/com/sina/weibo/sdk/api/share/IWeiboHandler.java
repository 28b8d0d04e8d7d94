/*
 * Plain stand-in of the Weibo SDK's IWeiboHandler (Weibo is not on this device, see
 * WeiboShareSDK).
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    /** Gets how a share ended. */
    interface Response {
        void onResponse(BaseResponse response);
    }
}

/*
 * Plain stand-in of the Weibo SDK's IWeiboShareAPI (Weibo is not on this device, see
 * WeiboShareSDK): this app's link to the Weibo app.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {

    boolean registerApp();

    boolean isWeiboAppInstalled();

    /** Hands the share to the Weibo app; false when it could not be sent. */
    boolean sendRequest(Activity activity, SendMessageToWeiboRequest request);

    /** Tells handler how the share in intent ended. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}

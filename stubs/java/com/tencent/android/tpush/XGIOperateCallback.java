/*
 * Plain stand-in of XG push's XGIOperateCallback (there is no push server here, see
 * XGPushManager): how a push registration call ended.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {

    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}

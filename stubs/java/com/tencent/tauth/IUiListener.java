/*
 * Plain stand-in of the QQ SDK's IUiListener (QQ is not on this device, see Tencent): the result
 * of a QQ share or sign-in.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}

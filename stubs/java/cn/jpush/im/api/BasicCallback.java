/*
 * Replacement of JMessage's BasicCallback (part of the in-memory IM service in
 * cn.jpush.im.android.api.JMessageClient): how a call ended: responseCode 0 done, other codes
 * failed, with a message saying why.
 */
package cn.jpush.im.api;

public abstract class BasicCallback {

    public abstract void gotResult(int responseCode, String responseMessage);
}

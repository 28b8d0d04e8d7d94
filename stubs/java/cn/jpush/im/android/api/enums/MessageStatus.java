/*
 * Replacement of JMessage's MessageStatus (part of the in-memory IM service in JMessageClient):
 * where a message stands. The service here only ever holds received messages.
 */
package cn.jpush.im.android.api.enums;

public enum MessageStatus {
    receive_success, send_fail
}

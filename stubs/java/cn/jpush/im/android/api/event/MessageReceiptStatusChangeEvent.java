/*
 * Replacement of JMessage's MessageReceiptStatusChangeEvent (part of the in-memory IM service in JMessageClient, which
 * receivers subscribe to by type): the read receipts of sent messages changed. This service sends nothing, so it never raises one.
 */
package cn.jpush.im.android.api.event;

public class MessageReceiptStatusChangeEvent {
}

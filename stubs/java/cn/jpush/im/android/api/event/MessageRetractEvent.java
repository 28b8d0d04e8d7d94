/*
 * Replacement of JMessage's MessageRetractEvent (part of the in-memory IM service in JMessageClient, which
 * receivers subscribe to by type): a sender took back a message. Nothing here retracts, so the service never raises one.
 */
package cn.jpush.im.android.api.event;

public class MessageRetractEvent {
}

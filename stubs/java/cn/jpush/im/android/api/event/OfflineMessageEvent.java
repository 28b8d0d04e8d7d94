/*
 * Replacement of JMessage's OfflineMessageEvent (part of the in-memory IM service in JMessageClient, which
 * receivers subscribe to by type): messages kept for this user while it was offline arrived. The in-memory service is never offline, so it never raises one.
 */
package cn.jpush.im.android.api.event;

public class OfflineMessageEvent {
}

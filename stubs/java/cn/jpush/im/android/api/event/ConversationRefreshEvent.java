/*
 * Replacement of JMessage's ConversationRefreshEvent (part of the in-memory IM service in JMessageClient, which
 * receivers subscribe to by type): a conversation was refreshed from the server. There is no server behind this service, so it never raises one.
 */
package cn.jpush.im.android.api.event;

public class ConversationRefreshEvent {
}

/*
 * Replacement of JMessage's ConversationType (part of the in-memory IM service in JMessageClient):
 * a conversation with one user, or with a group.
 */
package cn.jpush.im.android.api.enums;

public enum ConversationType {
    single, group
}

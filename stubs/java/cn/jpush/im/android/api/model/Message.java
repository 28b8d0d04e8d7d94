/*
 * Replacement of JMessage's Message (part of the in-memory IM service in JMessageClient): a message
 * in a conversation. Its target is the conversation's other side: the other user in a single
 * conversation, the group in a group one.
 */
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageStatus;

public class Message {
    private final ConversationType targetType;
    private final Object targetInfo;
    private final UserInfo fromUser;
    private final MessageContent content;
    private final long createTime;

    /** A message from fromUser to me alone. */
    public Message(UserInfo fromUser, MessageContent content, long createTime) {
        this(ConversationType.single, fromUser, fromUser, content, createTime);
    }

    /** A message from fromUser in group. */
    public Message(GroupInfo group, UserInfo fromUser, MessageContent content, long createTime) {
        this(ConversationType.group, group, fromUser, content, createTime);
    }

    /** A message in a conversation with targetInfo (see getTargetInfo), sent by fromUser. */
    Message(ConversationType targetType, Object targetInfo, UserInfo fromUser, MessageContent content, long createTime) {
        this.targetType = targetType;
        this.targetInfo = targetInfo;
        this.fromUser = fromUser;
        this.content = content;
        this.createTime = createTime;
    }

    public ConversationType getTargetType() {
        return targetType;
    }

    /** UserInfo for a single conversation, GroupInfo for a group one. */
    public Object getTargetInfo() {
        return targetInfo;
    }

    /** The user name of the other user, or the group id as text. */
    public String getTargetID() {
        if (targetType == ConversationType.group) {
            return String.valueOf(((GroupInfo) targetInfo).getGroupID());
        }
        return ((UserInfo) targetInfo).getUserName();
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public String getFromID() {
        return fromUser.getUserName();
    }

    public String getFromAppKey() {
        return fromUser.getAppKey();
    }

    public MessageContent getContent() {
        return content;
    }

    public ContentType getContentType() {
        return content.getContentType();
    }

    /** Milliseconds since 1970. */
    public long getCreateTime() {
        return createTime;
    }

    /** Every message this service holds was received whole. */
    public MessageStatus getStatus() {
        return MessageStatus.receive_success;
    }
}

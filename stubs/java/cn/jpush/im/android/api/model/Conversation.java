/*
 * Replacement of JMessage's Conversation (part of the in-memory IM service in JMessageClient): the
 * messages exchanged with one user or one group, in arrival order, and how many of them are unread.
 * Opening a chat makes the signed-in user's conversation with its target when there is none yet.
 */
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ConversationType;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private final ConversationType type;
    private final Object targetInfo;
    private final List<Message> messages = new ArrayList<Message>();
    private int unReadMsgCnt;

    /** targetInfo is a UserInfo for a single conversation, a GroupInfo for a group one. */
    public Conversation(ConversationType type, Object targetInfo) {
        this.type = type;
        this.targetInfo = targetInfo;
    }

    /** The signed-in user's conversation with userName, made when there is none; null when no one is signed in. */
    public static Conversation createSingleConversation(String userName, String appKey) {
        Conversation conv = JMessageClient.getSingleConversation(userName, appKey);
        if (conv == null && JMessageClient.getMyInfo() != null) {
            conv = JMessageClient.addConversation(new Conversation(ConversationType.single,
                    new UserInfo(userName, appKey, null, null)));
        }
        return conv;
    }

    /** The signed-in user's conversation of the group, made when there is none; null when no one is signed in. */
    public static Conversation createGroupConversation(long groupId) {
        Conversation conv = JMessageClient.getGroupConversation(groupId);
        if (conv == null && JMessageClient.getMyInfo() != null) {
            conv = JMessageClient.addConversation(new Conversation(ConversationType.group, new GroupInfo(groupId, null)));
        }
        return conv;
    }

    public ConversationType getType() {
        return type;
    }

    public Object getTargetInfo() {
        return targetInfo;
    }

    /** The other user's app key; a group has none (null). */
    public String getTargetAppKey() {
        return type == ConversationType.single ? ((UserInfo) targetInfo).getAppKey() : null;
    }

    /** The other user's display name, or the group's name (its id when it has none). */
    public String getTitle() {
        if (type == ConversationType.single) {
            return ((UserInfo) targetInfo).getDisplayName();
        }
        GroupInfo group = (GroupInfo) targetInfo;
        String name = group.getGroupName();
        return name == null || name.length() == 0 ? String.valueOf(group.getGroupID()) : name;
    }

    /** Adds a received message; it stays unread until resetUnreadCount. */
    public synchronized void addReceived(Message message) {
        messages.add(message);
        unReadMsgCnt++;
    }

    /** A message from the signed-in user to this conversation's target, not yet sent. */
    public Message createSendMessage(MessageContent content) {
        return new Message(type, targetInfo, JMessageClient.getMyInfo(), content, System.currentTimeMillis());
    }

    /** Adds a message the signed-in user sent; it is not unread. */
    public synchronized void addSent(Message message) {
        messages.add(message);
    }

    /** A new list of all the messages, in arrival order. */
    public synchronized List<Message> getAllMessage() {
        return new ArrayList<Message>(messages);
    }

    /** The last message that arrived, or null. */
    public synchronized Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Creation time of the latest message, or 0 when there is none. */
    public synchronized long getLastMsgDate() {
        Message latest = getLatestMessage();
        return latest == null ? 0 : latest.getCreateTime();
    }

    public synchronized int getUnReadMsgCnt() {
        return unReadMsgCnt;
    }

    public synchronized boolean resetUnreadCount() {
        unReadMsgCnt = 0;
        return true;
    }
}

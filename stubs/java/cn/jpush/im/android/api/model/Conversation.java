/*
 * Replacement of JMessage's Conversation (part of the in-memory IM service in JMessageClient): the
 * messages exchanged with one user or one group, in arrival order, and how many of them are unread.
 */
package cn.jpush.im.android.api.model;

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

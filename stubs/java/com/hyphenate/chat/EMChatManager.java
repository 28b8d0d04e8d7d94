/*
 * Plain stand-in of Hyphenate's EMChatManager (see EMClient for why): the conversations of the
 * signed-in user. No one signs in here, so there are none.
 */
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

    EMChatManager() {
    }

    /** A new map of conversation id to conversation. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new HashMap<String, EMConversation>(conversations);
    }

    /** The conversation with this id, or null. */
    public synchronized EMConversation getConversation(String id) {
        return conversations.get(id);
    }

    /** False when there was no such conversation. */
    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        return conversations.remove(id) != null;
    }
}

/*
 * Plain stand-in of Hyphenate's EMChatRoomManager (see EMClient for why): no chat room is known.
 */
package com.hyphenate.chat;

public class EMChatRoomManager {

    EMChatRoomManager() {
    }

    /** The known chat room with this id; none is known here, so null. */
    public EMChatRoom getChatRoom(String roomId) {
        return null;
    }
}

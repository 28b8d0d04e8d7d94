/*
 * Replacement of the Hyphenate demo's InviteMessgeDao doing the real work: the invitation
 * (friend and group request) messages in the local store (DemoDBManager).
 */
package com.hyphenate.chatuidemo.db;

import android.content.Context;

public class InviteMessgeDao {
    private final DemoDBManager store;

    public InviteMessgeDao(Context context) {
        store = DemoDBManager.getInstance(context);
    }

    /** Deletes the invitation messages from this user or group. */
    public void deleteMessage(String from) {
        store.deleteInviteMessages(from);
    }
}

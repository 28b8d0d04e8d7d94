/*
 * Plain stand-in of Hyphenate's EMGroup (see EMClient for why): a chat group's name.
 */
package com.hyphenate.chat;

public class EMGroup {
    private final String groupName;

    EMGroup(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }
}

/*
 * Plain stand-in of Hyphenate's EMGroupManager (see EMClient for why): there is no chat server to
 * ask for a group.
 */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

public class EMGroupManager {

    EMGroupManager() {
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        throw new HyphenateException("no chat server: group " + groupId + " cannot be fetched");
    }
}

/*
 * Replacement of EaseUI's EaseAtMessageHelper doing the real work: the groups where someone
 * mentioned me with "@" and I have not looked yet, kept in memory; a group is dropped when its
 * conversation is deleted.
 */
package com.hyphenate.easeui.model;

import java.util.HashSet;
import java.util.Set;

public class EaseAtMessageHelper {
    private static EaseAtMessageHelper instance;

    private final Set<String> atMeGroups = new HashSet<String>();

    public static synchronized EaseAtMessageHelper get() {
        if (instance == null) {
            instance = new EaseAtMessageHelper();
        }
        return instance;
    }

    private EaseAtMessageHelper() {
    }

    public synchronized void removeAtMeGroup(String groupId) {
        atMeGroups.remove(groupId);
    }
}

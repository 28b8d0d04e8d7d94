/*
 * Replacement of JMessage's GroupInfo (part of the in-memory IM service in JMessageClient): a chat
 * group, known by its id and name.
 */
package cn.jpush.im.android.api.model;

public class GroupInfo {
    private final long groupID;
    private final String groupName;

    public GroupInfo(long groupID, String groupName) {
        this.groupID = groupID;
        this.groupName = groupName;
    }

    public long getGroupID() {
        return groupID;
    }

    String getGroupName() {
        return groupName;
    }
}

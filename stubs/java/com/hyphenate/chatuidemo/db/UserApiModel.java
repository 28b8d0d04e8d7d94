/*
 * Replacement of the Hyphenate demo's UserApiModel: a chat user as the local user store
 * (DemoDBManager) keeps it: chat user name and password, nickname, avatar and member id.
 */
package com.hyphenate.chatuidemo.db;

public class UserApiModel {
    String easeMobUserName;
    String easeMobPassword;
    String nick;
    String avatar;
    String memberid;

    public void setEaseMobUserName(String easeMobUserName) {
        this.easeMobUserName = easeMobUserName;
    }

    public void setEaseMobPassword(String easeMobPassword) {
        this.easeMobPassword = easeMobPassword;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }
}

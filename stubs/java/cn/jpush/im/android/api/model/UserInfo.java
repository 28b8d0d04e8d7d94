/*
 * Replacement of JMessage's UserInfo (part of the in-memory IM service in JMessageClient): a user
 * of the IM service, with string extras (the app reads "avatar" and "isSysUser").
 */
package cn.jpush.im.android.api.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class UserInfo {
    private final String userName;
    private final String appKey;
    private final String nickname;
    private final Map<String, String> extras;

    public UserInfo(String userName, String appKey, String nickname, Map<String, String> extras) {
        this.userName = userName;
        this.appKey = appKey;
        this.nickname = nickname;
        this.extras = extras == null ? new HashMap<String, String>() : new HashMap<String, String>(extras);
    }

    public String getUserName() {
        return userName;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getNickname() {
        return nickname;
    }

    /** The nickname, or the user name when there is none. */
    public String getDisplayName() {
        return TextUtils.isEmpty(nickname) ? userName : nickname;
    }

    /** The extra stored under key, or null. */
    public String getExtra(String key) {
        return extras.get(key);
    }

    @Override
    public String toString() {
        return "UserInfo{userName=" + userName + ", appKey=" + appKey + ", nickname=" + nickname
                + ", extras=" + extras + "}";
    }
}

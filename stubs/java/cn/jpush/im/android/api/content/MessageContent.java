/*
 * Replacement of JMessage's MessageContent (part of the in-memory IM service in JMessageClient):
 * the body of a message, with string extras beside it (the app reads "isSysMessage" and "msgData").
 */
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

import java.util.HashMap;
import java.util.Map;

public abstract class MessageContent {
    private final Map<String, String> stringExtras = new HashMap<String, String>();

    public abstract ContentType getContentType();

    /** The extra stored under key, or null. */
    public String getStringExtra(String key) {
        return stringExtras.get(key);
    }

    public void setStringExtra(String key, String value) {
        stringExtras.put(key, value);
    }
}

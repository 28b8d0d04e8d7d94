/*
 * Replacement of JMessage's CustomContent (part of the in-memory IM service in JMessageClient):
 * a message body of named values (the app reads the boolean "blackList").
 */
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

import java.util.HashMap;
import java.util.Map;

public class CustomContent extends MessageContent {
    private final Map<String, Boolean> booleanValues = new HashMap<String, Boolean>();

    /** The value stored under key, or null. */
    public Boolean getBooleanValue(String key) {
        return booleanValues.get(key);
    }

    public void setBooleanValue(String key, Boolean value) {
        booleanValues.put(key, value);
    }

    @Override
    public ContentType getContentType() {
        return ContentType.custom;
    }
}

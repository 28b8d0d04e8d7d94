/*
 * Plain stand-in of Hyphenate's EMMessage (see EMClient for why): a chat message: who sent it,
 * when, its text, and named attributes.
 */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
    private final String userName;
    private final long msgTime;
    private final String text;
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    EMMessage(String userName, long msgTime, String text) {
        this.userName = userName;
        this.msgTime = msgTime;
        this.text = text;
    }

    /** The user on the other side of the message. */
    public String getUserName() {
        return userName;
    }

    /** Milliseconds since 1970. */
    public long getMsgTime() {
        return msgTime;
    }

    /** The message text ("" for a message without text). */
    public String getText() {
        return text;
    }

    public String getStringAttribute(String name) throws HyphenateException {
        Object value = attributes.get(name);
        if (value == null) {
            throw new HyphenateException("no attribute " + name);
        }
        return value.toString();
    }

    /** The named attribute, or defaultValue when the message has none. */
    public String getStringAttribute(String name, String defaultValue) {
        Object value = attributes.get(name);
        return value == null ? defaultValue : value.toString();
    }

    public JSONObject getJSONObjectAttribute(String name) throws HyphenateException {
        Object value = attributes.get(name);
        if (value == null) {
            throw new HyphenateException("no attribute " + name);
        }
        try {
            return value instanceof JSONObject ? (JSONObject) value : new JSONObject(value.toString());
        } catch (JSONException e) {
            throw new HyphenateException("attribute " + name + " is not JSON");
        }
    }
}

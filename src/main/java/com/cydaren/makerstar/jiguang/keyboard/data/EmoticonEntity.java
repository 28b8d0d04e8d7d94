/*
 * Plain data holder for one emoticon: an event type, an icon reference kept as a string, and text
 * content. The shorter constructors leave unset fields at their defaults, 0 for the event type and
 * null for the strings.
 */
package com.cydaren.makerstar.jiguang.keyboard.data;

/**
 * 表情实体信息
 */
public class EmoticonEntity {
    private long mEventType;
    private String mIconUri;
    private String mContent;

    public long getEventType() {
        return mEventType;
    }

    public void setEventType(long mEventType) {
        this.mEventType = mEventType;
    }

    public String getIconUri() {
        return mIconUri;
    }

    public void setIconUri(String mIconUri) {
        this.mIconUri = mIconUri;
    }

    /**
     * Stores an integer icon reference as its decimal string, so 42 becomes "42"; getIconUri then
     * returns that string, not an int.
     */
    public void setIconUri(int iconUri) {
        this.mIconUri = iconUri + "";
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public EmoticonEntity(long eventType, String iconUri, String content) {
        this.mEventType = eventType;
        this.mIconUri = iconUri;
        this.mContent = content;
    }

    public EmoticonEntity(String iconUri, String content) {
        this.mIconUri = iconUri;
        this.mContent = content;
    }

    public EmoticonEntity(String content) {
        this.mContent = content;
    }

    public EmoticonEntity() {

    }
}

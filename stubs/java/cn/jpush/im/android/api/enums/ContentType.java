/*
 * Replacement of JMessage's ContentType (part of the in-memory IM service in JMessageClient):
 * what a message carries.
 */
package cn.jpush.im.android.api.enums;

public enum ContentType {
    text, image, voice, eventNotification, custom, prompt
}

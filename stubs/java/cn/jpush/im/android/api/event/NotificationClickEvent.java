/*
 * Replacement of JMessage's NotificationClickEvent (part of the in-memory IM service in
 * JMessageClient): the user tapped the notification of a message. This service shows no
 * notifications, so it never raises one itself.
 */
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

public class NotificationClickEvent {
    private final Message message;

    public NotificationClickEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}

/*
 * Replacement of JMessage's MessageEvent (part of the in-memory IM service in JMessageClient):
 * raised to the registered receivers when a message arrives.
 */
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

public class MessageEvent {
    private final Message message;

    public MessageEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}

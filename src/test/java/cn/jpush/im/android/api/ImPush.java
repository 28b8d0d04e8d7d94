package cn.jpush.im.android.api;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

/** For the tests: plays the IM server pushing a text from one user to another. */
public final class ImPush {

    private ImPush() {
    }

    /** A text from the user fromUserName (shown as nickname) arrives for toUserName; false when there is no such user. */
    public static boolean text(String fromUserName, String nickname, String toUserName, String text) {
        return JMessageClient.receive(toUserName,
                new Message(new UserInfo(fromUserName, null, nickname, null), new TextContent(text), System.currentTimeMillis()));
    }
}

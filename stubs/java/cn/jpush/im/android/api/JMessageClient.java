/*
 * Replacement of JMessage's JMessageClient doing the real work of a small IM service kept in
 * memory: its users (a user exists from its first sign-in, with the password given then), the
 * conversations of each user, each with its received messages and unread count, and events raised
 * to registered receivers. A receiver's public onEvent(X) methods run on the service's event
 * thread and its onEventMainThread(X) methods on the main thread, for every event that is an X.
 * What a server would push (a message arriving for a user) comes in through the package-level
 * receive; the app itself signs in and out, reads, sends, resets and deletes. A message sent to a
 * user of this service arrives in that user's conversation with the sender.
 */
package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class JMessageClient {
    /** gotResult codes of login. */
    private static final int OK = 0;
    private static final int NOT_INITIALIZED = 1;
    private static final int WRONG_PASSWORD = 2;

    private static boolean initialized;
    /** User name to password, and to that user's conversations. */
    private static final Map<String, String> passwords = new HashMap<String, String>();
    private static final Map<String, List<Conversation>> conversationsByUser = new HashMap<String, List<Conversation>>();
    /** Each receiver once, in the order registered. */
    private static final List<Object> receivers = new ArrayList<Object>();
    private static UserInfo myInfo;

    private static final ExecutorService eventThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "JMessage-event");
            t.setDaemon(true);
            return t;
        }
    });
    private static Handler mainHandler;

    /** Starts the service; login fails until it is started. */
    public static synchronized void init(Context context) {
        initialized = true;
    }

    /**
     * Signs userName in: a new user name becomes a user with this password; a known one must
     * give its password. callback gets 0 ("ok") or a failure code, on the main thread.
     */
    public static void login(String userName, String password, final BasicCallback callback) {
        final int code;
        final String message;
        synchronized (JMessageClient.class) {
            if (!initialized) {
                code = NOT_INITIALIZED;
                message = "JMessageClient.init was not called";
            } else if (passwords.containsKey(userName) && !TextUtils.equals(passwords.get(userName), password)) {
                code = WRONG_PASSWORD;
                message = "wrong password for " + userName;
            } else {
                if (!passwords.containsKey(userName)) {
                    passwords.put(userName, password);
                    conversationsByUser.put(userName, new ArrayList<Conversation>());
                }
                myInfo = new UserInfo(userName, null, null, null);
                code = OK;
                message = "ok";
            }
        }
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, message);
            }
        });
    }

    /** Signs the user out; its conversations stay for its next sign-in. */
    public static synchronized void logout() {
        myInfo = null;
    }

    /** From now on receiver gets the events it has onEvent/onEventMainThread methods for. */
    public static synchronized void registerEventReceiver(Object receiver) {
        for (Object r : receivers) {
            if (r == receiver) {
                return;
            }
        }
        receivers.add(receiver);
    }

    /** From now on receiver gets no events. */
    public static synchronized void unregisterEventReceiver(Object receiver) {
        for (int i = 0; i < receivers.size(); i++) {
            if (receivers.get(i) == receiver) {
                receivers.remove(i);
                return;
            }
        }
    }

    /** The signed-in user, or null when no one is signed in. */
    public static synchronized UserInfo getMyInfo() {
        return myInfo;
    }

    /** A new list of the signed-in user's conversations, the one with the latest message first. */
    public static synchronized List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<Conversation>(conversations());
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                long x = a.getLastMsgDate(), y = b.getLastMsgDate();
                return x < y ? 1 : (x == y ? 0 : -1);
            }
        });
        return list;
    }

    /** The conversation with userName (of appKey, when given), or null. */
    public static synchronized Conversation getSingleConversation(String userName, String appKey) {
        for (Conversation conv : conversations()) {
            if (conv.getType() == ConversationType.single) {
                UserInfo target = (UserInfo) conv.getTargetInfo();
                if (TextUtils.equals(target.getUserName(), userName)
                        && (TextUtils.isEmpty(appKey) || TextUtils.equals(appKey, target.getAppKey()))) {
                    return conv;
                }
            }
        }
        return null;
    }

    /** The conversation of the group, or null. */
    public static synchronized Conversation getGroupConversation(long groupId) {
        for (Conversation conv : conversations()) {
            if (conv.getType() == ConversationType.group && ((GroupInfo) conv.getTargetInfo()).getGroupID() == groupId) {
                return conv;
            }
        }
        return null;
    }

    /** Deletes the conversation with userName and its messages; false when there was none. */
    public static synchronized boolean deleteSingleConversation(String userName) {
        return conversations().remove(getSingleConversation(userName, null));
    }

    /** Deletes the group's conversation and its messages; false when there was none. */
    public static synchronized boolean deleteGroupConversation(long groupId) {
        return conversations().remove(getGroupConversation(groupId));
    }

    /** Adds conv to the signed-in user's conversations and gives it back. */
    public static synchronized Conversation addConversation(Conversation conv) {
        conversations().add(conv);
        return conv;
    }

    /**
     * Sends message: it goes into the sender's conversation and, for a single conversation, arrives
     * for the other user as an unread message from the sender.
     */
    public static void sendMessage(Message message) {
        String to = null;
        synchronized (JMessageClient.class) {
            if (myInfo == null) {
                return;
            }
            for (Conversation conv : conversations()) {
                if (conv.getType() == message.getTargetType() && TextUtils.equals(targetId(conv), message.getTargetID())) {
                    conv.addSent(message);
                }
            }
            if (message.getTargetType() == ConversationType.single && !TextUtils.equals(message.getTargetID(), myInfo.getUserName())) {
                to = message.getTargetID();
            }
        }
        if (to != null) {
            receive(to, new Message(message.getFromUser(), message.getContent(), message.getCreateTime()));
        }
    }

    /** The signed-in user's conversations (an empty list when no one is signed in). */
    private static List<Conversation> conversations() {
        List<Conversation> list = myInfo == null ? null : conversationsByUser.get(myInfo.getUserName());
        return list == null ? new ArrayList<Conversation>() : list;
    }

    /**
     * A message arrives for the user toUserName: it goes into that user's conversation with the
     * message's target (made on the first message) and counts as unread there. When toUserName is
     * the signed-in user, a MessageEvent is raised. False when there is no such user.
     */
    static boolean receive(String toUserName, Message message) {
        synchronized (JMessageClient.class) {
            List<Conversation> list = conversationsByUser.get(toUserName);
            if (list == null) {
                return false;
            }
            Conversation conv = null;
            for (Conversation c : list) {
                if (c.getType() == message.getTargetType() && TextUtils.equals(targetId(c), message.getTargetID())) {
                    conv = c;
                }
            }
            if (conv == null) {
                conv = new Conversation(message.getTargetType(), message.getTargetInfo());
                list.add(conv);
            }
            conv.addReceived(message);
            if (myInfo == null || !TextUtils.equals(myInfo.getUserName(), toUserName)) {
                return true;
            }
        }
        post(new MessageEvent(message));
        return true;
    }

    private static String targetId(Conversation conv) {
        if (conv.getType() == ConversationType.group) {
            return String.valueOf(((GroupInfo) conv.getTargetInfo()).getGroupID());
        }
        return ((UserInfo) conv.getTargetInfo()).getUserName();
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static void post(final Object event) {
        List<Object> targets;
        synchronized (JMessageClient.class) {
            targets = new ArrayList<Object>(receivers);
        }
        for (final Object receiver : targets) {
            for (final Method method : receiver.getClass().getMethods()) {
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1 || !params[0].isInstance(event)) {
                    continue;
                }
                Runnable call = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            method.invoke(receiver, event);
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        } catch (InvocationTargetException e) {
                            throw new RuntimeException(e.getCause());
                        }
                    }
                };
                if ("onEvent".equals(method.getName())) {
                    eventThread.execute(call);
                } else if ("onEventMainThread".equals(method.getName())) {
                    mainHandler().post(call);
                }
            }
        }
    }
}

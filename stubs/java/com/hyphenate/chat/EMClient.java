/*
 * Plain stand-in of Hyphenate's EMClient. hyphenate-chat 3.9.2 is served, but it cannot run on the
 * JVM: its classes carry no stack map frames (java.lang.VerifyError "Expecting a stackmap frame"
 * as soon as EMClient loads, under Robolectric or not), and its client needs init() to load
 * libhyphenate.so, an Android library (linked against Android's libc and liblog, and a
 * libsqlcipher.so the AAR does not hold). So this client has no chat server: no one is signed in,
 * there are no conversations, group lookups fail, and connection listeners are told at once that
 * it is disconnected.
 */
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMConnectionListener;

import java.util.ArrayList;
import java.util.List;

public class EMClient {
    /** The code given to connection listeners: there is no chat server to reach. */
    private static final int NO_SERVER = -1;

    private static EMClient instance;

    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatRoomManager chatroomManager = new EMChatRoomManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    private EMClient() {
    }

    /** No one is signed in, so signing out always succeeds (0). */
    public int logout(boolean unbindToken) {
        return 0;
    }

    /** No one is signed in. */
    public String getCurrentUser() {
        return null;
    }

    /** The listener is told, on the main thread, that the client is disconnected. */
    public void addConnectionListener(final EMConnectionListener listener) {
        synchronized (connectionListeners) {
            if (connectionListeners.contains(listener)) {
                return;
            }
            connectionListeners.add(listener);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (connectionListeners) {
                    if (!connectionListeners.contains(listener)) {
                        return;
                    }
                }
                listener.onDisconnected(NO_SERVER);
            }
        });
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        synchronized (connectionListeners) {
            connectionListeners.remove(listener);
        }
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatroomManager;
    }
}

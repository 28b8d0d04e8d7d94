/*
 * Plain stand-in of Hyphenate's EMConnectionListener (hyphenate-chat 3.9.2 is served, but its
 * classes fail JVM verification and its native library is Android-only, so it cannot load here):
 * told whether the chat client is connected to its server.
 */
package com.hyphenate;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int errorCode);
}

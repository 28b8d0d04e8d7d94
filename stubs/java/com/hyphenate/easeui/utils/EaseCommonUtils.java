/*
 * Replacement of EaseUI's EaseCommonUtils doing the real work: the one-line digest of a message
 * shown in a conversation list.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;

import com.hyphenate.chat.EMMessage;

public class EaseCommonUtils {

    /** The message text ("" when the message has none). */
    public static String getMessageDigest(EMMessage message, Context context) {
        String text = message.getText();
        return text == null ? "" : text;
    }
}

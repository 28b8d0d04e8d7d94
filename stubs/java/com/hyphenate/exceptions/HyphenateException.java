/*
 * Plain stand-in of Hyphenate's HyphenateException (hyphenate-chat cannot load here, see
 * com.hyphenate.chat.EMClient): a chat call failed.
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    public HyphenateException(String message) {
        super(message);
    }
}

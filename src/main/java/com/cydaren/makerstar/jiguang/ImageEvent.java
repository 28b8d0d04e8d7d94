/*
 * Event object holding one int flag, set once in the constructor and read through getFlag.
 */
package com.cydaren.makerstar.jiguang;

/**
 * 发送的事件
 */

public class ImageEvent {

    private int mFlag;

    public ImageEvent(int flag) {
        mFlag = flag;
    }

    public int getFlag() {
        return mFlag;
    }
}

package com.cydaren.makerstar.jiguang.keyboard.adpater;

/**
 * One page of emoticons. Only its cell holder is used: it is the type that
 * EmoticonDisplayListener.onBindView is handed.
 */
public class EmoticonsAdapter {

    public static class ViewHolder {
    }
}

/*
 * Callback for an emoticon tap, with a flag marking the delete button.
 */
package com.cydaren.makerstar.jiguang.keyboard.interfaces;

/**
 * 表情点击事件监听
 */
public interface EmoticonClickListener<T> {

    void onEmoticonClick(T object, int actionType, boolean isDelBtn);

}

package com.cydaren.makerstar.util.bar;

public interface OnKeyboardListener {
    /**
     * 软键盘显示状态或高度变化时回调
     *
     * @param isShow 软键盘是否显示
     * @param keyboardHeight 软键盘高度
     */
    void onKeyboardChange(boolean isShow, int keyboardHeight);


}

package com.cydaren.makerstar.base;

/**
 * 消息页（极光IM会话列表）的基类：布局、数据、事件和沉浸式状态栏都沿用 BaseF
 */
public abstract class JMessageBaseFragment extends BaseF {
}

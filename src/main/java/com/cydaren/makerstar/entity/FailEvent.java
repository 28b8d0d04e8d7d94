package com.cydaren.makerstar.entity;

import com.cydaren.makerstar.base.BaseEvent;

/**
 * 请求失败时投递的事件的基类，子类只靠类型区分
 */
public class FailEvent extends BaseEvent {
}

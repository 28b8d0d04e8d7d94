package com.cydaren.makerstar.entity;

import com.cydaren.makerstar.base.BaseEvent;

/**
 * @Description: 新建活动
 */
public class CreateCampaginEvent extends BaseEvent {
}

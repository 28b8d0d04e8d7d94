package com.cydaren.makerstar.entity;

import com.cydaren.makerstar.base.BaseEvent;

/**
 * Description:  创建订单
 */
public class CreateOrderEvent extends BaseEvent {
}

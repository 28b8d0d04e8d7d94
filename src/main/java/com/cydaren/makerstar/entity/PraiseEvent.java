/*
 * Empty subclass of BaseEvent that adds no fields, only a distinct type.
 */
package com.cydaren.makerstar.entity;

import com.cydaren.makerstar.base.BaseEvent;

public class PraiseEvent extends BaseEvent{
}

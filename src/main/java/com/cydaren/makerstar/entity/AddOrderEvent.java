/*
 * Adds no members, so an AddOrderEvent differs from BaseEvent only by its type.
 */
package com.cydaren.makerstar.entity;

import com.cydaren.makerstar.base.BaseEvent;

public class AddOrderEvent extends BaseEvent {

}

/*
 * Adds no members, so an instance carries only what BaseEvent defines.
 */
package com.cydaren.makerstar.entity;

import com.cydaren.makerstar.base.BaseEvent;

public class Registration extends BaseEvent {
}

/*
 * Adds nothing to BaseEvent; it differs only by type.
 */
package com.cydaren.makerstar.entity;

import com.cydaren.makerstar.base.BaseEvent;

/**
 * 提交资料数据
 */
public class AuthPostEvent extends BaseEvent{

	private static final long serialVersionUID = -6282222201475375011L;

}

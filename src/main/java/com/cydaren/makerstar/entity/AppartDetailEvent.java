package com.cydaren.makerstar.entity;

/**
 * 公寓列表
 *
 */
public class AppartDetailEvent extends FailEvent {

}

package com.cydaren.makerstar.entity;

/**
 * 公寓详细信息
 *
 */
public class ApartmentEntity extends FailEvent {

}

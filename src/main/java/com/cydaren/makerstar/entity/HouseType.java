package com.cydaren.makerstar.entity;

/**
 * 房型列表项，作为 WrapHouseType 的元素类型，没有调用方读取它的字段
 */
public class HouseType {
}

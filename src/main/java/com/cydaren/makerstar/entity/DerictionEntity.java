package com.cydaren.makerstar.entity;

/**
 * 方向列表项，作为 WrapDerictionList 的元素类型，没有调用方读取它的字段
 */
public class DerictionEntity {
}

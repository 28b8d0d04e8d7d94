package com.cydaren.makerstar.entity;

/**
 * 首页标签项，作为 WrapTabList 的元素类型，没有调用方读取它的字段
 */
public class MainTabEntity {
}

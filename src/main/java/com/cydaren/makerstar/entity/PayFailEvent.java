package com.cydaren.makerstar.entity;

/**
 * 支付失败
 */
public class PayFailEvent {
}

/*
 * Empty class with no fields or methods, so its instances carry only their type.
 */
package com.cydaren.makerstar.entity;

public class PayEvent {
}

/*
 * An empty class with no fields or methods, so an instance carries only its type.
 */
package com.cydaren.makerstar.entity;

public class UpdateData {
}

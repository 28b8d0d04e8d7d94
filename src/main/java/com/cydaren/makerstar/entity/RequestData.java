/*
 * An empty class with no fields, constructors or methods beyond Object's defaults.
 */
package com.cydaren.makerstar.entity;

public class RequestData {
}

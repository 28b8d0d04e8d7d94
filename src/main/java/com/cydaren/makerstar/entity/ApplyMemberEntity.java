/*
 * Declares no fields or methods, so instances carry no state.
 */
package com.cydaren.makerstar.entity;

public class ApplyMemberEntity {

}

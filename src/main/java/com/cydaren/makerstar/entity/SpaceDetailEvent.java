/*
 * Adds no members to FailEvent, so it differs only by type.
 */
package com.cydaren.makerstar.entity;

public class SpaceDetailEvent extends FailEvent {
}

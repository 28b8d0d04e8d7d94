/*
 * A separate list event type for Space items, with no members.
 */
package com.cydaren.makerstar.entity;

import com.cydaren.makerstar.base.WrapListEvent;

public class WrapApartmentList extends WrapListEvent<Space> {
}

/*
 * A list event typed for HouseType items, with no added members.
 */
package com.cydaren.makerstar.entity;

import com.cydaren.makerstar.base.WrapListEvent;

public class WrapHouseType extends WrapListEvent<HouseType> {
}

/*
 * A list event typed for Order items, with no added members.
 */
package com.cydaren.makerstar.entity;

import com.cydaren.makerstar.base.WrapListEvent;

public class WrapOrder extends WrapListEvent<Order> {
}

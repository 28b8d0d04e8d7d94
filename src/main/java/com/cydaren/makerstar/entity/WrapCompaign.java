/*
 * A list event typed for Compaign items, with no added members.
 */
package com.cydaren.makerstar.entity;

import com.cydaren.makerstar.base.WrapListEvent;

public class WrapCompaign extends WrapListEvent<Compaign> {
}

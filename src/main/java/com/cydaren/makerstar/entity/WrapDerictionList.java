/*
 * A list event typed for DerictionEntity items, with no added members.
 */
package com.cydaren.makerstar.entity;

import com.cydaren.makerstar.base.WrapListEvent;

public class WrapDerictionList extends WrapListEvent<DerictionEntity> {
}

/*
 * A list event typed for MainTabEntity items, with no added members.
 */
package com.cydaren.makerstar.entity;

import com.cydaren.makerstar.base.WrapListEvent;

public class WrapTabList extends WrapListEvent<MainTabEntity> {
}

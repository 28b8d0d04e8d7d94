/*
 * A list event typed for ConfigEntity items, with no added members.
 */
package com.cydaren.makerstar.entity;

import com.cydaren.makerstar.base.WrapListEvent;

public class WrapConfigList extends WrapListEvent<ConfigEntity> {
}

/*
 * A list event typed for NoticeEntity items, with no added members.
 */
package com.cydaren.makerstar.entity;

import com.cydaren.makerstar.base.WrapListEvent;

public class WrapNoticeDetailList extends WrapListEvent<NoticeEntity> {
}

/*
 * A list event typed for CommentEvent items, with no added members.
 */
package com.cydaren.makerstar.entity;

import com.cydaren.makerstar.base.WrapListEvent;

public class WrapConmentList extends WrapListEvent<CommentEvent> {//评论列表类
}

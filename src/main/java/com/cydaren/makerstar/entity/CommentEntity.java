package com.cydaren.makerstar.entity;

import com.cydaren.makerstar.base.BaseEvent;

/**
 * @Description: 评论对象
 */
public class CommentEntity extends BaseEvent {
}

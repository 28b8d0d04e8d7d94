package com.cydaren.makerstar.entity;

/**
 * 发布动态时插入正文的对象（如话题）的基类，子类 FeedIssueAct.MyTopic 没有用到成员
 */
public class RObject {
}

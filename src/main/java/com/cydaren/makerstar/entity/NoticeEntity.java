/*
 * Holds the title, body and last update time of one system message, each a read-only string that
 * is null when absent.
 */
package com.cydaren.makerstar.entity;

/**
 * 系统消息
 */
public class NoticeEntity {
    private String msgTitle;
    private String msgContent;
    private String updateDate;

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getUpdateDate() {
        return updateDate;
    }
}

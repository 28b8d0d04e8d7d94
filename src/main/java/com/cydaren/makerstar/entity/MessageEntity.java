/*
 * Serializable count holder: the two int totals default to 0, and messageNum lists Notice
 * label-value pairs.
 */
package com.cydaren.makerstar.entity;

import java.io.Serializable;
import java.util.List;

public class MessageEntity implements Serializable {
    public List<Notice> messageNum;
    public int agreeNum;
    public int replyNum;

    public class Notice  implements Serializable{
        public String label;
        public int value;
    }
}

/*
 * Orders chat conversations so that the one with the newest last message comes first.
 */
package com.cydaren.makerstar.util;

import java.util.Comparator;

import cn.jpush.im.android.api.model.Conversation;

/**
 * 会话按最后一条消息的时间倒序排列（最新的在前）
 */
public class SortConvList implements Comparator<Conversation> {

    @Override
    public int compare(Conversation o1, Conversation o2) {
        long t1 = o1.getLastMsgDate();
        long t2 = o2.getLastMsgDate();
        // Comparing with > and < avoids narrowing a long difference to an int result.
        if (t1 > t2) {
            return -1;
        } else if (t1 < t2) {
            return 1;
        }
        return 0;
    }
}

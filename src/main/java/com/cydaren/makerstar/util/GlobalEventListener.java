package com.cydaren.makerstar.util;

import android.content.Context;
import android.content.Intent;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.cydaren.makerstar.ui.message.ChatActivity;

/**
 * 监听消息通知点击事件
 */
public class GlobalEventListener {

    private Context appContext;
    /**
     * GlobalEventListener类构造函数,进行JMessageClient的registerEventReceiver注册
     */
    public GlobalEventListener(Context context) {
        appContext = context;
        JMessageClient.registerEventReceiver(this);
    }
    /**
     * 进行NotificationClickEvent事件监听
     */
    public void onEvent(NotificationClickEvent event) {
        jumpToActivity(event.getMessage());
    }

    /**
     * 构建聊天界面的Intent，并重置会话的未读数
     */
    private void jumpToActivity(Message msg) {
        UserInfo fromUser = msg.getFromUser();
        Intent notificationIntent;
        notificationIntent = new Intent(appContext, ChatActivity.class);
        Conversation conv;

        if (msg.getTargetType() == ConversationType.group) {
            conv = JMessageClient.getGroupConversation(Long.parseLong(msg.getTargetID()));
            GroupInfo groupInfo = (GroupInfo) msg.getTargetInfo();
            notificationIntent.putExtra("groupId", groupInfo.getGroupID());

        } else {
            conv = JMessageClient.getSingleConversation(msg.getTargetID(), msg.getFromAppKey());
            notificationIntent.putExtra("targetId", fromUser.getUserName());
            notificationIntent.putExtra("targetAppKey", fromUser.getAppKey());
        }

        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        conv.resetUnreadCount();
        notificationIntent.putExtra("conv_title", fromUser.getNickname());
    }
}

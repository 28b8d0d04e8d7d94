/*
 * Shows one chat conversation from the messaging SDK and sends text into it. initData works out
 * the target from the extras, with groupId taking priority over a single-chat target, and finishes
 * the screen if no Conversation can be made. refreshMessages is the only place the list changes:
 * it copies every message of mConv into mList, scrolls to the last one and clears the unread
 * count. It runs after the first load, after each send and for each incoming MessageEvent that
 * belongs to this conversation.
 */
package com.cydaren.makerstar.ui.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.TimeUtils;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 聊天：单聊（extra targetId / targetAppKey，旧入口为 userId）或群聊（extra groupId），标题取
 * conv_title（旧入口为 nick）。打开时清掉会话未读数，发出的文字进列表，收到的新消息随事件加进来
 */
public class ChatActivity extends BaseA {
    @ViewInject(id = R.id.chat_list)
    private ListView chat_list;
    @ViewInject(id = R.id.et_chat_input)
    private EditText et_chat_input;
    @ViewInject(id = R.id.btn_send)
    private Button btn_send;

    /**
     * Stays null when initData could not create a conversation; the screen finishes in that case,
     * and the later guards check for it.
     */
    private Conversation mConv;
    private String targetId;
    /**
     * 0 means a single chat; any other value is the group's id.
     */
    private long groupId;
    private List<Message> mList = new ArrayList<>();
    private MessageAdapter mAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_chat);
    }

    @Override
    protected void initData() {
        initLeftIv();
        // 0 when the extra is absent, which selects a single chat.
        groupId = getIntent().getLongExtra("groupId", 0);
        targetId = getIntent().getStringExtra("targetId");
        if (TextUtils.isEmpty(targetId)) {
            targetId = getIntent().getStringExtra("userId");
        }
        String title = getIntent().getStringExtra("conv_title");
        if (TextUtils.isEmpty(title)) {
            title = getIntent().getStringExtra("nick");
        }
        // When both extras are present, the group wins and the single-chat target is ignored.
        if (groupId != 0) {
            mConv = Conversation.createGroupConversation(groupId);
        } else if (!TextUtils.isEmpty(targetId)) {
            mConv = Conversation.createSingleConversation(targetId, getIntent().getStringExtra("targetAppKey"));
        }
        if (mConv == null) {
            // 没有登录聊天服务，或者没有聊天对象
            ToastUtil.show(this, "暂时无法聊天，请重新登录后再试");
            finish();
            return;
        }
        // A title passed in the extras wins over the conversation's own title.
        initTextTitle(TextUtils.isEmpty(title) ? mConv.getTitle() : title);
        mAdapter = new MessageAdapter(this, R.layout.item_chat_message, mList);
        chat_list.setAdapter(mAdapter);
        refreshMessages();
    }

    /**
     * 重新取会话里的全部消息，并清掉未读数
     */
    private void refreshMessages() {
        mList.clear();
        // The whole history is copied each time instead of appending, so the list always follows
        // the SDK's stored messages.
        mList.addAll(mConv.getAllMessage());
        mAdapter.notifyDataSetChanged();
        // Scrolls to the newest message at the bottom.
        chat_list.setSelection(mList.size() - 1);
        // Clearing here means messages that arrive while the chat is open are never counted as
        // unread.
        mConv.resetUnreadCount();
    }

    @Override
    protected void initEvent() {
        // mConv is null when initData finished the screen, and then no send listener is attached.
        if (mConv == null) {
            return;
        }
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that is only whitespace trims to empty, and nothing is sent.
                String text = et_chat_input.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                Message msg = mConv.createSendMessage(new TextContent(text));
                JMessageClient.sendMessage(msg);
                et_chat_input.setText("");
                // The input is cleared and the list is read again so the sent message appears
                // without waiting for a reply.
                refreshMessages();
            }
        });
    }

    /**
     * 聊天服务收到新消息：属于本会话的才刷新
     */
    public void onEventMainThread(MessageEvent event) {
        // Events can still arrive after finish(), so they are ignored once the screen is closing.
        if (mConv == null || isFinishing()) {
            return;
        }
        Message msg = event.getMessage();
        if (msg.getTargetType() == ConversationType.group) {
            // A group message matches when its target id equals groupId as a string; for example,
            // group 1234 matches target id "1234". A single-chat screen ignores all group
            // messages.
            if (groupId != 0 && TextUtils.equals(msg.getTargetID(), String.valueOf(groupId))) {
                refreshMessages();
            }
        } else if (groupId == 0 && TextUtils.equals(msg.getTargetID(), targetId)) {
            refreshMessages();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 回到前台时，离开期间收到的也算已读
        if (mConv != null) {
            mConv.resetUnreadCount();
        }
    }

    class MessageAdapter extends CommonAdapter<Message> {
        public MessageAdapter(Context context, int layoutId, List<Message> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, Message t) {
            UserInfo me = JMessageClient.getMyInfo();
            // When getMyInfo returns null, every message is drawn as received, on the left.
            boolean mine = me != null && TextUtils.equals(me.getUserName(), t.getFromUser().getUserName());
            String content = t.getContentType() == ContentType.text
                    ? ((TextContent) t.getContent()).getText() : "[暂不支持的消息]";
            // Times show month, day, hour and minute, without the year.
            holder.setText(R.id.tv_chat_time, TimeUtils.DateToString(new Date(t.getCreateTime()), "MM-dd HH:mm"));
            TextView tv_left = holder.getView(R.id.tv_chat_left);
            TextView tv_right = holder.getView(R.id.tv_chat_right);
            TextView tv_name = holder.getView(R.id.tv_chat_name);
            if (mine) {
                tv_right.setVisibility(View.VISIBLE);
                tv_right.setText(content);
                tv_left.setVisibility(View.GONE);
                tv_name.setVisibility(View.GONE);
            } else {
                tv_left.setVisibility(View.VISIBLE);
                tv_left.setText(content);
                tv_right.setVisibility(View.GONE);
                // 群聊里标出是谁说的
                if (mConv.getType() == ConversationType.group) {
                    tv_name.setVisibility(View.VISIBLE);
                    tv_name.setText(t.getFromUser().getDisplayName());
                } else {
                    tv_name.setVisibility(View.GONE);
                }
            }
        }
    }
}

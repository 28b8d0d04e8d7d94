/*
 * Shows the chat conversation list from the Hyphenate client, with two fixed header rows for
 * system and circle notices. initData registers the fragment as a connection listener, binds the
 * adapter to conversationList and loads it. refresh() clears both header rows and reloads; it runs
 * on resume, on reconnect and after a context-menu delete. Conversations whose last message
 * carries isSysMessage "1" and whose id is systemadmin or circleadmin fill the header rows instead
 * of the list. Connection callbacks go through the handler, so view changes run on the handler's
 * thread.
 */
package com.cydaren.makerstar.ui.v3;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.db.InviteMessgeDao;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.exceptions.HyphenateException;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.ConversationsLvAdapter;
import com.cydaren.makerstar.base.BaseF;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.circle.CircleMsgActivity;
import com.cydaren.makerstar.ui.message.ChatActivity;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.ui.user.NoticeDetailAct;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.TimeUtils;
import com.cydaren.makerstar.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * 消息（fragment）
 */

public class MessageFragment extends BaseF implements EMConnectionListener {

    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    @ViewInject(id = R.id.net_error_rl)
    private RelativeLayout net_error_rl;

    @ViewInject(id = R.id.conversations_lv)
    private ListView conversations_lv;
    //对话列表适配器
    private ConversationsLvAdapter mConversationsLvAdapter;
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place, never
     * replaced, and a list position indexes it directly.
     */
    private List<EMConversation> conversationList = new ArrayList<>();
    @ViewInject(id = R.id.system_point_view)
    private ImageView system_point_view;
    @ViewInject(id = R.id.system_msg_content)
    private TextView system_msg_content;
    @ViewInject(id = R.id.system_msg_time)
    private TextView system_msg_time;
    @ViewInject(id = R.id.system_content_ll)
    private LinearLayout system_content_ll;
    @ViewInject(id = R.id.system_msg_ll)
    private LinearLayout system_msg_ll;
    @ViewInject(id = R.id.circle_msg_ll)
    private LinearLayout circle_msg_ll;
    @ViewInject(id = R.id.circle_point_view)
    private ImageView circle_point_view;
    @ViewInject(id = R.id.circle_msg_content)
    private TextView circle_msg_content;
    @ViewInject(id = R.id.circle_msg_time)
    private TextView circle_msg_time;
    @ViewInject(id = R.id.circle_content_ll)
    private LinearLayout circle_content_ll;
    /**
     * Message codes the connection callbacks send to the handler.
     */
    public static final int ON_CONNECTED = 0;
    public static final int ON_DISCONNECTED = 1;
    /**
     * A Handler built with no Looper is bound to the thread that creates the fragment, so the
     * banner and list updates below run there, not on the callback's thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ON_CONNECTED:
                    net_error_rl.setVisibility(View.GONE);
                    // After a reconnect the whole list and both header rows are rebuilt.
                    refresh();
                    break;
                case ON_DISCONNECTED:
                    net_error_rl.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        return view;
    }

    @Override
    protected void initData() {
        // Paired with the removal in onDestroy; without it a destroyed fragment would still get
        // connection callbacks.
        EMClient.getInstance().addConnectionListener(this);
        mConversationsLvAdapter = new ConversationsLvAdapter(getContext(), conversationList);
        conversations_lv.setAdapter(mConversationsLvAdapter);
        // Long-pressing a row then shows the menu from onCreateContextMenu and is handled in
        // onContextItemSelected.
        registerForContextMenu(conversations_lv);
        getAllConversationsData();
    }

    /**
     * 获取所有对话数据
     */
    private void getAllConversationsData() {
        // Clearing first keeps repeated calls from refresh and onResume from adding each
        // conversation twice.
        conversationList.clear();
        //去要刷新的对话
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        for (EMConversation conversation : conversations.values()) {
            List<EMMessage> msgAllList = conversation.getAllMessages();
            // Conversations with no loaded messages are skipped, so getLastMessage below always
            // has a message to return.
            if (msgAllList.size() > 0) {
                try {
                    //获取最后一条消息
                    EMMessage eMessage = conversation.getLastMessage();
                    // The "" default sends messages without the attribute straight to the plain
                    // list.
                    String stringAttribute = eMessage.getStringAttribute("isSysMessage", "");
                    Log.i(TAG, "isSysMessage: " + stringAttribute);
                    if (TextUtils.equals(stringAttribute, "1")) {
                        // If a call in this block throws HyphenateException, the catch drops the
                        // whole conversation: it goes to neither a header row nor the list.
                        JSONObject msgData = eMessage.getJSONObjectAttribute("msgData");
                        String id = conversation.conversationId();
                        Log.i(TAG, "msgData: " + msgData + "\t id: " + id);
                        int unreadMsgCount = conversation.getUnreadMsgCount();
                        // The time text is formed from now and the message's send time.
                        String msg_time = TimeUtils.convertTheTimestampToTime(new Date().getTime(), eMessage.getMsgTime());
                        // Both texts are built for every flagged message, though only one is used,
                        // depending on the id.
                        String circle_content = getCircleMsgContent(msgData);
                        String system_content = msgData.optString("content");

                        // The two admin conversations never enter the list; passing true shows the
                        // header row's content area.
                        if (TextUtils.equals(id, "systemadmin")) {
                            refreshSystemMsgLayout(unreadMsgCount, msg_time, true, system_content);
                        } else if (TextUtils.equals(id, "circleadmin")) {
                            refreshCircleMsgLayout(unreadMsgCount, msg_time, true, circle_content);
                        } else {
                            // A flagged conversation with any other id stays a normal list row.
                            conversationList.add(conversation);
                        }
                    } else {
                        conversationList.add(conversation);
                    }
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.i(TAG, "conversationList.size(): " + conversationList.size());
        mConversationsLvAdapter.notifyDataSetChanged();
    }

    //刷新圈子消息布局
    private void refreshCircleMsgLayout(int unreadMsgCount, String msg_time, boolean hasMsgData, String circle_msg_content) {
        // An empty time hides the time view, which is how refresh() clears the row.
        circle_msg_time.setVisibility(TextUtils.isEmpty(msg_time) ? View.GONE : View.VISIBLE);
        circle_msg_time.setText(msg_time);
        circle_content_ll.setVisibility(hasMsgData ? View.VISIBLE : View.GONE);
        this.circle_msg_content.setText(circle_msg_content);
        // The unread dot is shown only for a count above zero.
        circle_point_view.setVisibility(unreadMsgCount > 0 ? View.VISIBLE : View.GONE);
    }

    //刷新系统消息布局
    private void refreshSystemMsgLayout(int unreadMsgCount, String msg_time, boolean hasMsgData, String system_msg_content) {
        /**@desc 通知消息*/
        system_msg_time.setVisibility(TextUtils.isEmpty(msg_time) ? View.GONE : View.VISIBLE);
        system_msg_time.setText(msg_time);
        system_content_ll.setVisibility(hasMsgData ? View.VISIBLE : View.GONE);
        this.system_msg_content.setText(system_msg_content);
        system_point_view.setVisibility(unreadMsgCount > 0 ? View.VISIBLE : View.GONE);
    }

    //圈子消息内容
    @NonNull
    private String getCircleMsgContent(JSONObject msgData) {
        String attributeName = msgData.optString("name");
        //消息类型 0评论  1回复  2点赞  3艾特  4关注 5求关注
        int attributeType = msgData.optInt("type");
        // For types 0 to 5 exactly one suffix matches. Any other type yields the name alone.
        // optInt gives 0 when "type" is missing, so such a message reads as a comment; for example
        // name "A" with type 2 becomes "A" plus the like text.
        String msg_content = new StringBuffer()
                .append(attributeName)
                .append(attributeType == 0 ? "评论了我" : "")
                .append(attributeType == 1 ? "回复了我" : "")
                .append(attributeType == 2 ? "给我点赞了" : "")
                .append(attributeType == 3 ? "艾特了我" : "")
                .append(attributeType == 4 ? "关注了我" : "")
                .append(attributeType == 5 ? "求关注" : "")
                .toString();
        return msg_content;
    }

    /**
     * 刷新聊天列表
     */
    public void refresh() {
        // Resetting with 0, "" and false hides the time, content and dot of both rows. Only admin
        // conversations that still have messages fill them again.
        refreshSystemMsgLayout(0, "", false, "");
        refreshCircleMsgLayout(0, "", false, "");
        getAllConversationsData();
    }

    @Override
    protected void initEvent() {
        //列表监听
        conversations_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMConversation conversation = conversationList.get(position);
                // The list only holds conversations with messages, so the last message is present;
                // a conversation whose user name equals the logged-in user only gets a toast.
                String username = conversation.getLastMessage().getUserName();
                if (username.equals(EMClient.getInstance().getCurrentUser()))
                    ToastUtil.show(getActivity(), R.string.Cant_chat_with_yourself);
                else {
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    // Group chats pass chatType 3 for a chat room and 2 otherwise. One-to-one
                    // chats pass 4 only when the last message is flagged, and no chatType
                    // otherwise.
                    if (conversation.isGroup()) {
                        if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                            // it is chat room
                            intent.putExtra("chatType", 3);
                        } else {
                            intent.putExtra("chatType", 2);
                        }
                    } else {
                        EMMessage eMessage = conversation.getLastMessage();
                        try {
                            // This form has no default. If it throws, the catch leaves chatType
                            // unset and the chat still opens.
                            String stringAttribute = eMessage.getStringAttribute("isSysMessage");
                            if (TextUtils.equals(stringAttribute, "1")) {
                                intent.putExtra("chatType", 4);
                            }
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                        }
                    }
                    intent.putExtra("userId", username);
                    startActivity(intent);
                }
            }
        });

        system_msg_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginAction.isLogin(getActivity())) {
                    // The dot is hidden at once, without waiting for the next refresh.
                    system_point_view.setVisibility(View.GONE);
                    startActivity(new Intent(getActivity(), NoticeDetailAct.class));
                    // getConversation can return null when there is no such conversation, hence
                    // the check before marking read.
                    EMConversation conversation = EMClient.getInstance().chatManager().getConversation("systemadmin");
                    //设置未读消息都为已读
                    if (conversation != null) {
                        //只更新 > 0 的
                        if (conversation.getUnreadMsgCount() > 0) {
                            // Once marked read, the refresh from onResume on return shows no dot
                            // for this row.
                            conversation.markAllMessagesAsRead();
                        }
                    }
                } else {
                    //登录
                    startActivity(new Intent(MessageFragment.this.getActivity(), LoginAct.class));
                }
            }
        });
        circle_msg_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginAction.isLogin(getActivity())) {
                    circle_point_view.setVisibility(View.GONE);
                    startActivity(new Intent(getActivity(), CircleMsgActivity.class));
                    EMConversation conversation = EMClient.getInstance().chatManager().getConversation("circleadmin");
                    //设置未读消息都为已读
                    if (conversation != null) {
                        //只更新 > 0 的
                        if (conversation.getUnreadMsgCount() > 0) {
                            conversation.markAllMessagesAsRead();
                        }
                    }
                } else {
                    //登录
                    startActivity(new Intent(getActivity(), LoginAct.class));
                }
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // The same menu resource is used for any view registered in initData.
        getActivity().getMenuInflater().inflate(R.menu.em_delete_message, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The flag becomes deleteConversation's second argument: delete_message deletes the stored
        // messages too, and delete_conversation does not.
        boolean deleteMessage = false;
        if (item.getItemId() == R.id.delete_message) {
            deleteMessage = true;
        } else if (item.getItemId() == R.id.delete_conversation) {
            deleteMessage = false;
        }
        // The position comes from the long-pressed ListView row, and getItem reads the same
        // conversationList.
        EMConversation tobeDeleteCons = (EMConversation) mConversationsLvAdapter.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
        if (tobeDeleteCons != null) {
            // 删除此会话
            if (tobeDeleteCons.getType() == EMConversation.EMConversationType.GroupChat) {
                // Group chats also drop their "@ me" record so no stale mention stays behind.
                EaseAtMessageHelper.get().removeAtMeGroup(tobeDeleteCons.getUserName());
            }
            // A failure here is only logged; the refresh and badge update below still run.
            try {
                // delete conversation
                EMClient.getInstance().chatManager().deleteConversation(tobeDeleteCons.getUserName(), deleteMessage);
                InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
                // Invite records kept under the same user name are removed together with the
                // conversation.
                inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            refresh();

            // update unread count
            if (getActivity() instanceof MainAct) {
                ((MainAct) getActivity()).updateUnreadLabel();
            }
        }
        // Always returns true, so the menu click is consumed whichever item was chosen.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up new messages and read states after coming back from
        // chat, notice or circle screens.
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().removeConnectionListener(this);
    }

    @Override
    public void onConnected() {
        // Forwarded so the banner change runs on the handler's thread.
        handler.sendEmptyMessage(ON_CONNECTED);
    }

    @Override
    public void onDisconnected(int i) {
        // The disconnect code is ignored; any disconnect shows the network-error banner.
        handler.sendEmptyMessage(ON_DISCONNECTED);

    }
}

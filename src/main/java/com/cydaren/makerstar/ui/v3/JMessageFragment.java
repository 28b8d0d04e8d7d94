/*
 * Shows the messaging tab as a list of JMessage conversations, with a header above it that holds
 * two fixed rows: one for circle notices and one for system notices. getShowMsg loads every
 * conversation from JMessageClient. initMsgHeader then sorts them and splits them up. A
 * conversation whose latest message came from "circleAdmin" or "systemAdmin", with the extra
 * isSysMessage set to "1", fills the matching header row; every other conversation goes into
 * conversationList for the adapter. The split is redone on start-up, on each onResume and on every
 * incoming MessageEvent, while a connectivity receiver only toggles a no-network banner.
 */
package com.cydaren.makerstar.ui.v3;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.MessageReceiptStatusChangeEvent;
import cn.jpush.im.android.api.event.MessageRetractEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.ConversationListAdapter;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.JMessageBaseFragment;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.circle.CircleMsgActivity;
import com.cydaren.makerstar.ui.message.ChatActivity;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.ui.user.NoticeDetailAct;
import com.cydaren.makerstar.util.JSONUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.SortConvList;
import com.cydaren.makerstar.util.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * 消息页面
 */
public class JMessageFragment extends JMessageBaseFragment {

    /**
     * Every conversation last loaded from JMessageClient; it is reassigned on each getShowMsg and
     * sorted in place by initMsgHeader.
     */
    private List<Conversation> mDatas = new ArrayList<>();

    @ViewInject(id = R.id.conv_list_view)
    private ListView mConvListView;

    @ViewInject(id = R.id.net_header_ll)
    private LinearLayout mNetHeader;

    @ViewInject(id = R.id.loading_view)
    private LinearLayout mLoadingHeader;

    @ViewInject(id = R.id.loading_img)
    private ImageView mLoadingIv;

    /**
     * Host activity captured in onCreate; it is used to inflate the header, reach system services,
     * start chats and register the network receiver.
     */
    private Activity mContext;

    protected boolean isCreate = false;
    private NetworkReceiver mReceiver;
    /**
     * Only the conversations shown as list rows; system and circle conversations are kept out of
     * it. It is cleared and refilled in place rather than replaced. Because of the header view,
     * list position p maps to index p - 1 here.
     */
    private List<Conversation> conversationList = new ArrayList<>();
    private ConversationListAdapter mListAdapter;

    private LinearLayout system_msg_ll,circle_msg_ll;
    private TextView mTitleTv;

    //系统消息数据控件
    private TextView mSystemMsgTime;
    private LinearLayout mSystemContentLayout;
    private TextView mSystemMsgContent;
    private ImageView mSystemPointIv;

    //圈子消息数据控件
    private TextView mCircleMsgTime;
    private LinearLayout mCircleContentLayout;
    private TextView mCircleMsgContent;
    private ImageView mCirclePointIv;

    /**
     * Conversations last matched to the system and circle header rows, kept so the row clicks can
     * reset their unread counts. Each stays null until such a conversation has been seen.
     */
    private Conversation mSystemConv;
    private Conversation mCircleConv;

    /**
     * Registers with both the JMessage client and the app event bus. Each registration is reversed
     * in onDestroy, so the two lifecycle methods must stay paired.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        //注册事件接收
        JMessageClient.registerEventReceiver(this);
        super.onCreate(savedInstanceState);
        App.EVENTBUS.register(this);
        isCreate = true;
        mContext = getActivity();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }

    @ViewInject(id = R.id.title_bar_ll)
    LinearLayout title_bar_ll;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_jmessage, container, false);
        return root;
    }

    /**
     * Building the adapter already loads the conversations and hides the loading header. When a
     * network is active, the loading header is then shown again and keeps animating until the next
     * getShowMsg, from onResume or a message event.
     */
    @Override
    protected void initData() {
        initConvListAdapter();

        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = manager.getActiveNetworkInfo();
        // 为空说明没有网络
        if (active == null) {
            showNetHeader(true);
        }else {
            showNetHeader(false);
            showLoadingHeader(true);
        }

        initReceiver();
    }

    /**
     * Inflates the header holding the circle and system rows and binds all their widgets, which
     * initMsgHeader writes to. The header is added before setAdapter, which older Android releases
     * require, and it takes list position 0.
     */
    private void initConvListAdapter() {
        mListAdapter = new ConversationListAdapter(mContext, conversationList);
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.jmessage_list_header, null);
        system_msg_ll = (LinearLayout) headerView.findViewById(R.id.system_msg_ll);
        circle_msg_ll = (LinearLayout) headerView.findViewById(R.id.circle_msg_ll);
        mTitleTv = (TextView) headerView.findViewById(R.id.title_tv);

        mCircleMsgTime = (TextView)headerView.findViewById(R.id.circle_msg_time);
        mCircleContentLayout = (LinearLayout) headerView.findViewById(R.id.circle_content_ll);
        mCircleMsgContent = (TextView) headerView.findViewById(R.id.circle_msg_content);
        mCirclePointIv = (ImageView) headerView.findViewById(R.id.circle_point_view);

        mSystemMsgTime = (TextView)headerView.findViewById(R.id.system_msg_time);
        mSystemContentLayout = (LinearLayout)headerView.findViewById(R.id.system_content_ll);
        mSystemMsgContent = (TextView)headerView.findViewById(R.id.system_msg_content);
        mSystemPointIv = (ImageView) headerView.findViewById(R.id.system_point_view);

        mConvListView.addHeaderView(headerView);
        mConvListView.setAdapter(mListAdapter);

        getShowMsg();
    }

    /**
     * Reloads all conversations, splits them between the header and the list, then stops the
     * loading animation. It touches views, so callers run it on the UI thread.
     */
    private void getShowMsg() {
        mDatas = JMessageClient.getConversationList();
        initMsgHeader();
        showLoadingHeader(false);
    }

    /**
     * Before each rebuild the list is emptied and both header rows lose their time and content, so
     * a row shows again only if a matching conversation is found in this pass. The unread dots and
     * the remembered system and circle conversations are not reset here.
     */
    private void initMsgHeader() {
        conversationList.clear();
        mListAdapter.notifyDataSetChanged();

        mCircleMsgTime.setVisibility(View.GONE);
        mCircleContentLayout.setVisibility(View.GONE);
        mSystemMsgTime.setVisibility(View.GONE);
        mSystemContentLayout.setVisibility(View.GONE);
        // A missing or empty conversation list leaves both rows hidden and the list empty.
        if (null == mDatas || mDatas.size() <= 0) {
            return;
        }
        SortConvList sortConvList = new SortConvList();
        // Sorted with SortConvList before splitting, so the private rows appear in that
        // comparator's order.
        Collections.sort(mDatas, sortConvList);

        for (int i = 0; i < mDatas.size(); i++) {
            Conversation conv = mDatas.get(i);
            Message latestMessage = conv.getLatestMessage();
            // A conversation without a latest message ends the whole pass, not just this item. The
            // conversations after it are neither listed nor matched to a header row.
            if (latestMessage == null) {
                return;
            }

            String fromID = latestMessage.getFromID();
            MessageContent content = latestMessage.getContent();
            // Both header rows require isSysMessage to equal "1". A message from circleAdmin or
            // systemAdmin without it falls through to the private list.
            String isSysMessage = content.getStringExtra("isSysMessage");
            long createTime = latestMessage.getCreateTime();
            // Formats the creation time relative to the current clock; an empty result hides the
            // time label below.
            String msgTime = TimeUtils.convertTheTimestampToTime(new Date().getTime(), createTime);
            String msgData = content.getStringExtra("msgData");
            int unReadMsgCnt = conv.getUnReadMsgCnt();
            //圈子消息
            if (TextUtils.equals(fromID, "circleAdmin") && TextUtils.equals(isSysMessage, "1")) {
                // If several conversations match, the last one in sorted order supplies the row
                // text and the remembered conversation.
                mCircleConv = conv;
                mCircleMsgTime.setVisibility(TextUtils.isEmpty(msgTime) ? View.GONE : View.VISIBLE);
                mCircleMsgTime.setText(msgTime);

                mCircleContentLayout.setVisibility(View.VISIBLE);
                mCircleMsgContent.setText(getCircleMsgContent(msgData));

                // The red dot follows the unread count: 3 unread messages show it, 0 hides it.
                mCirclePointIv.setVisibility(unReadMsgCnt > 0 ? View.VISIBLE: View.GONE);

            } else if (TextUtils.equals(fromID, "systemAdmin") && TextUtils.equals(isSysMessage, "1")) {
                mSystemConv = conv;
                mSystemMsgTime.setVisibility(TextUtils.isEmpty(msgTime) ? View.GONE : View.VISIBLE);
                mSystemMsgTime.setText(msgTime);

                mSystemContentLayout.setVisibility(View.VISIBLE);
                mSystemMsgContent.setText(getSystemMsgContent(msgData));

                mSystemPointIv.setVisibility(unReadMsgCnt > 0 ? View.VISIBLE: View.GONE);

            } else {
                // Anything not claimed by a header row becomes a list row.
                conversationList.add(conv);
            }
            Log.d(TAG, "conversationList.size(): " + conversationList.size());
            // The adapter is notified once per conversation inside the loop.
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the "content" field of the msgData JSON, or an empty string when msgData is empty;
     * optString also gives an empty string when the field is absent.
     */
    private String getSystemMsgContent(String msgData) {
        String content = "";
        if (TextUtils.isEmpty(msgData)) {
            return "";
        }

        JSONObject jsonObject = JSONUtil.toJsonObject(msgData);
        content = jsonObject.optString("content");

        return content;
    }

    /**
     * Builds the circle row text as the sender name followed by a phrase chosen by type: 0
     * commented, 1 replied, 2 liked, 3 mentioned, 4 followed, 5 asked for a follow. A missing type
     * reads as 0 through optInt, so {"name":"abc"} gives "abc" plus the commented phrase. An
     * unlisted type such as 9 leaves only the name.
     */
    private String getCircleMsgContent(String msgData) {
        if (TextUtils.isEmpty(msgData)) {
            return "";
        }

        JSONObject jsonObject = JSONUtil.toJsonObject(msgData);
        String name = jsonObject.optString("name");
        int type = jsonObject.optInt("type");
        String circle_content = "";

        switch (type) {
            case 0:
                circle_content = "评论了我";
                break;
            case 1:
                circle_content = "回复了我";
                break;
            case 2:
                circle_content = "给我点赞了";
                break;
            case 3:
                circle_content = "艾特了我";
                break;
            case 4:
                circle_content = "关注了我";
                break;
            case 5:
                circle_content = "求关注";
                break;
        }

        return name + circle_content;
    }

    /**
     * Shows or hides the loading header and starts or stops its frame animation. The image's
     * drawable must be an AnimationDrawable or the cast fails.
     */
    private void showLoadingHeader(boolean show) {
        mLoadingHeader.setVisibility(show ? View.VISIBLE : View.GONE);
        AnimationDrawable animationDrawable = (AnimationDrawable) mLoadingIv.getDrawable();
        if (show) {
            animationDrawable.start();
        } else {
            animationDrawable.stop();
        }
    }

    private void showNetHeader(boolean show) {
        mNetHeader.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    /**
     * Tracks connectivity after start-up so the banner follows the network; the receiver is
     * unregistered in onDestroy.
     */
    private void initReceiver() {
        mReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(mReceiver, filter);
    }

    /**
     * Both header rows require login. For a logged-in user, a tap hides the row's red dot at once
     * and opens the detail screen. It also resets the remembered conversation's unread count when
     * that count is above zero. Otherwise the login screen opens and nothing is cleared.
     */
    @Override
    protected void initEvent() {
        /**
         * 系统消息
         */
        system_msg_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LoginAction.isLogin(getActivity())) {
                    mSystemPointIv.setVisibility(View.GONE);
                    startActivity(new Intent(getActivity(), NoticeDetailAct.class));
                    if (null != mSystemConv && mSystemConv.getUnReadMsgCnt() > 0) {
                        mSystemConv.resetUnreadCount();
                    }
                } else {
                    startActivity(new Intent(getActivity(), LoginAct.class));
                }
            }
        });

        /**
         * 创客圈消息
         */
        circle_msg_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LoginAction.isLogin(getActivity())) {
                    mCirclePointIv.setVisibility(View.GONE);
                    startActivity(new Intent(getActivity(), CircleMsgActivity.class));
                    if (null != mCircleConv && mCircleConv.getUnReadMsgCnt() > 0) {
                        mCircleConv.resetUnreadCount();
                    }
                } else {
                    startActivity(new Intent(getActivity(), LoginAct.class));
                }
            }
        });

        /**
         * 私信消息
         */
        mConvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, whose taps go to the row listeners above. So only
                // positions from 1 open a chat: for example, position 3 opens conversationList
                // entry 2.
                if (position > 0) {
                    Intent intent = new Intent();
                    Conversation conv = conversationList.get(position - 1);

                    intent.putExtra("conv_title", conv.getTitle());
                    // A group chat is passed by group ID, and a single chat by the target user's
                    // name and app key. Any other type gets only the title.
                    if (conv.getType() == ConversationType.group) {
                        long groupId = ((GroupInfo) conv.getTargetInfo()).getGroupID();
                        intent.putExtra("groupId", groupId);
                        intent.setClass(mContext, ChatActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        if (conv.getType() == ConversationType.single) {
                            String targetId = ((UserInfo) conv.getTargetInfo()).getUserName();
                            intent.putExtra("targetId", targetId);
                            intent.putExtra("targetAppKey", conv.getTargetAppKey());
                        }
                        intent.setClass(mContext, ChatActivity.class);
                        mContext.startActivity(intent);
                    }
                }
            }
        });
    }


    /**
     * Posts to the UI thread because the refresh touches views. It updates the unread badge when
     * the host is MainAct, then rebuilds the header and list.
     */
    public void onEvent(MessageEvent event) {
        //收到消息后刷新会话列表
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() instanceof MainAct) {
                    ((MainAct) getActivity()).updateUnreadLabel();
                }
                getShowMsg();
            }
        });
    }

    public void onEvent(OfflineMessageEvent event) {

    }

    public void onEvent(MessageRetractEvent event) {

    }

    /**
     * A receipt status change only redraws the current rows; no conversations are reloaded.
     */
    public void onEventMainThread(MessageReceiptStatusChangeEvent event) {
        mListAdapter.notifyDataSetChanged();
    }

    public void onEvent(ConversationRefreshEvent event) {

    }

    /**
     * Updates the unread badge and rebuilds the header and list each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof MainAct) {
            ((MainAct) getActivity()).updateUnreadLabel();
        }
        if (null != App.delConversation) {
            // Drops App.delConversation from the list when it is set; getShowMsg below then
            // rebuilds conversationList from the client's list.
            conversationList.remove(App.delConversation);
        }
        mListAdapter.notifyDataSetChanged();
        getShowMsg();
    }

    /**
     * Undoes the registrations made in onCreate and initReceiver. Nulling mReceiver prevents a
     * second unregister, which would throw.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        App.EVENTBUS.unregister(this);
        JMessageClient.unregisterEventReceiver(this);
        if (null != mReceiver) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Ignores broadcasts with another action. Otherwise it shows the banner when there is no
     * active network and hides it when there is one; conversations are not reloaded.
     */
    private class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent || !intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                return;
            }

            ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo active = manager.getActiveNetworkInfo();
            // 为空说明没有网络
            if (active == null) {
                showNetHeader(true);
            }else {
                showNetHeader(false);
            }
        }
    }
}

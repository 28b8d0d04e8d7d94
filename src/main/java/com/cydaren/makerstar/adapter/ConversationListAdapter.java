package com.cydaren.makerstar.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.util.TimeUtils;
import com.cydaren.makerstar.view.ViewHolder;
import com.cydaren.makerstar.widget.SwipeLayoutConv;

import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Lists JMessage conversations with avatar, title, latest-message preview, time, unread badge and
 * send-failure icon. Each row can be swiped open to delete its conversation.
 */
public class ConversationListAdapter extends BaseAdapter {
    private Activity mContext;
    private List<Conversation> mDatas;

    public ConversationListAdapter(Activity context, List<Conversation> data) {
        this.mContext = context;
        this.mDatas = data;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty. getView reads mDatas directly and is reached only while
        // the count is above zero.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Conversation getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Conversation convItem = mDatas.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.conversations_lv_item, null);
        }
        ImageView headIcon = ViewHolder.get(convertView, R.id.avatar_iv);
        TextView convName = ViewHolder.get(convertView, R.id.name_tv);
        final TextView content = ViewHolder.get(convertView, R.id.message_tv);
        TextView datetime = ViewHolder.get(convertView, R.id.time_tv);

        final TextView newMsgNumber = ViewHolder.get(convertView, R.id.unread_msg_number);

        ImageView convListSendFail = ViewHolder.get(convertView, R.id.iv_convListSendFail);
        final SwipeLayoutConv swipeLayout = ViewHolder.get(convertView, R.id.swp_layout);
        final LinearLayout layout_back = ViewHolder.get(convertView, R.id.layout_back);
        setIconIv(convItem, headIcon);
        setNicName(convItem, convName);

        String msgTime = getMsgTime(convItem);
        datetime.setText(msgTime);

        String msgContent = getMsgContent(convItem);

        content.setText(msgContent);

        // The failure icon shows only when a latest message exists and its status is send_fail.
        boolean sendFail = convItem.getLatestMessage() != null
                && convItem.getLatestMessage().getStatus() == MessageStatus.send_fail;
        convListSendFail.setVisibility(sendFail ? View.VISIBLE : View.GONE);

        setUnReadMsgCount(convItem, newMsgNumber);
        swipeLayout.setSwipeEnabled(true);//是否可滑动
        swipeLayout.addSwipeListener(new SwipeLayoutConv.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayoutConv layout) {
            }

            @Override
            public void onOpen(SwipeLayoutConv layout) {
                // The delete action is attached to the back layer when the row opens.
                layout_back.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Single conversations are deleted by the target's user name. Every other
                        // type is cast to GroupInfo and deleted by group id.
                        if (convItem.getType() == ConversationType.single) {
                            JMessageClient.deleteSingleConversation(((UserInfo) convItem.getTargetInfo()).getUserName());
                        } else {
                            JMessageClient.deleteGroupConversation(((GroupInfo) convItem.getTargetInfo()).getGroupID());
                        }
                        // The local entry is removed after the SDK deletion, then the list
                        // redraws.
                        mDatas.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onStartClose(SwipeLayoutConv layout) {
            }

            @Override
            public void onClose(SwipeLayoutConv layout) {
            }

            @Override
            public void onUpdate(SwipeLayoutConv layout, int leftOffset, int topOffset) {
            }

            @Override
            public void onHandRelease(SwipeLayoutConv layout, float xvel, float yvel) {
            }
        });
        return convertView;
    }

    private void setNicName(Conversation conversation, TextView convName) {
        convName.setText(conversation.getTitle());
        // Clears any tutor icon left on a recycled row before deciding whether this conversation
        // needs it.
        convName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        if (conversation.getType().equals(ConversationType.single)){
            UserInfo targetInfo = (UserInfo) conversation.getTargetInfo();
            Log.i("convlist","targetInfo: " + targetInfo.toString());
            // Only an extra "isSysUser" equal to "1" marks a system user. That user gets the tutor
            // icon on the right with 15px padding.
            if (TextUtils.equals(targetInfo.getExtra("isSysUser"),"1")){
                convName.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.circle_tutor_ico), null);
                convName.setCompoundDrawablePadding(15);
            }
        }
    }

    private void setUnReadMsgCount(Conversation conversation, TextView unReadText) {
        if (conversation.getUnReadMsgCnt() > 0) {
            unReadText.setVisibility(View.VISIBLE);
            // Counts from 1 to 99 are shown exactly, and 100 or more shows "99+". Zero or less
            // hides the badge.
            if (conversation.getUnReadMsgCnt() < 100)
                unReadText.setText(String.valueOf(conversation.getUnReadMsgCnt()));
            else
                unReadText.setText("99+");
        } else {
            unReadText.setVisibility(View.GONE);
        }
    }

    private void setIconIv(Conversation conversation, ImageView iconImg) {
        ConversationType conversationType = conversation.getType();
        // Groups get a fixed icon. Single chats load the "avatar" extra after the image URL
        // prefix, and a failed load shows default_avatar.
        if (conversationType.equals(ConversationType.group)) {
            GroupInfo targetInfo = (GroupInfo) conversation.getTargetInfo();
            iconImg.setImageResource(R.drawable.ease_group_icon);
        }
        if (conversationType.equals(ConversationType.single)) {
            UserInfo targetInfo = (UserInfo) conversation.getTargetInfo();
            String avatar = targetInfo.getExtra("avatar");
            Glide.with(mContext).load(Config.IMG_URL_PRE + avatar)
                    .bitmapTransform(new CropCircleTransformation(mContext))
                    .crossFade(1000)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.default_avatar)
                    .placeholder(R.drawable.default_avatar)
                    .into(iconImg);
        }
    }

    private String getMsgContent(Conversation conversation) {
        String contentStr = "";
        Message latestMessage = conversation.getLatestMessage();
        if (latestMessage != null) {
            MessageContent messageContent = latestMessage.getContent();
            // Picks the preview from the content type. Image, voice, event and custom messages get
            // a bracketed label; prompt and all remaining types use their text.
            switch (latestMessage.getContentType()) {
                case image:
                    contentStr = "[图片]";
                    break;
                case voice:
                    contentStr = "[语音]";
                    break;
                case eventNotification:
                    contentStr = "[群组消息]";
                    break;
                case custom:
                    Boolean isBlackListHint = ((CustomContent) messageContent).getBooleanValue("blackList");
                    // A custom message whose boolean "blackList" is true means the recipient
                    // rejected it. A null or false value gives the generic custom label.
                    if (isBlackListHint != null && isBlackListHint == true) {
                        contentStr = "消息已发出，但被对方拒收了。";
                    } else {
                        contentStr = "[自定义消息]";
                    }
                    break;
                case prompt:
                    PromptContent promptContent = (PromptContent) messageContent;
                    contentStr = promptContent.getPromptText();
                    break;
                default:
                    TextContent textContent = (TextContent) messageContent;
                    contentStr = textContent.getText();
                    break;
            }
            // In group chats the sender's display name is prefixed only to non-prompt messages
            // sent by the current user. Prompts, other users' messages and a preview of "[群成员变动]"
            // stay unprefixed.
            if (latestMessage.getTargetType() == ConversationType.group && !contentStr.equals("[群成员变动]")) {
                UserInfo fromUser = latestMessage.getFromUser();
                String displayName = fromUser.getDisplayName();
                if (messageContent.getContentType() == ContentType.prompt || !fromUser.getUserName().equals(JMessageClient.getMyInfo().getUserName())) {
                } else {
                    contentStr = displayName + "：" + contentStr;
                }
            }
        }
        return contentStr;
    }

    /**
     * Time shown relative to now. It uses the latest message's creation time, or the
     * conversation's last message date when there is no latest message.
     */
    private String getMsgTime(Conversation convItem) {
        String msgTime;
        Message latestMessage = convItem.getLatestMessage();
        if (latestMessage != null) {
            msgTime = TimeUtils.convertTheTimestampToTime(new Date().getTime(), latestMessage.getCreateTime());
        } else {
            msgTime = TimeUtils.convertTheTimestampToTime(new Date().getTime(), convItem.getLastMsgDate());
        }
        return msgTime;
    }
}

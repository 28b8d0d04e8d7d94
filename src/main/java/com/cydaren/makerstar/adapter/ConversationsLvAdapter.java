package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.db.DemoDBManager;
import com.hyphenate.chatuidemo.db.UserApiModel;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.exceptions.HyphenateException;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.TimeUtils;

import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Feeds the conversation list: one row per conversation with name, avatar, time and digest of its
 * last message, and an unread badge.
 */
public class ConversationsLvAdapter extends BaseAdapter {

    private List<EMConversation> conversationList;
    private Context mContext;

    public ConversationsLvAdapter(Context mContext , List<EMConversation> conversationList) {
        this.mContext = mContext;
        this.conversationList = conversationList;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows, but getItem and getView still need a non-null list.
        return conversationList == null ? 0 : conversationList.size();
    }

    @Override
    public Object getItem(int i) {
        return conversationList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ConversationsLvViewHolder holder = null;
        if (convertView == null) {
            holder = new ConversationsLvViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.conversations_lv_item, viewGroup, false);
            holder.avatar_iv = (ImageView) convertView.findViewById(R.id.avatar_iv);
            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
            holder.message_tv = (TextView) convertView.findViewById(R.id.message_tv);
            holder.unread_msg_number = (TextView) convertView.findViewById(R.id.unread_msg_number);

            convertView.setTag(holder);
        } else {
            holder = (ConversationsLvViewHolder) convertView.getTag();
        }

        // The last message supplies the private-chat name attributes, the time and the digest, so
        // every conversation shown needs one.
        EMConversation emConversation = conversationList.get(i);
        EMMessage lastMessage = emConversation.getLastMessage();
        String nikeName = "";
        String aVatar = "";
        String userName = emConversation.getUserName();
        if (emConversation.getType() == EMConversation.EMConversationType.GroupChat) {
            // 群聊
            holder.avatar_iv.setImageResource(R.drawable.ease_group_icon);
            // If the group lookup fails, the name stays an empty string.
            try {
                EMGroup group = EMClient.getInstance().groupManager().getGroupFromServer(userName);
                nikeName = group.getGroupName();
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }else if(emConversation.getType() == EMConversation.EMConversationType.ChatRoom){
            //聊天室
            holder.avatar_iv.setImageResource(R.drawable.ease_group_icon);

            EMChatRoom room = EMClient.getInstance().chatroomManager().getChatRoom(userName);
            // A chat room with no name falls back to the conversation id.
            if(TextUtils.isEmpty(room.getName())){
                nikeName = userName;
            }else{
                nikeName = room.getName();
            }
        } else {
            // 私聊
            String isSysMessage = "";
            // If any attribute is missing, nickname, avatar and system flag are all reset to empty
            // together.
            try {
                nikeName = lastMessage.getStringAttribute("senderNickname");
                aVatar = lastMessage.getStringAttribute("senderAvatar");
                isSysMessage = lastMessage.getStringAttribute("isSysMessage");  // 系统消息标识
            } catch (HyphenateException e) {
                nikeName = "";
                aVatar = "";
                isSysMessage = "";
                e.printStackTrace();
            }

            // A nickname equal to the logged-in user's name means the attributes describe the
            // current user, so the local database entry for this conversation is used instead. If
            // no entry exists, the user's own values stay.
            if (TextUtils.equals(nikeName,AppPreference.I().getUser().getName())) {
                // 如果消息中的用户是自己， 则 通过本地数据库获取相关信息
                UserApiModel userApiModel = DemoDBManager.getInstance().getByChatUserName(userName);
                if (userApiModel != null) {
                    nikeName = userApiModel.getNick();
                    aVatar = userApiModel.getAvatar();
                }
            }

            // 加载图片
            Glide.with(mContext)
                    .load(Config.IMG_URL_PRE + aVatar)
                    .bitmapTransform(new CropCircleTransformation(mContext))
                    .crossFade(1000)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE) // 缓存原图
                    .error(R.drawable.default_avatar)
                    .placeholder(R.drawable.default_avatar)
                    .into(holder.avatar_iv);
            // "1" marks a system message. Bounds are set first because setCompoundDrawables draws
            // nothing without them. The else branch clears the icon so a recycled row does not
            // keep it.
            if(TextUtils.equals(isSysMessage, "1")){
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.message_icn_vip_02);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.name_tv.setCompoundDrawables(null,null,drawable,null);
            }else{
                holder.name_tv.setCompoundDrawables(null,null,null,null);
            }
        }

        holder.name_tv.setText(nikeName);
        Date date = new Date();
        // The time is shown relative to the current moment.
        holder.time_tv.setText(TimeUtils.convertTheTimestampToTime(date.getTime(), lastMessage.getMsgTime()));
        holder.message_tv.setText(EaseSmileUtils.getSmiledText(mContext, EaseCommonUtils.getMessageDigest(lastMessage, mContext)));

        int unreadMsgCount = emConversation.getUnreadMsgCount();
        // Visibility and text are set on every bind because rows are recycled.
        holder.unread_msg_number.setVisibility(unreadMsgCount > 0 ? View.VISIBLE : View.GONE);
        holder.unread_msg_number.setText(String.valueOf(unreadMsgCount));

        return convertView;
    }

    class ConversationsLvViewHolder {
        ImageView avatar_iv;
        TextView name_tv;
        TextView time_tv;
        TextView message_tv;
        TextView unread_msg_number;
    }
}

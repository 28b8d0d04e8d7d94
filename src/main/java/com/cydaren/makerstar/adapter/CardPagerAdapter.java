/*
 * Pages through CardPagerInfo entries, wrapping positions so a very large page count cycles
 * through a short list. Each page is built fresh from one entry, in one of two forms. A card entry
 * shows a meeting-room hour card, whose tap opens VipCardActivity, or the login screen if no one
 * is logged in. Any other entry shows a manager profile, whose photo opens MemberCenterActivity
 * and whose message button stores the peer in DemoDBManager and opens ChatActivity. Pages are
 * added to the container when created and removed when destroyed.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.chatuidemo.db.DemoDBManager;
import com.hyphenate.chatuidemo.db.UserApiModel;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.entity.CardPagerInfo;
import com.cydaren.makerstar.ui.circle.MemberCenterActivity;
import com.cydaren.makerstar.ui.message.ChatActivity;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.ui.v4.VipCardActivity;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class CardPagerAdapter extends PagerAdapter{

    /**
     * Defaults to Integer.MAX_VALUE so the pager seems endless; positions are mapped back into the
     * list in instantiateItem.
     */
    private int itemCount = Integer.MAX_VALUE;
    private List<CardPagerInfo> cardPagerInfos;
    private Context mContext;

    public CardPagerAdapter(Context mContext,List<CardPagerInfo> cardPagerInfos) {
        this.mContext = mContext;
        this.cardPagerInfos = cardPagerInfos;}

        /**
         * Replaces the page count without calling notifyDataSetChanged, so the caller must do that
         * for the pager to see the change.
         */
        public void setItemCount(int count){
            itemCount = count;
        }

        @Override
        public int getCount() {
            return itemCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the inflated view itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container,int position) {
            // Pages are not recycled: every call inflates a new view.
            View view = LayoutInflater.from(mContext).inflate(R.layout.card_pager_item,container,false);

            RelativeLayout card_rl = (RelativeLayout) view.findViewById(R.id.card_rl);
            RelativeLayout card_bg = (RelativeLayout) view.findViewById(R.id.card_bg);
            TextView card_type_tv = (TextView) view.findViewById(R.id.card_type_tv);
            TextView available_time_tv = (TextView) view.findViewById(R.id.available_time_tv);
            TextView room_type_tv = (TextView) view.findViewById(R.id.room_type_tv);

            RelativeLayout manager_rl = (RelativeLayout) view.findViewById(R.id.manager_rl);
            ImageView item_photo =(ImageView) view.findViewById(R.id.item_photo);
            TextView item_member_name = (TextView) view.findViewById(R.id.item_member_name);
            TextView item_post_name = (TextView) view.findViewById(R.id.item_post_name);
            TextView item_member_praise = (TextView) view.findViewById(R.id.item_member_praise);
            TextView btn_message = (TextView) view.findViewById(R.id.btn_message);
            // The message button starts hidden on every page, whatever the entry type.
            btn_message.setVisibility(View.GONE);


            // Wraps the pager position into the list, e.g. with 3 entries position 7 gives 7 % 3 =
            // 1.
            int newPosition =  position % cardPagerInfos.size(); //返回实际的位置
            final CardPagerInfo cardPagerInfo = cardPagerInfos.get(newPosition);
            if(cardPagerInfo.is_card()) {
                card_rl.setVisibility(View.VISIBLE);
                manager_rl.setVisibility(View.GONE);
                int card_type = cardPagerInfo.getCard_type();
                // Type 0 gets the small-room background and labels, type 1 the large-room ones;
                // any other type keeps the layout's defaults.
                switch (card_type) {
                    case 0:
                        card_bg.setBackgroundResource(R.drawable.vip_card_small_bg);
                        card_type_tv.setText("小会议室·时卡");
                        room_type_tv.setText("小会议室");
                        break;
                    case 1:
                        card_bg.setBackgroundResource(R.drawable.vip_card_big_bg);
                        card_type_tv.setText("大会议室·时卡");
                        room_type_tv.setText("任意会议室");
                        break;
                    default:
                        break;
                }
                // The available time is shown as its plain number.
                available_time_tv.setText(String.valueOf(cardPagerInfo.getAvailable_time()));
                card_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Login is checked at tap time, so logging in after the page was built
                        // takes effect without rebuilding it.
                        if (LoginAction.isLogin(mContext)){
                            Intent intent = new Intent(mContext, VipCardActivity.class);
                            intent.putExtra("id",cardPagerInfo.getId());
                            intent.putExtra("card_type",cardPagerInfo.getCard_type());
                            mContext.startActivity(intent);
                        }else {
                            mContext.startActivity(new Intent(mContext, LoginAct.class));
                        }
                    }
                });
            }else {
                card_rl.setVisibility(View.GONE);
                manager_rl.setVisibility(View.VISIBLE);
                item_member_name.setText(cardPagerInfo.getMember_name());
                item_post_name.setText(cardPagerInfo.getPost_name());
                String praise_rate = cardPagerInfo.getPraise_rate();
                // The rating shows only when non-empty and not "0": "95%" gives "服务好评率：95%", while
                // "0" or an empty value leaves the line blank.
                boolean pr = StringUtil.isNotEmpty(praise_rate) && !TextUtils.equals("0", praise_rate);
                item_member_praise.setText(pr ? "服务好评率：" + praise_rate : "");
                // The photo is cropped to a circle, with the default avatar while loading and on
                // error.
                Glide.with(mContext).load(Config.IMG_URL_PRE + cardPagerInfo.getPhoto())
                        .error(R.drawable.cm_avator)
                        .placeholder(R.drawable.cm_avator)
                        .bitmapTransform(new CropCircleTransformation(mContext))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .crossFade(1000)
                        .into(item_photo);
                item_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fast repeat tap is ignored, so only one screen is started.
                        if (!AppUtil.isFastClick()){
                            if (!LoginAction.isLogin(mContext)){
                                mContext.startActivity(new Intent(mContext,LoginAct.class));
                            }else {
                                Intent intent = new Intent(mContext,MemberCenterActivity.class);
                                intent.putExtra("id",cardPagerInfo.getMember_id());
                                mContext.startActivity(intent);
                            }
                        }
                    }
                });
                btn_message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppUtil.isFastClick()){
                            if (!LoginAction.isLogin(mContext)){
                                mContext.startActivity(new Intent(mContext,LoginAct.class));
                            }else {
                                String hx_username = cardPagerInfo.getHx_username();
                                String member_name = cardPagerInfo.getMember_name();
                                String member_id = cardPagerInfo.getMember_id();
                                String photo = cardPagerInfo.getPhoto();
                                // An entry with no chat username cannot be messaged, and a toast
                                // is shown instead.
                                if (StringUtil.isNotEmpty(hx_username)){
                                    // Compared with the logged-in user's chat username, so a
                                    // manager cannot open a chat with themself.
                                    if (TextUtils.equals(hx_username, AppPreference.I().getUser().getHxUsername())){
                                        ToastUtil.show(mContext,"您不能给自己发私信");
                                    }else {
                                        // The peer's avatar, member id and nickname are saved with
                                        // an empty password before the chat opens; the chat screen
                                        // gets the chat username as targetId and the name as its
                                        // title.
                                        UserApiModel apiModel = new UserApiModel();
                                        apiModel.setAvatar(photo);
                                        apiModel.setMemberid(member_id);
                                        apiModel.setNick(member_name);
                                        apiModel.setEaseMobPassword("");
                                        apiModel.setEaseMobUserName(hx_username);
                                        DemoDBManager.getInstance().createOrUpdate(apiModel);
                                        Intent in = new Intent(mContext, ChatActivity.class);
                                        in.putExtra("targetId", hx_username);
                                        in.putExtra("conv_title", member_name);
                                        mContext.startActivity(in);
                                    }
                                }else {
                                    ToastUtil.show(mContext,"对方版本过低，不支持聊天功能");
                                }
                            }
                        }
                    }
                });
            }
            // The same view is added to the container and returned, which isViewFromObject relies
            // on.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view created for this page, since pages are never reused.
            container.removeView((View) object);
        }
}

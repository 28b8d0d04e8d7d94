/*
 * Binds one row of the circle message list from a CircleMsgInfo. The message type picks which of
 * five sub-layouts in the row is shown, and the matching switch branch fills it from the shared
 * DetailBean. Types 0 and 1 (comment), 2 (like) and 3 (@ mention) show the sender's round avatar,
 * name, time and a preview of the post concerned, and a row tap opens FeedDetailAct after a login
 * check. Types 4 (follow) and 5 (follow request) show only avatar, name and time, and a row tap
 * opens the sender's MemberCenterActivity. Every tap handler first passes the AppUtil.isFastClick
 * guard.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.entity.CircleMsgInfo;
import com.cydaren.makerstar.ui.circle.FeedDetailAct;
import com.cydaren.makerstar.ui.circle.MemberCenterActivity;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.TimeUtils;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.ViewHolder;

import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 圈子消息列表集合适配器
 */

public class CircleMsgLvAdapter extends CommonAdapter<CircleMsgInfo> {

    /**
     * Used for Glide loads, TimeUtils formatting and the Intents started from every click listener
     * built in convert.
     */
    private Context mContext;

    /**
     * The context, row layout id and data list go to CommonAdapter; the context is also kept here
     * because the listeners and image loads in convert need it.
     */
    public CircleMsgLvAdapter(Context context, int layoutId, List<CircleMsgInfo> datas) {
        super(context, layoutId, datas);
        mContext = context;
    }

    @Override
    public void convert(ViewHolder holder, CircleMsgInfo circleMsgInfo) {
        // info and detail are final because the anonymous click listeners below capture them. Each
        // listener therefore reads the message that was bound when it was created.
        final CircleMsgInfo info = circleMsgInfo;
        // item_ll is the whole row; each branch for types 0 to 5 replaces its click listener, so a
        // reused row never keeps the listener of the message it showed before.
        final LinearLayout item_ll = holder.getView(R.id.item_ll);
        final LinearLayout praise_me_ll = holder.getView(R.id.praise_me_ll);//赞我的布局
        LinearLayout comment_me_ll = holder.getView(R.id.comment_me_ll);//评论我的布局
        LinearLayout at_me_ll = holder.getView(R.id.at_me_ll);//@我的布局
        LinearLayout attention_me_ll = holder.getView(R.id.attention_me_ll);//关注我的布局
        LinearLayout seeking_attention_ll = holder.getView(R.id.seeking_attention_ll);//请求关注集合布局

        // The same value also selects the switch branch below; the visibility lines and the switch
        // must agree on this numbering.
        int type = info.getType();//0、1：评论，2：点赞 ，3：@, 4：关注 ,5：请求关注

        // All five sections get an explicit visibility on every bind, so a row view reused from
        // another type does not keep its old section visible. Example: type 1 shows only
        // comment_me_ll, type 4 shows only attention_me_ll, and a value outside 0 to 5 hides all
        // five.
        comment_me_ll.setVisibility(type == 0 || type == 1 ? View.VISIBLE : View.GONE);
        praise_me_ll.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        at_me_ll.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
        attention_me_ll.setVisibility(type == 4 ? View.VISIBLE : View.GONE);
        seeking_attention_ll.setVisibility(type == 5 ? View.VISIBLE : View.GONE);

        // detail is dereferenced here for every type, so it must be non-null even for types 4 and
        // 5, which never use content or img.
        final CircleMsgInfo.DetailBean detail = info.getDetail();
        // content and img describe the post previewed in types 0 to 3; an empty content switches
        // that preview to a fixed text further down.
        final String content = detail.getContent();//"我"的内容（标题）
        String img = detail.getImg();//"我"的内容（图片）

        switch (type) {
            case 0:
            case 1:
                final ImageView comment_me_icon = holder.getView(R.id.comment_me_icon);
                // The load runs only with a non-null context. The avatar is cropped to a circle,
                // uses the default avatar as placeholder and error image, caches the source image
                // on disk and cross-fades over 1000 ms.
                if (mContext != null) {
                    Glide.with(mContext).load(Config.IMG_URL_PRE + detail.getReply_pic()).placeholder(R.drawable.group_member_index_img_avator)
                            .error(R.drawable.group_member_index_img_avator).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .bitmapTransform(new CropCircleTransformation(mContext)).crossFade(1000).into(comment_me_icon);
                }
                // Tapping the avatar opens the replier's member page, keyed by reply_member_id;
                // rapid repeated taps are dropped by isFastClick.
                comment_me_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppUtil.isFastClick()) {
                            Intent intent = new Intent(mContext, MemberCenterActivity.class);
                            intent.putExtra("id", detail.getReply_member_id());
                            mContext.startActivity(intent);
                        }
                    }
                });

                holder.setText(R.id.comment_me_name, detail.getReply_name());
                // The current time in milliseconds is passed together with reply_date so
                // formatTime3 can format the reply time against now.
                holder.setText(R.id.comment_me_time, TimeUtils.formatTime3(mContext, new Date().getTime(), detail.getReply_date()));

                TextView view = holder.getView(R.id.comment_me_reply);

                // When logged in, a row tap opens FeedDetailAct with the reply id, the replier's
                // id and name and the feed id from detail.getId(). When not logged in it only
                // starts LoginAct; the feed is not opened afterwards by this code.
                item_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppUtil.isFastClick()) {
                            if (LoginAction.isLogin(mContext)) {
                                Intent intent = new Intent(mContext, FeedDetailAct.class);
                                intent.putExtra("re_id", detail.getReply_id());
                                intent.putExtra("re_member_id", detail.getReply_member_id());
                                intent.putExtra("re_member_name", detail.getReply_name());
                                intent.putExtra("feed_id", detail.getId());
                                mContext.startActivity(intent);
                            } else {
                                mContext.startActivity(new Intent(mContext, LoginAct.class));
                            }
                        }
                    }
                });

                TextView comment_me_content = holder.getView(R.id.comment_me_content);
                // The reply text goes through ViewHelper.getNoTagString and then
                // EaseSmileUtils.getSmiledText, and the resulting Spannable is set with the
                // SPANNABLE buffer type.
                Spannable span = EaseSmileUtils.getSmiledText(mContext, ViewHelper.getNoTagString(detail.getReply_content()));
                // 设置内容
                comment_me_content.setText(span, TextView.BufferType.SPANNABLE);


                ImageView comment_me_link_icon = holder.getView(R.id.comment_me_link_icon);
                // The preview image is hidden when img is null or empty, but the Glide load below
                // still runs with the hidden view as target.
                comment_me_link_icon.setVisibility(TextUtils.isEmpty(img) ? View.GONE : View.VISIBLE);
                if (mContext != null) {
                    Glide.with(mContext).load(Config.IMG_URL_PRE + img).placeholder(R.drawable.img_default01)
                            .error(R.drawable.img_default01).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .bitmapTransform(new CenterCrop(mContext)).crossFade(1000)
                            .into(comment_me_link_icon);
                }

                TextView comment_me_link_title = holder.getView(R.id.comment_me_link_title);
                // The preview title is the user's own name with an "@" prefix, so a my_name of
                // "abc" shows as "@abc".
                comment_me_link_title.setText("@" + detail.getMy_name());

                TextView comment_me_link_content = holder.getView(R.id.comment_me_link_content);
                // With empty content the preview shows a fixed text chosen by is_share_link:
                // exactly "1" gives the link text, while any other value, including null, gives
                // the picture text, since TextUtils.equals accepts null.
                if (TextUtils.isEmpty(content)) {
                    if (TextUtils.equals(detail.getIs_share_link(), "1")) {
                        comment_me_link_content.setText("分享了链接");
                    } else {
                        comment_me_link_content.setText("分享了图片");
                    }
                } else {
                    comment_me_link_content.setText(EaseSmileUtils.getSmiledText(mContext, ViewHelper.getNoTagString(content)), TextView.BufferType.SPANNABLE);
                }
                break;
            // Mirrors the comment branch but reads the like_* fields of the liker.
            case 2://点赞
                final ImageView praise_me_icon = holder.getView(R.id.praise_me_icon);
                if (mContext != null) {
                    Glide.with(mContext).load(Config.IMG_URL_PRE + detail.getLike_pic()).placeholder(R.drawable.group_member_index_img_avator)
                            .error(R.drawable.group_member_index_img_avator).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .bitmapTransform(new CropCircleTransformation(mContext)).crossFade(1000).into(praise_me_icon);
                }

                // Opens the liker's member page, keyed by like_member_id.
                praise_me_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppUtil.isFastClick()) {
                            Intent intent = new Intent(mContext, MemberCenterActivity.class);
                            intent.putExtra("id", detail.getLike_member_id());
                            mContext.startActivity(intent);
                        }
                    }
                });

                holder.setText(R.id.praise_me_name, detail.getLike_name());
                holder.setText(R.id.praise_me_time, TimeUtils.formatTime3(mContext, new Date().getTime(), detail.getLike_date()));

                ImageView praise_me_link_icon = holder.getView(R.id.praise_me_link_icon);
                praise_me_link_icon.setVisibility(TextUtils.isEmpty(img) ? View.GONE : View.VISIBLE);
                if (mContext != null) {
                    Glide.with(mContext).load(Config.IMG_URL_PRE + img).placeholder(R.drawable.img_default01)
                            .error(R.drawable.img_default01).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .bitmapTransform(new CenterCrop(mContext)).crossFade(1000)
                            .into(praise_me_link_icon);
                }

                // Unlike the comment branch, re_id here is the message id from info.getId() rather
                // than a reply id, and the member extras name the liker.
                item_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppUtil.isFastClick()) {
                            if (LoginAction.isLogin(mContext)) {
                                Intent intent = new Intent(mContext, FeedDetailAct.class);
                                intent.putExtra("re_id", info.getId());
                                intent.putExtra("re_member_id", detail.getLike_member_id());
                                intent.putExtra("re_member_name", detail.getLike_name());
                                intent.putExtra("feed_id", detail.getId());
                                mContext.startActivity(intent);
                            } else {
                                mContext.startActivity(new Intent(mContext, LoginAct.class));
                            }

                        }
                    }
                });


                TextView praise_me_link_title = holder.getView(R.id.praise_me_link_title);
                praise_me_link_title.setText("@" + detail.getMy_name());

                TextView praise_me_link_content = holder.getView(R.id.praise_me_link_content);
                if (TextUtils.isEmpty(content)) {
                    if (TextUtils.equals(detail.getIs_share_link(), "1")) {
                        praise_me_link_content.setText("分享了链接");
                    } else {
                        praise_me_link_content.setText("分享了图片");
                    }
                } else {
                    praise_me_link_content.setText(EaseSmileUtils.getSmiledText(mContext, ViewHelper.getNoTagString(content)), TextView.BufferType.SPANNABLE);
                }
                break;
            // Same layout as the like branch, reading the at_* fields of the member who mentioned
            // the user.
            case 3://@
                final ImageView at_me_icon = holder.getView(R.id.at_me_icon);
                if (mContext != null) {
                    Glide.with(mContext).load(Config.IMG_URL_PRE + detail.getAt_pic()).placeholder(R.drawable.group_member_index_img_avator)
                            .error(R.drawable.group_member_index_img_avator).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .bitmapTransform(new CropCircleTransformation(mContext)).crossFade(1000).into(at_me_icon);
                }

                at_me_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppUtil.isFastClick()) {
                            Intent intent = new Intent(mContext, MemberCenterActivity.class);
                            intent.putExtra("id", detail.getAt_member_id());
                            mContext.startActivity(intent);
                        }
                    }
                });

                holder.setText(R.id.at_me_name, detail.getAt_name());
                holder.setText(R.id.at_me_time, TimeUtils.formatTime3(mContext, new Date().getTime(), detail.getAt_date()));

                item_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppUtil.isFastClick()) {
                            if (LoginAction.isLogin(mContext)) {
                                Intent intent = new Intent(mContext, FeedDetailAct.class);
                                // As in the like branch, re_id is the message id and the member
                                // extras name the mentioning member.
                                intent.putExtra("re_id", info.getId());
                                intent.putExtra("re_member_id", detail.getAt_member_id());
                                intent.putExtra("re_member_name", detail.getAt_name());
                                intent.putExtra("feed_id", detail.getId());
                                mContext.startActivity(intent);
                            } else {
                                mContext.startActivity(new Intent(mContext, LoginAct.class));
                            }

                        }
                    }
                });

                ImageView at_me_link_icon = holder.getView(R.id.at_me_link_icon);
                at_me_link_icon.setVisibility(TextUtils.isEmpty(img) ? View.GONE : View.VISIBLE);
                if (mContext != null) {
                    Glide.with(mContext).load(Config.IMG_URL_PRE + img).placeholder(R.drawable.img_default01)
                            .error(R.drawable.img_default01).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .bitmapTransform(new CenterCrop(mContext)).crossFade(1000).into(at_me_link_icon);
                }

                TextView at_me_link_title = holder.getView(R.id.at_me_link_title);
                // Here the preview title uses at_name, the mentioning member, rather than my_name
                // as in types 0 to 2.
                at_me_link_title.setText("@" + detail.getAt_name());

                TextView at_me_link_content = holder.getView(R.id.at_me_link_content);
                if (TextUtils.isEmpty(content)) {
                    if (TextUtils.equals(detail.getIs_share_link(), "1")) {
                        at_me_link_content.setText("分享了链接");
                    } else {
                        at_me_link_content.setText("分享了图片");
                    }
                } else {
                    at_me_link_content.setText(EaseSmileUtils.getSmiledText(mContext, ViewHelper.getNoTagString(content)), TextView.BufferType.SPANNABLE);
                }
                break;
            // A follow has no post preview. The whole row opens the follower's member page with no
            // login check, and the avatar gets no listener of its own.
            case 4://关注
                final ImageView attention_me_icon = holder.getView(R.id.attention_me_icon);
                if (mContext != null) {
                    Glide.with(mContext).load(Config.IMG_URL_PRE + detail.getAttention_pic()).placeholder(R.drawable.group_member_index_img_avator)
                            .error(R.drawable.group_member_index_img_avator).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .bitmapTransform(new CropCircleTransformation(mContext)).crossFade(1000).into(attention_me_icon);
                }

                item_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppUtil.isFastClick()) {
                            Intent intent = new Intent(mContext, MemberCenterActivity.class);
                            intent.putExtra("id", detail.getAttention_member_id());
                            mContext.startActivity(intent);
                        }

                    }
                });

                holder.setText(R.id.attention_me_name, detail.getAttention_name());
                // The follow time comes from attention_time.
                holder.setText(R.id.attention_me_time, TimeUtils.formatTime3(mContext, new Date().getTime(), detail.getAttention_time()));

                break;
            // Same shape as the follow branch, reading the apply_* fields of the requesting
            // member.
            case 5://请求关注
                final ImageView seeking_attention_icon = holder.getView(R.id.seeking_attention_icon);
                if (mContext != null) {
                    Glide.with(mContext).load(Config.IMG_URL_PRE + detail.getApply_pic()).placeholder(R.drawable.group_member_index_img_avator)
                            .error(R.drawable.group_member_index_img_avator).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .bitmapTransform(new CropCircleTransformation(mContext)).crossFade(1000).into(seeking_attention_icon);
                }
                item_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppUtil.isFastClick()) {
                            Intent intent = new Intent(mContext, MemberCenterActivity.class);
                            intent.putExtra("id", detail.getApply_member_id());
                            mContext.startActivity(intent);
                        }
                    }
                });

                holder.setText(R.id.seeking_attention_name, detail.getApply_name());
                // The request time comes from create_time rather than an apply_* field.
                holder.setText(R.id.seeking_attention_time, TimeUtils.formatTime3(mContext, new Date().getTime(), detail.getCreate_time()));

                break;
            // Other type values bind nothing; all five sections were already hidden above.
            default:
                break;
        }
    }
}

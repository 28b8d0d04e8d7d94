/*
 * Fills one feed row per Feed: the author header, formatted content, time and location, like and
 * reply counts, a line of likers, at most one media block and up to four replies. convert rebuilds
 * the row's dynamic containers every time, because a recycled row still holds the previous item's
 * views. The showLine flag is shared by every handler. When it is true, taps get their full
 * behaviour: copy on long press, profiles, the image viewer, like toggling and share routing. When
 * it is false, most taps only open the feed detail through toDetail. Handlers read their Feed,
 * Share or prefixed URL back from view tags set during convert, and a successful like changes the
 * Feed in place before redrawing.
 */
package com.cydaren.makerstar.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.AtEntity;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.Feed;
import com.cydaren.makerstar.entity.Like;
import com.cydaren.makerstar.entity.Reply;
import com.cydaren.makerstar.entity.Share;
import com.cydaren.makerstar.entity.User;
import com.cydaren.makerstar.ui.answer.AnswerDetailAct;
import com.cydaren.makerstar.ui.app.CommonUrlAct;
import com.cydaren.makerstar.ui.circle.FeedDetailAct;
import com.cydaren.makerstar.ui.circle.GroupDetailAct;
import com.cydaren.makerstar.ui.circle.MemberCenterActivity;
import com.cydaren.makerstar.ui.cms.CMSDetailAct;
import com.cydaren.makerstar.ui.cms.CMSListAct;
import com.cydaren.makerstar.ui.cms.WebViewAct2;
import com.cydaren.makerstar.ui.crowdsourcing.CrowdsourceAct;
import com.cydaren.makerstar.ui.entrepreneurship.EntrepreneurshipMainAct;
import com.cydaren.makerstar.ui.entrepreneurship.VoteAct;
import com.cydaren.makerstar.ui.entrepreneurship.VoteDetailAct;
import com.cydaren.makerstar.ui.event.EventDetailAct;
import com.cydaren.makerstar.ui.find.MarkersDetailV4Act;
import com.cydaren.makerstar.ui.mainv3.ApartmentDetailAct;
import com.cydaren.makerstar.ui.mainv4.ArticlesDetailActivity;
import com.cydaren.makerstar.ui.property.RepairOrderDetailAct;
import com.cydaren.makerstar.ui.space.SpaceDetailV3Act;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.ui.v4.ResourceDetailV4Act;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CMSUtils;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.TimeUtils;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.GridViewForScrollView;
import com.cydaren.makerstar.widget.ImageScrollDialog;
import com.cydaren.makerstar.widget.MyTextView;
import com.cydaren.makerstar.widget.NameClick;
import com.cydaren.makerstar.widget.TextViewFixTouchConsume;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONObject;

/**
 * Each row binds a Feed from the list held by CommonAdapter. Every field below is set once in the
 * constructor and shared by all rows and all listeners.
 */
public class FeedAdapter extends CommonAdapter<Feed> {
    public static final String URL_PATTERN = "(" + "(http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})" + "(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)" + "|(" + "www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})" + "(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)";
    private Context mContext;
    private Pattern urlPattern;
    /**
     * This is the display width for a landscape single image or video cover, taken as 678/1080 of
     * the screen width. setImgSize and setVideoImgSize choose between this value and mWidth2.
     */
    private int mWidth1;
    /**
     * This is the display width for a portrait or square single image, taken as 501/1080 of the
     * screen width.
     */
    private int mWidth2;
    private LayoutInflater mInflater;
    private String type;
    /**
     * When true, the divider shows and the full interactive listeners are attached. When false,
     * most tappable parts only open the feed detail.
     */
    boolean showLine;

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Delegates with showLine set to true, so rows get the divider and the full click behaviour by
     * default.
     */
    public FeedAdapter(Context context, int layoutId, List<Feed> datas) {
        this(context, layoutId, datas, true);
    }

    public FeedAdapter(Context context, int layoutId, List<Feed> datas, boolean showLine) {
        super(context, layoutId, datas);
        this.showLine = showLine;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // The cast requires the context to be an Activity; any other Context fails here with a
        // ClassCastException. Later click handlers and toDetail make the same cast.
        int screenWidth = ViewHelper.getScreenWidth((Activity) context);
        // The widths are scaled from a 1080-pixel-wide design. On a 720-pixel screen, mWidth1 =
        // 720*678/1080 = 452 and mWidth2 = 720*501/1080 = 334.
        mWidth1 = screenWidth * 678 / 1080;
        mWidth2 = screenWidth * 501 / 1080;
        urlPattern = Pattern.compile(URL_PATTERN);
    }

    /**
     * Fills one recycled row from Feed t. It sets the header texts, then the content, time and
     * counts, then the likers line, location and avatar. It then rebuilds the media block and the
     * reply list. Every optional view is set to either VISIBLE or GONE on every call, so a
     * recycled row never keeps state from the previous item. Listeners are chosen by showLine, and
     * the objects those listeners need are stored as view tags.
     */
    @Override
    public void convert(ViewHolder holder, final Feed t) {
        ViewGroup item_view = (ViewGroup) holder.getView(R.id.item_view);
        TextView item_name = (TextView) holder.getView(R.id.item_name);
        MyTextView item_content = (MyTextView) holder.getView(R.id.item_content);
        TextView item_time = (TextView) holder.getView(R.id.item_time);
        TextView item_location = (TextView) holder.getView(R.id.item_location);
        TextView item_reply_count = (TextView) holder.getView(R.id.item_reply_count);
        TextView item_like_count = (TextView) holder.getView(R.id.item_like_count);
        TextView like_names = (TextView) holder.getView(R.id.like_names);
        ImageView item_icon = (ImageView) holder.getView(R.id.item_icon);
        ViewGroup item_content_root = (ViewGroup) holder.getView(R.id.item_content_root);
        final ViewGroup reply_root = (ViewGroup) holder.getView(R.id.reply_root);
        TextView see_more = (TextView) holder.getView(R.id.see_more);
        View see_line = holder.getView(R.id.see_line);
        TextView all = (TextView) holder.getView(R.id.all);
        TextView item_post_name = (TextView) holder.getView(R.id.item_post_name);
        TextView item_enterprise_name = (TextView) holder.getView(R.id.item_enterprise_name);
        View feed_line = (View) holder.getView(R.id.feed_line);
        // Rows built with showLine false have no bottom divider.
        feed_line.setVisibility(showLine ? View.VISIBLE : View.GONE);
        //职位
        if (StringUtil.isEmpty(t.getPost_name())) {
            item_post_name.setVisibility(View.GONE);
        } else {
            item_post_name.setVisibility(View.VISIBLE);
            item_post_name.setText(t.getPost_name());
        }

        //企业
        if (StringUtil.isEmpty(t.getEnterprise_name())) {
            item_enterprise_name.setVisibility(View.GONE);
        } else {
            item_enterprise_name.setVisibility(View.VISIBLE);
            item_enterprise_name.setText(t.getEnterprise_name());
        }

        item_name.setText(t.getName());
        // setFlags replaces every paint flag, so anti-aliasing has to be listed again next to the
        // underline.
        all.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When AppUtil.isFastClick returns true, the tap is dropped without acting. This
                // debounce pattern repeats in every handler in this adapter.
                if (!AppUtil.isFastClick()) {
                    toDetail(t.getId());
                } else {
                    return;
                }
            }
        });
        all.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(t.getContent())) {
            item_content.setVisibility(View.VISIBLE);
            // ViewHelper.setContent renders the content into the view.
            ViewHelper.setContent(mContext, item_content, t.getContent());

            item_content.setTextIsSelectable(true);
            // The tag holds the content with its markup removed by ViewHelper.getNoTagString.
            // longClick later copies exactly this string to the clipboard, so it must stay a
            // String.
            item_content.setTag(ViewHelper.getNoTagString(t.getContent()));
            if (showLine) {
                // Long-press copy is only offered in showLine mode.
                item_content.setOnLongClickListener(longClick);
            }
            item_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtil.isFastClick()) {
                        toDetail(t.getId());
                    } else {
                        return;
                    }
                }
            });
        } else {
            item_content.setVisibility(View.GONE);
        }


        item_time.setText(TimeUtils.formatTime3(mContext, new Date().getTime(), t.getCreate_time()));
        // A zero count shows the label string in place of "0". The like count below follows the
        // same rule.
        if (t.getReply_count() == 0) {
            item_reply_count.setText(mContext.getResources().getString(R.string.event_comment));

        } else {
            item_reply_count.setText(String.valueOf(t.getReply_count()));
        }

        if (t.getLike_count() == 0) {
            item_like_count.setText(mContext.getResources().getString(R.string.event_praise));
        } else {
            item_like_count.setText(String.valueOf(t.getLike_count()));
        }

        // When the like list is null, like_names is hidden.
        if (t.getLikelist() != null) {
            StringBuffer nameSb = new StringBuffer();
            StringBuffer idSb = new StringBuffer();
            for (int i = 0; i < t.getLikelist().size(); i++) {
                nameSb.append(t.getLikelist().get(i).getNick_name() + " 、 ");
                idSb.append(t.getLikelist().get(i).getMember_id() + " 、 ");
            }
            if (nameSb.length() > 0) {
                // Cutting at the last separator drops only the trailing " 、 ". This gives "A 、 B"
                // and "7 、 9", which addClickablePart splits again.
                String nameSbString = nameSb.substring(0, nameSb.lastIndexOf(" 、 ")).toString();
                String idSbString = idSb.substring(0, idSb.lastIndexOf(" 、 ")).toString();
                like_names.setVisibility(View.VISIBLE);
                // LinkMovementMethod must be set, or the ClickableSpans built by addClickablePart
                // never receive taps.
                like_names.setMovementMethod(LinkMovementMethod.getInstance());
                like_names.setText(addClickablePart(nameSbString, idSbString));
            } else {
                like_names.setVisibility(View.GONE);
            }
        } else {
            like_names.setVisibility(View.GONE);
        }
        //详情
        item_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isNotEmpty(type) && TextUtils.equals("1", type)) {
                } else if (StringUtil.isNotEmpty(type) && TextUtils.equals("2", type)) {
                } else {
                }
                toDetail(t.getId());
            }
        });

        // Without a group id, the location is plain text after the prefix, or blank. With a group
        // id, only the location part after the prefix becomes a clickable span.
        if (StringUtil.isEmpty(t.getGroup_id())) {
            if (StringUtil.isEmpty(t.getLocation())) {
                item_location.setText("");
            } else {
                item_location.setText(mContext.getResources().getString(R.string.makerstar_circle_from) + t.getLocation());
                item_location.setSingleLine(true);
            }

        } else {
            // The span runs from the prefix length to the prefix length plus the location length.
            // With a 3-character prefix and location "Lab", it covers [3, 6), so the prefix itself
            // stays plain.
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(mContext.getResources().getString(R.string.makerstar_circle_from) + t.getLocation());
            ssb.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {

                                // In showLine mode the tap opens the group, passing its id and, as
                                // its name, the location text. Otherwise it opens this feed's
                                // detail like the rest of the row.
                                if (showLine) {
                                    if (!AppUtil.isFastClick()) {
                                        Intent intent = new Intent(mContext, GroupDetailAct.class);
                                        intent.putExtra("id", t.getGroup_id());
                                        intent.putExtra("name", t.getLocation());
                                        mContext.startActivity(intent);
                                    }

                                } else {
                                    if (!AppUtil.isFastClick()) {
                                        toDetail(t.getId());
                                    } else {
                                        return;
                                    }
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(mContext.getResources().getColor(R.color.text_color_1577c7));
                                // The link color is applied without the default underline.
                                ds.setUnderlineText(false);
                            }
                        }, mContext.getResources().getString(R.string.makerstar_circle_from).length(), mContext.getResources().getString(R.string.makerstar_circle_from).length() + t.getLocation().length(),
                    0);
            item_location.setMovementMethod(LinkMovementMethod.getInstance());
            item_location.setText(ssb);
            item_location.setSingleLine(true);
        }
        if (mContext != null) {
            // The avatar path is relative, so it is joined to IMG_URL_PRE and loaded with a
            // circular crop. The transparent placeholder and error image leave the slot empty
            // until a bitmap arrives.
            Glide.with(mContext).load(Config.IMG_URL_PRE + t.getIcon())
                    .placeholder(R.drawable.transparent)
                    .error(R.drawable.transparent)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .bitmapTransform(new CropCircleTransformation(mContext))
                    .crossFade(1000)
                    .into(item_icon);
        }

        // A keyed tag holds the Feed, so iconClick can read it without colliding with any default
        // tag on the view.
        item_icon.setTag(R.id.feed_icon, t);
        if (showLine) {
            item_icon.setOnClickListener(iconClick);
        } else {
            item_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtil.isFastClick()) {
                        toDetail(t.getId());
                    } else {
                        return;
                    }
                }
            });
        }

        // The media block is rebuilt from scratch. Without this removal, a recycled row would
        // stack the new block under the previous item's block.
        item_content_root.removeAllViews();
        //动态内容
        if (StringUtil.isNotEmpty(t.getShare_object())) {
            View feed_content_1 = mInflater.inflate(R.layout.feed_content_1, item_content_root, false);
            item_content_root.addView(feed_content_1);
            TextView share_text = (TextView) feed_content_1.findViewById(R.id.share_text);
            ImageView share_img = (ImageView) feed_content_1.findViewById(R.id.share_img);
            Gson gson = new Gson();
            // share_object is a JSON string parsed into Share by Gson. Its type field later drives
            // both the icon choice here and the routing in shareClick.
            Share share = gson.fromJson(t.getShare_object(), Share.class);
            String imgUrl = share.getImgUrl();
            // Share types "1" and "10", and shares without an image, show the launcher icon
            // instead of loading a picture.
            if (TextUtils.equals("1", share.getType()) || TextUtils.equals("10", share.getType()) || StringUtil.isEmpty(imgUrl)) {
                share_img.setImageResource(R.drawable.ic_launcher);
            } else {
                // Relative image paths get the server prefix, while absolute http or https URLs
                // are loaded as given. For example, "a/b.jpg" becomes IMG_URL_PRE + "a/b.jpg".
                if (StringUtil.isNotEmpty(imgUrl) && !imgUrl.startsWith("http://") && !imgUrl.startsWith("https://")) {
                    imgUrl = Config.IMG_URL_PRE + imgUrl;
                }
                if (mContext != null) {
                    Glide.with(mContext).load(imgUrl)
                            .crossFade(1000)
                            .error(R.drawable.ic_launcher)
                            .placeholder(R.drawable.ic_launcher)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(share_img);
                }
            }
            // When the description contains "赏金", StringUtil.setSpan colors it in color_fe7437
            // from index 1 through the first "元" inclusive. If "元" sits at index 5, the span
            // covers [1, 6).
            if (StringUtil.isNotEmpty(share.getDesc()) && share.getDesc().contains("赏金")) {
                String desc = share.getDesc();
                share_text.setText(StringUtil.setSpan(mContext, desc, 1, desc.indexOf("元") + 1, R.color.color_fe7437));
            } else if (StringUtil.isNotEmpty(share.getDesc())) {
                share_text.setText(share.getDesc());
            } else {
                // A share with no description shows its title, or empty text when the title is
                // also missing.
                share_text.setText(StringUtil.isEmpty(share.getTitle()) ? "" : share.getTitle());
            }

            // shareClick reads the Share back from this tag to decide which screen to open.
            feed_content_1.setTag(share);
            if (showLine) {
                feed_content_1.setOnClickListener(shareClick);
            } else {
                feed_content_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppUtil.isFastClick()) {
                            toDetail(t.getId());
                        } else {
                            return;
                        }
                    }
                });
            }
        } else if (StringUtil.isNotEmpty(t.getImgs_thumbnails()) || StringUtil.isNotEmpty(t.getImgs()) || StringUtil.isNotEmpty(t.getVideo_url())) {
            // Thumbnails are preferred for display. The full-size list from getImgs is kept in
            // mImgs2, and it also stands in when there are no thumbnails.
            String[] mImgs = null, mImgs2 = null;
            if (StringUtil.isNotEmpty(t.getImgs_thumbnails())) {
                mImgs = t.getImgs_thumbnails().split(",");
            }
            if (StringUtil.isNotEmpty(t.getImgs())) {
                mImgs2 = t.getImgs().split(",");
            }
            if (mImgs == null) {
                mImgs = mImgs2;
            }

            // A video takes priority over any images on the same feed, and its cover is shown in
            // the single-image layout.
            if (StringUtil.isNotEmpty(t.getVideo_url())) {
                View feed_content_3 = mInflater.inflate(R.layout.feed_content_3, item_content_root, false);
                item_content_root.addView(feed_content_3);
                ImageView image_one = (ImageView) feed_content_3.findViewById(R.id.img_one);
                final ImageView ico_video = (ImageView) feed_content_3.findViewById(R.id.ico_video);
                if (mContext != null) {
                    // Line breaks are stripped from the cover path before it is joined to the
                    // prefix.
                    Glide.with(mContext).load(Config.IMG_URL_PRE + t.getVideo_img().replace("\n", ""))
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .crossFade(1000)
                            .error(R.drawable.transparent)
                            .placeholder(R.drawable.transparent)
                            .into(image_one);
                }
                // The cover is sized from getVideo_scale. Without a valid scale, the ImageView
                // keeps its layout size.
                setVideoImgSize(t, image_one);
                ico_video.setVisibility(View.VISIBLE);
                // The "1" prefix marks a video. imgClick reads this first character and, for
                // anything other than "2", shows a toast instead of the image viewer.
                feed_content_3.setTag("1" + t.getVideo_url());
                if (showLine) {
                    feed_content_3.setOnClickListener(imgClick);
                } else {
                    feed_content_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!AppUtil.isFastClick()) {
                                toDetail(t.getId());
                            } else {
                                return;
                            }
                        }
                    });
                }

            } else if (mImgs != null && mImgs.length > 0) {
                if (mImgs.length == 1) {
                    View feed_content_3 = mInflater.inflate(R.layout.feed_content_3, item_content_root, false);
                    item_content_root.addView(feed_content_3);
                    ImageView image_one = (ImageView) feed_content_3.findViewById(R.id.img_one);
                    ImageView ico_video = (ImageView) feed_content_3.findViewById(R.id.ico_video);
                    ico_video.setVisibility(View.GONE);
                    // The size is set before loading, so the placeholder already occupies the
                    // final dimensions.
                    setImgSize(t, image_one);

                    // The keyed tag remembers the URL last loaded into this ImageView. A recycled
                    // row that already shows the same first thumbnail skips a new Glide request.
                    if (mContext != null && !(Config.IMG_URL_PRE + mImgs[0]).equals(image_one.getTag(R.id.circle_img))) {
                        Glide.with(mContext)
                                .load(Config.IMG_URL_PRE + mImgs[0])
                                .crossFade(1000)
                                .error(R.drawable.transparent)
                                .placeholder(R.drawable.transparent)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(image_one);
                        image_one.setTag(R.id.circle_img, Config.IMG_URL_PRE + mImgs[0]);
                    }
                    // The thumbnail is what gets displayed, but the tap payload is the first
                    // full-size entry from getImgs. It is prefixed with "2" to mark it as an image
                    // for imgClick. Without getImgs, the first thumbnail is used instead.
                    feed_content_3.setTag("2" + (mImgs2 != null ? mImgs2[0] : mImgs[0]));
                    if (showLine) {
                        feed_content_3.setOnClickListener(imgClick);
                    } else {
                        feed_content_3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!AppUtil.isFastClick()) {
                                    toDetail(t.getId());
                                } else {
                                    return;
                                }
                            }
                        });
                    }
                } else {
                    // Two or more images go into a grid, and each relative path is prefixed with
                    // the server URL before it reaches FeedImageGridAdapter.
                    final GridViewForScrollView feed_content_2 = (GridViewForScrollView) mInflater.inflate(R.layout.feed_content_2, item_content_root, false);
                    item_content_root.addView(feed_content_2);
                    List<String> mList = new ArrayList<String>();
                    for (int i = 0; i < mImgs.length; i++) {
                        mList.add(Config.IMG_URL_PRE + mImgs[i]);
                    }
                    FeedImageGridAdapter adapter = new FeedImageGridAdapter(mContext, R.layout.image_grid_item, mList, true, 3, true);
                    feed_content_2.setAdapter(adapter);
                    // imgItemClick reads the Feed back from the grid's tag and rebuilds the
                    // full-size list when an image is tapped.
                    feed_content_2.setTag(t);
                    feed_content_2.setOnItemClickListener(imgItemClick);
                }
            }

        }

        // likeClick reads the Feed from this tag and changes that same object in place.
        item_like_count.setTag(t);
        if (showLine) {
            item_like_count.setOnClickListener(likeClick);
        } else {
            item_like_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtil.isFastClick()) {
                        toDetail(t.getId());
                    } else {
                        return;
                    }
                }
            });
        }
        // An islike of 1 shows the filled like icon. Any other value shows the outline icon.
        if (t.getIslike() == 1) {
            item_like_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.group_member_dynamic_ico_zan02, 0, 0, 0);
        } else {
            item_like_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.group_member_dynamic_ico_zan01, 0, 0, 0);
        }

        // The replies are rebuilt on every bind for the same recycling reason as the media block.
        reply_root.removeAllViews();
        boolean showMore = false;
        //帖子回复内容

        List<Reply> mReplyList = t.getReplylist();
        if (mReplyList != null) {
            int count = mReplyList.size();
            // At most four replies are shown inline, and the "see more" views appear only when
            // there are more. Six replies give four rows plus "see more"; exactly four replies
            // give no "see more".
            if (count > 4) {
                count = 4;
                showMore = true;
            }

            for (int i = 0; i < count; i++) {
                final View view = mInflater.inflate(R.layout.item_feed_reply2, reply_root, false);

                TextView reply_content_tv = (TextView) view.findViewById(R.id.reply_content_tv);
                // The reply author's name becomes a NameClick span bound to their member id, so
                // tapping it acts on that member.
                SpannableString spanUname = new SpannableString(mReplyList.get(i).getName());
                spanUname.setSpan(new NameClick(mContext, mReplyList.get(i).getMember_id()), 0, spanUname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置点击事件
                reply_content_tv.append(spanUname);
                reply_content_tv.setMovementMethod(LinkMovementMethod.getInstance());
                reply_content_tv.setHighlightColor(Color.TRANSPARENT);//设置点击后的颜色为透明，否则会一直出现高亮
                // A reply of type 2 answers another member, so the text reads "Author  回复 Target :
                // content" with both names tappable. Any other type reads "Author :  content".
                if (mReplyList.get(i).getType() == 2) {
                    reply_content_tv.append("  回复 ");
                    SpannableString spanRname = new SpannableString(mReplyList.get(i).getReply_member_name());
                    spanRname.setSpan(new NameClick(mContext, mReplyList.get(i).getReply_member_id()), 0, spanRname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置点击事件
                    reply_content_tv.append(spanRname);
                    reply_content_tv.setMovementMethod(LinkMovementMethod.getInstance());
                    reply_content_tv.setHighlightColor(Color.TRANSPARENT);//设置点击后的颜色为透明，否则会一直出现高亮
                }
                reply_content_tv.append(" :  ");
                // EaseSmileUtils turns the reply content into a Spannable with its smiley codes
                // replaced by images before it is appended.
                Spannable spanContent = EaseSmileUtils.getSmiledText(mContext, mReplyList.get(i).getContent());
                reply_content_tv.append(spanContent);
                // The tag is the Reply itself. The click handler reads it back and sends its id,
                // author id and author name together with the feed id to FeedDetailAct.
                view.setTag(mReplyList.get(i));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppUtil.isFastClick()) {
                            Activity act = (Activity) mContext;
                            // Logged-out users are sent to the login screen instead of the feed
                            // detail.
                            if (LoginAction.isLogin(mContext)) {
                                Reply reply = (Reply) v.getTag();
                                if (reply != null) {
                                    Intent intent = new Intent(mContext, FeedDetailAct.class);
                                    intent.putExtra("re_id", reply.getId());
                                    intent.putExtra("re_member_id", reply.getMember_id());
                                    intent.putExtra("re_member_name", reply.getName());
                                    intent.putExtra("feed_id", t.getId());
                                    act.startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(mContext, LoginAct.class);
                                act.startActivity(intent);
                            }

                        } else {
                            return;
                        }

                    }
                });
                reply_root.addView(view);
            }
        }
        // The "see more" text and its line are shown or hidden together, only when replies were
        // cut at four.
        see_more.setVisibility(showMore ? View.VISIBLE : View.GONE);
        see_line.setVisibility(showMore ? View.VISIBLE : View.GONE);

    }

    /**
     * Starts the activity through the adapter's context. shareClick uses it for every share type.
     */
    private void toNext(Intent intent) {
        mContext.startActivity(intent);
    }

    /**
     * Sizes the video cover from a "W*H" scale string after removing CRLF pairs and spaces. A
     * landscape cover (w > h) gets width mWidth1. Any other cover gets width mWidth2, with height
     * scaled to match, and a height over five times the width is reduced to a square. With mWidth1
     * = 452, "1920*1080" gives 452 x 254. With mWidth2 = 334, "100*200" gives 334 x 668, while
     * "100*600" would give 2004 and so becomes 334 x 334.
     */
    private void setVideoImgSize(Feed t, ImageView item_img) {
        if (!StringUtil.isEmpty(t.getVideo_scale())) {
            String[] size = t.getVideo_scale().replaceAll("\r\n", "").split("\\*");
            if (size != null && size.length == 2) {
                int new_w, new_h;
                int w = Integer.parseInt(size[0].replaceAll(" ", ""));
                int h = Integer.parseInt(size[1].replaceAll(" ", ""));
                if (w > h) {
                    new_w = mWidth1;
                    new_h = mWidth1 * h / w;
                } else {
                    new_w = mWidth2;
                    new_h = mWidth2 * h / w;
                    if (new_h > new_w * 5) {
                        new_h = new_w;
                    }
                }
                ViewGroup.LayoutParams ps = item_img.getLayoutParams();
                ps.width = new_w;
                ps.height = new_h;
                item_img.setLayoutParams(ps);
            }
        }
    }

    /**
     * Uses the same sizing rules as setVideoImgSize, applied to getImgs_thumbnails_scale. Unlike
     * the video variant, it removes no spaces or line breaks before parsing.
     */
    private void setImgSize(Feed t, ImageView item_img) {
        if (!StringUtil.isEmpty(t.getImgs_thumbnails_scale())) {
            String[] size = t.getImgs_thumbnails_scale().split("\\*");
            if (size != null && size.length == 2) {
                int new_w, new_h;
                int w = Integer.parseInt(size[0]);
                int h = Integer.parseInt(size[1]);
                if (w > h) {
                    new_w = mWidth1;
                    new_h = mWidth1 * h / w;
                } else {
                    new_w = mWidth2;
                    new_h = mWidth2 * h / w;
                    if (new_h > new_w * 5) {
                        new_h = new_w;
                    }
                }

                ViewGroup.LayoutParams ps = item_img.getLayoutParams();
                ps.width = new_w;
                ps.height = new_h;
                item_img.setLayoutParams(ps);
            }
        }
    }


    /**
     * Turns the " 、 "-joined names and ids into one span string. A leading space is added so that
     * position 0 can carry the like icon, and each name is linked to the id at the same index.
     * Each name is located with indexOf after the previous name, so repeated or contained names
     * get their own spans.
     */
    private SpannableStringBuilder addClickablePart(String names, String ids) {
        // The leading space is the one-character slot that the like icon span covers at the end of
        // this method.
        String s1 = " " + names;
        // Splitting " A 、 B" gives [" A", "B"], while "7 、 9" gives ["7", "9"]. The first name
        // keeps the leading space, so its clickable span starts at 0 and also covers the icon
        // slot.
        final String[] likeUsers = s1.split(" 、 ");
        final String[] likeUserids = ids.split(" 、 ");
        final SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(s1);
        if (likeUsers.length > 0) {
            int pos = 0;
            for (int i = 0; i < likeUsers.length; i++) {
                final String name = likeUsers[i];
                final String member_id = likeUserids[i];
                // For " A 、 B", the first search finds " A" at 0, giving span [0, 2). The search
                // for "B" then starts at 2 and finds it at 5, giving span [5, 6).
                int start = s1.indexOf(name, pos);
                pos = start + name.length();
                ssb.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    // A tapped name opens that liker's member page when the user
                                    // is logged in, or the login screen otherwise.
                                    if (!AppUtil.isFastClick()) {
                                        if (LoginAction.isLogin(mContext)) {
                                            Intent intent = new Intent(mContext, MemberCenterActivity.class);
                                            intent.putExtra("id", member_id);
                                            mContext.startActivity(intent);
                                        } else {
                                            Activity act = (Activity) mContext;
                                            Intent intent = new Intent(mContext, LoginAct.class);
                                            act.startActivity(intent);
                                        }

                                    } else {
                                        return;
                                    }
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    // Liker names are drawn in color_ff71b54f without an
                                    // underline.
                                    ds.setColor(mContext.getResources().getColor(R.color.color_ff71b54f));
                                    ds.setUnderlineText(false);
                                }
                            }, start, name.length() + start,
                        0);
            }
            // The icon span over position 0 draws the filled like icon in place of the leading
            // space.
            ssb.setSpan(new iconimage(mContext.getResources().getDrawable(R.drawable.group_member_dynamic_ico_zan02)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ssb;
    }

    /**
     * The tag carries a one-character kind prefix before the path. "2a.jpg" opens the image viewer
     * on IMG_URL_PRE + "a.jpg". Any other prefix, such as the "1" used for video, shows a toast.
     * The length check ignores a tag that holds nothing but its prefix.
     */
    private View.OnClickListener imgClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!AppUtil.isFastClick()) {
                String url = (String) v.getTag();
                String url2 = url.substring(1, url.length());
                if (url.startsWith("2")) {
                    if (url.length() > 1) {
                        ImageScrollDialog dialog = new ImageScrollDialog(mContext, new String[]{Config.IMG_URL_PRE + url2}, 0);
                        dialog.show();
                    }
                } else {
                    if (url.length() > 1) {
                        ToastUtil.show(mContext, "此功能正在建设中");
                    }
                }
            } else {
                return;
            }
        }
    };


    /**
     * Rebuilds the image lists from the Feed stored on the grid. Thumbnails and full-size paths
     * each fall back to the other when one is missing, and the loop runs over the thumbnail count.
     * The tapped position becomes the viewer's starting index. With thumbs "t1,t2,t3", images
     * "f1,f2,f3" and position 1, the viewer opens on the prefixed f2 with f1 and f3 on either
     * side. A feed that also has a video shows a toast instead.
     */
    private AdapterView.OnItemClickListener imgItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!AppUtil.isFastClick()) {

                Feed f = (Feed) parent.getTag();
                String[] mImgs = null, mImgs2 = null;
                if (StringUtil.isNotEmpty(f.getImgs_thumbnails()) || StringUtil.isNotEmpty(f.getImgs())) {
                    if (StringUtil.isNotEmpty(f.getImgs_thumbnails())) {
                        mImgs = f.getImgs_thumbnails().split(",");
                    }
                    if (StringUtil.isNotEmpty(f.getImgs())) {
                        mImgs2 = f.getImgs().split(",");
                    }
                    if (mImgs == null) {
                        mImgs = mImgs2;
                    }
                    if (mImgs2 == null) {
                        mImgs2 = mImgs;
                    }
                    List<String> mList = new ArrayList<String>();
                    List<String> mList2 = new ArrayList<String>();
                    for (int i = 0; i < mImgs.length; i++) {
                        mList.add(Config.IMG_URL_PRE + mImgs[i]);
                        mList2.add(Config.IMG_URL_PRE + mImgs2[i]);
                    }
                    // ImageScrollDialog takes an array, so the full-size list is copied into one.
                    String[] newlist = new String[mList2.size()];
                    for (int i = 0; i < mList2.size(); i++) {
                        newlist[i] = mList2.get(i);
                    }
                    if (StringUtil.isEmpty(f.getVideo_url())) {
                        ImageScrollDialog dialog = new ImageScrollDialog(mContext, newlist, position);
                        dialog.show();
                    } else {
                        ToastUtil.show(mContext, "此功能正在建设中");
                    }
                }

            } else {
                return;
            }
        }
    };

    /**
     * Unlike the other handlers, this one checks login before the debounce. A logged-in tap opens
     * the feed author's member page, but only when the feed has a member id. A logged-out tap
     * opens the login screen.
     */
    private View.OnClickListener iconClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (LoginAction.isLogin(mContext)) {
                if (!AppUtil.isFastClick()) {
                    Activity act = (Activity) mContext;
                    Feed f = (Feed) v.getTag(R.id.feed_icon);
                    if (StringUtil.isEmpty(f.getMember_id())) {
                    } else {
                        Intent intent = new Intent(mContext, MemberCenterActivity.class);
                        intent.putExtra("id", f.getMember_id());
                        act.startActivity(intent);
                    }

                } else {
                    return;
                }
            } else {
                if (!AppUtil.isFastClick()) {
                    Activity act = (Activity) mContext;
                    Intent intent = new Intent(mContext, LoginAct.class);
                    act.startActivity(intent);
                } else {
                    return;
                }
            }

        }
    };

    /**
     * Highlights the pressed content and offers copy or cancel in a custom dialog. Returning true
     * consumes the long press, so the view's click listener does not also open the detail.
     */
    private View.OnLongClickListener longClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(final View view) {
            view.setBackgroundColor(mContext.getResources().getColor(R.color.main_line));

            final Dialog dialog = new AlertDialog.Builder(mContext).create();
            // setContentView comes after show because an AlertDialog installs its own layout when
            // it is first shown, and that would replace a layout set earlier. The copy and cancel
            // views only exist after this call.
            dialog.show();
            dialog.setContentView(R.layout.alert_dialog);
            final TextView tv = (TextView) dialog.findViewById(R.id.copy);
            TextView cancle = (TextView) dialog.findViewById(R.id.cancel);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the markup-free content stored in convert, so the clipboard
                    // receives plain text.
                    String s = (String) view.getTag();
                    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(s);
                    view.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                    dialog.dismiss();
                }
            });
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    view.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                }
            });
            // Back presses and outside touches dismiss the dialog without either button. This
            // listener makes sure the highlight is cleared in those cases as well.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    view.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                }
            });
            return true;
        }
    };

    /**
     * Pairs a path with an ImageView. It holds only these two fields, with no behaviour of its
     * own.
     */
    public static class VoiceHelper {
        private String path;
        private ImageView image;

        public VoiceHelper(String path, ImageView image) {
            this.path = path;
            this.image = image;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public ImageView getImage() {
            return image;
        }

        public void setImage(ImageView image) {
            this.image = image;
        }
    }

    /**
     * Sends a like or unlike request, then updates the Feed in place and redraws. The request type
     * is "1" to like when islike is 0, and "0" otherwise. The local state changes only when the
     * server call succeeds and the feed's like list is not null.
     */
    private View.OnClickListener likeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (LoginAction.isLogin(mContext)) {
                final Feed feed = (Feed) v.getTag();
                if (!AppUtil.isFastClick()) {
                    if (StringUtil.isNotEmpty(type) && TextUtils.equals("1", type)) {
                    } else if (StringUtil.isNotEmpty(type) && TextUtils.equals("2", type)) {
                    } else {
                    }
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("feed_id", feed.getId());
                    map.put("type", feed.getIslike() == 0 ? "1" : "0");
                    new HttpC(mContext, new HttpC.HandlerResultImpl() {
                        @Override
                        public void onBusinessSuccess(JSONObject resp) {
                            super.onBusinessSuccess(resp);
                            // On success, an analytics event is recorded before the local state is
                            // changed.
                            MobclickAgent.onEvent(mContext,"umeng_praise");
                            List<Like> mLikeList = feed.getLikelist();
                            if (mLikeList != null) {
                                User user = AppPreference.I().getUser();
                                String member_id = user.getId();
                                // Liking sets islike to 1, increments the count and appends a Like
                                // for the current user. Unliking sets islike to 0, decrements the
                                // count and removes that user's entries.
                                if (feed.getIslike() == 0) {
                                    feed.setIslike(1);
                                    feed.setLike_count(feed.getLike_count() + 1);
                                    Like like = new Like();
                                    String name = user.getName();
                                    String mobile = user.getMobile();
                                    // A user without a name is shown as the anonymous label plus
                                    // characters 8 to 10 of the mobile number. For "12345678901",
                                    // that adds "901".
                                    name = (StringUtil.isNotEmpty(name)) ? name : (mContext.getResources().getString(R.string.makerstar_circle_anonymous) + mobile.substring(8, 11));
                                    like.setNick_name(name);
                                    like.setMember_id(member_id);
                                    mLikeList.add(like);
                                    ToastUtil.show(mContext, R.string.makerstar_circle_prise);
                                } else if (feed.getIslike() == 1) {
                                    feed.setIslike(0);
                                    feed.setLike_count(feed.getLike_count() - 1);
                                    // The loop walks backwards so a removal never shifts an index
                                    // it has not yet checked. Every entry with this member id is
                                    // removed, not just the first.
                                    for (int i = mLikeList.size() - 1; i >= 0; i--) {
                                        if (TextUtils.equals(mLikeList.get(i).getMember_id(), member_id)) {
                                            mLikeList.remove(i);
                                        }
                                    }
                                    ToastUtil.show(mContext, R.string.makerstar_circle_cancle_prise);
                                }
                                // notifyDataSetChanged makes the list bind its rows again, so the
                                // new icon, count and liker line appear.
                                notifyDataSetChanged();
                                // On the member center and space detail screens, a LikeEvent is
                                // also posted so other listeners can react.
                                if (mContext instanceof MemberCenterActivity || mContext instanceof SpaceDetailV3Act) {
                                    EventNotify.LikeEvent event = new EventNotify.LikeEvent();
                                    App.EVENTBUS_ACTIVITY.post(event);
                                }
                            }
                        }
                    }).doPost(Constant.FEED_LIKE, map);

                } else {
                    return;
                }

            } else {
                if (!AppUtil.isFastClick()) {
                    Activity act = (Activity) mContext;
                    Intent intent = new Intent(mContext, LoginAct.class);
                    act.startActivity(intent);
                } else {
                    return;
                }
            }
        }
    };

    /**
     * Opens the screen for a shared object by its type string, with "0" to "14" each handled. The
     * local type shadows the adapter's field of the same name. An unlisted type, or a missing
     * Share tag, does nothing. Logged-out users are sent to login.
     */
    private View.OnClickListener shareClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (LoginAction.isLogin(mContext)) {
                if (!AppUtil.isFastClick()) {
                    final Share share = (Share) v.getTag();
                    if (share != null) {
                        String type = share.getType();
                        LogUtil.e("dfdkhf", "type===========" + type);
                        if (TextUtils.equals("1", type)) {
                            Intent intent = new Intent(mContext, CrowdsourceAct.class);
                            intent.putExtra("id", share.getId());
                            toNext(intent);
                        } else if (TextUtils.equals("2", type)) {
                            Intent intent = new Intent(mContext, ResourceDetailV4Act.class);
                            intent.putExtra("id", share.getId());
                            intent.putExtra("title", share.getDesc());
                            intent.putExtra("image", share.getImgUrl());
                            toNext(intent);
                        } else if (TextUtils.equals("3", type)) {
                            Intent intent = new Intent(mContext, MarkersDetailV4Act.class);
                            intent.putExtra("id", share.getId());
                            toNext(intent);
                        } else if (TextUtils.equals("4", type)) {
                            Intent intent = new Intent(mContext, EventDetailAct.class);
                            intent.putExtra("id", share.getId());
                            toNext(intent);
                        } else if (TextUtils.equals("5", type)) {
                            Intent intent = new Intent(mContext, CMSListAct.class);
                            intent.putExtra("name", share.getDesc());
                            // Type 5 builds its list URL as ENTRYDETAIL + "?id=" plus the share
                            // id.
                            String url = Constant.ENTRYDETAIL + "?id=" + share.getId();
                            intent.putExtra("url", url);
                            toNext(intent);
                        } else if (TextUtils.equals("6", type)) {
                            Intent intent = new Intent(mContext, CMSDetailAct.class);
                            intent.putExtra("title", share.getDesc());
                            // Type 6 gets its article URL from CMSUtils.getArticleAction using the
                            // share title and id. The title is also passed as the "id" extra and
                            // the share id as "articleId".
                            String url = CMSUtils.getArticleAction(share.getTitle(), share.getId());
                            intent.putExtra("type", "info");
                            intent.putExtra("url", url);
                            intent.putExtra("imgUrl", share.getImgUrl());
                            intent.putExtra("id", share.getTitle());
                            intent.putExtra("articleId", share.getId());
                            toNext(intent);
                        } else if (TextUtils.equals("7", type)) {
                            Intent intent = new Intent(mContext, EntrepreneurshipMainAct.class);
                            intent.putExtra("title", share.getTitle());
                            intent.putExtra("id", share.getId());
                            toNext(intent);
                        } else if (TextUtils.equals("0", type)) {
                            Intent intent = new Intent(mContext, ArticlesDetailActivity.class);
                            intent.putExtra("id", share.getId());
                            intent.putExtra("url", share.getLink());
                            toNext(intent);
                        } else if (TextUtils.equals("8", type)) {
                            // 投票
                            Intent intent = new Intent(mContext, VoteAct.class);
                            intent.putExtra("id", share.getId());
                            toNext(intent);
                        } else if (TextUtils.equals("9", type)) {
                            // 投票详情
                            Intent intent = new Intent(mContext, VoteDetailAct.class);
                            intent.putExtra("id", share.getId());
                            toNext(intent);
                        } else if (TextUtils.equals("10", type)) {
                            // 物业的报修详情
                            Intent intent = new Intent(mContext, RepairOrderDetailAct.class);
                            intent.putExtra("id", share.getId());
                            toNext(intent);
                        } else if (TextUtils.equals("11", type)) {
                            Intent intent = new Intent(mContext, ApartmentDetailAct.class);
                            intent.putExtra("id", share.getId());
                            intent.putExtra("location", share.getTitle());
                            toNext(intent);
                        } else if (TextUtils.equals("12", type)) {
                            Intent intent = new Intent(mContext, WebViewAct2.class);
                            // Type 12 passes only the current user's token and no share id.
                            intent.putExtra("token", AppPreference.I().getUser().getToken());
                            toNext(intent);
                        } else if (TextUtils.equals("13", type)) {
                            //热点问答
                            Intent intent = new Intent(mContext, AnswerDetailAct.class);
                            intent.putExtra("id", share.getId());
                            toNext(intent);
                        } else if (TextUtils.equals("14", type)) {
                            Intent intent = new Intent(mContext, ResourceDetailV4Act.class);
                            if (StringUtil.isNotEmpty(share.getId())) {
                                // Type 14 packs two ids into one field. "12,34" opens with id "12"
                                // and product_id "34", while any other piece count opens nothing.
                                String[] str = share.getId().split(",");
                                if (str.length == 2) {
                                    intent.putExtra("id", str[0]);
                                    intent.putExtra("product_id", str[1]);
                                    toNext(intent);
                                }
                            }
                        }
                    }

                } else {
                    return;
                }

            } else {
                if (!AppUtil.isFastClick()) {
                    Activity act = (Activity) mContext;
                    Intent intent = new Intent(mContext, LoginAct.class);
                    act.startActivity(intent);
                } else {
                    return;
                }
            }
        }
    };

    /**
     * This is a non-static inner class because onClick reads the adapter's showLine. Outside
     * showLine mode, taps on these spans do nothing.
     */
    public class TextClickableSpan2 extends ClickableSpan {
        private Context mContext;
        private AtEntity entity;

        public TextClickableSpan2(Context context, AtEntity entity) {
            mContext = context;
            this.entity = entity;
        }

        @Override
        public void onClick(View widget) {
            if (showLine) {
                // Entity type 1, from the ovu100 tag, opens the member page for the entity id. Any
                // other type opens the entity's display text as a URL in CommonUrlAct.
                if (entity.getType() == 1) {
                    Intent intent = new Intent(mContext, MemberCenterActivity.class);
                    intent.putExtra("id", entity.getId());
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, CommonUrlAct.class);
                    intent.putExtra("url", entity.getText());
                    mContext.startActivity(intent);
                }

            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            // Draws the span in blue without an underline.
            ds.setColor(Color.parseColor("#1577c7"));
        }
    }

    /**
     * A static span that opens its URL in CommonUrlAct, debounced like the adapter's other
     * handlers. It needs no adapter state.
     */
    public static class TextClickableSpan extends ClickableSpan {
        private Context mContext;
        private String mUrl;
        public TextClickableSpan(Context context,String url){
            mContext = context;
            mUrl=url;
        }
        @Override
        public void onClick(View widget) {
            if (!AppUtil.isFastClick()) {
                Intent intent = new Intent(mContext, CommonUrlAct.class);
                intent.putExtra("url", mUrl);
                mContext.startActivity(intent);
            }
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#4197ff"));
        }
    }


    private void setContent(MyTextView tv, TextView tv_all, Feed feed) {
        if (StringUtil.isEmpty(feed.getContent())) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            String s = feed.getContent();
            setContent(mContext, tv, tv_all, s);
        }
    }

    public void setContent(Context context, MyTextView tv, TextView tv_all, String content) {
        Pattern pattern1 = Pattern
                .compile("<ovu100>(.*?)</ovu100>");
        Pattern pattern2 = Pattern
                .compile("<ovu110>(.*?)</ovu110>");
        Pattern pattern_text = Pattern
                .compile("<text>(.*?)</text>");
        Pattern pattern_member_id = Pattern
                .compile("<mid>(.*?)</mid>");
        List<AtEntity> mList = new ArrayList<>();

        Matcher matcher1 = pattern1.matcher(content);
        StringBuffer sc = new StringBuffer();
        while (matcher1.find()) {
            String content_c1 = matcher1.group(1);
            Matcher matcher_text = pattern_text.matcher(content_c1);
            AtEntity entity = new AtEntity();
            // The start and end are offsets of the whole tag block in the raw content. They mark
            // the plain text to copy between blocks.
            entity.setStart(matcher1.start());
            entity.setEnd(matcher1.end());
            entity.setType(1);
            entity.setStr(matcher1.group(1));
            mList.add(entity);
        }
        Matcher matcher2 = pattern2.matcher(content);
        while (matcher2.find()) {
            String content_c1 = matcher2.group(1);
            Matcher matcher_text = pattern_text.matcher(content_c1);
            AtEntity entity = new AtEntity();
            entity.setStart(matcher2.start());
            entity.setEnd(matcher2.end());
            entity.setType(2);
            entity.setStr(matcher2.group(1));
            mList.add(entity);
        }
        SpannableStringBuilder ss = new SpannableStringBuilder();
        if (mList != null && !mList.isEmpty()) {
            // Collections.sort orders the entities with AtEntity's compareTo. Because both tag
            // kinds are collected in separate passes, this sort is what interleaves them.
            Collections.sort(mList);
            int end = 0;
            for (int i = 0; i < mList.size(); i++) {
                Matcher matcher_text = pattern_text.matcher(mList.get(i).getStr());
                Matcher matcher_id = pattern_member_id.matcher(mList.get(i).getStr());
                // If a block holds several text or mid parts, the last one found wins.
                while (matcher_text.find()) {
                    mList.get(i).setText(matcher_text.group(1));
                }
                while (matcher_id.find()) {
                    mList.get(i).setId(matcher_id.group(1));
                }
                // The gap text is appended only when this block starts after the previous one
                // ended, so there is no empty or negative substring between adjacent blocks.
                if (mList.get(i).getStart() > end) {
                    String plainText = content.substring(end, mList.get(i).getStart());
                    ss.append(plainText);
                }
                String segment = mList.get(i).getText();
                // A block without a text part adds nothing visible, but its raw span is still
                // skipped through end.
                if (!TextUtils.isEmpty(segment)) {
                    SpannableString sss = new SpannableString(segment);
                    sss.setSpan(new TextClickableSpan2(context, mList.get(i)), 0, segment.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.append(sss);
                }
                end = mList.get(i).getEnd();
            }
            // The text after the last block is appended. For the example above, that is "!".
            String plainText = content.substring(end, content.length());
            ss.append(plainText);
        } else {
            ss.append(content);
        }

        // Smiley codes are replaced across the whole built text, including inside the clickable
        // display names.
        Spannable span = EaseSmileUtils.getSmiledText(context, ss);
        tv.setText(span, TextView.BufferType.SPANNABLE);
        tv.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
        tv.setHighlightColor(Color.TRANSPARENT);//设置点击后的颜色为透明，否则会一直出现高亮

    }

    /**
     * An image span that draws the like icon as a square scaled to the screen and centred on the
     * text line. It is an inner class so it can reach the adapter's context for display metrics.
     */
    public class iconimage extends ImageSpan {
        private Drawable mDrawable;

        public iconimage(Drawable d) {
            super(d, ImageSpan.ALIGN_BASELINE);
            mDrawable = d;
        }

        public Drawable getDrawable() {
            // The bounds form a square of getSize(40) pixels with its top at getSize(0), which is
            // 0. On a 1080x1920 screen that square is 60 x 60.
            Rect mRect = new Rect(0, getSize(0), getSize(40), getSize(40));
            mDrawable.setBounds(mRect);
            return mDrawable;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y, int bottom, @NonNull Paint paint) {
            Drawable b = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // The midpoint of the text's ascent and descent around baseline y, minus half the icon
            // height, gives the icon's top. With y = 100, ascent -30, descent 8 and a 40-pixel
            // icon, the top is 89 - 20 = 69, so the icon is centred at 89.
            int transY = (fm.descent + y + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
            // The save and restore pair keeps the translation from affecting anything drawn after
            // this span.
            canvas.save();
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }

        /**
         * Scales a 720x1080 design size by the smaller of the width and height ratios. On a
         * 1080x1920 screen, the ratios are 1.5 and 1.78, so 40 becomes round(40 * 1.5) = 60.
         */
        public int getSize(int size) {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            int mScreenWidth = dm.widthPixels;
            int mScreenHeight = dm.heightPixels;
            float ratioWidth = mScreenWidth / 720f;
            float ratioHeight = mScreenHeight / 1080f;
            float ratioMetrics = Math.min(ratioWidth, ratioHeight);
            return Math.round(size * ratioMetrics);
        }
    }

    /**
     * Opens the detail for this feed id when the user is logged in, or the login screen otherwise.
     * Both branches cast the context to Activity, just as the constructor does.
     */
    public void toDetail(String id) {
        if (LoginAction.isLogin(mContext)) {
            Intent intent = new Intent(mContext, FeedDetailAct.class);
            intent.putExtra("feed_id", id);
            ((Activity) mContext).startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, LoginAct.class);
            ((Activity) mContext).startActivity(intent);
        }
    }

}

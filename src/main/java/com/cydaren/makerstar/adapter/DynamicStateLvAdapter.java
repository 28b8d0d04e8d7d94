/*
 * Binds one feed entry to each list row: author, text with inline member and link markup, time,
 * counts, location, a share card or media, the liked-by line and up to four replies. convert()
 * rebuilds the dynamic child views on every call, so it clears recycled containers first, and the
 * listeners it attaches read their data back from view tags set during binding. The canClick flag
 * switches most tap targets between their own destination and the feed detail screen reached
 * through toDetail. Liking posts to the server and, on success, edits the bound Feed in place and
 * calls notifyDataSetChanged so the row redraws from that state. The context is cast to Activity
 * in several places, so the adapter must be built with an Activity.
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
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.cydaren.makerstar.ui.answer.AnswerDetailAct;
import com.cydaren.makerstar.ui.app.CommonUrlAct;
import com.cydaren.makerstar.ui.app.WebViewAct;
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
import com.cydaren.makerstar.ui.property.RepairOrderDetailAct;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.ui.v4.ResourceDetailV4Act;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CMSUtils;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.TimeUtils;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.widget.GridViewForScrollView;
import com.cydaren.makerstar.widget.ImageScrollDialog;
import com.cydaren.makerstar.widget.MyTextView;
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

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * Fills each row through convert, which overrides CommonAdapter's hook, and keeps the tap
 * listeners shared by all rows as fields.
 */
public class DynamicStateLvAdapter extends CommonAdapter<Feed> {
	private Context mContext;
	private String type;
	/**
	 * When false, nearly every tap target opens the feed detail through toDetail instead of its
	 * own screen, the long-press copy menu is not attached and the divider line is hidden. Starts
	 * true.
	 */
	private boolean canClick = true;
	/**
	 * Target widths for a single landscape image or video cover (mWidth1) or a portrait or square
	 * one (mWidth2); see setImgSize and setVideoImgSize.
	 */
	private int mWidth1;
	private int mWidth2;

	public DynamicStateLvAdapter(Context context, int layoutId, List<Feed> datas) {
		super(context, layoutId, datas);
		mContext = context;

		// The cast needs an Activity context; any other Context throws ClassCastException here.
		// Widths are scaled from a 1080-pixel design with integer division: on a 720-pixel screen
		// mWidth1 is 720*678/1080 = 452 and mWidth2 is 720*501/1080 = 334.
		int screenWidth = ViewHelper.getScreenWidth((Activity) mContext);
		mWidth1 = screenWidth * 678 / 1080;
		mWidth2 = screenWidth * 501 / 1080;
	}

	@Override
	public void convert(ViewHolder holder, final Feed t) {

		// Recycled rows keep their old listeners and children, so each field below is set on every
		// call rather than only when the feed has a value for it.
		holder.getView(R.id.feed_line).setVisibility(canClick ? View.VISIBLE : View.GONE);

		// Missing post and enterprise names are written as empty text so a recycled row does not
		// keep showing the previous feed's values.
		holder.setText(R.id.item_post_name, StringUtil.isEmpty(t.getPost_name()) ? "" : t.getPost_name());
		holder.setText(R.id.item_enterprise_name, StringUtil.isEmpty(t.getEnterprise_name()) ? "" : t.getEnterprise_name());
		holder.setText(R.id.item_name, t.getName());
		// 内容
		final TextView all = ((TextView) holder.getView(R.id.all));
		all.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!AppUtil.isFastClick()) {
					toDetail(t.getId());
				}
			}
		});
		all.setVisibility(View.GONE);
		// 内容
		MyTextView item_content = (MyTextView) holder.getView(R.id.item_content);
		setContent(item_content, all, t);
		item_content.setTextIsSelectable(true);
		// The tag holds the content with markup tags removed; the long-press copy action puts this
		// tag text on the clipboard, not the displayed spans.
		item_content.setTag(ViewHelper.getNoTagString(t.getContent()));
		if (canClick) {
			// The copy dialog is offered only when canClick is set.
			item_content.setOnLongClickListener(longClick);
		}
		item_content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppUtil.isFastClick()) {
					toDetail(t.getId());
				}
			}
		});
		// 时间
		holder.setText(R.id.item_time, TimeUtils.formatTime3(mContext, new Date().getTime(), t.getCreate_time()));

		// 评论
		if (t.getReply_count() == 0) {
			// A zero count shows the label text instead of "0"; the like count below follows the
			// same rule.
			holder.setText(R.id.item_reply_count, mContext.getResources().getString(R.string.event_comment));
		} else {
			holder.setText(R.id.item_reply_count, String.valueOf(t.getReply_count()));
		}
		// 点赞
		if (t.getLike_count() == 0) {
			holder.setText(R.id.item_like_count, mContext.getResources().getString(R.string.event_praise));
		} else {
			holder.setText(R.id.item_like_count, String.valueOf(t.getLike_count()));
		}
		// 赞
		if (t.getLikelist() != null) {
			// Names and member ids are collected in parallel, each followed by " , ", and the
			// trailing separator is cut off with lastIndexOf. Two likes A (id 5) and B (id 9) give
			// "A , B" and "5 , 9".
			StringBuffer nameSb = new StringBuffer();
			StringBuffer idSb = new StringBuffer();
			for (int i = 0; i < t.getLikelist().size(); i++) {
				nameSb.append(t.getLikelist().get(i).getNick_name() + " , ");
				idSb.append(t.getLikelist().get(i).getMember_id() + " , ");
			}
			final TextView like_names = (TextView) holder.getView(R.id.like_names);
			// An empty like list leaves nameSb empty, so the line is hidden rather than showing
			// only the icon.
			if (nameSb.length() > 0) {
				String nameSbString = nameSb.substring(0, nameSb.lastIndexOf(" , ")).toString();
				final String idSbString = idSb.substring(0, idSb.lastIndexOf(" , ")).toString();
				like_names.setVisibility(View.VISIBLE);
				// LinkMovementMethod is needed for the ClickableSpans built by addClickablePart to
				// receive taps.
				like_names.setMovementMethod(LinkMovementMethod.getInstance());
				like_names.setText(addClickablePart(nameSbString, idSbString));
			} else {
				like_names.setVisibility(View.GONE);
			}
		} else {
			holder.getView(R.id.like_names).setVisibility(View.GONE);
		}
		// 评论
		holder.getView(R.id.item_view).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The whole row area opens the feed detail, or the login screen for a user who is
				// not logged in (see toDetail).
				toDetail(t.getId());
			}
		});

		// 位置
		final TextView item_location = (TextView) holder.getView(R.id.item_location);
		// Without a group id the location is plain grey text after the "from" prefix, or empty;
		// with a group id it becomes a link to that group when canClick, or plain blue text
		// otherwise.
		if (StringUtil.isEmpty(t.getGroup_id())) {
			if (StringUtil.isEmpty(t.getLocation())) {
				item_location.setText("");
			} else {
				item_location.setText(mContext.getResources().getString(R.string.makerstar_circle_from) + t.getLocation());
				item_location.setSingleLine(true);
				item_location.setTextColor(mContext.getResources().getColor(R.color.text_bbb));
			}
		} else {
			if (canClick) {
				final SpannableStringBuilder ssb = new SpannableStringBuilder();
				String str = mContext.getResources().getString(R.string.makerstar_circle_from) + t.getLocation();
				ssb.append(str);
				// The span covers only the location, starting at the prefix length; for a prefix
				// of length 3 and location "Lab" it spans characters 3 to 6.
				ssb.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						if (!AppUtil.isFastClick()) {
							if (canClick) {
								if (!AppUtil.isFastClick()) {
									// Opens the group screen with the group id and the location
									// text passed as its name.
									Intent intent = new Intent(mContext, GroupDetailAct.class);
									intent.putExtra("id", t.getGroup_id());
									intent.putExtra("name", t.getLocation());
									mContext.startActivity(intent);
								}
							} else {
								if (!AppUtil.isFastClick()) {
									toDetail(t.getId());
								}
							}
						}
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						// Draws the link in the blue link colour with no underline.
						ds.setColor(mContext.getResources().getColor(R.color.text_color_1577c7));
						ds.setUnderlineText(false);
					}
				}, mContext.getResources().getString(R.string.makerstar_circle_from).length(), mContext.getResources()
						.getString(R.string.makerstar_circle_from).length() + t.getLocation().length(), 0);

				// Without this movement method the ClickableSpan would not react to taps.
				item_location.setMovementMethod(LinkMovementMethod.getInstance());
				item_location.setSingleLine(true);
				item_location.setText(ssb);
			} else {
				item_location.setText(t.getLocation());
				item_location.setSingleLine(true);
				item_location.setTextColor(mContext.getResources().getColor(R.color.text_color_1577c7));
			}

		}

		final ImageView item_icon = (ImageView) holder.getView(R.id.item_icon);
		if (mContext != null) {
			// The avatar path is appended to the image host prefix and cropped to a circle; the
			// transparent placeholder keeps the previous feed's avatar from showing while a
			// recycled row loads.
			Glide.with(mContext).load(Config.IMG_URL_PRE + t.getIcon()).crossFade(1000).error(R.drawable.transparent)
					.placeholder(R.drawable.transparent).bitmapTransform(new CropCircleTransformation(mContext))
					.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(item_icon);
		}
		// Stored under a key instead of setTag(Object): Glide 3 keeps its own request in the
		// ImageView's plain tag, so iconClick reads the Feed back from this key.
		item_icon.setTag(R.id.item_icon, t);
		if (canClick) {
			item_icon.setOnClickListener(iconClick);
		} else {
			item_icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!AppUtil.isFastClick()) {
						toDetail(t.getId());
					}
				}
			});
		}

		{
			// 动态图片
			LinearLayout item_content_root = (LinearLayout) holder.getView(R.id.item_content_root);
			// Rows are recycled, so the previous feed's share card or images are removed before
			// one of three layouts is added: a share card, a single image or video cover, or an
			// image grid.
			item_content_root.removeAllViews();
			// 判断是一张还是多张图片
			if (StringUtil.isNotEmpty(t.getShare_object())) {
				View feed_content_1 = LayoutInflater.from(mContext).inflate(R.layout.feed_content_1, item_content_root,
						false);
				item_content_root.addView(feed_content_1);

				final ImageView share_img = (ImageView) feed_content_1.findViewById(R.id.share_img);
				final TextView share_text = (TextView) feed_content_1.findViewById(R.id.share_text);
				Gson gson = new Gson();
				// share_object is a JSON string parsed into Share; its type selects both the
				// thumbnail rule here and the destination in shareClick.
				Share share = gson.fromJson(t.getShare_object(), Share.class);
				String imgUrl = share.getImgUrl();
				// Types "1" and "10", or no image URL, show the app icon instead of loading
				// anything.
				if (TextUtils.equals("1", share.getType()) || TextUtils.equals("10", share.getType()) || StringUtil.isEmpty(imgUrl)) {
					share_img.setImageResource(R.drawable.ic_launcher);
				} else {
					// Relative image paths are prefixed with the image host; absolute http or
					// https URLs are loaded as given.
					if (StringUtil.isNotEmpty(imgUrl) && !imgUrl.startsWith("http://") && !imgUrl.startsWith("https://")) {
						imgUrl = Config.IMG_URL_PRE + imgUrl;
					}
					if (mContext != null) {
						Glide.with(mContext).load(imgUrl).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher)
								.placeholder(R.drawable.ic_launcher).crossFade(1000).diskCacheStrategy(DiskCacheStrategy.SOURCE)
								.into(share_img);

					}

				}
				// When the description contains that marker word, the text from index 1 up to and
				// including the first "元" is coloured. For "X100元 task" the span covers "100元".
				if (StringUtil.isNotEmpty(share.getDesc()) && share.getDesc().contains("赏金")) {
					String desc = share.getDesc();
					share_text.setText(StringUtil.setSpan(mContext, desc, 1, desc.indexOf("元")
							+ 1, R.color.color_fe7437));
				} else {
					// Otherwise the description is shown, falling back to the title, then to empty
					// text.
					if (StringUtil.isNotEmpty(share.getDesc())) {
						share_text.setText(share.getDesc());
					} else {
						share_text.setText(StringUtil.isEmpty(share.getTitle()) ? "" : share.getTitle());
					}
				}
				// shareClick reads the Share back from this tag.
				feed_content_1.setTag(share);
				if (canClick) {
					feed_content_1.setOnClickListener(shareClick);
				} else {
					feed_content_1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!AppUtil.isFastClick()) {
								toDetail(t.getId());
							}
						}
					});
				}

			} else if (StringUtil.isNotEmpty(t.getImgs_thumbnails()) || StringUtil.isNotEmpty(t.getImgs())
					|| StringUtil.isNotEmpty(t.getVideo_url())) {
				// mImgs holds thumbnails, falling back to full images; mImgs2 holds full images
				// and stays null when imgs is empty. Both are comma separated, so "a.jpg,b.jpg"
				// gives two entries.
				String[] mImgs = null;
				String[] mImgs2 = null;

				if (StringUtil.isNotEmpty(t.getImgs_thumbnails())) {
					mImgs = t.getImgs_thumbnails().split(",");
				}

				if (StringUtil.isNotEmpty(t.getImgs())) {
					mImgs2 = t.getImgs().split(",");
				}
				if (mImgs == null) {
					mImgs = mImgs2;
				}
				// 判断是视频
				if (StringUtil.isNotEmpty(t.getVideo_url())) {
					// 视频包括图片
					View feed_content_3 = LayoutInflater.from(mContext).inflate(R.layout.feed_content_3, item_content_root, false);
					item_content_root.addView(feed_content_3);
					ImageView image_one = (ImageView) feed_content_3.findViewById(R.id.img_one);
					ImageView ico_video = (ImageView) feed_content_3.findViewById(R.id.ico_video);
					if (mContext != null) {
						// The cover comes from video_img with newline characters removed, appended
						// to the image host prefix.
						Glide.with(mContext).load(Config.IMG_URL_PRE + t.getVideo_img().replace("\n", "")).diskCacheStrategy(DiskCacheStrategy.SOURCE)
								.placeholder(R.drawable.transparent).error(R.drawable.transparent).crossFade(1000)
								.into(image_one);
					}

					// Resizes the cover from video_scale; if that field is empty the layout's own
					// size is kept.
					setVideoImgSize(t, image_one);
					ico_video.setVisibility(View.VISIBLE);
					// The tag is "1" plus the video URL; imgClick uses the leading character to
					// tell a video from an image.
					feed_content_3.setTag("1" + t.getVideo_url());
					if (canClick) {
						feed_content_3.setOnClickListener(imgClick);
					} else {
						feed_content_3.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!AppUtil.isFastClick()) {
									toDetail(t.getId());
								}
							}
						});
					}
				} else if (mImgs != null && mImgs.length > 0) {

					// One image uses the single-image layout with the video icon hidden; two or
					// more use the grid.
					if (mImgs.length == 1) {
						// 只有一张图片
						View feed_content_3 = LayoutInflater.from(mContext).inflate(R.layout.feed_content_3, item_content_root, false);
						item_content_root.addView(feed_content_3);
						ImageView image_one = (ImageView) feed_content_3.findViewById(R.id.img_one);
						ImageView ico_video = (ImageView) feed_content_3.findViewById(R.id.ico_video);
						ico_video.setVisibility(View.GONE);
						if (mContext != null) {
							// The preview loads the thumbnail, while the tag below carries the
							// full image path when one exists, so a tap opens the full-size
							// picture.
							Glide.with(mContext).load(Config.IMG_URL_PRE + (mImgs[0])).crossFade(1000)
									.error(R.drawable.transparent).placeholder(R.drawable.transparent)
									.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image_one);
						}

						feed_content_3.setTag("2" + (mImgs2 != null ? mImgs2[0] : mImgs[0]));
						if (canClick) {
							feed_content_3.setOnClickListener(imgClick);
						} else {
							feed_content_3.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!AppUtil.isFastClick()) {
										toDetail(t.getId());
									}
								}
							});
						}
						// Sized from imgs_thumbnails_scale; an empty scale keeps the layout's
						// size.
						setImgSize(t, image_one);
					} else {
						GridViewForScrollView feed_content_2 = (GridViewForScrollView) LayoutInflater.from(mContext).inflate(
								R.layout.feed_content_2, item_content_root, false);
						item_content_root.addView(feed_content_2);
						List<String> mList = new ArrayList<String>();

						// Grid entries are the thumbnails, or the full images when there are no
						// thumbnails, with the host prefix added.
						for (int i = 0; i < mImgs.length; i++) {
							mList.add(Config.IMG_URL_PRE + mImgs[i]);
						}
						FeedImageGridAdapter adapter = new FeedImageGridAdapter(mContext, R.layout.image_grid_item, mList, true, 3,
								true);
						feed_content_2.setAdapter(adapter);
						// imgItemClick reads the Feed back from the grid's tag to rebuild the
						// full-size list.
						feed_content_2.setTag(t);
						feed_content_2.setOnItemClickListener(imgItemClick);
					}
				}
			}
		}

		{
			// 点赞
			final TextView item_like_count = (TextView) holder.getView(R.id.item_like_count);
			// likeClick reads and edits this Feed; after a successful request the adapter redraws
			// and this icon follows the new islike value.
			item_like_count.setTag(t);
			if (canClick) {
				item_like_count.setOnClickListener(likeClick);
			} else {
				item_like_count.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!AppUtil.isFastClick()) {
							toDetail(t.getId());
						}
					}
				});
			}

			// islike 1 shows the filled icon; any other value shows the empty one.
			if (t.getIslike() == 1) {
				item_like_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.group_member_dynamic_ico_zan02, 0, 0, 0);
			} else {
				item_like_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.group_member_dynamic_ico_zan01, 0, 0, 0);
			}
		}
		{
			// 评论
			LinearLayout reply_root = (LinearLayout) holder.getView(R.id.reply_root);
			// Cleared first because rows are recycled and would otherwise pile up old reply views.
			reply_root.removeAllViews();
			List<Reply> mReplyList = t.getReplylist();
			if (mReplyList != null) {
				reply_root.setVisibility(View.VISIBLE);
				int count = mReplyList.size();
				// The see-more text is built from the full count minus the four shown: six replies
				// give the "see" label, 2 and the comment label.
				holder.setText(R.id.see_more, mContext.getResources().getString(R.string.makerstar_circle_see) + (mReplyList.size() - 4)
						+ mContext.getResources().getString(R.string.makerstar_circle_comment));
				boolean showMore = false;
				// At most four replies are inflated; showMore drives the see-more view after the
				// loop.
				if (count > 4) {
					count = 4;
					showMore = true;
				}
				for (int i = 0; i < count; i++) {
					View view = LayoutInflater.from(mContext).inflate(R.layout.item_feed_reply, reply_root, false);
					TextView reply_member_name = (TextView) view.findViewById(R.id.reply_member_name);
					TextView reply_content = (TextView) view.findViewById(R.id.reply_content);
					TextView reply_time = (TextView) view.findViewById(R.id.reply_time);
					TextView reply_member_text = (TextView) view.findViewById(R.id.reply_member_text);
					TextView reply_member_name2 = (TextView) view.findViewById(R.id.reply_member_name2);
					reply_member_name.setText(mReplyList.get(i).getName());
					reply_time.setText(mReplyList.get(i).getCreate_time());
					reply_time.setVisibility(View.GONE);
					// Removing ellipsizing and allowing up to 100 lines shows reply text in full.
					reply_content.setEllipsize(null);
					reply_content.setMaxLines(100);
					// Emoji codes in the reply are replaced with images by EaseSmileUtils.
					Spannable span = EaseSmileUtils.getSmiledText(mContext, mReplyList.get(i).getContent());
					reply_content.setText(span, TextView.BufferType.SPANNABLE);
					// 回复某人时显示被回复者
					if (mReplyList.get(i).getType() == 2) {
						reply_member_text.setVisibility(View.VISIBLE);
						reply_member_name2.setVisibility(View.VISIBLE);
						reply_member_name2.setText(mReplyList.get(i).getReply_member_name());
						reply_member_name2.setTag(mReplyList.get(i).getReply_member_id());
						if (canClick) {
							reply_member_name2.setOnClickListener(memberClick);
						} else {
							reply_member_name2.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!AppUtil.isFastClick()) {
										toDetail(t.getId());
									}
								}
							});
						}

					} else {
						reply_member_text.setVisibility(View.GONE);
						reply_member_name2.setVisibility(View.GONE);
					}
					// Tagged with the replier's id; memberClick opens that member's page.
					reply_member_name.setTag(mReplyList.get(i).getMember_id());
					if (canClick) {
						reply_member_name.setOnClickListener(memberClick);
					} else {
						reply_member_name.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!AppUtil.isFastClick()) {
									toDetail(t.getId());
								}
							}
						});
					}

					// Tapping the reply opens the feed detail with the reply's id, author id and
					// author name plus the feed id; a user who is not logged in goes to login
					// instead.
					view.setTag(mReplyList.get(i));
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!AppUtil.isFastClick()) {
								Activity act = (Activity) mContext;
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
							}
						}
					});
					reply_root.addView(view);
				}
				holder.getView(R.id.see_more).setVisibility(showMore ? View.VISIBLE : View.GONE);
			} else {
				holder.getView(R.id.see_more).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shared by both reply name views; the tag is the member id string. A logged-in tap with an
	 * empty id does nothing.
	 */
	private OnClickListener memberClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!AppUtil.isFastClick()) {
				Activity act = (Activity) mContext;
				if (LoginAction.isLogin(mContext)) {
					String reply_member_id = (String) v.getTag();
					if (!StringUtil.isEmpty(reply_member_id)) {
						Intent intent = new Intent(mContext, MemberCenterActivity.class);
						intent.putExtra("id", reply_member_id);
						act.startActivity(intent);
					}
				} else {
					Intent intent = new Intent(mContext, LoginAct.class);
					act.startActivity(intent);
				}
			}
		}
	};

	private OnClickListener imgClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!AppUtil.isFastClick()) {
				String url = (String) v.getTag();
				// tag is "1" (video) or "2" (image) followed by the path
				String url2 = url.substring(1, url.length());
				// For an image, url2 is the path after the prefix and is shown alone in
				// ImageScrollDialog at index 0; a video tag only shows a toast. A tag of just "1"
				// or "2" does nothing.
				if (url.startsWith("2")) {
					if (url.length() > 1) {
						new ImageScrollDialog(mContext, new String[] { Config.IMG_URL_PRE + url2 }, 0).show();
					}
				} else {
					if (url.length() > 1) {
						ToastUtil.show(mContext, "此功能正在建设中");
					}
				}

			}
		}
	};

	/**
	 * The grid's tag is the Feed, so the lists are rebuilt from its strings. Each missing list
	 * falls back to the other, and the dialog gets the full-size paths starting at the tapped
	 * position: for "a,b,c" and a tap on the second cell it opens at index 1 with three images.
	 */
	private OnItemClickListener imgItemClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (!AppUtil.isFastClick()) {
				Feed f = (Feed) parent.getTag();
				String[] mImgs = null;
				String[] mImgs2 = null;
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
					String newlist[] = new String[mList2.size()];
					for (int i = 0; i < mList2.size(); i++) {
						newlist[i] = mList2.get(i);
					}

					// Feeds with a video show a toast instead of the viewer.
					if (StringUtil.isEmpty(f.getVideo_url())) {
						new ImageScrollDialog(mContext, newlist, position).show();
					} else {
						ToastUtil.show(mContext, "此功能正在建设中");
					}
				}
			}
		}
	};

	/**
	 * Login is checked before the fast-click guard here, the reverse order of memberClick; a Feed
	 * with an empty member id opens nothing.
	 */
	private OnClickListener iconClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (LoginAction.isLogin(mContext)) {
				if (!AppUtil.isFastClick()) {
					Activity act = (Activity) mContext;
					Feed f = (Feed) v.getTag(R.id.item_icon);
					if (!StringUtil.isEmpty(f.getMember_id())) {
						Intent intent = new Intent(mContext, MemberCenterActivity.class);
						intent.putExtra("id", f.getMember_id());
						act.startActivity(intent);
					}
				}
			} else {
				if (!AppUtil.isFastClick()) {
					Activity act = (Activity) mContext;
					Intent intent = new Intent(mContext, LoginAct.class);
					act.startActivity(intent);
				}
			}
		}
	};

	/**
	 * Highlights the content view, shows a small copy-or-cancel dialog, and returns true so the
	 * long press is consumed and the click listener on the same view does not also open the
	 * detail.
	 */
	private OnLongClickListener longClick = new OnLongClickListener() {
		@Override
		public boolean onLongClick(final View view) {
			view.setBackgroundColor(mContext.getResources().getColor(R.color.main_line));
			final Dialog dialog = new AlertDialog.Builder(mContext).create();
			dialog.show();
			// The custom layout is set after show(), because an AlertDialog installs its own
			// content when first shown, which would replace a layout set earlier.
			dialog.setContentView(R.layout.alert_dialog);
			TextView tv = (TextView) dialog.findViewById(R.id.copy);

			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Copies the view's tag, the markup-free text set in convert, not the rendered
					// spans.
					String s = (String) view.getTag();
					ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(s);
					view.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
					dialog.dismiss();
				}
			});
			TextView cancle = (TextView) dialog.findViewById(R.id.cancel);
			cancle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					view.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
				}
			});
			// Runs for back presses and outside taps too, so the highlight is cleared whichever
			// way the dialog closes.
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
	 * Sends type "1" to like and "0" to unlike based on the current islike, and mirrors the change
	 * locally only after the server reports success.
	 */
	private OnClickListener likeClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (LoginAction.isLogin(mContext)) {
				final Feed feed = (Feed) v.getTag();
				if (!AppUtil.isFastClick()) {
					AjaxParams params = new AjaxParams();
					Map<String, String> map = new HashMap<String, String>();
					map.put("feed_id", feed.getId());
					map.put("type", feed.getIslike() == 0 ? "1" : "0");
					params.put("params", RequestParamsUtil.getHttpParams(map));
					new CommonHttp(mContext, new CommonHttp.HttpResultHandlerImpl() {
						@Override
						public void onBusinessSuccess(JSONObject resp, Bundle extras) {
							MobclickAgent.onEvent(mContext, "umeng_praise");
							List<Like> mLikeList = feed.getLikelist();
							// The local update happens only when the feed has a like list;
							// otherwise the row is not redrawn.
							if (mLikeList != null) {
								if (feed.getIslike() == 0) {
									feed.setIslike(1);
									feed.setLike_count(feed.getLike_count() + 1);
									Like like = new Like();
									String name = AppPreference.I().getUser().getName();
									String mobile = AppPreference.I().getUser().getMobile();
									// A user without a name appears as the anonymous label plus
									// characters 8 to 10 of their mobile number, which for an
									// 11-digit number are its last three digits.
									if (!StringUtil.isNotEmpty(name)) {
										name = mContext.getResources().getString(R.string.makerstar_circle_anonymous)
												+ mobile.substring(8, 11);
									}
									like.setNick_name(name);
									like.setMember_id(AppPreference.I().getUser().getId());
									mLikeList.add(like);
									ToastUtil.show(mContext, R.string.makerstar_circle_prise);
								} else if (feed.getIslike() == 1) {
									feed.setIslike(0);
									feed.setLike_count(feed.getLike_count() - 1);
									// Walks backwards so removing an entry does not skip the next
									// one; every entry with the current user's id is removed.
									for (int i = mLikeList.size() - 1; i >= 0; i--) {
										if (TextUtils.equals(mLikeList.get(i).getMember_id(), AppPreference.I().getUser().getId())) {
											mLikeList.remove(i);
										}
									}

									ToastUtil.show(mContext, R.string.makerstar_circle_cancle_prise);
								}
								// Rebinding all rows lets convert redraw the icon, count and
								// liked-by line from the edited Feed.
								notifyDataSetChanged();

								// Inside the member page, also posts a RefreshCircleEvent on the
								// activity event bus.
								if (mContext instanceof MemberCenterActivity) {
									App.EVENTBUS_ACTIVITY.post(new EventNotify.RefreshCircleEvent());
								}

							}
						}
					}).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.FEED_LIKE, params);
				}
			} else {
				if (!AppUtil.isFastClick()) {
					Activity act = (Activity) mContext;
					Intent intent = new Intent(mContext, LoginAct.class);
					act.startActivity(intent);
				}
			}
		}
	};

	/**
	 * Dispatches on the Share type string to a detail screen; an unknown type or a null share
	 * opens nothing. Login is required, otherwise the login screen opens.
	 */
	private OnClickListener shareClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (LoginAction.isLogin(mContext)) {
				if (!AppUtil.isFastClick()) {
					Share share = (Share) v.getTag();
					if (share != null) {
						String type = share.getType();
						LogUtil.e("dfdkhf", "type===========" + type);
						if (TextUtils.equals("1", type)) {
							// 众包详情
							Intent intent = new Intent(mContext, CrowdsourceAct.class);
							intent.putExtra("id", share.getId());
							toNext(intent);
						} else if (TextUtils.equals("2", type)) {
							// 资源详情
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
							// 活动详情
							Intent intent = new Intent(mContext, EventDetailAct.class);
							intent.putExtra("id", share.getId());
							toNext(intent);
						} else if (TextUtils.equals("5", type)) {
							Intent intent = new Intent(mContext, CMSListAct.class);
							intent.putExtra("name", share.getDesc());
							String url = Constant.ENTRYDETAIL + "?id=" + share.getId();
							intent.putExtra("url", url);
							toNext(intent);
						} else if (TextUtils.equals("6", type)) {
							Intent intent = new Intent(mContext, CMSDetailAct.class);
							intent.putExtra("title", share.getDesc());
							// The article URL is built by CMSUtils from the title and id; the
							// title is also passed as "id" and the id as "articleId".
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
							// 网页
							Intent intent = new Intent(mContext, WebViewAct.class);
							intent.putExtra("url", share.getLink());
							toNext(intent);
						} else if (TextUtils.equals("8", type)) {
							// 投票活动详情页
							Intent intent = new Intent(mContext, VoteAct.class);
							intent.putExtra("id", share.getId());
							toNext(intent);
						} else if (TextUtils.equals("9", type)) {
							// 投票活动当前轮详情页
							Intent intent = new Intent(mContext, VoteDetailAct.class);
							intent.putExtra("id", share.getId());
							toNext(intent);
						} else if (TextUtils.equals("10", type)) {
							// 报修详情页
							Intent intent = new Intent(mContext, RepairOrderDetailAct.class);
							intent.putExtra("id", share.getId());
							toNext(intent);
						} else if (TextUtils.equals("11", type)) {
							// 房源详情页
							Intent intent = new Intent(mContext, ApartmentDetailAct.class);
							intent.putExtra("id", share.getId());
							intent.putExtra("location", share.getTitle());
							toNext(intent);
						} else if (TextUtils.equals("12", type)) {
							Intent intent = new Intent(mContext, WebViewAct2.class);
							// This destination takes only the current user's token, not the share
							// id.
							intent.putExtra("token", AppPreference.I().getUser().getToken());
							toNext(intent);
						} else if (TextUtils.equals("13", type)) {
							// 问答
							Intent intent = new Intent(mContext, AnswerDetailAct.class);
							intent.putExtra("id", share.getId());
							toNext(intent);
						} else if (TextUtils.equals("14", type)) {
							// 产品
							Intent intent = new Intent(mContext, ResourceDetailV4Act.class);
							// The id is a comma list whose second and third parts are used:
							// "x,12,34" opens id 12 with product 34, and fewer than three parts
							// opens nothing.
							if (StringUtil.isNotEmpty(share.getId())) {
								String[] parts = share.getId().split(",");
								if (parts.length > 2) {
									intent.putExtra("id", parts[1]);
									intent.putExtra("product_id", parts[2]);
									toNext(intent);
								}
							}
						}
					}
				}
			} else {
				if (!AppUtil.isFastClick()) {
					Activity act = (Activity) mContext;
					Intent intent = new Intent(mContext, LoginAct.class);
					act.startActivity(intent);
				}
			}
		}
	};

	/**
	 * Starts from the stored context, which the constructor requires to be an Activity.
	 */
	private void toNext(Intent intent) {
		mContext.startActivity(intent);
	}

	/**
	 * Same sizing rule as setImgSize, but CRLF pairs and spaces are removed first. "1920 * 1080"
	 * on a 1080-pixel screen gives 678 wide by 678*1080/1920 = 381 high.
	 */
	private void setVideoImgSize(Feed t, ImageView item_img) {
		if (!StringUtil.isEmpty(t.getVideo_scale())) {
			String[] size = t.getVideo_scale().replaceAll("\r\n", "").split("\\*");
			if (size != null && size.length == 2) {
				int new_w;
				int new_h;
				int w = Integer.parseInt(size[0].replaceAll(" ", ""));
				int h = Integer.parseInt(size[1].replaceAll(" ", ""));
				if (w > h) {
					new_w = mWidth1;
					new_h = mWidth1 * h / w;
				} else {
					new_w = mWidth2;
					new_h = mWidth2 * h / w;
					// Covers more than five times taller than wide are cut to a square: 100*600
					// gives 501 by 3006, which exceeds 2505, so the height becomes 501.
					if (new_h > (5 * new_w)) {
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
	 * Parses "w*h" from the thumbnail scale; a string that does not split into two parts leaves
	 * the view unchanged. Landscape (w > h) uses mWidth1 and keeps the aspect ratio: 800*600 on a
	 * 1080-pixel screen gives 678 by 508; otherwise mWidth2 is used.
	 */
	private void setImgSize(Feed t, ImageView item_img) {
		if (!StringUtil.isEmpty(t.getImgs_thumbnails_scale())) {
			String[] size = t.getImgs_thumbnails_scale().split("\\*");
			if (size != null && size.length == 2) {
				int new_w;
				int new_h;
				// Integer.parseInt throws NumberFormatException on spaces or non-digits, and
				// unlike setVideoImgSize nothing is stripped here.
				int w = Integer.parseInt(size[0]);
				int h = Integer.parseInt(size[1]);
				if (w > h) {
					new_w = mWidth1;
					new_h = mWidth1 * h / w;
				} else {
					new_w = mWidth2;
					new_h = mWidth2 * h / w;
					if (new_h > (5 * new_w)) {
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
	 * Builds the "liked by" line. A leading space is added so character 0 can carry the like icon.
	 * Names and ids are split on the same " , " separator, so index i pairs a name with its id.
	 * Example: nameStr "A , B" becomes " A , B" and splits into [" A", "B"], giving spans at 0..2
	 * and 4..5; the icon then covers 0..1. Each span start comes from indexOf after the previous
	 * name, so a nick name that appears twice gets a span at each occurrence.
	 */
	private SpannableStringBuilder addClickablePart(String nameStr, String idStr) {
		String subStr = " " + nameStr;
		String[] likeUsers = subStr.split(" , ");
		final String[] likeUserids = idStr.split(" , ");

		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(subStr);
		if (likeUsers.length > 0) {
			int pos = 0;
			for (int i = 0; i < likeUsers.length; i++) {
				final String name = likeUsers[i];
				final String member_id = likeUserids[i];
				int start = subStr.indexOf(name, pos);
				pos = start + name.length();
				// A tap opens the member page only for a logged-in user while canClick is true; a
				// user who is not logged in is sent to login.
				ssb.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						if (!AppUtil.isFastClick()) {
							if (LoginAction.isLogin(mContext)) {
								if (canClick) {
									Intent intent = new Intent(mContext, MemberCenterActivity.class);
									intent.putExtra("id", member_id);
									mContext.startActivity(intent);
								}
							} else {
								Activity act = (Activity) mContext;
								Intent intent = new Intent(mContext, LoginAct.class);
								act.startActivity(intent);
							}

						}
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(mContext.getResources().getColor(R.color.text_color_1577c7));
						ds.setUnderlineText(false);
					}
				}, start, start + name.length(), 0);
			}

			// 设置图片
			ssb.setSpan(new iconimage(mContext.getResources().getDrawable(R.drawable.group_member_dynamic_ico_zan02)), 0, 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		}
		return ssb;
	}

	/**
	 * 设置内容
	 * 
	 * @param tv
	 */
	private void setContent(MyTextView tv, TextView tv_all, Feed feed) {
		// Empty content hides the text view; otherwise the marked-up text is parsed by the
		// overload below.
		if (StringUtil.isEmpty(feed.getContent())) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
			String s = feed.getContent();
			setContent(mContext, tv, tv_all, s);
		}
	}

	/**
	 * 设置tv
	 * 
	 * @param context
	 * @param tv
	 * @param content
	 */
	public void setContent(Context context, MyTextView tv, TextView tv_all, String content) {
		// ovu100 blocks become member links (type 1) and ovu110 blocks become URL links (type 2);
		// inside each, text gives the shown words and mid the member id. Example: "Hi
		// <ovu100><text>@Bob</text><mid>7</mid></ovu100>!" renders as "Hi @Bob!" with "@Bob"
		// opening member 7.
		Pattern pattern1 = Pattern.compile("<ovu100>(.*?)</ovu100>");
		Pattern pattern2 = Pattern.compile("<ovu110>(.*?)</ovu110>");
		Pattern pattern_text = Pattern.compile("<text>(.*?)</text>");
		Pattern pattern_member_id = Pattern.compile("<mid>(.*?)</mid>");

		List<AtEntity> mList = new ArrayList<AtEntity>();

		Matcher matcher1 = pattern1.matcher(content);
		new StringBuffer();
		// Each match records the whole tagged block's range in the raw content, its type and the
		// inner markup. The non-greedy group stops at the first closing tag, and a block
		// containing a line break is not matched because "." excludes newlines.
		while (matcher1.find()) {
			String content_c1 = matcher1.group(1);

			pattern_text.matcher(content_c1);

			AtEntity entity = new AtEntity();
			entity.setStart(matcher1.start());
			entity.setEnd(matcher1.end());
			entity.setType(1);
			entity.setStr(matcher1.group(1));
			mList.add(entity);
		}

		Matcher matcher2 = pattern2.matcher(content);
		while (matcher2.find()) {
			String content_c1 = matcher2.group(1);

			pattern_text.matcher(content_c1);

			AtEntity entity = new AtEntity();
			entity.setStart(matcher2.start());
			entity.setEnd(matcher2.end());
			entity.setType(2);
			entity.setStr(matcher2.group(1));
			mList.add(entity);
		}
		SpannableStringBuilder ss = new SpannableStringBuilder();
		if (mList == null || mList.isEmpty()) {
			ss.append(content);
		} else {
			// Sorted with AtEntity's own ordering; the loop copies plain text from the previous
			// block's end to the next block's start, so the output follows this sorted order.
			Collections.sort(mList);
			int end = 0;
			for (int i = 0; i < mList.size(); i++) {
				String srr;
				Matcher matcher_text = pattern_text.matcher(mList.get(i).getStr());
				Matcher matcher_id = pattern_member_id.matcher(mList.get(i).getStr());
				// If a block has several text or mid tags, the last one wins.
				while (matcher_text.find()) {
					mList.get(i).setText(matcher_text.group(1));
				}
				while (matcher_id.find()) {
					mList.get(i).setId(matcher_id.group(1));
				}

				// Plain text between blocks is copied; a block starting at or before the previous
				// end adds no gap text.
				if (mList.get(i).getStart() > end) {
					srr = content.substring(end, mList.get(i).getStart());
					ss.append(srr);
				}
				srr = mList.get(i).getText();
				// A block without text shows nothing, but its raw markup is still skipped because
				// end moves past it.
				if (!TextUtils.isEmpty(srr)) {
					SpannableString sss = new SpannableString(srr);
					sss.setSpan(new TextClickableSpan2(context, mList.get(i)), 0, srr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.append(sss);
				}
				end = mList.get(i).getEnd();
			}
			// Appends whatever follows the last block.
			String srr1 = content.substring(end, content.length());
			ss.append(srr1);
		}

		// Emoji conversion runs on the stitched text, after the link spans are in place.
		Spannable span = EaseSmileUtils.getSmiledText(context, ss);
		tv.setText(span, TextView.BufferType.SPANNABLE);
		// This movement method makes the spans clickable, and highlight colour 0 removes the press
		// highlight.
		tv.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
		tv.setHighlightColor(0);
	}

	/**
	 * An inner class, so onClick reads the adapter's current canClick. Type 1 opens the member
	 * page with the mid value; any other type opens CommonUrlAct with the shown text as the URL.
	 */
	public class TextClickableSpan2 extends ClickableSpan {
		private AtEntity atEntity;
		private Context mContext;

		public TextClickableSpan2(Context context, AtEntity atEntity) {
			this.mContext = context;
			this.atEntity = atEntity;
		}

		@Override
		public void onClick(View widget) {
			if (canClick) {
				if (atEntity.getType() == 1) {
					Intent intent = new Intent(mContext, MemberCenterActivity.class);
					intent.putExtra("id", atEntity.getId());
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, CommonUrlAct.class);
					intent.putExtra("url", atEntity.getText());
					mContext.startActivity(intent);
				}
			}

		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			ds.setColor(Color.parseColor("#1577c7"));
		}
	}

	/**
	 * The like icon drawn at the start of the liked-by line, sized to the screen and centred on
	 * the text rather than sitting on the baseline.
	 */
	public class iconimage extends ImageSpan {
		private Drawable mDrawable;

		public iconimage(Drawable d) {
			super(d, ImageSpan.ALIGN_BASELINE);
			mDrawable = d;
		}

		@Override
		public Drawable getDrawable() {
			// Bounds scale with the screen: on 1080 by 1920 the ratio is min(1080/720, 1920/1080)
			// = 1.5, so the icon is 60 by 60 pixels from (0, 0).
			Rect mRect = new Rect(0, getSize(0), getSize(40), getSize(40)); // 重画大小
			mDrawable.setBounds(mRect);
			return mDrawable;
		}

		@Override
		public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
				@NonNull Paint paint) {
			Drawable b = getDrawable();
			Paint.FontMetricsInt fm = paint.getFontMetricsInt();
			// Centres the icon on the text: (ascent + descent) / 2 below baseline y is the text's
			// middle, minus half the icon height. With y 100, ascent -30, descent 8 and a 60-pixel
			// icon, transY is (8 + 200 - 30) / 2 - 30 = 59.
			int transY = (fm.descent + y + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
			canvas.save();
			canvas.translate(x, transY);
			b.draw(canvas);
			canvas.restore();
		}

		/**
		 * Scales a size given for a 720 by 1080 design by the smaller of the width and height
		 * ratios, rounded to whole pixels.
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
	 * Opens the feed detail for a logged-in user, otherwise the login screen; most taps fall back
	 * to this when canClick is false. The cast requires an Activity context.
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

/*
 * Shows one circle post in full and lets the signed-in user like it, comment on it, reply to other
 * comments, share it, report it or delete it. When the stored permission flag marks the user as an
 * administrator, it also offers pin, recommend and freeze controls. initData reads the intent
 * extras, derives the image box widths from the screen width and calls getFeedDetail, whose
 * success callback fills the views, keeps the parsed FeedDetail and builds the like and reply
 * sections. A like changes local state before its request is sent, while comments and deletions
 * change it only after the server confirms; both then redraw through refreshLikeView or
 * refreshReplyView. The reply-target fields link the reply-row taps, the input menu's send
 * callback and feedReply, and the event bus tells other screens to refresh.
 */
package com.cydaren.makerstar.ui.circle;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.FeedImageGridAdapter;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.FeedDetail;
import com.cydaren.makerstar.entity.Like;
import com.cydaren.makerstar.entity.Reply;
import com.cydaren.makerstar.entity.Share;
import com.cydaren.makerstar.entity.User;
import com.cydaren.makerstar.ui.answer.AnswerDetailAct;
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
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.ui.v4.ResourceDetailV4Act;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CMSUtils;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.ShareUtils;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.TimeUtils;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.XGViewHelper;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.ConfirmDialog;
import com.cydaren.makerstar.widget.FeedInputLayout;
import com.cydaren.makerstar.widget.ImageScrollDialog;
import com.cydaren.makerstar.widget.NameClick;
import com.cydaren.makerstar.widget.SoundPlayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class FeedDetailAct extends BaseA implements View.OnClickListener {

	@ViewInject(id = R.id.back_iv)
	private ImageView back_iv;

	@ViewInject(id = R.id.delete_iv)
	private ImageView delete_iv;

	@ViewInject(id = R.id.report_iv)
	private ImageView report_iv;

	@ViewInject(id = R.id.recommend_iv)
	private ImageView recommend_iv;

	@ViewInject(id = R.id.sticky_iv)
	private ImageView sticky_iv;
	
	@ViewInject(id = R.id.player_image)
	private ImageView player_image;

	@ViewInject(id = R.id.feed_icon)
	private ImageView feed_icon;

	@ViewInject(id = R.id.feed_name)
	private TextView feed_name;

	@ViewInject(id = R.id.feed_time)
	private TextView feed_time;

	@ViewInject(id = R.id.feed_like_count)
	private TextView feed_like_count;

	@ViewInject(id = R.id.feed_content)
	private TextView feed_content;

	@ViewInject(id = R.id.feed_location)
	private TextView feed_location;

	private FeedDetail feedDetail;

	@ViewInject(id = R.id.feed_img)
	private ImageView feed_img;

	@ViewInject(id = R.id.feed_imgs)
	private GridView feed_imgs;

	@ViewInject(id = R.id.feed_reply_count)
	private TextView feed_reply_count;

	@ViewInject(id = R.id.input_menu)
	private FeedInputLayout inputMenu;
	
	@ViewInject(id = R.id.edit_content)
	private EditText edit_content;
	
	@ViewInject(id = R.id.reply_root)
	private ViewGroup reply_root;
	
	@ViewInject(id = R.id.btn_send)
	private ImageView btn_send;

	private LayoutInflater inflater;

	@ViewInject(id = R.id.like_names)
	private TextView like_names;

	@ViewInject(id = R.id.feed_img_rl)
	private RelativeLayout feed_img_rl;

	@ViewInject(id = R.id.title_bar_ll)
	private LinearLayout title_bar_ll;
	
	private ShareUtils shareUtils;

	/**
	 * These are the maximum widths for a single picture or video cover: mWidth1 for landscape
	 * media and mWidth2 for portrait media. They are 678/1080 and 501/1080 of the screen width, so
	 * a 720-pixel screen gives 452 and 334.
	 */
	private int mWidth1;
	private int mWidth2;

	private String feed_id;
	private String content;

	private FeedImageGridAdapter imgAdapter;
	/**
	 * imgList holds the prefixed thumbnail URLs shown in the grid, and imgList2 holds the prefixed
	 * full-size URLs passed to the viewer at the same positions.
	 */
	private List<String> imgList, imgList2;

	/**
	 * These describe the comment that the next reply answers: its id, its author's name and its
	 * author's id. They are filled from intent extras or by tapping another user's reply. Tapping
	 * the reply count clears all three, and a successful send clears the id and the member id.
	 */
	private String reply_reply_id;
	private String reply_reply_name;
	private String reply_reply_member_id;

	/**
	 * del_reply_id is the reply tapped most recently, and delFeedReply and refreshReplyView(1)
	 * both use it. reply_id is the id that the server returned for the newest comment.
	 */
	private String del_reply_id;
	private String reply_id;

	private User user;
	
	private XGViewHelper xgViewHelper;

	/**
	 * mIsTop is 1 when the post is pinned, and mIsExist is 1 when the post is recommended. Each
	 * one decides which administrator operation the next tap sends, and a successful operation
	 * flips it.
	 */
	private int mIsTop;
	private int mIsExist;
	
	private List<Reply> mReplyList = new ArrayList<Reply>();
	private List<Like> mLikeList = new ArrayList<Like>();
	
	/**
	 * Holds "1" when the user_permission preferences mark the user as an administrator. Any other
	 * value, including the empty default, gives the normal-user controls.
	 */
	private String isAdministrator;
	/**
	 * These arrays are split from the comma-separated feed fields: mImgs holds the thumbnails for
	 * display and mImgs2 the full images for the viewer. When either field is empty, its array
	 * takes the other one's value.
	 */
	private String[] mImgs;
	private String[] mImgs2;
	/**
	 * Runs the one-second delayed keyboard hides. onDestroy cancels it.
	 */
	private Timer mTimer;

	@ViewInject(id = R.id.player)
	private ViewGroup player;
	@ViewInject(id = R.id.player_time)
	private TextView player_time;
	@ViewInject(id = R.id.share_content)
	private ViewGroup share_content;
	@ViewInject(id = R.id.share_iv)
	private ImageView share_iv;
	@ViewInject(id = R.id.share_img)
	private ImageView share_img;
	@ViewInject(id = R.id.ico_video)
	ImageView ico_video;
	@ViewInject(id = R.id.share_text)
	private TextView share_text;

	/**
	 * Intent extra. When it is "1", back navigation posts CircleEvent and finishes the activity
	 * directly instead of using the default back behaviour.
	 */
	private String isMain;

	@Override
	protected void initImmersionBar() {
		super.initImmersionBar();

		// Pads the title bar below the status bar and asks for dark status-bar icons.
		mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
	}


	@Override
	protected void initView() {
		setContentView(R.layout.activity_feed_detail);
	}

	@SuppressLint("NewApi")
	@Override
	protected void initData() {
		isMain = getIntent().getStringExtra("isMain");
		user = AppPreference.I().getUser();
		// Without a login, the screen starts closing and the login screen opens. The rest of the
		// method still runs with the user read above.
		if (!LoginAction.isLogin(this)) {
			onBackPressed();
			startActivity(LoginAct.class);
		}
		inflater = LayoutInflater.from(this);
		// The screen width is cached in the app data. A value of 0 means it has not been measured
		// yet, so it is measured here before the widths below are derived from it.
		int screenWidth = App.getInstance().appData.getWidth();
		if (screenWidth == 0) {
			LogUtil.i("app", "app force close...");
			AppUtil.getScreenSize(this);
			screenWidth = App.getInstance().appData.getWidth();
		}
		// Integer arithmetic truncates the results. For example, a width of 1080 gives 678 and
		// 501.
		mWidth1 = screenWidth * 678 / 1080;
		mWidth2 = screenWidth * 501 / 1080;

		xgViewHelper = new XGViewHelper(this);
		
		// The input menu's send callback is this class's only route into sendMessage. The
		// speak-button and big-expression callbacks do nothing.
		inputMenu.init(null);
		inputMenu.setChatInputMenuListener(new FeedInputLayout.ChatInputMenuListener() {
			
			@Override
			public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
				return false;
			}
			
			@Override
			public void onBigExpressionClicked(EaseEmojicon emojicon) {
			}

			@Override
			public void onSendMessage(String content) {
				sendMessage(content);
			}
			
		});
		feed_id = getIntent().getStringExtra("feed_id");
		reply_reply_id = getIntent().getStringExtra("re_id");
		reply_reply_name = getIntent().getStringExtra("re_member_name");
		reply_reply_member_id = getIntent().getStringExtra("re_member_id");
		// When the screen opens with a reply target that belongs to another user, the input is
		// addressed to that person and the soft keyboard is raised. When the target is the user's
		// own comment, or there is no target name, the input is cleared and the keyboard hidden.
		if (StringUtil.isNotEmpty(reply_reply_name) && !TextUtils.equals(reply_reply_member_id, user.getId())) {
			inputMenu.cleanEdit(0, reply_reply_name);
			InputMethodManager inputManager =(InputMethodManager)edit_content.getContext().getSystemService(INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(edit_content, 0);
		} else {
			LogUtil.e(TAG, "弹出软键盘=========");
			inputMenu.cleanEdit(0, "");
			ViewHelper.hideSoftInputFromWindow(this);
		}
		// Without a feed id no request is made, so the content views keep their initial state.
		if (StringUtil.isNotEmpty(feed_id)) {
			getFeedDetail();
		}
		// Only administrators see the pin and recommend icons. checkDynamicIsExist fetches the
		// recommend state so that recommend_iv starts with the right icon.
		isAdministrator = getSharedPreferences("user_permission", Context.MODE_PRIVATE).getString("is_administrator", "");
		if (TextUtils.equals(isAdministrator, "1")) {
			sticky_iv.setVisibility(View.VISIBLE);
			recommend_iv.setVisibility(View.VISIBLE);
			checkDynamicIsExist();
		} else {
			sticky_iv.setVisibility(View.GONE);
			recommend_iv.setVisibility(View.GONE);
		}
		MobclickAgent.onEvent(this, "umeng_circle_detail");// 统计-浏览动态详情
		// onStart and onResume schedule keyboard hides only when this timer exists.
		mTimer = new Timer();
	}

	/**
	 * Asks the server whether this post is already recommended; a "data" value of 1 means yes. The
	 * result goes into mIsExist, which the recommend toggle in onClick reads. Errors show no
	 * toast.
	 */
	private void checkDynamicIsExist() {
		Map<String, String> map = new HashMap<>();
		map.put("business_id", feed_id);
		new HttpC(this, new HttpC.HandlerResultImpl() {
			public void onBusinessSuccess(JSONObject resp) {
				super.onBusinessSuccess(resp);
				mIsExist = resp.optInt("data");
				recommend_iv.setImageResource(mIsExist == 1 ? R.drawable.topbar_ico_recommend_selected : R.drawable.topbar_ico_recommend_normal);
			};
		}).showToast(false).doPost(Constant.DYNAMIC_EXIST, map);
	}

	/**
	 * Receives the text from the input menu. It ignores rapid repeated taps, rejects empty text
	 * with a prompt, and sends only when StringUtil.hasSensitiveword returns false. The text is
	 * kept in the content field because refreshReplyView(0) later builds the local reply from it.
	 */
	protected void sendMessage(String content) {
		if (AppUtil.isFastClick()) {
			return;
		}
		this.content = content;
		if (StringUtil.isEmpty(this.content)) {
			ToastUtil.show(this, getResources().getString(R.string.makerstar_circle_input_comment));
			return;
		}
		if (!StringUtil.hasSensitiveword(this, this.content)) {
			feedReply();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the share helper and cancels the timer, so no pending keyboard hide runs after
		// the activity is destroyed.
		super.onDestroy();
		if (shareUtils != null) {
			shareUtils.onDestroy();
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// When xgViewHelper.onStart returns a JSON object, its projectId replaces feed_id and the
		// post is loaded again. This lets an open screen switch to a different post.
		JSONObject jo = xgViewHelper.onStart();
		if (jo != null) {
			feed_id = jo.optString("projectId");
			getFeedDetail();
		}
		getCurrentFocus();
		// When there is no target name but the target id is the user's own, the keyboard is hidden
		// one second later.
		if (StringUtil.isEmpty(reply_reply_name) && TextUtils.equals(reply_reply_member_id, user.getId())) {
			if (mTimer != null) {
				setTimerTask();// 评论自己-1秒隐藏输入框
			}
		}
	}

	/**
	 * Set when the share dialog opens, so the next onResume, after the user returns from sharing,
	 * hides the keyboard one second later.
	 */
	boolean is_share = false;

	@Override
	protected void onResume() {
		if (is_share && mTimer != null) {
			is_share = false;
			setTimerTask();// 分享-1秒隐藏输入框
		}
		super.onResume();
	}

	/**
	 * Hides the keyboard after 1000 ms on the Timer's background thread. Each call adds a separate
	 * one-shot task.
	 */
	private void setTimerTask() {
		mTimer.schedule(new TimerTask() {
						
			@Override
			public void run() {
				ViewHelper.hideSoftInputFromWindow(FeedDetailAct.this);
			}
		}, 1000);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onStop() {
		super.onStop();
		xgViewHelper.onStop();
	}

	@Override
	public void onBackPressed() {
		// Always posts RefreshNewCircleEvent so that circle lists reload. With isMain set to "1",
		// it also posts CircleEvent and finishes instead of calling the default back handling.
		ViewHelper.hideSoftInputFromWindow(this);
		App.EVENTBUS_ACTIVITY.post(new EventNotify.RefreshNewCircleEvent());
		if (!TextUtils.isEmpty(isMain) && isMain.equals("1")) {
			App.EVENTBUS_ACTIVITY.post(new EventNotify.CircleEvent());
			finish();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Requests the post by feed id, sending page 0 with a page size of 10. On success it fills the
	 * header, text, location, avatar, voice, media, likes, replies and the owner-only icons.
	 */
	private void getFeedDetail() {
		setRequestInit();
		Map<String, String> map = new HashMap<>();
		map.put("pageNo", "0");
		map.put("pageSize", "10");
		map.put("feed_id", feed_id);
		new HttpC(this, new HttpC.HandlerResultImpl() {
			@Override
			public void onBusinessSuccess(JSONObject resp) {
				super.onBusinessSuccess(resp);
				setRequestSuccess();
				share_iv.setVisibility(View.VISIBLE);
				edit_content.setVisibility(View.VISIBLE);
				// Parses the "data" object into feedDetail. Every later action reads this field
				// and checks it for null first.
				feedDetail = new Gson().fromJson(resp.optString("data"), FeedDetail.class);
				feed_name.setText(feedDetail.getName());
				mIsTop = feedDetail.getIs_top();
				// The pin icon reflects the server's is_top value, and a pin toggle flips it.
				sticky_iv.setImageResource(mIsTop == 1 ? R.drawable.topbar_ico_front_selected : R.drawable.topbar_ico_front_normal);
				// The post-title and enterprise lines are hidden when their values are empty, so
				// no blank rows remain.
				if (StringUtil.isEmpty(feedDetail.getPost_name())) {
					feed_post_name.setVisibility(View.GONE);
				} else {
					feed_post_name.setVisibility(View.VISIBLE);
					feed_post_name.setText(feedDetail.getPost_name());
				}
				if (StringUtil.isEmpty(feedDetail.getEnterprise_name())) {
					feed_enterprise_name.setVisibility(View.GONE);
				} else {
					feed_enterprise_name.setVisibility(View.VISIBLE);
					feed_enterprise_name.setText(feedDetail.getEnterprise_name());
				}
				feed_content.setVisibility(TextUtils.isEmpty(feedDetail.getContent()) ? View.GONE : View.VISIBLE);
				ViewHelper.setContent(FeedDetailAct.this, feed_content, feedDetail.getContent());
				// The relative time is computed from the current clock and the post's create time.
				feed_time.setText(TimeUtils.formatTime3(FeedDetailAct.this, new Date().getTime(), feedDetail.getCreate_time()));
				// Without a group id, the location is plain text, or empty when there is no
				// location. With a group id, the location part after the prefix becomes a link
				// that opens GroupDetailAct with that group's id and name.
				if (StringUtil.isEmpty(feedDetail.getGroup_id())) {
					if (StringUtil.isEmpty(feedDetail.getLocation())) {
						feed_location.setText("");
					} else {
						feed_location.setText(getResources().getString(R.string.makerstar_circle_from) + feedDetail.getLocation());
						feed_location.setSingleLine(true);
					}
				} else {
					SpannableStringBuilder ssb = new SpannableStringBuilder();
					ssb.append(getResources().getString(R.string.makerstar_circle_from) + feedDetail.getLocation());
					// 设置部分文字点击事件
					ClickableSpan clickableSpan = new ClickableSpan() {
						@Override
						public void onClick(View widget) {
							Intent intent = new Intent(FeedDetailAct.this, GroupDetailAct.class);
							intent.putExtra("id", feedDetail.getGroup_id());
							intent.putExtra("name", feedDetail.getLocation());
							startActivity(intent);
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setColor(getResources().getColor(R.color.text_color_1577c7));
							ds.setUnderlineText(false);
						}
					};
					// The span starts where the prefix ends and runs to the end of the location.
					// For example, a 3-character prefix and the location "Hall" give the range 3
					// to 7.
					ssb.setSpan(clickableSpan, getResources().getString(R.string.makerstar_circle_from).length(), getResources().getString(R.string.makerstar_circle_from).length() + feedDetail.getLocation().length(), 0);
					feed_location.setMovementMethod(LinkMovementMethod.getInstance());
					feed_location.setText(ssb);
					feed_location.setSingleLine(true);
				}
				// Glide loads are skipped once the activity is destroyed, because Glide refuses to
				// start a load for a destroyed activity.
				if (!isDestroyed()) {
					Glide.with(FeedDetailAct.this) .load(Config.IMG_URL_PRE + feedDetail.getPhoto()) .crossFade(1000) .diskCacheStrategy(DiskCacheStrategy.SOURCE) .error(R.drawable.group_member_index_img_avator) .placeholder(R.drawable.group_member_index_img_avator) .bitmapTransform(new CropCircleTransformation(FeedDetailAct.this)) .into(feed_icon);
				}
				// For a voice clip, the length is shown in seconds and the player view is tagged
				// with feedDetail, so the click handler can read the voice path from the tag.
				if (StringUtil.isNotEmpty(feedDetail.getVoice_path())) {
					player.setVisibility(View.VISIBLE);
					player_time.setText(feedDetail.getVoice_time() + "'");
					player.setTag(feedDetail);
					player.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!AppUtil.isFastClick()) {
								final FeedDetail feedDetail = (FeedDetail) v.getTag();
								// The worker thread only posts message 1 with the voice path.
								// Playback starts in mHandler.handleMessage, on the thread that
								// created the handler.
								new Thread(new Runnable() {
									@Override
									public void run() {
										android.os.Message msg=	mHandler.obtainMessage(1);
										msg.obj = feedDetail.getVoice_path();
										msg.sendToTarget();
									}
								}).start();
							}
						}
					});
				} else {
					player.setVisibility(View.GONE);
				}
				// A shared object takes priority. Only when there is none are images or a video
				// cover shown, and with neither, the media area is hidden.
				if (StringUtil.isNotEmpty(feedDetail.getShare_object())) {
					feed_img.setVisibility(View.GONE);
					feed_imgs.setVisibility(View.GONE);
					share_content.setVisibility(View.VISIBLE);
					Share share = new Gson().fromJson(feedDetail.getShare_object(), Share.class);
					share_content.setTag(share);
					share_content.setOnClickListener(shareClick);
					String imgUrl = share.getImgUrl();
					// Share types "1" and "10", or a missing image, show the launcher icon. A
					// relative path gets IMG_URL_PRE in front, while an http or https URL is
					// loaded as given.
					if (TextUtils.equals("1", share.getType()) || TextUtils.equals("10", share.getType()) || StringUtil.isEmpty(imgUrl)) {
						share_img.setImageResource(R.drawable.ic_launcher);
					} else {
						if (StringUtil.isNotEmpty(imgUrl) && !imgUrl.startsWith("http://") && !imgUrl.startsWith("https://")) {
							imgUrl = Config.IMG_URL_PRE + imgUrl;
						}
						if (!isDestroyed()) {
							Glide.with(FeedDetailAct.this).load(imgUrl) .diskCacheStrategy(DiskCacheStrategy.SOURCE) .error(R.drawable.ic_launcher) .placeholder(R.drawable.ic_launcher) .crossFade(1000) .into(share_img);
						}
					}
					// For a description that contains "赏金", StringUtil.setSpan gets start 1 and an
					// end just past the first "元", coloured with color_fe7437. Without any "元",
					// indexOf returns -1, so the end passed is 0.
					if (StringUtil.isNotEmpty(share.getDesc()) && share.getDesc().contains("赏金")){
						String content = share.getDesc();
						share_text.setText(StringUtil.setSpan(FeedDetailAct.this, content, 1, content.indexOf("元") + 1, R.color.color_fe7437));
					} else if (StringUtil.isNotEmpty(share.getDesc())) {
						share_text.setText(share.getDesc());
					} else {
						share_text.setText(StringUtil.isEmpty(share.getTitle()) ? "" : share.getTitle());
					}
				} else if (StringUtil.isNotEmpty(feedDetail.getImgs_thumbnails()) || StringUtil.isNotEmpty(feedDetail.getImgs()) || StringUtil.isNotEmpty(feedDetail.getVideo_img())) {
					share_content.setVisibility(View.GONE);
					mImgs = null;
					mImgs2 = null;
					// Each field is split on commas, so "a.jpg,b.jpg" gives two entries.
					if (StringUtil.isNotEmpty(feedDetail.getImgs_thumbnails())) {
						mImgs = feedDetail.getImgs_thumbnails().split(",");
					}
					if (StringUtil.isNotEmpty(feedDetail.getImgs())) {
						mImgs2 = feedDetail.getImgs().split(",");
					}
					// Without thumbnails, the full-size image list is shown in their place, and
					// without full-size images the thumbnails are opened instead.
					if (mImgs == null) {
						mImgs = mImgs2;
					}
					if (mImgs2 == null) {
						mImgs2 = mImgs;
					}
					// One image is sized and shown in feed_img. Two or more images go into the
					// grid, and each grid position matches a full-size image at the same index.
					if (mImgs != null && mImgs.length > 0) {
						ico_video.setVisibility(View.GONE);
						if (mImgs.length == 1) {
							int w, h;
							// The scale string has the form "w*h". Any other number of parts
							// leaves the layout size unchanged.
							if (StringUtil.isNotEmpty(feedDetail.getImgs_thumbnails_scale())) {
								String[] size = feedDetail.getImgs_thumbnails_scale().split("\\*");
								if (size != null && size.length == 2) {
									w = Integer.parseInt(size[0]);
									h = Integer.parseInt(size[1]);
									int new_w;
									int new_h;
									// Landscape media gets mWidth1 with its height scaled to
									// match, and portrait or square media gets mWidth2. On a
									// 1080-wide screen, "800*600" gives 678×508. "100*1200" would
									// give a height of 6012, which is more than five times 501, so
									// it becomes a 501×501 square.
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
									ViewGroup.LayoutParams ps = feed_img.getLayoutParams();
									ps.width = new_w;
									ps.height = new_h;
									feed_img.setLayoutParams(ps);
								}
							}
							if (!isDestroyed()) {
								Glide.with(FeedDetailAct.this).load(Config.IMG_URL_PRE + mImgs[0]).crossFade(1000).error(R.drawable.transparent).placeholder(R.drawable.transparent) .diskCacheStrategy(DiskCacheStrategy.SOURCE) .into(feed_img);
							}
							feed_img_rl.setVisibility(View.VISIBLE);
							feed_img.setVisibility(View.VISIBLE);
							feed_imgs.setVisibility(View.GONE);
							feed_img.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// When the post also has a video URL, a tap only shows a
									// toast. Otherwise the viewer opens on the first full-size
									// image.
									if (feedDetail != null && StringUtil.isNotEmpty(feedDetail.getVideo_url())) {
										ToastUtil.show(FeedDetailAct.this, "此功能正在建设中");
									} else {
										new ImageScrollDialog(FeedDetailAct.this, new String[] { Config.IMG_URL_PRE + mImgs2[0] }, 0).show();
									}
								}
							});
						} else {
							feed_img_rl.setVisibility(View.GONE);
							feed_img.setVisibility(View.GONE);
							feed_imgs.setVisibility(View.VISIBLE);
							imgList = new ArrayList<String>();
							imgList2 = new ArrayList<String>();
							imgList.clear();
							imgList2.clear();
							for (int i = 0; i < mImgs.length; i++) {
								imgList.add(Config.IMG_URL_PRE + mImgs[i]);
								imgList2.add(Config.IMG_URL_PRE + mImgs2[i]);
							}
							imgAdapter = new FeedImageGridAdapter(FeedDetailAct.this, R.layout.image_grid_item, imgList, true, 3, true);
							feed_imgs.setAdapter(imgAdapter);
							feed_imgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									if (!AppUtil.isFastClick()) {
										ViewHelper.hideSoftInputFromWindow(FeedDetailAct.this);
										// The keyboard is hidden first. The full-size list is then
										// copied into an array, and the viewer opens at the tapped
										// grid position.
										String[] newlist = new String[imgList2.size()];
										for (int i = 0; i < imgList2.size(); i++) {
											newlist[i] = imgList2.get(i);
										}
										new ImageScrollDialog(FeedDetailAct.this, newlist, position).show();
									}
								}
							});
						}
					} else {
						// No image list was found, so only a video cover may be present.
						feed_img_rl.setVisibility(View.GONE);
						ico_video.setVisibility(View.GONE);
						feed_img.setVisibility(View.GONE);
						if (feedDetail != null && StringUtil.isNotEmpty(feedDetail.getVideo_scale())) {
							// Spaces are removed before and after splitting. The same landscape
							// and portrait sizing rule as for a single image then applies.
							String[] size = feedDetail.getVideo_scale().replaceAll(" ", "").split("\\*");
							if (size != null && size.length == 2) {
								int w = Integer.parseInt(size[0].replaceAll(" ", ""));
								int h = Integer.parseInt(size[1].replaceAll(" ", ""));
								int new_w;
								int new_h;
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
								ViewGroup.LayoutParams ps = feed_img.getLayoutParams();
								ps.width = new_w;
								ps.height = new_h;
								feed_img.setLayoutParams(ps);
							}
						}
						// The cover and its ico_video overlay appear only when video_img is set.
						// Newlines are removed from the path before loading.
						if (StringUtil.isNotEmpty(feedDetail.getVideo_img())) {
							feed_img_rl.setVisibility(View.VISIBLE);
							ico_video.setVisibility(View.VISIBLE);
							feed_img.setVisibility(View.VISIBLE);
							if (!isDestroyed()) {
								Glide.with(FeedDetailAct.this).load(Config.IMG_URL_PRE + feedDetail.getVideo_img().replace("\n", "")).error(R.drawable.transparent).placeholder(R.drawable.transparent).crossFade(1000).into(feed_img);
							}
						} else {
							feed_img_rl.setVisibility(View.GONE);
							feed_img.setVisibility(View.GONE);
							ico_video.setVisibility(View.GONE);
						}
						feed_imgs.setVisibility(View.GONE);
						// When a video URL exists, a tap shows a toast, and no video plays.
						feed_img.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (feedDetail != null && StringUtil.isNotEmpty(feedDetail.getVideo_url())) {
									ToastUtil.show(FeedDetailAct.this, "此功能正在建设中");
								}
							}
						});
					}
				} else {
					feed_img_rl.setVisibility(View.GONE);
					feed_img.setVisibility(View.GONE);
					ico_video.setVisibility(View.GONE);
				}
				// The previous lists are emptied and then replaced by the response's lists.
				// refreshReplyView(3) only redraws the replies, because 3 matches neither the add
				// case nor the delete case.
				mReplyList.clear();
				mReplyList = feedDetail.getReplylist();
				mLikeList.clear();
				mLikeList = feedDetail.getLikelist();
				refreshLikeView();
				refreshReplyView(3);

				// The author sees the delete icon, and every other user sees the report icon.
				if (TextUtils.equals(user.getId(), feedDetail.getMember_id())) {
					report_iv.setVisibility(View.GONE);
					delete_iv.setVisibility(View.VISIBLE);
				} else {
					report_iv.setVisibility(View.VISIBLE);
					delete_iv.setVisibility(View.GONE);
				}
			}

			@Override
			public void onBusinessFail(String errorMessage) {
				super.onBusinessFail(errorMessage);
				// A business failure shows the retry state, and its refresh calls getFeedDetail
				// again.
				setRequestFailure(new BaseA.RefreshListener() {

					@Override
					public void onRefresh() {
						getFeedDetail();
					}
				});
			}
			
			@Override
			public void onConnectError() {
				super.onConnectError();
				// After a connection error, the retry first resets the loading state and then
				// requests the post again.
				setRequestFailure(new BaseA.RefreshListener() {
					
					@Override
					public void onRefresh() {
						setRequestInit();
						getFeedDetail();
					}
				});
			}
		}).doPost(Constant.FEED_DETAIL, map);
	}

	@Override
	protected void initEvent() {
		back_iv.setOnClickListener(this);
		sticky_iv.setOnClickListener(this);
		delete_iv.setOnClickListener(this);
		report_iv.setOnClickListener(this);
		recommend_iv.setOnClickListener(this);
		share_iv.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		feed_reply_count.setOnClickListener(this);
		feed_like_count.setOnClickListener(this);
		feed_icon.setOnClickListener(this);
		// A long press highlights the text and opens a copy-or-cancel dialog. The dismiss listener
		// restores the background however the dialog closes, including a tap outside it.
		feed_content.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				feed_content.setBackgroundColor(getResources().getColor(R.color.main_line));
				final Dialog dialog = new AlertDialog.Builder(FeedDetailAct.this).create();
				dialog.show();
				dialog.setContentView(R.layout.alert_dialog);
				dialog.setCanceledOnTouchOutside(true);
				TextView tv = (TextView) dialog.findViewById(R.id.copy);
				tv.setOnClickListener(new View.OnClickListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {
						// The clipboard receives the content after ViewHelper.getNoTagString has
						// processed it, not the raw stored text.
						ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						// 将文本内容放到系统剪贴板里。
						cmb.setText(ViewHelper.getNoTagString(feedDetail.getContent()));
						feed_content.setBackgroundColor(getResources().getColor(R.color.transparent));
						dialog.dismiss();
					}
				});
				TextView cancle = (TextView) dialog.findViewById(R.id.cancel);
				cancle.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						feed_content.setBackgroundColor(getResources().getColor(R.color.transparent));
					}
				});
				return true;
			}
		});
		edit_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The send icon switches to its pressed variant when the trimmed text is not
				// empty, and back to the plain variant when it is empty.
				if (s != null && s.toString().trim().length() > 0) {
					btn_send.setImageDrawable(getResources().getDrawable(R.drawable.comment_post_press));
				} else {
					btn_send.setImageDrawable(getResources().getDrawable(R.drawable.comment_post));
				}
			}
		});
	}

	/**
	 * 点赞
	 */
	private void feedLike() {
		// Updates the screen before the request. An is_like of 0 sends type "1" (like); any other
		// value sends "0". Locally, 0 becomes 1, the count goes up by one and a Like for the user
		// is added. A 1 becomes 0, the count goes down by one and every Like carrying the user's
		// id is removed. Any other is_like value changes nothing locally, but the "0" request is
		// still sent.
		if (feedDetail != null) {
			String type = "";
			if (feedDetail.getIs_like() == 0) {
				type = "1";
			} else {
				type = "0";
			}
			if (feedDetail.getIs_like() == 0) {
				feedDetail.setIs_like(1);
				feedDetail.setLike_count(feedDetail.getLike_count() + 1);
				Like like = new Like();
				// When the user has no name, the entry uses the anonymous label plus the
				// characters at indexes 8 to 10 of the mobile number, which for an 11-digit number
				// are its last three digits.
				like.setNick_name(StringUtil.isNotEmpty(user.getName()) ? user.getName() : getResources().getString(R.string.makerstar_circle_anonymous) + user.getMobile().substring(8, 11));
				like.setMember_id(user.getId());
				mLikeList.add(like);
			} else if (feedDetail.getIs_like() == 1) {
				feedDetail.setIs_like(0);
				feedDetail.setLike_count(feedDetail.getLike_count() - 1);
				// The loop runs backwards, so removing an entry does not shift the indexes that
				// are still to be checked.
				for (int i = mLikeList.size() - 1; i >= 0; i--) {
					if (TextUtils.equals(mLikeList.get(i).getMember_id(), user.getId())) {
						mLikeList.remove(i);
					}
				}
			}
			refreshLikeView();
			Map<String, String> map = new HashMap<>();
			map.put("feed_id", feedDetail.getId());
			map.put("type", type);
			// Errors show no toast. Success posts LikeEvent and sets RESULT_OK so that listeners
			// and the calling screen can refresh.
			new HttpC(this, new HttpC.HandlerResultImpl() {
				@Override
				public void onBusinessSuccess(JSONObject resp) {
					super.onBusinessSuccess(resp);
					App.EVENTBUS_ACTIVITY.post(new EventNotify.LikeEvent());
					setResult(RESULT_OK);
				}
			}).showToast(false).doPost(Constant.FEED_LIKE, map);
		}
	}

	/**
	 * 评论
	 */
	private void feedReply() {
		// Runs only once the post has loaded. When the comment answers another reply, reply_id is
		// sent as well. On success, the server's "data" value is the new comment's id, and
		// refreshReplyView(0) appends the comment locally without reloading the post.
		if (feedDetail != null) {
			setRequestInit();
			Map<String, String> map = new HashMap<>();
			map.put("feed_id", feedDetail.getId());
			map.put("content", content);
			if (StringUtil.isNotEmpty(reply_reply_id)) {
				map.put("reply_id", reply_reply_id);
			}
			new HttpC(this, new HttpC.HandlerResultImpl() {
				@Override
				public void onBusinessSuccess(JSONObject resp) {
					super.onBusinessSuccess(resp);
					setRequestSuccess();
					setResult(RESULT_OK);
					MobclickAgent.onEvent(FeedDetailAct.this, "umeng_del_comment"); // 统计评论数
					App.EVENTBUS.post(new EventNotify.Compaign());
					ToastUtil.show(FeedDetailAct.this, getResources().getString(R.string.makerstar_circle_comment_success));
					reply_id = resp.optString("data");
					refreshReplyView(0);
				}
			}).doPost(Constant.FEED_REPLY_V2, map);
		}
	}

	/**
	 * 删除动态
	 */
	private void delFeed() {
		// On success it sets RESULT_OK, posts Compaign and leaves through onBackPressed, which
		// also posts the circle refresh event.
		setRequestInit();
		Map<String, String> map = new HashMap<>();
		map.put("feed_id", feedDetail.getId());
		new HttpC(FeedDetailAct.this, new HttpC.HandlerResultImpl() {
			@Override
			public void onBusinessSuccess(JSONObject resp) {
				super.onBusinessSuccess(resp);
				setRequestSuccess();
				MobclickAgent.onEvent(FeedDetailAct.this, "umeng_del_comment");
				setResult(RESULT_OK);
				App.EVENTBUS.post(new EventNotify.Compaign());
				ToastUtil.show(FeedDetailAct.this, getResources().getString(R.string.makerstar_circle_del_success));
				onBackPressed();
			}
		}).doPost(Constant.DEL_FEED, map);
	}

	/**
	 * 圈子版管理员操作
	 * @param business_type 业务类型
	 * @param business_id 业务主键id
	 * @param operating_code 操作码
	 */
	private void administratorOperating(String business_type, String business_id, String operating_code) {
		// Sends one administrator operation for a post. The business type "2" and the operation
		// code come from onClick. Failures and connection errors still call setRequestSuccess,
		// which ends the loading state. On success, the switch updates mIsTop or mIsExist and the
		// matching icon, so the next tap sends the opposite code; a freeze only shows a toast.
		setRequestInit();
		Map<String, String> map = new HashMap<>();
		map.put("business_type", business_type);
		map.put("business_id", business_id);
		map.put("operating_code", operating_code);
		new HttpC(FeedDetailAct.this, new HttpC.HandlerResultImpl() {
			@Override
			public void onBusinessFail(String errorMessage) {
				super.onBusinessFail(errorMessage);
				setRequestSuccess();
			}

			@Override
			public void onConnectError() {
				super.onConnectError();
				setRequestSuccess();
			}

			@Override
			public void onBusinessSuccess(JSONObject resp) {
				super.onBusinessSuccess(resp);
				setRequestSuccess();
				switch (operating_code) {
				case "freeze_circle":
					App.EVENTBUS.post(new EventNotify.Compaign());
					ToastUtil.show(FeedDetailAct.this, getResources().getString(R.string.freeze_success));
					break;
				case "topping_circle":
					mIsTop = 1;
					App.EVENTBUS.post(new EventNotify.Compaign());
					ToastUtil.show(FeedDetailAct.this, getResources().getString(R.string.makerstar_circle_top_success));
					sticky_iv.setImageResource(R.drawable.topbar_ico_front_selected);
					break;
				case "untopping_circle":
					mIsTop = 0;
					App.EVENTBUS.post(new EventNotify.Compaign());
					ToastUtil.show(FeedDetailAct.this, getResources().getString(R.string.makerstar_circle_top_cancel));
					sticky_iv.setImageResource(R.drawable.topbar_ico_front_normal);
					break;
				case "recommend_circle":
					mIsExist = 1;
					App.EVENTBUS.post(new EventNotify.Compaign());
					ToastUtil.show(FeedDetailAct.this, getResources().getString(R.string.recommend_success));
					recommend_iv.setImageResource(R.drawable.topbar_ico_recommend_selected);
					break;
				case "unrecommend_circle":
					mIsExist = 0;
					App.EVENTBUS.post(new EventNotify.Compaign());
					ToastUtil.show(FeedDetailAct.this, getResources().getString(R.string.recommend_cancel));
					recommend_iv.setImageResource(R.drawable.topbar_ico_recommend_normal);
					break;
				default:
					break;
				}
			}
		}).doPost(Constant.ADMINISTRATOR_OPERATING, map);
	}

	/**
	 * 删除动态评论
	 */
	private void delFeedReply() {
		// Deletes the reply whose id deleteClick stored in del_reply_id before it showed the
		// confirm dialog. On success, refreshReplyView(1) removes that reply locally and lowers
		// the count.
		setRequestInit();
		Map<String, String> map = new HashMap<>();
		map.put("feed_id", feedDetail.getId());
		map.put("reply_id", del_reply_id);
		new HttpC(FeedDetailAct.this, new HttpC.HandlerResultImpl() {
			@Override
			public void onBusinessSuccess(JSONObject resp) {
				setRequestSuccess();
				super.onBusinessSuccess(resp);
				setResult(RESULT_OK);
				App.EVENTBUS.post(new EventNotify.Compaign());
				ToastUtil.show(FeedDetailAct.this, getResources().getString(R.string.makerstar_circle_del_success));
				refreshReplyView(1);
			}
		}).doPost(Constant.DEL_FEED_REPLY, map);
	}

	/**
	 * 举报动态
	 */
	private void feedWhistleblowing() {
		setRequestInit();
		Map<String, String> map = new HashMap<>();
		map.put("feed_id", feedDetail.getId());
		new HttpC(FeedDetailAct.this, new HttpC.HandlerResultImpl() {
			@Override
			public void onBusinessSuccess(JSONObject resp) {
				super.onBusinessSuccess(resp);
				setRequestSuccess();
				ToastUtil.show(FeedDetailAct.this, getResources().getString(R.string.makerstar_circle_report_success));
			}
		}).doPost(Constant.WHISTLEBLOWING, map);
	}

	@ViewInject(id = R.id.feed_enterprise_name)
	private TextView feed_enterprise_name;
	@ViewInject(id = R.id.feed_post_name)
	private TextView feed_post_name;

	private void refreshLikeView() {
		// Picks the like icon for is_like values 0 and 1. Any other value leaves the current icon
		// in place.
		if (feedDetail.getIs_like() == 0) {
			feed_like_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.group_member_dynamic_ico_zan01, 0, 0, 0);
		} else if (feedDetail.getIs_like() == 1) {
			feed_like_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.group_member_dynamic_ico_zan02, 0, 0, 0);
		}
		// A count of 0 shows the like label instead of the number.
		if (feedDetail.getLike_count() == 0) {
			feed_like_count.setText(getResources().getString(R.string.event_praise));
		} else {
			feed_like_count.setText(String.valueOf(feedDetail.getLike_count()));
		}
		// Joins the likers' names and ids with " 、 " and then cuts off the trailing separator. For
		// likers A and B, "A 、 B 、 " becomes "A 、 B". Both strings keep the same order, so
		// position i pairs a name with its member id.
		StringBuffer nameSb = new StringBuffer();
		StringBuffer idSb = new StringBuffer();
		for (int i = 0; i < feedDetail.getLikelist().size(); i++) {
			nameSb.append((feedDetail.getLikelist().get(i).getNick_name() + " 、 "));
			idSb.append((feedDetail.getLikelist().get(i).getMember_id() + " 、 "));
		}
		// With no likers, the names line is hidden.
		if (nameSb.length() > 0) {
			String nameSbString = nameSb.substring(0, nameSb.lastIndexOf(" 、 ")).toString();
			String idSbString = idSb.substring(0, idSb.lastIndexOf(" 、 ")).toString();
			like_names.setVisibility(View.VISIBLE);
			like_names.setMovementMethod(LinkMovementMethod.getInstance());
			like_names.setText(addClickablePart(nameSbString, idSbString));
		} else {
			like_names.setVisibility(View.GONE);
		}

	}

	/**
	 * 动态评论布局
	 * @param type 评论:0 删除:1
	 */
	private void refreshReplyView(int type) {
		// Type 0 appends the comment just sent. Type 1 removes every reply whose id equals
		// del_reply_id and lowers the count by one. Any other type only redraws the list.
		switch (type) {
		case 0:
			Reply reply = new Reply();
			reply.setId(reply_id);
			reply.setMember_id(user.getId());
			reply.setContent(this.content);
			reply.setCreate_time(ViewHelper.getCurrentTime());
			// Without a name, the comment is labelled in the same anonymous form that feedLike
			// uses.
			reply.setName(StringUtil.isNotEmpty(user.getName())?user.getName():getResources().getString(R.string.makerstar_circle_anonymous)+user.getMobile().substring(8, 11));
			// The comment is marked as type 2, a reply to another comment, only when both the
			// target name and the target member id are set; the rows below then add the reply-to
			// name.
			if (StringUtil.isNotEmpty(reply_reply_name) && StringUtil.isNotEmpty(reply_reply_member_id)) {
				reply.setType(2);
				reply.setReply_member_name(reply_reply_name);
				reply.setReply_member_id(reply_reply_member_id);
			}
			feedDetail.setReply_count(feedDetail.getReply_count() + 1);
			mReplyList.add(reply);
			// After the comment is added, the input is cleared and the target id and member id are
			// reset, so the next comment goes to the post itself.
			inputMenu.cleanEdit(0, "");
			reply_reply_id = "";
			reply_reply_member_id = "";
			break;
		case 1:
			for (int i = mReplyList.size() - 1; i >= 0; i--) {
				if (TextUtils.equals(mReplyList.get(i).getId(), del_reply_id)) {
					mReplyList.remove(i);
				}
			}
			feedDetail.setReply_count(feedDetail.getReply_count() - 1);
			break;
		}
		if (feedDetail.getReply_count() == 0) {
			feed_reply_count.setText(getResources().getString(R.string.event_comment));
		} else {
			feed_reply_count.setText(String.valueOf(feedDetail.getReply_count()));
		}
		// All rows are rebuilt from mReplyList on every call, and an empty or null list hides the
		// section.
		reply_root.removeAllViews();
		if (mReplyList == null || mReplyList.isEmpty()) {
			reply_root.setVisibility(View.GONE);
			return;
		}
		reply_root.setVisibility(View.VISIBLE);
		for (int i = 0; i < mReplyList.size(); i++) {
			View view = inflater.inflate(R.layout.feed_reply2, reply_root, false);
			TextView reply_content_tv = (TextView) view.findViewById(R.id.reply_content_tv);
			SpannableString spanUname = new SpannableString(mReplyList.get(i).getName());
			// The author's name gets a NameClick span for the author's member id.
			spanUname.setSpan(new NameClick(this, mReplyList.get(i).getMember_id()), 0, spanUname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);    
			reply_content_tv.append(spanUname);
			reply_content_tv.setMovementMethod(LinkMovementMethod.getInstance());
			// A highlight colour of 0 keeps a tapped name from flashing a selection colour.
			reply_content_tv.setHighlightColor(0);
			// Type 2 rows add the reply-to text and a second clickable name for the target member.
			if (mReplyList.get(i).getType() == 2) {
				reply_content_tv.append("  回复 ");
				SpannableString spanRname = new SpannableString(mReplyList.get(i).getReply_member_name());
				spanRname.setSpan(new NameClick(this, mReplyList.get(i).getReply_member_id()), 0, spanRname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);    
				reply_content_tv.append(spanRname);
				reply_content_tv.setMovementMethod(LinkMovementMethod.getInstance());
				reply_content_tv.setHighlightColor(0);
			}
			reply_content_tv.append(" :  ");
			// EaseSmileUtils turns emoji codes in the text into image spans before it is appended.
			Spannable spanContent = EaseSmileUtils.getSmiledText(this, mReplyList.get(i).getContent());
			
			reply_content_tv.append(spanContent);
			reply_root.addView(view);
			// The tag carries the Reply so that deleteClick knows which comment was tapped.
			view.setTag(mReplyList.get(i));
			view.setOnClickListener(deleteClick);
		}
	}

	/**
	 * Tapping another user's reply makes it the reply target: the input is addressed to that
	 * author, the keyboard is raised, and the target fields are set. Tapping the user's own reply
	 * resets the input and asks for confirmation before delFeedReply runs. In both cases
	 * del_reply_id is set first.
	 */
	private View.OnClickListener deleteClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (AppUtil.isFastClick()) {
				return;
			}
			Reply re = (Reply) v.getTag();
			del_reply_id = re.getId();
			if (feedDetail != null) {
				if (!TextUtils.equals(re.getMember_id(), user.getId())) {
					inputMenu.cleanEdit(1, re.getName());
					InputMethodManager inputManager =(InputMethodManager)edit_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(edit_content, 0);
					reply_reply_id = re.getId();
					reply_reply_name = re.getName();
					reply_reply_member_id = re.getMember_id();
				} else {
					edit_content.setHint(getResources().getString(R.string.makerstar_circle_write_comment));
					inputMenu.cleanEdit(0, "");
					ConfirmDialog dialog=new ConfirmDialog(FeedDetailAct.this, new ConfirmDialog.OnConfirmEvent() {
						@Override
						public void onConfirm() {
							delFeedReply();
						}
						@Override
						public void onCancel() {
						}
					});
					dialog.show();
					dialog.setContentText(getResources().getString(R.string.makerstar_circle_del_comment));
				}
			}
		}
	};

	/**
	 * Opens the screen that matches the shared object's type string, passing its id and the other
	 * extras that screen reads. A missing tag or an unknown type does nothing.
	 */
	private View.OnClickListener shareClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (AppUtil.isFastClick()) {
				return;
			}
			Share share = (Share) v.getTag();
			if (share == null) {
				return;
			}
			String type = share.getType();
			if (TextUtils.equals("1", type)) {			// 项目
				Intent intent = new Intent(FeedDetailAct.this, CrowdsourceAct.class);
				intent.putExtra("id", share.getId());
				startActivity(intent);
			} else if (TextUtils.equals("2", type)) {	// 资源商城
				Intent intent = new Intent(FeedDetailAct.this, ResourceDetailV4Act.class);
				intent.putExtra("id", share.getId());
				intent.putExtra("title", share.getDesc());
				intent.putExtra("image", share.getImgUrl());
				startActivity(intent);
			} else if (TextUtils.equals("3", type)) {	// 活动	共享地图
				Intent intent = new Intent(FeedDetailAct.this, MarkersDetailV4Act.class);
				intent.putExtra("id", share.getId());
				startActivity(intent);
			} else if (TextUtils.equals("4", type)) {	// 活动	圈子活动
				Intent intent = new Intent(FeedDetailAct.this, EventDetailAct.class);
				intent.putExtra("id", share.getId());
				startActivity(intent);
			} else if (TextUtils.equals("5", type)) {	// 赛事 share.getId()
				Intent intent = new Intent(FeedDetailAct.this, CMSListAct.class);
				intent.putExtra("name", share.getDesc());
				// Type 5 builds its URL from ENTRYDETAIL with the share id as the id query
				// parameter.
				String url = Constant.ENTRYDETAIL + "?id=" + share.getId();
				intent.putExtra("url", url);
				startActivity(intent);
			} else if (TextUtils.equals("6", type)) {	// 资讯	share.getTitle()
				Intent intent = new Intent(FeedDetailAct.this, CMSDetailAct.class);
				intent.putExtra("title", share.getDesc());
				// Type 6 gets its URL from CMSUtils using the title and the id. The title is
				// passed as the "id" extra, and the share id as "articleId".
				String url = CMSUtils.getArticleAction(share.getTitle(), share.getId());
				intent.putExtra("type", "info");
				intent.putExtra("url", url);
				intent.putExtra("id", share.getTitle());
				intent.putExtra("imgUrl", share.getImgUrl());
				intent.putExtra("articleId", share.getId());
				startActivity(intent);
			} else if (TextUtils.equals("7", type)) {	// 创业项目
				Intent intent = new Intent(FeedDetailAct.this, EntrepreneurshipMainAct.class);
				intent.putExtra("title", share.getTitle());
				intent.putExtra("id", share.getId());
				startActivity(intent);
			} else if (TextUtils.equals("8", type)) {	// 投票
				Intent intent = new Intent(FeedDetailAct.this, VoteAct.class);
				intent.putExtra("id", share.getId());
				startActivity(intent);
			} else if (TextUtils.equals("9", type)) {	// 投票详情
				Intent intent = new Intent(FeedDetailAct.this, VoteDetailAct.class);
				intent.putExtra("id", share.getId());
				startActivity(intent);
			} else if (TextUtils.equals("0", type)) {	// 公告
				Intent intent = new Intent(FeedDetailAct.this, ArticlesDetailActivity.class);
				intent.putExtra("id", share.getId());
				intent.putExtra("url", share.getLink());
				startActivity(intent);
			} else if (TextUtils.equals("10", type)) {	// 报事
				Intent intent = new Intent(FeedDetailAct.this, RepairOrderDetailAct.class);
				intent.putExtra("id", share.getId());
				startActivity(intent);
			} else if (TextUtils.equals("11", type)) {	// 房间
				Intent intent = new Intent(FeedDetailAct.this, ApartmentDetailAct.class);
				intent.putExtra("id", share.getId());
				intent.putExtra("location", share.getTitle());
				startActivity(intent);
			} else if (TextUtils.equals("12", type)) {	// 答疑
				// Type 12 passes only the user's token and no item id.
				Intent intent = new Intent(FeedDetailAct.this, WebViewAct2.class);
				intent.putExtra("token", user.getToken());
				startActivity(intent);
			} else if (TextUtils.equals("13", type)) {	// 答疑详情
				Intent intent = new Intent(FeedDetailAct.this, AnswerDetailAct.class);
				intent.putExtra("id", share.getId());
				startActivity(intent);
			} else if (TextUtils.equals("14", type)) {	// 硬件商城
				Intent intent = new Intent(FeedDetailAct.this, ResourceDetailV4Act.class);
				if (StringUtil.isNotEmpty(share.getId())) {
					// Type 14 expects an id of three comma-separated parts, from which the second
					// becomes "id" and the third "product_id". For example, "x,42,7" gives 42 and
					// 7. Any other number of parts opens nothing.
					String[] str = share.getId().split(",");
					if (str.length == 3) {
						intent.putExtra("id", str[1]);
						intent.putExtra("product_id", str[2]);
						startActivity(intent);
					}
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Rapid repeated taps on any of these views are ignored.
		if (AppUtil.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.feed_icon:
			if (feedDetail != null) {
				Intent mIntent = new Intent(FeedDetailAct.this, MemberCenterActivity.class);
				mIntent.putExtra("id", feedDetail.getMember_id());
				// The member page is started with request code 10. See onActivityResult for how
				// its result is handled.
				startActivityForResult(mIntent, 10);
			}
			break;
		case R.id.back_iv:
			onBackPressed();
			break;
		case R.id.feed_like_count:
			feedLike();
			break;
		case R.id.feed_reply_count:
			// Tapping the reply count turns the input back into a plain comment on the post and
			// clears every reply-target field.
			inputMenu.cleanEdit(0, "");
			reply_reply_id = "";
			reply_reply_name = "";
			reply_reply_member_id = "";
			break;
		case R.id.share_iv:
			if (feedDetail != null) {
				// is_share makes the next onResume hide the keyboard after the user comes back
				// from the share dialog.
				is_share = true;
				statisticsItem("1", "34", "0"); // 统计使用次数-分享
				MobclickAgent.onEvent(FeedDetailAct.this, "umeng_share"); // 分享数
				shareUtils = new ShareUtils(FeedDetailAct.this, null);
				shareUtils.setShareText(ViewHelper.getNoTagString(feedDetail.getShare_content()));
				shareUtils.setShareTitle(feedDetail.getName()+getResources().getString(R.string.makerstar_circle_said));
				// The share URL and image are built by prefixing the server-relative paths with
				// the configured bases.
				shareUtils.setShareUrl(Config.REQ_URL_REQ + feedDetail.getShare_url());
				if (StringUtil.isNotEmpty(feedDetail.getPhoto())) {
					shareUtils.setShareImage(Config.IMG_URL_PRE + feedDetail.getPhoto());
				}
				shareUtils.showDialog();
			}
			break;
		case R.id.recommend_iv:
			// Sends recommend when mIsExist is 0, and unrecommend otherwise.
			administratorOperating("2", feed_id, mIsExist == 0 ? "recommend_circle" : "unrecommend_circle");
			break;
		case R.id.report_iv:
			if (feedDetail != null) {
				ConfirmDialog dialog1=new ConfirmDialog(this, new ConfirmDialog.OnConfirmEvent() {
					@Override
					public void onConfirm() {
						// For an administrator, confirming freezes the post. For other users, it
						// reports the post.
						if (TextUtils.equals(isAdministrator, "1")) {
							administratorOperating("2", feed_id, "freeze_circle");
						} else {
							feedWhistleblowing();
						}
					}
					@Override
					public void onCancel() {
					}
				});
				dialog1.show();
				dialog1.setContentText(TextUtils.equals(isAdministrator, "1") ? "确定要冻结吗" : getResources().getString(R.string.makerstar_circle_sure));
			}
			break;
		case R.id.delete_iv:
			if (feedDetail != null) {
				ConfirmDialog dialog=new ConfirmDialog(this, new ConfirmDialog.OnConfirmEvent() {
					@Override
					public void onConfirm() {
						delFeed();
					}
					@Override
					public void onCancel() {
					}
				});
				dialog.show();
				dialog.setContentText(getResources().getString(R.string.makerstar_circle_del_post));
			}
			break;
		case R.id.sticky_iv:
			// Sends topping when mIsTop is 0, and untopping otherwise.
			administratorOperating("2", feed_id, mIsTop == 0 ? "topping_circle" : "untopping_circle");
			break;
		}
	}

	/**
	 * A leading space is added, and the text is split on " 、 ", so the first name keeps the space.
	 * For "A 、 B", s1 is " A 、 B", the names are " A" and "B", and the spans cover 0 to 2 and 5 to
	 * 6. Each search starts after the previous match, so a repeated name still maps to its own
	 * position and member id.
	 */
	private SpannableStringBuilder addClickablePart(String str, String str2) {
		final String s1 = " " + str;
		final String likeUsers[] = s1.split(" 、 ");
		final String likeUserids[] = str2.split(" 、 ");
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(s1);
		if (likeUsers.length > 0) {
			int pos = 0;
			for (int i = 0; i < likeUsers.length; i++) {
				final String name = likeUsers[i];
				final String member_id = likeUserids[i];
				// Each clickable range starts at the occurrence of the name after the previous one.
				int start = s1.indexOf(name, pos);
				pos = start + name.length();
				// 设置部分文字点击事件  
				ClickableSpan clickableSpan = new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						if (!AppUtil.isFastClick()) {
							Intent intent = new Intent(FeedDetailAct.this, MemberCenterActivity.class);
							intent.putExtra("id", member_id);
							startActivity(intent);
						}
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(getResources().getColor(R.color.color_ff71b54f));
						ds.setUnderlineText(false);
					}
				};
				ssb.setSpan(clickableSpan, start, start + name.length(), 0);
			}
			// The like icon is placed as an ImageSpan over index 0, so it takes the place of the
			// added leading space.
			iconimage span_icon = new iconimage(getResources().getDrawable(R.drawable.group_member_dynamic_ico_zan02));
			ssb.setSpan(span_icon, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ssb;
	}

	/**
	 * Message 1 plays the voice path, prefixed with IMG_URL_PRE, through the shared SoundPlayer,
	 * which animates player_image. Empty paths are ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					String voice_path = (String) msg.obj;
					if (StringUtil.isNotEmpty(voice_path)) {
						SoundPlayer mplayer = SoundPlayer.getInstance();
						mplayer.setSoundImage(player_image);
						String voiceUrl = Config.IMG_URL_PRE + voice_path;
						mplayer.playerSound(voiceUrl);
					}
					break;
			}
		};
	};

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// A result code of 100 from any activity this screen started also closes this screen,
		// whatever the request code was.
		if(arg1==100){
			finish();
		}
		super.onActivityResult(arg0, arg1, arg2);
	}

	/**
	 * The like icon in the likers line, aligned to the text bottom, with bounds scaled to the
	 * screen size.
	 */
	public class iconimage extends ImageSpan {
		private Drawable mDrawable;

		public iconimage(Drawable d) {
			super(d, ImageSpan.ALIGN_BOTTOM);
			mDrawable = d;
		}

		@Override
		public Drawable getDrawable() {
			// The bounds are recomputed on every draw. On a 1080×1920 screen the ratio is 1.5,
			// which gives the rectangle (0, 5, 60, 60).
			Rect mRect = new Rect(0, getSize(3), getSize(40), getSize(40));
			mDrawable.setBounds(mRect);
			return mDrawable;
		}

		/**
		 * Scales a size from a 720×1080 base by the smaller of the width and height ratios, then
		 * rounds. On 1080×1920 the ratios are 1.5 and about 1.78, so getSize(40) is 60 and
		 * getSize(3) is 5.
		 */
		public int getSize(int size) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int mScreenWidth = dm.widthPixels;
			int mScreenHeight = dm.heightPixels;
			float ratioWidth, ratioHeight, ratioMetrics;
			ratioWidth = mScreenWidth / 720f;
			ratioHeight = mScreenHeight / 1080f;
			ratioMetrics = Math.min(ratioWidth, ratioHeight);
			return Math.round(size * ratioMetrics);
		}
	}
	
	/**
	 * Both event handlers close this screen when a FinishAct or InfoNotExistEvent event is
	 * delivered.
	 */
	public void onEvent(EventNotify.FinishAct s) {
		finish();
	}

	public void onEvent(EventNotify.InfoNotExistEvent s) {
		finish();
	}

}

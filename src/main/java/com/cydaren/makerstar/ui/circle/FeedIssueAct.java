/*
 * Lets a signed-in user write a post, attach up to nine pictures or a shared item, pick a group
 * and publish it. initData reads the launch extras, picks one of three modes (share card,
 * prefilled text, or normal post) and creates the image lists; the grid list mList, uploadFileList
 * and miniUploadUriList are filled together by CompressTask after a gallery or camera pick.
 * submitFeed checks the input, shows a progress dialog and, on a worker thread, uploads the files
 * through qiNiuUtil before getAjaxParams builds the request. The request is handed to mHandler,
 * which posts it on the main thread, then sets RESULT_OK and finishes. Static helpers draw
 * @-mention text as bitmaps and lay them over tagged segments of the editor's text as image spans.
 */
package com.cydaren.makerstar.ui.circle;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.FeedImageGridAdapter;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.RObject;
import com.cydaren.makerstar.entity.Share;
import com.cydaren.makerstar.service.ServiceHelper;
import com.cydaren.makerstar.ui.main.ImageChooseAct;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.FileUtil;
import com.cydaren.makerstar.util.ImageListener;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.QiNiuUtil;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ShareUtils;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.WidgetHelper;
import com.cydaren.makerstar.widget.ChooseImageDialog;
import com.cydaren.makerstar.widget.CommonProgressDialog;
import com.cydaren.makerstar.widget.ConfirmDialog;
import com.cydaren.makerstar.widget.FeedInputToolBar;
import com.cydaren.makerstar.widget.ImageDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class FeedIssueAct extends BaseA {

	@ViewInject(id = R.id.title_bar_view)
	private View titleBarView;
	@ViewInject(id = R.id.image_root)
	private GridView image_root;
	@ViewInject(id = R.id.feed_content)
	private EditText feed_content;
	@ViewInject(id = R.id.feed_issue_tool_bar)
	private FeedInputToolBar feed_issue_tool_bar;
	@ViewInject(id = R.id.select_group)
	private TextView select_group;
	@ViewInject(id = R.id.share_layout)
	private ViewGroup share_layout;
	@ViewInject(id = R.id.share_img)
	private ImageView share_img;
	@ViewInject(id = R.id.share_text)
	private TextView share_text;
	@ViewInject(id = R.id.share_content)
	private ViewGroup share_content;
	
	@ViewInject(id = R.id.group_view)
	View group_view;
	@ViewInject(id = R.id.share_feed_issue_view)
	View share_feed_issue_view;

	private FeedImageGridAdapter mAdapter;
	private CommonProgressDialog progressDialog;
	/**
	 * Created while the activity is being built on the main thread, so it runs there. What 2
	 * carries the AjaxParams built by getAjaxParams, which can run on a worker thread; the network
	 * call, dialog and toasts are moved back here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// Closes the dialog shown by submitFeed; CommonHttp then shows its own dialog
				// because of showDialog(true).
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				final AjaxParams params = (AjaxParams) msg.obj;
				new CommonHttp(FeedIssueAct.this, new CommonHttp.HttpResultHandlerImpl() {
					@Override
					public void onBusinessSuccess(JSONObject resp, Bundle extras) {
						MobclickAgent.onEvent(FeedIssueAct.this, "umeng_dynamic"); // 新增圈子内容计数
						// A post launched with a share_object gets the share toast; any other post
						// gets the publish toast.
						if (StringUtil.isNotEmpty(share_object)) {
							ToastUtil.show(FeedIssueAct.this, R.string.share_success);
						} else {
							ToastUtil.show(FeedIssueAct.this, R.string.makerstar_circle_publish_success);
						}
						// RESULT_OK tells the caller the post went through.
						setResult(RESULT_OK);
						finish();

						// Only a launch with type "raffle" passes the activity on to ShareUtils
						// after the success toast and finish().
						if (StringUtil.isNotEmpty(type) && TextUtils.equals(type, "raffle")) {
							ShareUtils.handleShareResult(FeedIssueAct.this);
						}
					}
				}).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.GROUP_PUBLISH_V3, params);
				break;
			default:
				break;
			}
		}
	};
	private int otherCount;
	private QiNiuUtil qiNiuUtil;

	private String share_object;
	/**
	 * Local file paths of the attached pictures, in the order they were added. onImageClick and
	 * the gallery count keep the total at nine or fewer.
	 */
	private List<String> uploadFileList;
	/**
	 * Kept parallel to uploadFileList: entry i is the Uri of the same picture. deleteImage removes
	 * from both lists to keep them aligned, and compressBitmap and getWHPercentage read this list.
	 */
	private List<Uri> miniUploadUriList;// 用于压缩本地图片的Uri的集合
	private List<String> miniUploadFileList;// 压缩后本地图片的集合
	private List<String> mList;
	private Map<String, Integer> imgs_index_map;
	private Uri tempUri;
	/**
	 * Request code for the gallery picker. Its result carries the chosen paths in the "imgs" array
	 * extra.
	 */
	public final static int ADD_IMG_CODE = 10086;
	private static final int CAMERA_REQUEST_CODE = 10087;
	private static final int PERMISSION_CAMERA_REQUEST_CODE = 10088;

	/**
	 * Request codes for the @-mention search and the group list. onActivityResult handles each one
	 * only on RESULT_OK.
	 */
	public final static int SELECT_AT = 100;
	public final static int SELECT_GROUP = 1;

	private String fromType;
	private String type;

	@ViewInject(id = R.id.word_count)
	private TextView word_count;
	private String path_prefix;
	/**
	 * Character limit enforced in afterTextChanged and shown in word_count as "n/1000".
	 */
	private int maxCount = 1000;
	private int afterCcount;

	private String group_id, group_name, group_icon;
	private String location;
	private Uri mCameraUri;

	class MyTopic extends RObject {
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_feed_issue);
		word_count = (TextView) findViewById(R.id.word_count);
	}

	@Override
	protected void initImmersionBar() {
		super.initImmersionBar();
		mImmersionBar.titleBar(titleBarView)
				.statusBarDarkFont(true, 0.2f)
				.init();
	}

	@Override
	protected void initData() {
		// A non-empty fromType hides the image button in the tool bar and is sent with the post.
		type = getIntent().getStringExtra("type");
		fromType = getIntent().getStringExtra("fromType");
		qiNiuUtil = new QiNiuUtil();
		feed_issue_tool_bar.init(null);

		if (StringUtil.isNotEmpty(fromType)) {
			feed_issue_tool_bar.setBtnImageVisibility(View.GONE);
		}
		feed_issue_tool_bar.setToolBarListener(new FeedInputToolBar.ToolBarListener() { // 底部点击事件监听

			@Override
			public void onEmojiconInputEvent(CharSequence emojiContent) {
				// Inserts the emoji at the cursor. With no selection (-1) or the cursor at the
				// end, it appends instead. For "abc", cursor 1 inserts after "a", and cursor 3
				// appends.
				int index = feed_content.getSelectionStart();
				Editable edit = feed_content.getEditableText();
				if (index < 0 || index >= edit.length()) {
					edit.append(emojiContent);
				} else {
					edit.insert(index, emojiContent);
				}
			}

			@Override
			public void onEmojiconDeleteEvent() {
				if (!TextUtils.isEmpty(feed_content.getText())) {
					// Sends a synthetic Delete key-down to the editor so it deletes in the same
					// way as a keyboard backspace. This only happens when there is text to delete.
					KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
					feed_content.dispatchKeyEvent(event);
				}
			}

			@Override
			public void onImageClick() {
				// Nine attached pictures is the cap. At the cap only a toast is shown, and no
				// chooser opens.
				if (uploadFileList.size() >= 9) {
					ToastUtil.show(FeedIssueAct.this, "最多只能上传9张图片");
				} else {
					showChooseDialog();
				}
			}

			@Override
			public void onAtClick() {
				Intent intent = new Intent(FeedIssueAct.this, CircleAtSearchAct.class);
				startActivityForResult(intent, SELECT_AT);
			}

			@Override
			public void onCircleClick() {
				// isFastClick drops a second tap that comes too soon, so the group list cannot be
				// opened twice.
				if (AppUtil.isFastClick()) {
					return;
				}
				Intent intent = new Intent(FeedIssueAct.this, GroupListAct.class);
				intent.putExtra("type", "3");
				startActivityForResult(intent, SELECT_GROUP);
			}

		});

		// Binds the helper service that CompressTask uses for compression. If the service is not
		// bound yet, CompressTask falls back to its own decoding.
		ServiceHelper.bind(getApplicationContext());
		path_prefix = ViewHelper.getFileSavePath(this);
		initLeftIv(R.drawable.btn_nav_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewHelper.hideSoftInputFromWindow(FeedIssueAct.this);
				String content = ViewHelper.getTextViewContent(feed_content);
				// Asks for confirmation only when something would be lost: typed text, attached
				// pictures or a share object. onCancel is the quit choice and finishes. onConfirm
				// is the continue choice and does nothing, so the user stays on the editor.
				if (StringUtil.isNotEmpty(content) || (uploadFileList != null && !uploadFileList.isEmpty()) || StringUtil.isNotEmpty(share_object)) {
					ConfirmDialog dialog = new ConfirmDialog(FeedIssueAct.this, new com.cydaren.makerstar.widget.ConfirmDialog.OnConfirmEvent() {

						@Override
						public void onConfirm() {
						}

						@Override
						public void onCancel() {
							finish();
						}
					});
					dialog.show();
					dialog.setContentText(getResources().getString(R.string.makerstar_circle_exit_publish));
					dialog.setCancelText(getResources().getString(R.string.makerstar_circle_quit_publish));
					dialog.setOkText(getResources().getString(R.string.makerstar_circle_continue_publish));
				} else {
					finish();
				}
			}
		});

		initRightTwo2("发布", R.color.text_333, 0, new View.OnClickListener() { // 发布

					@Override
					public void onClick(View v) {
						if (AppUtil.isFastClick()) {
							return;
						}
						// Publishing needs a login. Without one, the tap only opens the login
						// screen.
						if (!LoginAction.isLogin(FeedIssueAct.this)) {
							startActivity(LoginAct.class);
						} else {
							submitFeed();
						}
					}
				});

		// A signed-out user is sent to login and this screen closes. In that case none of the
		// lists below are created.
		if (!LoginAction.isLogin(this)) {
			startActivity(LoginAct.class);
			finish();
		} else {

			share_object = getIntent().getStringExtra("share_object");
			final Intent intent = getIntent();
			if (intent != null) {
				String action = getIntent().getStringExtra(Intent.EXTRA_TEXT);
				// Picks the mode. A share object hides the grid and shows a share card. Otherwise
				// shared text from EXTRA_TEXT prefills the editor. Otherwise the normal picture
				// grid is shown.
				if (StringUtil.isNotEmpty(share_object)) {
					image_root.setVisibility(View.GONE);
					share_layout.setVisibility(View.VISIBLE);
					share_feed_issue_view.setBackgroundColor(getResources().getColor(R.color.app_bg));

					// 设置分享点image的图片属性
					DisplayImageOptions dio = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnFail(R.drawable.ic_launcher)
							.showImageOnLoading(R.drawable.ic_launcher).build();
					// The share extra is JSON parsed into Share. Its type, image URL and
					// description feed the card.
					Share share = new Gson().fromJson(share_object, Share.class);
					String imgUrl = share.getImgUrl();
					// 类型为1或没有图片时显示应用logo
					if (TextUtils.equals("1", share.getType()) || StringUtil.isEmpty(imgUrl)) {
						share_img.setImageResource(R.drawable.ic_launcher);
					} else {
						if (StringUtil.isNotEmpty(imgUrl) && !imgUrl.startsWith("http://") && !imgUrl.startsWith("https://")) {
							imgUrl = Config.IMG_URL_PRE + imgUrl;
						}
						ImageLoader.getInstance().displayImage(imgUrl, share_img, dio, new ImageListener());
					}
					share_text.setText(share.getDesc());
				} else if (StringUtil.isNotEmpty(action)) {
					feed_content.setText(action);
				} else {
					image_root.setVisibility(View.VISIBLE);
					share_layout.setVisibility(View.GONE);
					share_feed_issue_view.setBackgroundColor(getResources().getColor(R.color.white));
				}
				// The group may come preset from the launch Intent. When no name is given, the
				// label shows the select prompt instead.
				group_id = getIntent().getStringExtra("group_id");
				group_name = getIntent().getStringExtra("name");
				if (StringUtil.isNotEmpty(group_name)) {
					select_group.setText(group_name);
				} else {
					select_group.setText(getResources().getString(R.string.makerstar_circle_select));
				}

				imgs_index_map = new LinkedHashMap<String, Integer>();
				mList = new ArrayList<String>();
				// mList is later changed in place by addImg and addImgs, each time followed by
				// notifyDataSetChanged.
				mAdapter = new FeedImageGridAdapter(FeedIssueAct.this, R.layout.image_grid_item, mList, false, 3);
				image_root.setAdapter(mAdapter);
				uploadFileList = new ArrayList<String>();
				miniUploadUriList = new ArrayList<Uri>();
				miniUploadFileList = new ArrayList<String>();
				image_root.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (AppUtil.isFastClick()) {
							return;
						}
						String imageUrl = mList.get(position);
						if (TextUtils.equals(imageUrl, "drawable://" + R.drawable.ic_image_more)) {
							showChooseDialog();
						} else {
							new ImageDialog(FeedIssueAct.this, imageUrl, R.drawable.shape_image_def).show();
						}
					}
				});
				// The current city, sent as "location" with the post.
				location = App.city;
			}
		}
	}

	private void showChooseDialog() {
		ChooseImageDialog dialog = new ChooseImageDialog(this, new ChooseImageDialog.ChooseImageListener() {

			@Override
			public void fromGallery() {
				Intent intent = new Intent(FeedIssueAct.this, ImageChooseAct.class);
				// The picker is limited to the free slots. For example, with 4 pictures attached
				// it allows 5 more.
				intent.putExtra("count", 9 - uploadFileList.size());
				startActivityForResult(intent, ADD_IMG_CODE);
			}

			@Override
			public void fromCamera() {
				checkPermissionAndCamera();
			}
		});
		dialog.show();
	}

	private void checkPermissionAndCamera() {
		if (hasPermission(Manifest.permission.CAMERA)) {
			openCamera();
		} else {
			// The result arrives in onRequestPermissionsResult, which opens the camera once
			// permission is granted.
			requestPermission(PERMISSION_CAMERA_REQUEST_CODE, Manifest.permission.CAMERA);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == PERMISSION_CAMERA_REQUEST_CODE) {
			// grantResults can be empty when the request is interrupted. That case is treated as a
			// denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openCamera();
			} else {
				Toast.makeText(this, "拍照权限被拒绝,请前往设置开启！", Toast.LENGTH_LONG).show();
			}
		}
	}

	private void openCamera() {
		Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断是否有相机
		if (captureIntent.resolveActivity(getPackageManager()) != null) {
			// 设置MediaStore.EXTRA_OUTPUT值,这样拍照返回数据为全尺寸图片
			mCameraUri = FileUtil.createImageUri(FeedIssueAct.this);
			if (mCameraUri != null) {
				captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
				captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				// 请求拍照意图Activity，根据返回码处理拍照结果
				startActivityForResult(captureIntent, CAMERA_REQUEST_CODE);
			}
		}
	}

	@Override
	protected void initEvent() {
		group_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppUtil.isFastClick()) {
					return;
				}
				Intent intent = new Intent(FeedIssueAct.this, GroupListAct.class);
				intent.putExtra("type", "3");
				startActivityForResult(intent, SELECT_GROUP);
			}
		});

		feed_content.setOnClickListener(new View.OnClickListener() { // 点击输入框时隐藏表情面板

					@Override
					public void onClick(View v) {
						feed_issue_tool_bar.hintEmojiView();
					}
				});

		// Counts characters on every edit and enforces maxCount.
		feed_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int number = s.length();
				word_count.setText(number + "/" + maxCount);
				// Text over the limit is cut to the first maxCount characters, and the cursor is
				// moved to the end. For example, pasting to 1003 characters leaves 1000. The
				// setText call triggers this watcher again, but with 1000 characters nothing more
				// happens.
				if (number > maxCount) {
					feed_content.setText(s.subSequence(0, maxCount));
					Selection.setSelection(feed_content.getText(), maxCount);
					ToastUtil.show(FeedIssueAct.this, "最多输入" + maxCount + "字");
				}
			}
		});
	}

	/**
	 * 组装动态参数并发送发布请求
	 */
	private void getAjaxParams(String content, String urls) {
		// Builds a list of pairs: each URL followed by its 324x324 thumbnail form. One URL "u"
		// gives "u,u". Two URLs "a,b" give
		// "a,a?imageView2/1/w/324/h/324,b,b?imageView2/1/w/324/h/324"; the loop leaves a trailing
		// comma, which the substring then removes.
		String img_path = "";
		if (StringUtil.isNotEmpty(urls)) {
			String[] strs = urls.split(",");
			if (strs.length == 1) {
				img_path = strs[0] + "," + strs[0];
			} else if (strs.length > 1) {
				for (int i = 0; i < strs.length; i++) {
					img_path += strs[i];
					img_path += ",";
					img_path += strs[i];
					img_path += "?imageView2/1/w/324/h/324";
					img_path += ",";
				}
				img_path = img_path.substring(0, img_path.length() - 1);
			}
		}

		AjaxParams params = new AjaxParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("location", location);
		// The text goes through ViewHelper.getURLRealContent before it is sent.
		map.put("content", ViewHelper.getURLRealContent(content));
		map.put("group_id", group_id);
		map.put("group_name", group_name);

		map.put("img_path", img_path);

		if (StringUtil.isNotEmpty(fromType)) {
			map.put("fromType", fromType);
		}
		if (StringUtil.isNotEmpty(share_object)) {
			map.put("share_object", share_object);
		}
		// With pictures attached, scaled JPEG copies are written and, for a single picture, its
		// target size "w*h" is added. Both steps decode image files on whatever thread called this
		// method.
		if (uploadFileList != null && !uploadFileList.isEmpty()) {
			miniUploadFileList = compressBitmap(FeedIssueAct.this, miniUploadUriList);
			map.put("imgs_thumbnails_scale", getWHPercentage(FeedIssueAct.this, miniUploadUriList));
		}

		params.put("params", RequestParamsUtil.getHttpParams(map));
		// Hands the finished params to mHandler with what 2, so the request is sent from the main
		// thread.
		Message msg = mHandler.obtainMessage(2);
		msg.obj = params;
		msg.sendToTarget();
	}

	protected void submitFeed() {
		final String content = ViewHelper.getTextViewContent(feed_content);
		// These checks apply only to a text-only post. A post with pictures or a share object may
		// be sent with empty text and skips the sensitive-word check.
		if ((null == uploadFileList || uploadFileList.isEmpty()) && !StringUtil.isNotEmpty(share_object)) { // 无图片且非分享
			// 无正文
			if (StringUtil.isEmpty(content)) {
				ToastUtil.show(FeedIssueAct.this, "请输入动态内容");
				return;
			}
			if (otherCount < 0) {
				ToastUtil.show(FeedIssueAct.this, "内容不能超过700字");
				return;
			}
			if (StringUtil.hasSensitiveword(FeedIssueAct.this, content)) {
				return;
			}
		}

		// Login is checked again because submitFeed can be reached while the session has ended.
		if (!LoginAction.isLogin(this)) {
			startActivity(LoginAct.class);
		} else { // 登录状态
					// 显示进度框
			progressDialog = new CommonProgressDialog(FeedIssueAct.this);
			progressDialog.show();
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(true);
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (uploadFileList != null && !uploadFileList.isEmpty()) {
						// On success, the uploaded URLs arrive as one comma-separated string,
						// which getAjaxParams splits. On failure, only the dialog and a toast are
						// handled, on the UI thread.
						qiNiuUtil.uploadMutliFiles(uploadFileList, new QiNiuUtil.UploadMutliListener() {

							@Override
							public void onUploadMutliSuccess(String urls) {
								getAjaxParams(content, urls);
							}

							@Override
							public void onUploadMutliFail(Error error) {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										if (progressDialog != null) {
											progressDialog.dismiss();
										}
										ToastUtil.show(FeedIssueAct.this, "图片上传失败");
									}
								});

							}

						});
					} else {
						getAjaxParams(content, "");
					}

				}
			}).start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancelled camera or picker, is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_GROUP:
				if (data != null) {
					// GroupListAct returns the group's name, id and icon. The icon is also shown
					// on the tool bar's circle button.
					group_name = data.getStringExtra("name");
					select_group.setText(group_name);
					group_id = data.getStringExtra("id");
					group_icon = data.getStringExtra("icon");
					feed_issue_tool_bar.setBtnCirleIcon(group_icon);
				}
				break;
			case ADD_IMG_CODE:
				if (data != null) {
					// This dialog cannot be cancelled; addImgs dismisses it once compression
					// finishes.
					progressDialog = new CommonProgressDialog(FeedIssueAct.this);
					progressDialog.show();
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setCancelable(false);
					String[] imgs = data.getStringArrayExtra("imgs");
					List<String> list = new ArrayList<String>();
					for (int i = 0; i < imgs.length; i++) {
						list.add(imgs[i]);
					}
					new CompressTask(list).execute();
				}
				break;
			case SELECT_AT:
				if (data != null) {
					String name = data.getStringExtra("name");
					String id = data.getStringExtra("id");
					// The mention markup is inserted at the cursor by the same rule as emoji. The
					// whole text is then redrawn with mention images, and the cursor is placed
					// just after the insert; for example, index 5 with a 30-character insert puts
					// it at 35.
					String atText = ViewHelper.getAtRealContent(name, id);
					int index = feed_content.getSelectionStart();
					Editable edit = feed_content.getEditableText();
					if (index < 0 || index >= edit.length()) {
						edit.append(atText);
					} else {
						edit.insert(index, atText);
					}
					String str2 = feed_content.getText().toString();
					ChangeFacePic2TextView(FeedIssueAct.this, str2, feed_content, index + atText.length());
				}
				break;
			case CAMERA_REQUEST_CODE:
				// The camera result is compressed from mCameraUri, which openCamera set or
				// onRestoreInstanceState restored.
				new CompressTask(mCameraUri.toString(), mCameraUri).execute();
				break;
			}
		}
	}

	/**
	 * Keeps the add-more tile last. The tile is removed, the picture appended, and the tile
	 * re-added while fewer than nine entries remain. For example, 8 pictures plus the tile become
	 * 9 pictures and no tile.
	 */
	private void addImg(String imagePath) {
		if (mList != null && !mList.isEmpty()) {
			mList.remove("drawable://" + R.drawable.ic_image_more);
		}
		mList.add("file://" + imagePath);

		if (mList.size() < 9) {
			mList.add("drawable://" + R.drawable.ic_image_more);
		}
	}

	/**
	 * Batch form of addImg for gallery results; it also closes the dialog opened in
	 * onActivityResult.
	 */
	private void addImgs(List<String> paths) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (mList != null && !mList.isEmpty()) {
			mList.remove("drawable://" + R.drawable.ic_image_more);
		}
		for (int i = 0; i < paths.size(); i++) {
			mList.add("file://" + paths.get(i));
		}
		if (mList.size() < 9) {
			mList.add("drawable://" + R.drawable.ic_image_more);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the temporary files kept under the app's save path when the screen is destroyed.
		ViewHelper.deleteTempFiles(path_prefix);
	}

	/**
	 * 处理从GridView中删除的图片
	 * 
	 * @param key
	 */
	public void deleteImage(String key) {
		if (StringUtil.isEmpty(key)) {
			LogUtil.i(TAG, "key is null");
			return;
		} else {
			int index = 0;
			for (int i = 0; i < uploadFileList.size(); i++) {
				if (key.startsWith("file://")) {
					String filePath = key.substring("file://".length());
					if (TextUtils.equals(uploadFileList.get(i), filePath)) {
						index = i;
					}
				}
			}
			imgs_index_map.remove(key);
			if (key.startsWith("file://")) {
				String filePath = key.substring("file://".length());
				uploadFileList.remove(filePath);
				miniUploadUriList.remove(index);
			}
		}
	}

	/**
	 * Compresses picked images through the bound service off the UI thread, then adds them to the
	 * grid and both upload lists. When the service is not bound, picked paths pass through
	 * unchanged; a camera photo left uncompressed is compressed locally.
	 */
	class CompressTask extends AsyncTask<Void, Void, Void> {

		/**
		 * In single mode this starts as the camera Uri string and is replaced by the compressed
		 * file's path. A null path makes onPostExecute show the bad-picture toast.
		 */
		String path;
		Uri uri;
		boolean multi;
		/**
		 * Multi mode edits this list in place: each entry is replaced by its compressed path or
		 * removed when the picture cannot be decoded.
		 */
		List<String> paths;

		public CompressTask(String path, Uri uri) {
			this.path = path;
			this.uri = uri;
			multi = false;
		}

		public CompressTask(List<String> paths) {
			this.paths = paths;
			multi = true;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// When the service is not bound, this whole branch is skipped and the paths are left
			// as they came in.
			if (ServiceHelper.isBinded()) {
				if (!multi) {
					Bitmap bitmap = null;
					try {
						// If the remote call throws, path keeps its Uri string, and the check
						// after this block then compresses the photo locally.
						bitmap = ServiceHelper.hanlderService.compressBitmapFeed(path);
						path = WidgetHelper.getChooseImageFeed(FeedIssueAct.this, bitmap, true);
						LogUtil.e(TAG, "bitmap=========" + bitmap);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else {
					try {
						for (int i = 0; i < paths.size(); i++) {
							Bitmap bitmap = null;
							try {
								// Falls back to local decoding of the same file when the service
								// call throws.
								bitmap = ServiceHelper.hanlderService.compressBitmapFeed("file://" + paths.get(i));
							} catch (Exception e) {
								bitmap = WidgetHelper.getImgeUrlFeed(FeedIssueAct.this, "file://" + paths.get(i));
							}
							if (bitmap == null) {
								paths.remove(i);
								// 删除后下一张图片移到当前位置，需重新处理该位置
								i--;
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										ToastUtil.show(FeedIssueAct.this, R.string.makerstar_circle_picture_wrongful);
									}
								});
							} else {
								paths.remove(i);
								// Replaces the entry at the same index, so the list order matches
								// the order the pictures were picked.
								paths.add(i, WidgetHelper.getChooseImageFeed(FeedIssueAct.this, bitmap, true));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// path still equal to the Uri string means the service did not produce a file, so the
			// photo is decoded and saved here instead.
			if (!multi && uri != null && TextUtils.equals(path, uri.toString())) {
				path = WidgetHelper.getChooseImageFeed(FeedIssueAct.this, WidgetHelper.getImgeUrlFeed(FeedIssueAct.this, path), true);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread. The grid, uploadFileList and miniUploadUriList grow in the
			// same order, so index i refers to the same picture in the two upload lists.
			if (!multi) {
				if (path == null) {
					ToastUtil.show(FeedIssueAct.this, R.string.makerstar_circle_picture_wrongful);
				} else {
					addImg(path);
					mAdapter.notifyDataSetChanged();
					uploadFileList.add(path);
					miniUploadUriList.add(uri);
				}
			} else {
				addImgs(paths);
				mAdapter.notifyDataSetChanged();
				for (int i = 0; i < paths.size(); i++) {
					uploadFileList.add(paths.get(i));
					// In multi mode the Uri is rebuilt from the compressed path, not the original
					// pick.
					miniUploadUriList.add(Uri.parse("file://" + paths.get(i)));
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 单张图片：横图宽度大于678、竖图宽度大于501时等比缩放到该宽度，否则不变；
	 * 多张图片：宽度大于324时等比缩放到324，否则不变。
	 * 缩放后保存为JPEG，返回保存路径集合。
	 */
	public List<String> compressBitmap(Context context, List<Uri> list) {
		List<String> outList = new ArrayList<String>();
		int MIN_W1 = 678;
		int MIN_W2 = 501;
		int MIN_W3 = 324;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Bounds-only decoding fills outWidth and outHeight without loading pixels; the sizes are
		// read from these after decodeFile.
		opts.inJustDecodeBounds = true;
		int outX = opts.outWidth;
		int outY = opts.outHeight;

		if (list.size() == 1) {

			String path = WidgetHelper.getFilePathFromUri(context, list.get(0));
			BitmapFactory.decodeFile(path, opts);

			// Example: a 1200x800 landscape photo becomes 678x452 (800*678/1200). An 800x1200
			// portrait becomes 501x751 (1200*501/800 = 751.5, cut by integer division).
			if (opts.outWidth > opts.outHeight) {
				if (opts.outWidth <= MIN_W1) {
					LogUtil.i(TAG, "图片原尺寸小于目标尺寸");
					outX = opts.outWidth;
					outY = opts.outHeight;
				} else {
					outX = MIN_W1;
					outY = (opts.outHeight * outX) / opts.outWidth;
				}
			} else if (opts.outWidth <= opts.outHeight) {
				if (opts.outWidth <= MIN_W2) {
					LogUtil.i(TAG, "图片原尺寸小于目标尺寸");
					outX = opts.outWidth;
					outY = opts.outHeight;
				} else {
					outX = MIN_W2;
					outY = (opts.outHeight * outX) / opts.outWidth;
				}
			}

			// RGB_565 uses 2 bytes per pixel instead of 4, halving the memory of the decoded
			// picture.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inPurgeable = true;
			opts.inInputShareable = true;

			// Turns bounds-only mode off, so the next decode returns a real bitmap.
			opts.inJustDecodeBounds = false;

			Bitmap bitmap1 = null;
			InputStream is = null;
			try {
				is = context.getContentResolver().openInputStream(list.get(0));
				bitmap1 = BitmapFactory.decodeStream(is, null, opts);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} finally {
				if (null != is) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// When the target size equals the source size, createScaledBitmap returns the source
			// bitmap itself, which is what the log line reports.
			Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap1, outX, outY, false);
			if (newBitmap == bitmap1)
				LogUtil.i(TAG, "没有缩放，直接返回原图");

			// Each output file is named by the current time in milliseconds under the app's save
			// path.
			String savePath = ViewHelper.getFileSavePath(context) + System.currentTimeMillis() + ".jpg";

			// 保存图片
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(savePath);
				// Saved as JPEG at quality 80.
				newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (null != fos) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			newBitmap.recycle();
			outList.add(savePath);
		} else if (list.size() > 1) {
			for (int i = 0; i < list.size(); i++) {
				String path = WidgetHelper.getFilePathFromUri(context, list.get(i));
				BitmapFactory.decodeFile(path, opts);

				// With several pictures every width is capped at 324. For example, 1000x750
				// becomes 324x243 (750*324/1000).
				if (opts.outWidth <= MIN_W3) {
					LogUtil.i(TAG, "图片原尺寸小于目标尺寸");
					outX = opts.outWidth;
					outY = opts.outHeight;
				} else {
					outX = MIN_W3;
					outY = (opts.outHeight * outX) / opts.outWidth;
				}

				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				opts.inPurgeable = true;
				opts.inInputShareable = true;

				opts.inJustDecodeBounds = false;
				Bitmap bitmap1 = null;
				InputStream is = null;
				try {
					is = context.getContentResolver().openInputStream(list.get(i));
					bitmap1 = BitmapFactory.decodeStream(is, null, opts);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} finally {
					if (null != is) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				LogUtil.i(TAG, "out:w=" + outX + " & h=" + outY);
				Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap1, outX, outY, false);
				if (newBitmap == bitmap1) {
					LogUtil.i(TAG, "没有缩放，直接返回原图");
				}

				String savePath = ViewHelper.getFileSavePath(context) + System.currentTimeMillis() + ".jpg";

				// 保存图片
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(savePath);
					newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (null != fos) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				if (null != bitmap1) {
					bitmap1.recycle();
					outList.add(savePath);
				}
			}
		}

		return outList;
	}

	/**
	 * Applies the same single-picture sizing rule as compressBitmap and returns it as "w*h". For
	 * example, a 1200x800 photo gives "678*452". For an empty or multi-picture list it returns
	 * null.
	 */
	public String getWHPercentage(Context context, List<Uri> list) {
		int MIN_W1 = 678;
		int MIN_W2 = 501;
		String WHPercentage = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		if (list.size() == 1) {

			String path = WidgetHelper.getFilePathFromUri(context, list.get(0));
			BitmapFactory.decodeFile(path, opts);
			int outX = opts.outWidth;
			int outY = opts.outHeight;
			if (opts.outWidth > opts.outHeight) {
				if (opts.outWidth <= MIN_W1) {
					LogUtil.i(TAG, "图片原尺寸小于目标尺寸");
					outX = opts.outWidth;
					outY = opts.outHeight;
				} else {
					outX = MIN_W1;
					outY = (opts.outHeight * outX) / opts.outWidth;
				}
			} else if (opts.outWidth <= opts.outHeight) {
				if (opts.outWidth <= MIN_W2) {
					LogUtil.i(TAG, "图片原尺寸小于目标尺寸");
					outX = opts.outWidth;
					outY = opts.outHeight;
				} else {
					outX = MIN_W2;
					outY = (opts.outHeight * outX) / opts.outWidth;
				}
			}
			WHPercentage = outX + "*" + outY;
		}
		return WHPercentage;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps tempUri and mCameraUri across activity recreation.
		if (tempUri != null) {
			outState.putString("outUriString", tempUri.toString());
		}
		if (mCameraUri != null) {
			outState.putString("cameraUriString", mCameraUri.toString());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the Uris saved in onSaveInstanceState. Missing or empty strings leave the
		// fields unchanged.
		String outUriString = savedInstanceState.getString("outUriString");
		if (StringUtil.isNotEmpty(outUriString)) {
			tempUri = Uri.parse(outUriString);
		}
		String cameraUriString = savedInstanceState.getString("cameraUriString");
		if (StringUtil.isNotEmpty(cameraUriString)) {
			mCameraUri = Uri.parse(cameraUriString);
		}
	}

	/**
	 * 把选中的人名转为颜色表情
	 * 
	 * @param str
	 * @param textView
	 */
	public static void ChangeFacePic2TextView(Context context, String str, EditText textView, int index) {
		// Empty or null input clears the editor and leaves the cursor alone.
		if (str == null || "".equals(str)) {
			textView.setText("");
			return;
		}
		try {
			// str部分替换为含表情的内容
			SpannableString spanString = new SpannableString(str);
			// 根据tag拿到drawable,替换正文符合表情关键字的部分文字为表情图片
			int indexfrom = 0, indexto = 0;
			String s = str;
			for (int i = 0; i < s.length();) {
				// Each pass looks for the next "<ovu100>" and "</ovu100>" pair at or after the
				// current positions. After a match, both searches restart at that closing tag,
				// with indexto moved one place on. With no match, both positions move one
				// character, until the loop runs past the text.
				if (s.indexOf("<ovu100>", indexfrom) != -1 && s.indexOf("</ovu100>", indexto) != -1) {
					indexfrom = s.indexOf("<ovu100>", indexfrom);
					indexto = s.indexOf("</ovu100>", indexto);
					String subStr = s.substring(indexfrom, indexto + "</ovu100>".length());
					// The label drawn is the part of the segment from its "@" up to "</text>".
					String textContent = subStr.substring(subStr.indexOf("@"), subStr.indexOf("</text>"));
					Bitmap bitmap = textAsBitmap(context, textContent);
					Drawable drawable = new BitmapDrawable(bitmap);
					if (drawable != null) {
						try {
							TextPaint textPaint = new TextPaint();
							TypedValue typedValue = new TypedValue();
							Resources r = context.getResources();
							float fontSize_sp = 15.0f;
							int fontSize_px = (int) TypedValue.applyDimension(typedValue.COMPLEX_UNIT_SP, fontSize_sp, r.getDisplayMetrics());

							textPaint.setTextSize(fontSize_px);
							int height1 = (int) (textPaint.descent() - textPaint.ascent());
							System.out.println("h------------height1-----" + height1);
							System.out.println("h------------height2-----" + drawable.getIntrinsicHeight());
							drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
							// 表情替换文本
							ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
							// The image span covers the whole tagged segment, so the markup stays
							// in the text but the name image is drawn in its place.
							spanString.setSpan(imageSpan, indexfrom, indexto + "</ovu100>".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} catch (SecurityException e) {
							e.printStackTrace();
						}
					}
					indexfrom = indexto;
					i = indexto;
					indexto = indexto + 1;
				} else {
					indexfrom = indexfrom + 1;
					indexto = indexto + 1;
					i = indexto;
				}
			}

			// Emoji codes are turned into images after the mention spans are placed, and the
			// result is set on the editor.
			Spannable span = EaseSmileUtils.getSmiledText(context, spanString);
			// 设置内容到editview
			textView.setText(span, TextView.BufferType.SPANNABLE);
			// 设置editview光标位置
			if (index >= 0 && index <= spanString.length()) {
				textView.setSelection(index);
			} else {
				textView.setSelection(spanString.length());
			}
		} catch (Exception e) {
			// 异常表情不显示
			e.printStackTrace();
		}
	}

	/**
	 * 将text转换为bitmap ，并设置显示的效果
	 * 
	 * @param text
	 * @return
	 */
	public static Bitmap textAsBitmap(Context context, String text) {
		TextPaint textPaint = new TextPaint();
		textPaint.setColor(Color.parseColor("#1577c7"));
		TypedValue typedValue = new TypedValue();
		Resources r = context.getResources();
		float fontSize_sp = getSize(context);
		// getSize's value is treated as sp and converted to pixels for this screen.
		int fontSize_px = (int) TypedValue.applyDimension(typedValue.COMPLEX_UNIT_SP, fontSize_sp, r.getDisplayMetrics());

		textPaint.setTextSize(fontSize_px);
		int height = (int) (textPaint.descent() - textPaint.ascent());

		// The layout width is the measured width of the text, so the label stays on one line. The
		// bitmap is sized to the layout, so it fits the text exactly.
		StaticLayout layout = new StaticLayout(text, textPaint, (int) textPaint.measureText(text), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
		Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);

		layout.draw(canvas);

		Log.d("textAsBitmap", String.format("1:%d %d", layout.getWidth(), layout.getHeight()));

		return bitmap;

	}

	/**
	 * Draws the text at (20,30) on a fixed 300x400 cyan bitmap. Here getSize is used directly as a
	 * pixel size, with no sp conversion.
	 */
	public static Bitmap createBitmap(Context context, String text) {
		// 创建300x400的画布
		Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.CYAN); // 画布的颜色

		Paint paint = new Paint();
		// 设置画笔的对齐方式(左对齐)
		paint.setTextAlign(Paint.Align.LEFT);
		// 设置画笔的抗锯齿效果
		paint.setAntiAlias(true);
		// 设置画笔的字体大小 。
		paint.setTextSize(getSize(context));
		// 在画布的(20,30)位置绘制文字

		canvas.drawText(text, 20, 30, paint);
		// 保存画布状态
		canvas.save(31);
		// 恢复画布状态
		canvas.restore();

		return bitmap;
	}

	/**
	 * Scales a base size of 30 by the smaller of width/720 and height/1080. For example, 720x1280
	 * gives min(1.0, 1.185) = 1.0, so 30; 1080x1920 gives min(1.5, 1.78) = 1.5, so 45.
	 */
	public static int getSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int mScreenWidth = dm.widthPixels;
		int mScreenHeight = dm.heightPixels;
		float ratioWidth = mScreenWidth / 720f;
		float ratioHeight = mScreenHeight / 1080f;
		float ratioMetrics = Math.min(ratioWidth, ratioHeight);
		return Math.round(30 * ratioMetrics);
	}
}

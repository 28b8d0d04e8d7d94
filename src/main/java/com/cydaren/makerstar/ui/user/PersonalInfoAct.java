/*
 * Lets the signed-in user view and edit their profile, starting from the user cached in
 * AppPreference: name, contact fields, sex, face-registration status, avatar, tag chips, and
 * position and company with a visibility switch. A new avatar is picked from the gallery or
 * camera, cropped to a square in onActivityResult/handleCrop, and only recorded in gotImage and
 * path. Saving goes through setUserInfo, which validates the fields and uploads the cropped image
 * through QiNiuUtil when one exists. It then hands the parameters to centerInfo, which posts them
 * and, on success, stores the returned member model and finishes with RESULT_OK. cameraUri is set
 * before the camera launches and read when its result returns, so it is kept across activity
 * recreation.
 */
package com.cydaren.makerstar.ui.user;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.User;
import com.cydaren.makerstar.entity.UserTag;
import com.cydaren.makerstar.ui.v3.FaceManagerActivity;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.HttpParamsBuilder;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.PictureSelector;
import com.cydaren.makerstar.util.QiNiuUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.widget.ChooseImageDialog;
import com.cydaren.makerstar.widget.ChooseItemDialog;
import com.cydaren.makerstar.widget.FlowLayout;
import com.soundcloud.android.crop.Crop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class PersonalInfoAct extends BaseA implements android.view.View.OnClickListener {
	/**
	 * Shared ImageLoader singleton; dio below holds its rounded-avatar display options.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions dio;
	// 图片存储位置前缀
	private String path_prefix;
	@ViewInject(id = R.id.iv_personal_img)
	private CircleImageView iv_personal_img;// 头像
	@ViewInject(id = R.id.et_user_name)
	private EditText et_user_name;// 姓名
	@ViewInject(id = R.id.tv_user_tel)
	private TextView tv_user_tel;// 电话
	@ViewInject(id = R.id.tv_user_sex)
	private TextView tv_user_sex;// 性别
	@ViewInject(id = R.id.et_user_email)
	private EditText et_user_email;// 邮箱
	@ViewInject(id = R.id.et_user_city)
	private EditText et_user_city;// 城市
	@ViewInject(id = R.id.et_user_sign)
	private EditText et_user_sign;// 个人介绍
	@ViewInject(id = R.id.fl_tag_root)
	private FlowLayout fl_tag_root;// 用户标签
	@ViewInject(id = R.id.tv_user_face)
	private TextView tv_user_face;// 我的人脸
	@ViewInject(id = R.id.ll_user_face)
	private LinearLayout ll_user_face;// 我的人脸布局
	@ViewInject(id = R.id.title_bar_view)
	private View titleBarView;
	private QiNiuUtil qiNiuUtil;
	/**
	 * Set only by a successful crop in handleCrop; setUserInfo reads it to choose between
	 * uploading path and resending the stored photo key.
	 */
	private boolean gotImage;//头像是否被改变
	private String iconUrl;
	// 裁剪后头像的本地路径
	private String path;
	/**
	 * Output URI returned when the camera is launched with request 909; onActivityResult passes it
	 * to beginCrop, since the camera result is read from this field rather than from the result
	 * intent.
	 */
	private Uri cameraUri;
	private Uri outUri;

	/**是否公开职位和公司*/
	@ViewInject(id = R.id.img_open)
	private ImageView img_open;
	@ViewInject(id = R.id.projectItem)
	private View projectItem;
	@ViewInject(id = R.id.et_user_position)
	private EditText et_user_position;
	@ViewInject(id = R.id.et_user_company)
	private EditText et_user_company;
	/**
	 * Loaded from memberPost.is_show_post in showUserInfo, flipped by img_open, and sent as "1" or
	 * "0" in is_show_post.
	 */
	public boolean has_open;

	/**
	 * 权限请求码
	 */
	public static final int PERMISSION_CAMERA_REQUEST_CODE = 98;
	public static final int PERMISSION_EXTERNAL_STORAGE_CODE = 99;

	private ChooseItemDialog<String> ciDialog;

	/**
	 * Index 0 is the male label and maps to sex "1"; index 1 is the female label and maps to "2".
	 * Both showUserInfo and setUserInfo convert by comparing the displayed text with these
	 * strings.
	 */
	private String[] SEX_ARRAY;
	private LayoutInflater mInflater;

	@Override
	protected void initImmersionBar() {
		super.initImmersionBar();
		// titleBar pads the title bar for the status bar; dark status-bar icons fit the light
		// title background.
		mImmersionBar.titleBar(titleBarView).statusBarDarkFont(true, 0.2f).init();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_personal_info);

	}

	@Override
	protected void initData() {
		qiNiuUtil = new QiNiuUtil();
		mInflater=LayoutInflater.from(this);
		String type = getIntent().getStringExtra("type");
		// Any non-empty "type" extra hides the avatar row and its divider line, whatever its
		// value.
		if (!TextUtils.isEmpty(type)) {
			findViewById(R.id.ll_choose_image).setVisibility(View.GONE);
			findViewById(R.id.topLine).setVisibility(View.GONE);
		} else {
			findViewById(R.id.ll_choose_image).setVisibility(View.VISIBLE);
			findViewById(R.id.topLine).setVisibility(View.VISIBLE);
		}
		SEX_ARRAY = new String[2];
		SEX_ARRAY[0] = getResources().getString(R.string.makerstar_tab4_member_male);
		SEX_ARRAY[1] = getResources().getString(R.string.makerstar_tab4_member_female);
		// Pixel size of the mine_icon_w dimension, used as the corner radius for
		// RoundedBitmapDisplayer.
		int w = (int) getResources().getDimensionPixelSize(R.dimen.mine_icon_w);
		dio = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(w)).cacheInMemory(true)
				.showImageOnFail(R.drawable.group_member_index_img_avator)
				.showImageForEmptyUri(R.drawable.group_member_index_img_avator).cacheOnDisk(true).build();
		path_prefix = ViewHelper.getFileSavePath(this);
		String name = getIntent().getStringExtra("name");
		et_user_name.setText(name);
		// Must run after SEX_ARRAY is filled, because it indexes that array to show the stored
		// sex.
		showUserInfo();
		List<String> sexList = Arrays.asList(SEX_ARRAY);
		// The chooser only writes the chosen label into tv_user_sex; it becomes a server value at
		// save time.
		ciDialog = new ChooseItemDialog<String>(this, new ChooseItemDialog.ChooseItemListener<String>() {
			@Override
			public void itemSelect(String str) {
				tv_user_sex.setText(str);
			}
		}, sexList);


	}
	/**
	 * Fires when an UploadFaceSuccess event is delivered and rereads the whole user so the face
	 * status label shows the new registration.
	 */
	@SuppressWarnings("unused")
	public void onEvent(EventNotify.UploadFaceSuccess e){
		showUserInfo();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears temporary files under the save path taken from ViewHelper.getFileSavePath in
		// initData.
		ViewHelper.deleteTempFiles(path_prefix);
	}

	@Override
	protected void initEvent() {
		initLeftIv();
		initTextTitle(getString(R.string.personal_info));
		initRightTwo(0, getResources().getString(R.string.save), new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isFastClick guards against a double tap sending two save requests.
				if (!AppUtil.isFastClick()) {
					setUserInfo();
				}
			}
		});
		findViewById(R.id.ll_choose_image).setOnClickListener(this);// 头像上传
		iv_personal_img.setOnClickListener(this);// 头像上传
		findViewById(R.id.ll_certification).setOnClickListener(this);// 实名认证
		findViewById(R.id.ll_user_certificate).setOnClickListener(this);// 我的证件
		projectItem.setOnClickListener(this);
		img_open.setOnClickListener(this);
		findViewById(R.id.et_user_name).setOnClickListener(this);// 姓名
		findViewById(R.id.ll_user_sex).setOnClickListener(this);// 性别
		findViewById(R.id.ll_user_tag).setOnClickListener(this);// 个人标签
		ll_user_face.setOnClickListener(this);// 我的人脸
		et_user_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Replacing the text calls onTextChanged again, but the second pass finds the text
				// already filtered, so the loop stops after one extra call.
				String ss = et_user_name.getText().toString();
				String newS = StringUtil.StringFilter(ss);
				if (!ss.equals(newS)) {
					et_user_name.setText(newS);
				}
				// Moves the cursor to the end, since setText would otherwise leave it at the
				// start.
				et_user_name.setSelection(et_user_name.length());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_choose_image:// 头像上传
		case R.id.iv_personal_img:// 头像上传
			ChooseImageDialog dialog = new ChooseImageDialog(this, new ChooseImageDialog.ChooseImageListener() {
				@Override
				public void fromGallery() {
					// Without permission it only requests it and starts nothing, so the user has
					// to choose again after granting.
					if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
						// Request code 188 is matched in onActivityResult to crop the returned
						// gallery URI.
						PictureSelector.takePhotoFromAlbum(PersonalInfoAct.this, 188);
					} else {
						requestPermission(PERMISSION_EXTERNAL_STORAGE_CODE, Manifest.permission.READ_EXTERNAL_STORAGE);
					}
				}

				@Override
				public void fromCamera() {
					if (hasPermission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						// Request code 909 is matched in onActivityResult, which crops cameraUri.
						cameraUri = PictureSelector.takePhotoFromCamera(PersonalInfoAct.this, 909);
					} else {
						requestPermission(PERMISSION_CAMERA_REQUEST_CODE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
					}
				}
			});
			dialog.show();
			break;
		case R.id.ll_user_sex:
			ciDialog.show();
			break;
		case R.id.ll_user_face:
			startActivity(FaceManagerActivity.class);
			break;
		case R.id.img_open:
			// Only the local flag and icon change here; the server sees the value at the next
			// save.
			has_open=!has_open;
			if (has_open) {
				img_open.setImageDrawable(getResources().getDrawable(R.drawable.ease_open_icon));
			} else {
				img_open.setImageDrawable(getResources().getDrawable(R.drawable.ease_close_icon));
			}
			break;
		case R.id.ll_user_tag:
			if (!AppUtil.isFastClick()) {
				Intent i = new Intent(this, UserTagAct.class);
				// Passes a "type" extra with the value "type" to UserTagAct.
				i.putExtra("type", "type");
				startActivity(i);
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 1 the soft keyboard is hidden 50 ms later. The check comes before the
		// result-code test, so it also runs when that request is cancelled.
		if (requestCode == 1) {
			Handler mHandler =  new Handler();
			mHandler .postDelayed (new Runnable() {
				@Override
				public void run() {
					ViewHelper.hideSoftInputFromWindow(PersonalInfoAct.this);
				}
			}, 50);
		}
		// Every result that is not RESULT_OK ends here with a toast, including a cancelled crop.
		if (resultCode != RESULT_OK) {
			Toast.makeText(this, "取消", Toast.LENGTH_LONG).show();
			return;
		}
		switch (requestCode) {
		case Crop.REQUEST_CROP:
			handleCrop(resultCode, data);
			break;
		case 188:
			// For a gallery pick the chosen image URI comes from the result intent.
			beginCrop(data.getData());
			break;
		case 909:
			beginCrop(cameraUri);
			break;

		default:
			break;
		}
	}

	private void beginCrop(Uri source) {
		// Always the same destination file in the app cache, so one crop output exists at a time.
		Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
		// asSquare fixes a 1:1 aspect ratio; the crop result comes back with Crop.REQUEST_CROP.
		Crop.of(source, destination).asSquare().start(this);
	}

	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			Uri uri = Crop.getOutput(result);
			gotImage = true;
			path = uri.getPath();
			// ImageView ignores setImageURI with the URI it already shows, and every crop uses the
			// same "cropped" URI. Clearing the drawable first forces the second crop to be redrawn
			// instead of keeping the first.
			iv_personal_img.setImageDrawable(null);
			iv_personal_img.setImageURI(uri);
		} else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressLint("NewApi")
	private void showUserInfo() {
		User user = AppPreference.I().getUser();
		// Builds the full avatar URL by appending the stored photo key to the image URL prefix.
		iconUrl = Config.IMG_URL_PRE + user.getPhoto();
		et_user_name.setText(StringUtil.isNotEmpty(user.getName()) ? user.getName() : "");// 姓名
		tv_user_tel.setText(StringUtil.isNotEmpty(user.getMobile()) ? user.getMobile() : "");// 电话
		et_user_email.setText(StringUtil.isNotEmpty(user.getEmail()) ? user.getEmail() : "");// 邮箱
		et_user_city.setText(StringUtil.isNotEmpty(user.getCity()) ? user.getCity() : "");// 城市
		et_user_sign.setText(StringUtil.isNotEmpty(user.getSigns()) ? user.getSigns() : "");// 签名

		// Face status 0 shows the red not-registered label; any other value counts as registered.
		if (user.getFace_status()==0) {// 我的人脸
			tv_user_face.setTextColor(getResources().getColor(R.color.red));
			tv_user_face.setText("！未登记");
		}else{
			tv_user_face.setTextColor(getResources().getColor(R.color.text_999));
			tv_user_face.setText("已登记");
		}
		// The server stores sex as "1" or "2"; any other value, including null, leaves the field
		// blank.
		if (TextUtils.equals("1", user.getSex())) {// 性别
			tv_user_sex.setText(SEX_ARRAY[0]);
		} else if (TextUtils.equals("2", user.getSex())) {
			tv_user_sex.setText(SEX_ARRAY[1]);
		} else {
			tv_user_sex.setText(null);
		}

		// A circular crop with a 1000 ms cross-fade; disk caching is off, so each load fetches the
		// avatar URL again.
		Glide.with(this)
		.load(iconUrl)
				.bitmapTransform(new CropCircleTransformation(this)).crossFade(1000)
				.error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.into(iv_personal_img);

		// Removing old chips first keeps repeated calls from duplicating tags.
		fl_tag_root.removeAllViews();
		if (user.getBindTags() == null) {
			fl_tag_root.setVisibility(View.GONE);
		} else {
			fl_tag_root.setVisibility(View.VISIBLE);
			for (int i = 0; i < user.getBindTags().size(); i++) {
				UserTag.Tags t = (UserTag.Tags) user.getBindTags().get(i);
				TextView tagTV = (TextView) mInflater.inflate(R.layout.tag_item_text, fl_tag_root, false);
				fl_tag_root.addView(tagTV);
				// Fallback colour for a tag whose fontColor is null or unparsable.
				// Color.parseColor throws in that case, the catch logs it and keeps the fallback.
				int showColor = Color.parseColor("#81aee6");
				try {
					showColor = Color.parseColor(t.fontColor);
				} catch (Exception e) {
					LogUtil.e(TAG, "颜色无法识别");
				}
				tagTV.setBackground(UserTagAct.getTagViewBackground(this, showColor));
				tagTV.setTextColor(UserTagAct.getTagViewColor(this, showColor));
				tagTV.setSelected(true);
				tagTV.setText(t.tagContent);
			}
		}

		// With no memberPost the switch is reset to off and both fields are cleared; otherwise
		// they come from the post record.
		if (user.getMemberPost() == null) {
			has_open = false;
			img_open.setImageDrawable(getResources().getDrawable(R.drawable.ease_close_icon));
			et_user_position.setText("");
			et_user_company.setText("");
		} else {
			has_open = TextUtils.equals(user.getMemberPost().getIs_show_post(), "1");
			if (has_open) {
				img_open.setImageDrawable(getResources().getDrawable(R.drawable.ease_open_icon));
			} else {
				img_open.setImageDrawable(getResources().getDrawable(R.drawable.ease_close_icon));
			}
			et_user_position.setText(user.getMemberPost().getPost_name());
			et_user_company.setText(user.getMemberPost().getEnterprise_name());
		}

	}
	@SuppressWarnings("unused")
	@SuppressLint("NewApi")
	public void onEvent(EventNotify.UserUpateEvent event) {//更新标签
		// Rebuilds only the tag chips from the cached user, with the same colour fallback as
		// showUserInfo. Unlike showUserInfo, it also handles a null user by hiding the chip area.
		User user = AppPreference.I().getUser();
		fl_tag_root.removeAllViews();
		if (user == null || user.getBindTags() == null) {
			fl_tag_root.setVisibility(View.GONE);
		} else {
			fl_tag_root.setVisibility(View.VISIBLE);
			for (int i = 0; i < user.getBindTags().size(); i++) {
				UserTag.Tags t = (UserTag.Tags) user.getBindTags().get(i);

				TextView tagTV = (TextView) mInflater.inflate(R.layout.tag_item_text, fl_tag_root, false);
				fl_tag_root.addView(tagTV);
				int showColor = Color.parseColor("#81aee6");
				try {
					showColor = Color.parseColor(t.fontColor);
				} catch (Exception e) {
					LogUtil.e(TAG, "颜色无法识别");
				}
				tagTV.setBackground(UserTagAct.getTagViewBackground(this, showColor));
				tagTV.setTextColor(UserTagAct.getTagViewColor(this, showColor));
				tagTV.setSelected(true);
				tagTV.setText(t.tagContent);
			}
		}
	}
	/**
	 * 设置用户信息
	 */
	private void setUserInfo() {
		// Starts the parameter set with the token; name, mobile and email are added through the
		// builder, the rest directly on the AjaxParams.
		HttpParamsBuilder builder = HttpParamsBuilder.begin().addToken();
		final String name = ViewHelper.getTextViewContent(et_user_name);
		// Names shorter than two characters are refused, so "A" stops here with a toast and
		// nothing is sent.
		if (name == null || name.length() < 2) {
			ToastUtil.show(this, R.string.makerstar_tab4_member_nike);
			return;
		}
		final String tel = ViewHelper.getTextViewContent(tv_user_tel);
		final String email = ViewHelper.getTextViewContent(et_user_email);
		final String city = ViewHelper.getTextViewContent(et_user_city);
		final String signs = ViewHelper.getTextViewContent(et_user_sign);
		final String postName = ViewHelper.getTextViewContent(et_user_position);
		final String company = ViewHelper.getTextViewContent(et_user_company);
		// If any of name, email, city or signature contains a sensitive word, saving stops.
		// Position and company are not checked.
		if (StringUtil.hasSensitiveword(this, name)||StringUtil.hasSensitiveword(this, email)||StringUtil.hasSensitiveword(this, city)||
				StringUtil.hasSensitiveword(this, signs)) return;
		// Marks a request in progress; each completion path below calls setRequestSuccess to end
		// it.
		setRequestInit();
		builder.add("name", name).add("mobile", tel).add("email", email);
		final AjaxParams params = builder.end();
		params.put("city", city);
		params.put("signs", signs);
		params.put("post_name", postName);
		params.put("enterprise_name", company);
		params.put("is_show_post", has_open ? "1" : "0");
		// Converts the displayed label back to "1" or "2"; a blank sex sends no sex parameter at
		// all.
		String sex = ViewHelper.getTextViewContent(tv_user_sex);
		if (TextUtils.equals(sex, SEX_ARRAY[0])) {
			params.put("sex", "1");
		} else if (TextUtils.equals(sex, SEX_ARRAY[1])) {
			params.put("sex", "2");
		}
		// With a new avatar the image is uploaded first, and the request is only sent from the
		// success callback with the returned key as photo.
		if (gotImage) {
			if (StringUtil.isNotEmpty(path)) {
				qiNiuUtil.uploadFile(path, new QiNiuUtil.UploadListener() {
					@Override
					public void onUploadSuccess(String key) {
						params.put("photo", key);
						centerInfo(params);
					}

					@Override
					public void onUploadFail(Error error) {
						// Ends the in-progress state and shows the upload error message; no
						// profile request is sent.
						setRequestSuccess();
						String msg = error.getMessage();
						ToastUtil.show(PersonalInfoAct.this, msg);
					}
				});
			}
		} else {
			// Without a new avatar the stored photo key is sent again, with an empty string
			// replacing a null or empty key.
			String photo = AppPreference.I().getUser().getPhoto();
			if (TextUtils.isEmpty(photo)) {
				photo = "";
			}
			params.put("photo", photo);
			centerInfo(params);
		}

	}

	private void centerInfo(final AjaxParams p) {
		// Posts to REQ_CENTER_INFO with a 60-second timeout and no progress dialog, while
		// showToast(true) lets CommonHttp show its own messages. Every callback ends the
		// in-progress state.
		new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
			@Override
			public void onBusinessSuccess(JSONObject resp, Bundle extras) {
				setRequestSuccess();
				// Stores the memberModel string returned by the server as the cached user before
				// closing with RESULT_OK.
				LoginAction.saveUserInfo(PersonalInfoAct.this, resp.optString("memberModel"));
				ToastUtil.show(PersonalInfoAct.this, R.string.makerstar_tab4_member_save_success);
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onBusinessFail(JSONObject resp, Bundle extras) {
				super.onBusinessFail(resp, extras);
				setRequestSuccess();
			}

			@Override
			public void onConnectError(Bundle extras) {
				super.onConnectError(extras);
				setRequestSuccess();
			}
		}).configMethod(CommonHttp.Method.POST).showDialog(false).showToast(true).configTimeout(60 * 1000).sendRequest(Constant.REQ_CENTER_INFO, p);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the URIs as strings so a recreated activity can still find the camera output.
		if (outUri != null)
			outState.putString("outUriString", outUri.toString());
		if (cameraUri != null)
			outState.putString("cameraUriString", cameraUri.toString());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Values absent from the bundle leave the fields as they are; present ones are parsed back
		// into URIs.
		String outUriString = savedInstanceState.getString("outUriString");
		if (StringUtil.isNotEmpty(outUriString))
			outUri = Uri.parse(outUriString);
		String cameraUriString = savedInstanceState.getString("cameraUriString");
		if (StringUtil.isNotEmpty(cameraUriString))
			cameraUri = Uri.parse(cameraUriString);
	}

}

/*
 * Shows one CMS article in a WebView and lets the user share it from the title bar. initData
 * builds the page URL from intent extras and adds the user's token when logged in. It then has
 * CMSUtils load the WebView and posts a DeleteEvent on the app event bus. Each tap on the share
 * icon builds a fresh ShareUtils for mUrl, and the WebViewClient keeps replacing imageUrl with
 * image resources the page loads. onNewIntent, onActivityResult and onDestroy pass through to that
 * ShareUtils only after a tap has created one.
 */
package com.cydaren.makerstar.ui.cms;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CMSUtils;
import com.cydaren.makerstar.util.JSONUtil;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.ShareUtils;
import com.cydaren.makerstar.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * WebView
 */
public class CMSDetailAct extends BaseA {

	/**
	 * Full URL given to the WebView, token included when logged in, and reused as the share link.
	 */
	private String mUrl;
	private ShareUtils shareUtils;

	@ViewInject(id = R.id.wv_cms_detail)
	private WebView wv_cms_detail;
	/**
	 * When the "info" extra equals "info" the token is joined with "?"; any other value, null
	 * included, joins it with "&", which assumes the "url" extra already has a query part.
	 */
	String info;
	@ViewInject(id = R.id.title_bar_ll)
	private LinearLayout title_bar_ll;
	/**
	 * Starts as the "imageUrl" extra and is overwritten by onLoadResource, so a share after the
	 * page has loaded uses the last .png or .jpg resource seen.
	 */
	String imageUrl;
	@Override
	protected void initImmersionBar() {
		super.initImmersionBar();
		mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true,0.2f).init();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_cms_detail);
	}

	private String shareData;

	@Override
	protected void initData() {
		initLeftIv();

		initTextTitle("文章详情");

		info = getIntent().getStringExtra("info");
		// When logged out, the URL is the base plus the "url" extra with no token at all.
		if (LoginAction.isLogin(this)) {
			// info 类型的地址还没有查询参数,token 用 "?" 拼接
			if(!TextUtils.isEmpty(info)&&info.equals("info")){
				mUrl = Config.REQ_URL_REQ + "/mobile/cms/"
						+getIntent().getStringExtra("url")
						+ "?token=" + AppPreference.I().getUser().getToken();

			}else {
				mUrl = Config.REQ_URL_REQ + "/mobile/cms/"
						+getIntent().getStringExtra("url")
						+ "&token=" + AppPreference.I().getUser().getToken();

			}

		} else {
			mUrl = Config.REQ_URL_REQ + "/mobile/cms/"
					+getIntent().getStringExtra("url")
					;
		}
		// The logged URL is rebuilt without the token part.
		LogUtil.i(TAG, "url:" + Config.REQ_URL_REQ + "/mobile/cms/" + getIntent().getStringExtra("url"));
		CMSUtils.setWebViewProp(this, wv_cms_detail, mUrl);
		// Posted once each time the screen is set up.
		App.EVENTBUS_ACTIVITY.post(new EventNotify.DeleteEvent());

		final String title = getIntent().getStringExtra("title");
		imageUrl = getIntent().getStringExtra("imageUrl");

		initRightOne(R.drawable.ico_share, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isFastClick drops rapid repeat taps, so one burst of taps builds only one
				// ShareUtils and dialog.
				if (!AppUtil.isFastClick()) {
					MobclickAgent.onEvent(CMSDetailAct.this, "umeng_share");
					// A new ShareUtils replaces any earlier one on every tap, so the lifecycle
					// forwarding below reaches only the latest.
					shareUtils = new ShareUtils(CMSDetailAct.this, mUrl);

					shareUtils.setShareTitle(title);
					if (!StringUtil.isEmpty(imageUrl)) {
						if (imageUrl.startsWith("http")) {
							shareUtils.setShareImage(imageUrl);
						} else {
							shareUtils.setShareImage(Config.IMG_URL_PRE
									+ imageUrl);
						}
					}

					// Only when the "type" extra is "info" does the share carry a JSON payload
					// with type "6" and open through showDialog(true); every other type opens the
					// plain dialog.
					if (TextUtils.equals("info", getIntent()
							.getStringExtra("type"))) {
					JSONObject jo	 = new JSONObject();
					JSONUtil.putJsonString(jo, "type", "6");
					JSONUtil.putJsonString(jo,"id", getIntent().getStringExtra("articleId"));
					JSONUtil.putJsonString(jo,"title", getIntent().getStringExtra("id"));
					JSONUtil.putJsonString(jo,"imgUrl", getIntent().getStringExtra("imgUrl"));
					shareData = jo.toString();

					shareUtils.setShareData(shareData);
					shareUtils.showDialog(true);

					}else{
						shareUtils.showDialog();
					}



				}
			}
		});

		wv_cms_detail.setWebViewClient(new WebViewClient() {
			@Override
			public void onLoadResource(WebView view, String url) {
				// contains() matches anywhere in the URL, so "a.png?w=100" counts too; with
				// several images the last one loaded wins.
				if (!TextUtils.isEmpty(url)
						&& (url.contains(".png") || url.contains(".jpg"))) {
					imageUrl = url;
				}
				super.onLoadResource(view, url);
			}
		});

	}

	@Override
	protected void initEvent() {
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (shareUtils != null) {
			shareUtils.onNewIntent(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (shareUtils != null) {
			shareUtils.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy, then the share helper is released.
		if (wv_cms_detail != null) {
			wv_cms_detail.destroy();
		}
		if (shareUtils != null) {
			shareUtils.onDestroy();
		}
		super.onDestroy();
	}

	/**
	 * 过渡实体类
	 */
	public static class CMSEntity {
		/**
		 * Holds url, title and imageUrl, the same names as the intent extras initData reads.
		 */
		public String url;
		public String title;
		public String imageUrl;
	}

}

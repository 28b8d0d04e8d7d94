/*
 * Hosts the raffle web page for the "token" extra; without a token it opens LoginAct and finishes.
 * The page talks to the app through the JavaScript object "android": appShare parses a JSON
 * string, moves to the UI thread and calls share(). share() fills a ShareUtils with the "raffle"
 * share type and a JSON payload. When ShareUtils reports success, shareCallback runs the page's
 * own shareCallback() function. Session cookies are cleared before loading, and both the back key
 * and the back button walk WebView history first.
 */
package com.cydaren.makerstar.ui.cms;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.db.DemoDBManager;
import com.hyphenate.chatuidemo.db.UserApiModel;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.entity.CircleMember;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.CMSUtils;
import com.cydaren.makerstar.util.JSONUtil;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.ShareUtils;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHelper;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽奖网页,通过 JS 接口 "android" 调起分享
 */

public class WebViewAct2 extends BaseA {

	@ViewInject(id = R.id.wv_h5)
	private WebView wv_h5;
	private String url;
	private ShareUtils shareUtils;
	@ViewInject(id = R.id.iv_back)
	ImageView iv_back;
	@ViewInject(id = R.id.backlayer)
	View backlayer;
	/**
	 * The token is the only condition for loading the page; null or empty sends the user to login.
	 */
	private String token;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_h5_02);
	}
	@Override
	protected void initData() {
		// CookieSyncManager.createInstance must run before getInstance, and removeSessionCookie
		// drops session cookies so the page does not reuse an earlier session.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();
		token = getIntent().getStringExtra("token");
		if (StringUtil.isNotEmpty(token)) {
			url = Config.REQ_URL_REQ + "/raffle/index?token="+token;
	// Registered before the page loads, since an added interface only becomes visible to page
	// scripts on the next load.
	wv_h5.addJavascriptInterface(new JsonObject(), "android");
			CMSUtils.setWebViewProp(wv_h5, url);
		}else{
			Intent intent = new Intent(this,LoginAct.class);
			startActivity(intent);
			finish();
		}

	}
	public void shareCallback(){
		// Runs the page's global shareCallback() through a javascript: URL; it is reached from the
		// share success listener.
		wv_h5.loadUrl("javascript:shareCallback()");
	}
	/**
	 * Expects "title", "desc", "image" and "url" keys; optString gives "" for a missing key, so
	 * desc is never null. A 75-character desc is cut to its first 60 characters plus "......".
	 */
	void share(JSONObject js) {
		String title = js.optString("title");
		String desc = js.optString("desc");
		String img = js.optString("image");
		String url = js.optString("url");
		shareUtils = new ShareUtils(this, null);
		shareUtils.setShareTitle(title);
		if(desc!=null&&desc.length()>60){
			desc = desc.substring(0, 60)+"......";
		}
		shareUtils.setShareText(desc);
		shareUtils.setShareUrl(url);
		// No "http" check here, so the page must send a path relative to IMG_URL_PRE.
		shareUtils.setShareImage(Config.IMG_URL_PRE+img);
		JSONObject jo = new JSONObject();
		JSONUtil.putJsonString(jo, "type", "12");
		// Payload carries type "12", and the title fills both "id" and "title".
		JSONUtil.putJsonString(jo, "id", title);
		JSONUtil.putJsonString(jo, "title", title);
		JSONUtil.putJsonString(jo, "desc", desc);
		JSONUtil.putJsonString(jo, "imgUrl", img);
		String shareData = jo.toString();
		shareUtils.setShareType("raffle");
		shareUtils.setShareData(shareData);
		shareUtils.showDialog(true);
		// On success the page is notified through shareCallback().
		shareUtils.setOnResultSuccess(new ShareUtils.OnResultSuccess() {
			
			@Override
			public void success() {
				LogUtil.e(TAG, "=======success====");
				shareCallback();
			}
		});
	}
	class JsonObject {
		/**
		 * Methods of this object are called on a WebView background thread, which is why share()
		 * is posted with runOnUiThread; malformed JSON is printed and ignored.
		 */
		@JavascriptInterface
		public void appShare(String s) {
			try {
				LogUtil.e(TAG, "d=======" + s);
				final JSONObject js = new JSONObject(s);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						share(js);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@JavascriptInterface
		public void appConcatStarSister(String s) {
			try {
				LogUtil.e(TAG, "d=======" + s);
				JSONObject js = new JSONObject(s);
				CircleMember circleMember = new Gson().fromJson(js.toString(),
						CircleMember.class);
				ConcatStarSister(circleMember);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void initEvent() {
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

	void ConcatStarSister(CircleMember circleMember) {
	}

	/**
	 * Copies the member's photo, id, name and hx_username into a UserApiModel with an empty
	 * password and stores it through createOrUpdate.
	 */
	void setUserInfo(CircleMember circleMember) {
		UserApiModel apiModel = new UserApiModel();
		apiModel.setAvatar(circleMember.getPhoto());
		apiModel.setMemberid(circleMember.getId());
		apiModel.setNick(circleMember.getName());
		apiModel.setEaseMobPassword("");
		apiModel.setEaseMobUserName(circleMember.getHx_username());
		DemoDBManager.getInstance().createOrUpdate(apiModel);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses the WebView together with the activity.
		wv_h5.onPause();
	}
	@Override
	protected void onResume() {
		// Appends url, "|" and the current time to the shared App.stringBuffer on every resume,
		// before super.onResume.
		App.stringBuffer.append(url+"|"+ViewHelper.getCurrentTime());
		super.onResume();
		wv_h5.onResume();
	}

	@Override
	public void onBackPressed() {
		if (wv_h5.canGoBack()) {
			wv_h5.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key while the WebView has history; onBackPressed does the same for
		// iv_back taps.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_h5.canGoBack()) {
			LogUtil.e(TAG, "fannnn");
			wv_h5.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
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
		super.onDestroy();
		// Child views are removed before the WebView is destroyed.
		wv_h5.removeAllViews();
		wv_h5.destroy();
	}

}

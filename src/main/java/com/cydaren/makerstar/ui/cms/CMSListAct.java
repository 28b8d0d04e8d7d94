/*
 * Shows a list page from the "url" extra in a WebView, titled with the "name" extra, and shares
 * whatever page is currently displayed. One ShareUtils is built up front. The WebChromeClient
 * updates its share URL and text every time a page title arrives, so sharing follows navigation
 * inside the WebView. Back walks the WebView history before the activity closes.
 */
package com.cydaren.makerstar.ui.cms;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CMSUtils;
import com.cydaren.makerstar.util.ShareUtils;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 文章、力荐列表页
 */
public class CMSListAct extends BaseA {

	@ViewInject(id = R.id.wv_cms_list)
	private WebView wv_cms_list;
	@ViewInject(id = R.id.iv_right_s)
	private ImageView iv_right_s;
	private String mUrl;
	private ShareUtils shareUtils;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_cms_list);
	}

	@Override
	protected void initData() {
		initLeftIv();
		Intent intent = getIntent();
		String name = intent.getStringExtra("name");
		initTextTitle(name);

		mUrl = intent.getStringExtra("url");
		CMSUtils.setWebViewProp(wv_cms_list, mUrl);
		// Built once here and shared by the share button and the title callback; a missing "url"
		// extra reaches both CMSUtils and ShareUtils as null.
		shareUtils = new ShareUtils(this, mUrl);
		shareUtils.setShareText(name);

		initRightOne(R.drawable.ico_share, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppUtil.isFastClick()) {
					MobclickAgent.onEvent(CMSListAct.this, "umeng_share");
					// No rebuild is needed: the dialog uses whatever the latest title callback
					// stored.
					shareUtils.showDialog();
				}
			}
		});

		wv_cms_list.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// After moving from the list to an article, the share URL becomes the article's
				// address and the share text its page title, replacing the "name" extra.
				shareUtils.setShareUrl(view.getUrl());
				shareUtils.setShareText(title);
				String url = view.getUrl();
				if (url != null && url.contains("makerstar") && mUrl != null
						&& mUrl.contains("makerstar")) {
					String substring = url.substring(
							url.indexOf("makerstar"));
					String substring2 = mUrl.substring(mUrl.indexOf("makerstar"));
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// super.onDestroy runs first here, then the share helper and the WebView are released.
		super.onDestroy();
		if (shareUtils != null) {
			shareUtils.onDestroy();
		}
		if (wv_cms_list != null) {
			wv_cms_list.destroy();
		}
	}

	@Override
	protected void initEvent() {
	}

	@Override
	public void onBackPressed() {
		// Each step back through history also hides iv_right_s.
		if (wv_cms_list.canGoBack()) {
			wv_cms_list.goBack();
			iv_right_s.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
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

}

/*
 * Activity that shows a page in a WebView, taking its URL, an optional title ("name") and a zoom
 * switch ("isImg") from the launching intent. initView sets the layout, back button and title and
 * stores isImg in a static field. initData then passes the URL to setWebViewProp, which configures
 * the settings, keeps followed links inside the view and loads the page. The back button and the
 * back key step back through WebView history before leaving the activity.
 */
package com.cydaren.makerstar.base;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.util.LogUtil;

import net.tsz.afinal.annotation.view.ViewInject;

public class CommonWebViewAct extends BaseA {

	@ViewInject(id = R.id.webview)
	WebView webView;
	@ViewInject(id = R.id.title_bar_ll)
	private LinearLayout title_bar_ll;

	/**
	 * Static, so setWebViewProp uses the value from the most recently built instance, including
	 * when it is called from outside with another WebView.
	 */
	private static boolean isImg;


	@Override
	protected void initImmersionBar() {
		super.initImmersionBar();
		// Adds this screen's title bar and dark status-bar font to the base setup, then runs init
		// again.
		mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true,0.2f).init();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_web);

		initLeftIv(0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonWebViewAct.this.onBackPressed();
			}
		});
		String name = getIntent().getStringExtra("name");
		// A missing or empty name falls back to the string resource.
		if(!TextUtils.isEmpty(name)){
			initTextTitle(getIntent().getStringExtra("name"));
		}else {
			initTextTitle(getResources().getString(R.string.makerstar_space_3D));
		}
		isImg = getIntent().getBooleanExtra("isImg",false);
	}

	@Override
	protected void initData() {
		String url = getIntent().getStringExtra("url");
		setWebViewProp(webView, url);
	}
	public static void setWebViewProp(WebView webView, String httpUrl){

		// Zoom controls and zoom support both follow isImg; JavaScript, images and DOM storage are
		// turned on in every case.
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		//是否允许加载图片
		webSettings.setLoadsImagesAutomatically(true);

		webSettings.setBuiltInZoomControls(isImg);//是否显示缩放按钮
		webSettings.setBlockNetworkImage(false);// 不阻塞网络图片加载
		webSettings.setDomStorageEnabled(true); //启用DOM存储

		webSettings.setSupportZoom(isImg); // 支持缩放
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//优先使用单列渲染，让网页的宽度不超过手机屏幕的宽度

		webSettings.setLoadWithOverviewMode(true); //缩放至屏幕的大小和自适应屏幕

		//链接在当前WebView中打开
		webView.setWebViewClient(new WebViewClient());
		// Each followed link loads in this same WebView and is reported as handled, so it stays in
		// the app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		LogUtil.e("CMSUtils", "httpUrl====" + httpUrl);
		webView.loadUrl(httpUrl);
	}
	@Override
	protected void initEvent() {

	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else{
			super.onBackPressed();
		}
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed while history remains; otherwise default handling takes over.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			LogUtil.e(TAG, "fannnn");
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

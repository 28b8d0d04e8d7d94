/*
 * Shows the payment result page for one order in a WebView and lets that page save an image to the
 * device. initData reads the order id from the intent, builds the result URL from it and the
 * user's token, and loads it. Back presses step through WebView history before leaving. A bridge
 * call with an image URL is accepted only while the WebView's current host matches mUrl's host.
 * saveImage then downloads the image on a background thread into DCIM, registers it with the media
 * store and gallery, and reports through the handler. onDestroy clears PayHelper.Id.
 */
package com.cydaren.makerstar.payticket;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.ui.pay.PayHelper;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.widget.ZoomImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import net.tsz.afinal.annotation.view.ViewInject;

public class PictureAct extends BaseA {

    /**
     * Order id from the "id" extra; PayTicketAct passes its payId here after a successful status
     * check.
     */
    String id;
    String mUrl;

    @ViewInject(id = R.id.webView)
    WebView webView;
    @ViewInject(id = R.id.img_progress_bar)
    ProgressBar img_progress_bar;

    @ViewInject(id = R.id.imageview)
    ZoomImageView imageview;
    /**
     * Written by the bridge on the UI thread just before saveImage starts the download thread that
     * reads it.
     */
    String imageUrl;
    /**
     * Text the handler shows. It keeps the failure text unless a download succeeds, and the
     * handler is only messaged after a success.
     */
    String mresult = "保存失败";
    /**
     * Created on the UI thread, so handleMessage runs there and can show a toast on behalf of the
     * download thread. It shows whatever mresult holds when the message is handled.
     */
    Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            ToastUtil.show(PictureAct.this, mresult);
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_picture);
    }


    @Override
    protected void initData() {
        // A missing extra gives null, which Java string concatenation writes into the URL as the
        // text "null".
        id = getIntent().getStringExtra("id");
        if (Config.RUN_MODE == Config.RunMode.LAN) {
            mUrl = "http://test.ticketing.example/match/portal/ticket/order/pay_result?pay_id=" + id + "&token=" + AppPreference.I().getUser().getToken();
        } else {
            mUrl = "http://manage.ticketing.example/match/portal/ticket/order/pay_result?pay_id=" + id + "&token=" + AppPreference.I().getUser().getToken();
        }
        setWebViewProp(webView, mUrl);


        // The nav back button walks WebView history first and leaves the activity only when there
        // is no page left to go back to, matching onKeyDown.
        initLeftIv(R.drawable.btn_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    onBackPressed();
                }
            }
        });
        initTextTitle("订单详情");
    }

    public void setWebViewProp(WebView webView, String httpUrl) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setBuiltInZoomControls(false);
        settings.setBlockNetworkImage(false);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        // The page asks for an image save through AndroidWebView.showInfoFromJs.
        webView.addJavascriptInterface(new JsonObject(), "AndroidWebView");
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                img_progress_bar.setVisibility(View.GONE); //加载完网页进度条消失
                super.onPageFinished(view, url);
            }

            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
        // 日志中隐藏 token
        LogUtil.e("CMSUtils", "httpUrl====" + httpUrl.replaceAll("token=[^&]*", "token=***"));
        webView.loadUrl(httpUrl);
    }

    @Override
    protected void initEvent() {

    }

    /**
     * Downloads imageUrl on a new thread and saves it in DCIM on external storage, named by the
     * current time in milliseconds plus ".jpg". Every failure is caught and printed without a
     * toast.
     */
    void saveImage() {
        new Thread() {
            @Override
            public void run() {
                try {
                    String sdcardPath = Environment.getExternalStorageDirectory().toString();
                    File dcimDir = new File(sdcardPath + "/DCIM");
                    // The mkdirs result is not checked, so a failure to create DCIM only shows up
                    // when the output file is opened.
                    if (!dcimDir.exists()) {
                        dcimDir.mkdirs();
                    }
                    URL url = new URL(imageUrl);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    // Only the connect timeout is set, at 10000 ms, which is 10 seconds.
                    conn.setConnectTimeout(10000);
                    // Only HTTP 200 is saved. Any other status throws, the outer catch prints it,
                    // and the user sees no message.
                    if (conn.getResponseCode() == 200) {
                        LogUtil.e(TAG, "---------3333333--------");
                        InputStream inStream = conn.getInputStream();
                        File imageFile = new File(dcimDir.getAbsolutePath(), new Date().getTime() + ".jpg");
                        readAsFile(inStream, imageFile);
                        try {
                            // Copies the saved file into the media store. A FileNotFoundException
                            // is only printed, and the broadcast and success message still follow.
                            MediaStore.Images.Media.insertImage(getContentResolver(),
                                    imageFile.getAbsolutePath(), imageFile.getName(), "descrition");
                        } catch (FileNotFoundException e1) {
                            e1.printStackTrace();
                        }
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(imageFile);
                        intent.setData(uri);
                        sendBroadcast(intent);//通知图库更新，相册中即可看到保存的图片
                        mresult = "图片成功保存至" + imageFile.getAbsolutePath() + "目录";
                        // The handler reads mresult when it runs, and that happens after this
                        // assignment.
                        mhandler.sendEmptyMessage(0);
                    } else {
                        throw new RuntimeException("请求url失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.run();
            }
        }.start();
    }

    /**
     * Copies the stream into destFile in 1024-byte chunks until read returns -1, then closes both
     * streams. An exception from read or write goes to saveImage's catch.
     */
    private void readAsFile(InputStream inStream, File destFile) throws Exception {
        FileOutputStream outStream = new FileOutputStream(destFile);
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared PayHelper.Id when this result page closes.
        PayHelper.Id = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // The back key goes back in WebView history and returns true while there is history. Only
        // with no history does the default key handling run and decide the result.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    public class JsonObject {
        @JavascriptInterface
        public void showInfoFromJs(final String name) {
            // Bridge calls arrive off the UI thread, and WebView methods such as getUrl must run
            // on it, so the host check and the save start are posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 只有本页打开的票务网站上的页面可以保存图片
                    if (Uri.parse(mUrl).getHost().equals(Uri.parse(String.valueOf(webView.getUrl())).getHost())) {
                        // The page passes the image URL as name, and saveImage downloads from it.
                        imageUrl = name;
                        saveImage();
                    }
                }
            });
        }
    }
}

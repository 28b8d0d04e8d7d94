/*
 * Builds share messages for one link (URL, title, text and image) and sends them to QQ, QZone,
 * WeChat friends or timeline, Sina Weibo, or an in-app feed screen, and shows three dialogs whose
 * grid taps call those share methods. The constructor registers the app with each SDK, and the
 * setters change a default only when given non-empty input. Every send reads the fields at the
 * moment it runs. QQ results reach qqShareListener only when the host Activity forwards
 * onActivityResult here; success then runs handleShareResult, which shows a toast and, for a
 * logged-in user, posts to the server before calling the static onResultSuccess. The static
 * toastMsg, mType and onResultSuccess are shared by every instance.
 */
package com.cydaren.makerstar.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.ui.circle.FeedIssueAct;
import com.cydaren.makerstar.ui.pay.Util;
import com.cydaren.makerstar.ui.pay.WXConstants;
import com.cydaren.makerstar.util.http.HttpC;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Each instance is bound to one Activity, which also serves as the dialogs' context and the target
 * of startActivity. Call the setters before a dialog item or share method runs, because each send
 * reads the fields at that moment.
 */
public class ShareUtils {

    private static final String TAG = "ShareUtils";
    public static final String WEIBO_APP_ID = "YOUR_WEIBO_APP_ID";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /** 缩略图可以使用的最大尺寸 */
    private static final int THUMB_BYTE_MAX = 32 * 1024;
    /** 从sd卡读取图片缩略图时的压缩尺寸 width:100 height:100 */
    private static final int IMAGE_SCALED_SIZE = 100;
    /**
     * Fallback image URI that ImageLoader loads in getThumbData when mShareImage yields no bitmap.
     */
    private static final String SHARE_IMAGE_DEFAULT = "drawable://2130837592"; // 默认分享图标

    /**
     * Payload passed unchanged as the share_object extra when a feed item is picked. It stays null
     * until setShareData receives non-empty text.
     */
    private String shareData;
    private Activity mContext;
    /**
     * Because this is static, a type set through one instance carries over to later instances; the
     * constructor does not reset it.
     */
    private static String mType;// 分享到圈子的类型

    /** 用于分享qq */
    private Tencent mTencent;
    /** 用来分享到微信好友和朋友圈 */
    private IWXAPI wxApi;

    /** 用来分享到新浪微博 */
    private IWeiboShareAPI mWeiboShareAPI;

    /** 分享内容标题 */
    private String shareTitle;
    /** 分享内容文本 */
    private String shareText;
    /** 创客分享对话框 */
    public MakerDialog dialog;

    /** 分享的url */
    private String mShareUrl = "http://www.share-site.example/";
    /** 分享的image */
    private String mShareImage = "http://resources.share-site.example/userfiles/icon/app_icon_96.png";
    /**
     * Message that handleShareResult shows on success; when it is empty, the share_success string
     * is shown instead. Each constructor resets it to empty, so set it after creating the
     * instance.
     */
    public static String toastMsg = "";

    /**
     * Resets the static toastMsg and onResultSuccess first, so a listener or message set before a
     * new instance is created is lost. It then creates the QQ, WeChat and Weibo clients, registers
     * the app with WeChat and Weibo, and defaults both title and text to the app name. A null or
     * empty url keeps the built-in default link.
     */
    public ShareUtils(Activity mContext, String url) {
        onResultSuccess = null;
        toastMsg = "";
        this.mContext = mContext;
        mTencent = Tencent.createInstance(QQ_APP_ID, mContext);
        // 通过WXAPIFactory工厂获取IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(mContext, WXConstants.APP_ID);
        // 注册到微信
        wxApi.registerApp(WXConstants.APP_ID);
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, WEIBO_APP_ID);
        mWeiboShareAPI.registerApp();

        shareTitle = getString(R.string.app_name);// 无MainTitle
        shareText = getString(R.string.app_name);
        if (StringUtil.isNotEmpty(url)) {
            this.mShareUrl = url;
        }

    }

    /**
     * Like the other setters here, it ignores null or empty input and keeps the previous value, so
     * a field can never be cleared back to empty.
     */
    public void setShareUrl(String url) {
        if (StringUtil.isNotEmpty(url)) {
            this.mShareUrl = url;
        }
    }

    /**
     * Writes the static mType, which every instance shares and which shareToOVU reads.
     */
    public void setShareType(String type) {
        if (StringUtil.isNotEmpty(type)) {
            this.mType = type;
        }
    }

    public void setShareText(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.shareText = text;
        }

    }

    public void setShareData(String share_object) {
        if (StringUtil.isNotEmpty(share_object)) {
            this.shareData = share_object;
        }
    }

    public void setShareTitle(String title) {
        if (StringUtil.isNotEmpty(title)) {
            this.shareTitle = title;
        }
    }

    /**
     * 设置分享标题,否则默认为app名  qq空间和微信朋友圈
     * @param isShareTitle
     */
    private boolean mIsShareTitle = true;

    /**
     * When true (the default), QZone and the WeChat timeline use shareTitle as the title. When
     * false they use the share text, which then fills both the title and the summary or
     * description. QQ friends and WeChat friends always use shareTitle.
     */
    public void isShareTitleToWeChatCircleAndQQInterspace(boolean isShareTitle) {
        this.mIsShareTitle = isShareTitle;
    }

    /**
     * The URL is used as given: QQ and QZone receive it directly, Glide loads it for WeChat
     * thumbnails, and ImageLoader loads it for Weibo thumbnails.
     */
    public void setShareImage(String url) {
        if (StringUtil.isNotEmpty(url)) {
            mShareImage = url;
        }
    }

    /** 微博分享用的缩略图数据 */
    @SuppressLint("NewApi")
    private byte[] getThumbData() {
        // loadImageSync blocks the calling thread until the image loads or fails, so getWebpageObj
        // and shareToWB block with it.
        ImageLoader loader = ImageLoader.getInstance();
        Bitmap askBitmap = loader.loadImageSync(mShareImage);
        byte[] thumbData;
        // A null bitmap means loading failed. The fallback image is converted instead and is not
        // size-checked.
        if (askBitmap == null) {
            LogUtil.i(TAG, "bitmap is null, load default image");
            thumbData = WXShareUtil.bmpToByteArray(loader.loadImageSync(SHARE_IMAGE_DEFAULT), true);
        } else if (getBitmapSize(askBitmap) < THUMB_BYTE_MAX) {
            // The check measures the decoded bitmap's memory, not a compressed size. For example,
            // a 90x90 ARGB_8888 bitmap is 90*90*4 = 32,400 bytes, just under 32,768, so it passes
            // unscaled; a 91x91 one is 33,124 bytes and gets scaled.
            thumbData = WXShareUtil.bmpToByteArray(askBitmap, true);
        } else {
            // Larger images are forced to 100x100 whatever their aspect ratio, so non-square
            // images are stretched. filter=false skips bilinear filtering.
            Bitmap bmp = Bitmap.createScaledBitmap(askBitmap, IMAGE_SCALED_SIZE, IMAGE_SCALED_SIZE, false);
            thumbData = WXShareUtil.bmpToByteArray(bmp, true);
            LogUtil.i(TAG, "bitmap size is " + thumbData.length);
        }
        return thumbData;
    }

    /** 计算图片的大小 */
    @SuppressLint("NewApi")
    public int getBitmapSize(Bitmap bitmap) {
        // On API 19+ the allocated buffer is measured, which can exceed getByteCount when a bitmap
        // reuses a larger buffer.
        if (Build.VERSION.SDK_INT >= 19) { // API 19
            return bitmap.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT >= 12) { // API 12
            return bitmap.getByteCount();
        }
        // Row bytes times rows gives the pixel-data size on old releases; for example, a 100x100
        // ARGB_8888 bitmap has 400 row bytes, so 40,000.
        return bitmap.getRowBytes() * bitmap.getHeight(); // earlier version _ 低于 HONEYCOMB_MR1 的版本
    }

    /** qq分享监控器 */
    private IUiListener qqShareListener = new IUiListener() {
        // Failures are only logged. The user sees no toast and nothing is reported to the server.
        @Override
        public void onError(UiError arg0) {
            LogUtil.i(TAG, "分享失败");
        }

        // QQ and QZone shares both end here. handleShareResult then shows its own toast and
        // reports the share.
        @Override
        public void onComplete(Object arg0) {
            // 成功后的提示和处理
            ToastUtil.show(mContext, R.string.share_success);
            handleShareResult(mContext);
        }

        // Cancellation is only logged; handleShareResult is not called.
        @Override
        public void onCancel() {
            LogUtil.i(TAG, "取消分享");

        }
    };

    /**
     * The summary comes from the parameter, not the field; the dialogs pass the field shareText.
     * The title here is always shareTitle, whatever mIsShareTitle says, and the image is sent as a
     * single URL string.
     */
    public void shareToQQ(String shareText) {
        // Returns before building the bundle, so nothing is sent when QQ is missing.
        if (!ViewHelper.isQQClientAvailable(mContext)) {
            ToastUtil.show(mContext, "设备上未安装QQ");
            return;
        }
        Bundle params = new Bundle();
        params.putString("targetUrl", mShareUrl);
        params.putString("title", shareTitle);
        params.putString("summary", shareText);
        params.putString("appName", getString(R.string.app_name));
        params.putString("imageUrl", mShareImage);

        // Exceptions from the SDK are logged and swallowed, so the caller gets no signal of
        // failure.
        try {
            mTencent.shareToQQ(mContext, params, qqShareListener);
        } catch (Exception e) {
            LogUtil.e(TAG, "分享到qq失败");
        }
    }

    public void shareToQZone(String shareText) {
        if (!ViewHelper.isQQClientAvailable(mContext)) {
            ToastUtil.show(mContext, "设备上未安装QQ");
            return;
        }
        Bundle params = new Bundle();

        params.putString("targetUrl", mShareUrl);
        // Title choice follows mIsShareTitle; when it is false, the title and summary are the same
        // text.
        if (mIsShareTitle) {
            params.putString("title", shareTitle);
        } else {
            params.putString("title", shareText);
        }
        params.putString("summary", shareText);
        params.putString("appName", getString(R.string.app_name));
        // QZone reads images as a string list under imageUrl, while QQ reads a single string under
        // the same key.
        ArrayList<String> imageUrls = new ArrayList<String>();
        if (StringUtil.isNotEmpty(mShareImage)) {
            imageUrls.add(mShareImage);
        }
        LogUtil.e(TAG, "mShareImage=======" + mShareImage);
        params.putStringArrayList("imageUrl", imageUrls);
        try {
            mTencent.shareToQzone(mContext, params, qqShareListener);
        } catch (Exception e) {
            LogUtil.e(TAG, "分享到qq空间失败");
        }

    }

    // 分享微信好友
    public void shareToWechat(String shareText) {
        // Checks for WeChat before the image load, so no Glide request starts when WeChat is
        // missing.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.show(mContext, R.string.wx_not_install);
            return;
        }
        sendToWechat(SendMessageToWX.Req.WXSceneSession, shareText);

    }

    /** 分享微信朋友圈 */
    public void shareToCircle(String shareText) {
        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.show(mContext, R.string.wx_not_install);
            return;
        }
        sendToWechat(SendMessageToWX.Req.WXSceneTimeline, shareText);
    }

    /**
     * sendToWechat
     * @param flag
     *            0为分享到微信好友,1为分享到朋友圈
     * @param shareText
     */
    private void sendToWechat(final int flag, final String shareText) {
        // Glide loads the image asynchronously and tied to mContext's lifecycle. The request is
        // sent from the callback, after this method returns, and not at all if the Activity is
        // destroyed first.
        Glide.with(mContext).load(mShareImage).asBitmap().into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                // Same 32 KB memory-size rule as getThumbData; larger bitmaps are stretched to
                // 100x100 before sending.
                if (getBitmapSize(resource) < THUMB_BYTE_MAX) {
                    ToSend(flag, shareText, resource);

                } else {
                    Bitmap thumb = Bitmap.createScaledBitmap(resource, IMAGE_SCALED_SIZE, IMAGE_SCALED_SIZE, false);
                    ToSend(flag, shareText, thumb);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                // When loading fails, the about_logo resource becomes the thumbnail, at full size
                // and without the size check. The cast requires that resource to decode as a
                // BitmapDrawable.
                Bitmap mBitmap = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.about_logo)).getBitmap();
                ToSend(flag, shareText, mBitmap);
            }
        });

    }

    /**
     * Wraps mShareUrl in a WeChat webpage message. Titles and descriptions come from the fields
     * and parameter as they are when the image finishes loading.
     */
    private void ToSend(final int flag, final String shareText, Bitmap thumb) {
        WXWebpageObject mediaObject = new WXWebpageObject(mShareUrl);
        WXMediaMessage webpage = new WXMediaMessage();
        webpage.mediaObject = mediaObject;

        // Only flag 0, the session scene, skips mIsShareTitle; any other value, including the
        // timeline, goes through it.
        if (flag == 0) {
            // 分享给微信时的标题, 一般只需要设置一处就行了
            webpage.title = shareTitle;
        } else if (mIsShareTitle) {
            webpage.title = shareTitle;
        } else {
            webpage.title = shareText;
        }
        webpage.description = shareText;
        webpage.setThumbImage(thumb);

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A millisecond timestamp serves as the transaction id, so two sends in the same
        // millisecond would share an id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = webpage;
        // WXSceneSession  分享给微信朋友 WXSceneTimeline 分享到朋友圈
        req.scene = flag;
        // sendReq hands the message to the WeChat app. Its result is not delivered to
        // qqShareListener or handleShareResult by this class.
        wxApi.sendReq(req);
    }

    /** --------------分享微博------------- */
    //分享微博
    public void shareToWB(String shareText) {
        // Shows a toast and sends nothing when the Weibo client is missing.
        if (!mWeiboShareAPI.isWeiboAppInstalled()) {
            ToastUtil.show(mContext, R.string.wb_not_install);
        } else {
            // Runs on the calling thread and blocks while getThumbData loads the image
            // synchronously.
            final WeiboMessage weiboMessage = new WeiboMessage();
            weiboMessage.mediaObject = getWebpageObj(shareText);
            final SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.message = weiboMessage;
            // Launches the Weibo client with mContext as the starting Activity.
            mWeiboShareAPI.sendRequest(mContext, request);
        }

    }

    /**
     * Each call makes a fresh GUID for identify and a new thumbnail through a blocking load. The
     * title is always shareTitle, and defaultText is a fixed string rather than shareText.
     */
    public WebpageObject getWebpageObj(String shareText) {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = shareTitle;

        mediaObject.description = shareText;

        // 设置网页对象的缩略图
        mediaObject.thumbData = getThumbData();
        mediaObject.actionUrl = mShareUrl;
        mediaObject.defaultText = "Webpage 默认文案";
        return mediaObject;
    }

    /**
     * 分享到圈子
     */
    public void shareToOVU(String share_object) {
        // Opens FeedIssueAct with the payload, the static mType (null if never set) and fromType
        // "1". Nothing is checked first, and ShareDialog and VoteDialog pass shareData, which may
        // still be null.
        Intent intent = new Intent(mContext, FeedIssueAct.class);
        intent.putExtra("share_object", share_object);
        intent.putExtra("type", mType);
        intent.putExtra("fromType", "1");
        mContext.startActivity(intent);

    }

    public void onNewIntent(Intent intent) {

    }

    // 需要在分享的Activity中调用
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Lets the Tencent SDK route QQ and QZone results to qqShareListener. If the host Activity
        // does not forward onActivityResult here, onComplete never runs.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);

        // For request code 10100 with one of the three listed result codes, the intent is also
        // passed to handleResultData with the same listener.
        if (requestCode == 10100 && (resultCode == 10103 || resultCode == 10104 || resultCode == 11103)) {
            Tencent.handleResultData(data, qqShareListener);
        }
    }

    // 需要在分享的Activity中调用
    public void onDestroy() {

        // Call from the host Activity's onDestroy. Only the Tencent instance is released; the
        // WeChat and Weibo clients are not touched.
        if (mTencent != null) {
            mTencent.releaseResource();
        }
    }

    private String getString(int resId) {
        // Resolves resources through mContext, so the constructor needs a non-null Activity before
        // it calls this.
        return mContext.getString(resId);
    }

    /**
     * Static so the static handleShareResult can reach it. setOnResultSuccess writes it from any
     * instance, the last writer wins, and each constructor clears it.
     */
    public static OnResultSuccess onResultSuccess = null;

    /**
     * 处理分享结果
     * @param context
     */
    public static void handleShareResult(Context context) {

        // Static and taking a Context, so it can run without an instance. It shows toastMsg when
        // that is set, otherwise the share_success string.
        if (TextUtils.isEmpty(toastMsg)) {
            ToastUtil.show(context, R.string.share_success);
        } else {
            ToastUtil.show(context, toastMsg);
        }

        // A logged-out user gets only the toast. For a logged-in user, a POST goes to
        // Constant.REQ_SHARE with HttpC's own toasts turned off.
        if (!LoginAction.isLogin(context)) {// 未登录
            LogUtil.i(TAG, "用户未登录");
        } else {
            new HttpC(context,new HttpC.HandlerResultImpl() {

                @Override
                public void onBusinessSuccess(JSONObject resp) {
                    super.onBusinessSuccess(resp);
                    // The field is read when the response arrives, so a listener replaced while
                    // the request is running gets the callback, and a cleared one gets nothing.
                    if (onResultSuccess != null) {
                        onResultSuccess.success();
                    }
                }
            }).showToast(false).doPost(Constant.REQ_SHARE);
        }
    }

    /**
     * An instance method writing the static field, so every instance sees the listener.
     */
    public void setOnResultSuccess(OnResultSuccess listener) {
        onResultSuccess = listener;
    }

    public interface OnResultSuccess {
        void success();
    }

    public void showDialog() {
        // Uses the constructor without the flag, so the feed cell stays empty and tapping it does
        // nothing.
        ShareDialog dialog = new ShareDialog(mContext);
        dialog.show();
    }

    public void showMakerDialog(boolean flag) {
        // Stores the dialog in the public field so callers can reach it later; flag decides
        // whether the more view shows.
        dialog = new MakerDialog(mContext, flag);
        dialog.show();
    }

    /**
     * 是否有更多方式分享
     * @param flag
     */
    public void showDialog(boolean flag) {
        ShareDialog dialog = new ShareDialog(mContext, flag);
        dialog.show();
    }

    public void showVoteDialog(boolean flag) {
        // VoteDialog lists WeChat friends, WeChat timeline and the feed.
        VoteDialog dialog = new VoteDialog(mContext, flag);
        dialog.show();
    }

    /**
     * Called only by MakerDialog's close button, after the dialog is dismissed.
     */
    OnTouchListener listener;

    public void setListener(OnTouchListener listener) {
        this.listener = listener;
    }

    /**
     * A bottom sheet with six targets. Grid positions map to share methods by index, so resIds,
     * names and the switch cases must stay in the same order.
     */
    class ShareDialog extends Dialog {

        private GridView share_grid;
        private int[] resIds = new int[] { R.drawable.share_to_wx,//微信好友
                R.drawable.share_to_wx_circle,//朋友圈
                R.drawable.share_to_qq,//qq好友
                R.drawable.share_to_qzone,//qq空间
                R.drawable.share_to_weibo,//微博
                R.drawable.share_to_ovu_icon };     // 图标
        private String[] names;
        private boolean flag = false;//是否包含圈子分享

        public ShareDialog(Context context) {
            super(context);
            // Each dialog built appends a Share entry with the current time to the app-wide
            // App.stringBuffer.
            App.stringBuffer.append("Share|" + ViewHelper.getCurrentTime() + ",");
            // The order of names matches resIds: WeChat friends, WeChat timeline, QQ, QZone,
            // Weibo, feed.
            names = new String[6];
            names[0] = context.getResources().getString(R.string.makerstar_common_wechat);// 微信朋友
            names[1] = context.getResources().getString(R.string.makerstar_common_wechat_circle);// 朋友圈
            names[2] = context.getResources().getString(R.string.makerstar_common_qq);// QQ好友
            names[3] = context.getResources().getString(R.string.makerstar_common_qq_circle);// QQ空间
            names[4] = context.getResources().getString(R.string.makerstar_common_sina);// 新浪微博
            names[5] = context.getResources().getString(R.string.makerstar_common_circle);// 圈子
        }

        public ShareDialog(Context context, boolean flag) {
            super(context);
            App.stringBuffer.append("Share|" + ViewHelper.getCurrentTime() + ",");
            // Sets flag, which decides whether the sixth feed cell is filled and whether tapping
            // it works.
            this.flag = flag;
            names = new String[6];
            names[0] = context.getResources().getString(R.string.makerstar_common_wechat);// 微信朋友
            names[1] = context.getResources().getString(R.string.makerstar_common_wechat_circle);// 朋友圈
            names[2] = context.getResources().getString(R.string.makerstar_common_qq);// QQ好友
            names[3] = context.getResources().getString(R.string.makerstar_common_qq_circle);// QQ空间
            names[4] = context.getResources().getString(R.string.makerstar_common_sina);// 新浪微博
            names[5] = context.getResources().getString(R.string.makerstar_common_circle);// 圈子
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature must run before setContentView, or Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_share);

            Window window = this.getWindow();
            window.setBackgroundDrawableResource(R.color.transparent);
            // 屏幕宽度未初始化时重新获取屏幕尺寸
            int width = App.getInstance().appData.getWidth();
            // When the stored screen width is still 0, AppUtil.getScreenSize is called with
            // mContext and the width is read again.
            if (width == 0) {
                LogUtil.i("app", "app force close...");
                if (mContext instanceof Activity) {
                    AppUtil.getScreenSize(mContext);
                }
                width = App.getInstance().appData.getWidth();
            }
            // 设置窗口大小
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Full width, content height, pinned to the bottom of the screen.
            window.getAttributes().gravity = Gravity.BOTTOM;

            share_grid = (GridView) findViewById(R.id.share_grid);
            ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
            for (int i = 0; i < resIds.length; i++) {
                HashMap<String, Object> item = new HashMap<String, Object>();
                // The last slot gets an image and name only when flag is true. An empty map is
                // added anyway, so the grid keeps six cells and positions stay aligned with the
                // switch.
                if (i == resIds.length - 1) {
                    if (flag) {
                        item.put("itemImage", resIds[i]);
                        item.put("itemName", names[i]);
                    }
                } else {
                    item.put("itemImage", resIds[i]);
                    item.put("itemName", names[i]);
                }

                data.add(item);
            }
            // itemImage binds to share_type_img and itemName to share_type_name in each
            // share_grid_item cell.
            SimpleAdapter adapter = new SimpleAdapter(mContext, data, R.layout.share_grid_item, new String[] {
                    "itemImage", "itemName" }, new int[] { R.id.share_type_img, R.id.share_type_name }) {};
            share_grid.setAdapter(adapter);
            share_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Dismisses before dispatching, so the dialog closes even when a share returns
                    // early with a not-installed toast.
                    dismiss();
                    switch (position) {
                        case 0:
                            // Each case reads the outer shareText field at tap time, so a
                            // setShareText call after the dialog opens still applies.
                            shareToWechat(shareText);
                            break;
                        case 1:
                            shareToCircle(shareText);
                            break;
                        case 2:
                            shareToQQ(shareText);
                            break;
                        case 3:
                            shareToQZone(shareText);
                            break;
                        case 4:
                            shareToWB(shareText);
                            break;
                        case 5:
                            // Matches the empty cell: without flag, tapping position 5 does
                            // nothing.
                            if (flag) {
                                shareToOVU(shareData);
                            }
                            break;
                        default:
                            break;
                    }
                }

            });
            findViewById(R.id.tv_share_cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Three targets, WeChat friends, WeChat timeline and the feed, with no QQ or Weibo. Unlike
     * ShareDialog and MakerDialog, its constructors do not append to App.stringBuffer.
     */
    class VoteDialog extends Dialog {

        private GridView share_grid;
        private int[] resIds = new int[] { R.drawable.share_to_wx,//微信好友
                R.drawable.share_to_wx_circle,//朋友圈
                R.drawable.share_to_ovu_icon };     // 图标
        private String[] names;
        private boolean flag = false;//是否包含圈子分享

        public VoteDialog(Context context) {
            super(context);

            // The order of names must match resIds and the switch below.
            names = new String[3];
            names[0] = context.getResources().getString(R.string.makerstar_common_wechat);// 微信朋友
            names[1] = context.getResources().getString(R.string.makerstar_common_wechat_circle);// 朋友圈
            names[2] = context.getResources().getString(R.string.makerstar_common_circle);// 圈子
        }

        public VoteDialog(Context context, boolean flag) {
            super(context);
            this.flag = flag;
            names = new String[3];
            names[0] = context.getResources().getString(R.string.makerstar_common_wechat);// 微信朋友
            names[1] = context.getResources().getString(R.string.makerstar_common_wechat_circle);// 朋友圈
            names[2] = context.getResources().getString(R.string.makerstar_common_circle);// 圈子
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Reuses the dialog_share layout with its share_grid and tv_share_cancel views.
            setContentView(R.layout.dialog_share);

            Window window = this.getWindow();
            window.setBackgroundDrawableResource(R.color.transparent);
            // 屏幕宽度未初始化时重新获取屏幕尺寸
            int width = App.getInstance().appData.getWidth();
            if (width == 0) {
                LogUtil.i("app", "app force close...");
                if (mContext instanceof Activity) {
                    AppUtil.getScreenSize(mContext);
                }
                width = App.getInstance().appData.getWidth();
            }
            // 设置窗口大小
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.getAttributes().gravity = Gravity.BOTTOM;

            share_grid = (GridView) findViewById(R.id.share_grid);
            ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
            // Every slot is filled with its image and name; none is left empty.
            for (int i = 0; i < resIds.length; i++) {
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("itemImage", resIds[i]);
                item.put("itemName", names[i]);
                data.add(item);

            }
            SimpleAdapter adapter = new SimpleAdapter(mContext, data, R.layout.share_grid_item, new String[] {
                    "itemImage", "itemName" }, new int[] { R.id.share_type_img, R.id.share_type_name }) {};
            share_grid.setAdapter(adapter);
            share_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dismiss();
                    switch (position) {
                        case 0:
                            shareToWechat(shareText);
                            break;
                        case 1:
                            shareToCircle(shareText);
                            break;
                        case 2:
                            // The feed share at position 2 runs whatever flag is.
                            shareToOVU(shareData);
                            break;
                        default:
                            break;
                    }
                }

            });
            findViewById(R.id.tv_share_cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * A centred, wrap-content dialog with WeChat friends, WeChat timeline and QQ. Back and outside
     * touches cannot close it, so only the close button, a grid tap or a dismiss through
     * ShareUtils.dialog does.
     */
    class MakerDialog extends Dialog {

        private GridView share_grid;
        private int[] resIds = new int[] { R.drawable.share_to_wx,//微信好友
                R.drawable.share_to_wx_circle,//朋友圈
                R.drawable.share_to_qq };     // 图标
        private String[] names;
        private boolean flag = false;//是否显示更多

        public MakerDialog(Context context) {
            super(context);
            App.stringBuffer.append("Share|" + ViewHelper.getCurrentTime() + ",");
            names = new String[3];
            names[0] = context.getResources().getString(R.string.makerstar_common_wechat);// 微信朋友
            names[1] = context.getResources().getString(R.string.makerstar_common_wechat_circle);// 朋友圈
            names[2] = context.getResources().getString(R.string.makerstar_common_qq);// QQ好友
        }

        public MakerDialog(Context context, boolean flag) {
            super(context);
            this.flag = flag;
            App.stringBuffer.append("Share|" + ViewHelper.getCurrentTime() + ",");
            names = new String[3];
            names[0] = context.getResources().getString(R.string.makerstar_common_wechat);// 微信朋友
            names[1] = context.getResources().getString(R.string.makerstar_common_wechat_circle);// 朋友圈
            names[2] = context.getResources().getString(R.string.makerstar_common_qq);// QQ好友
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_maker_share);

            Window window = this.getWindow();
            // A white shape background instead of the transparent one the other dialogs use.
            window.setBackgroundDrawableResource(R.drawable.shape_white_btn);
            // 屏幕宽度未初始化时重新获取屏幕尺寸
            int width = App.getInstance().appData.getWidth();
            if (width == 0) {
                LogUtil.i("app", "app force close...");
                if (mContext instanceof Activity) {
                    AppUtil.getScreenSize(mContext);
                }
                width = App.getInstance().appData.getWidth();
            }
            // 设置窗口大小
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Wraps content in both directions and centres the window, unlike the bottom-pinned
            // dialogs.
            window.getAttributes().gravity = Gravity.CENTER;

            share_grid = (GridView) findViewById(R.id.share_grid);
            ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
            for (int i = 0; i < resIds.length; i++) {
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("itemImage", resIds[i]);
                item.put("itemName", names[i]);
                data.add(item);
            }
            SimpleAdapter adapter = new SimpleAdapter(mContext, data, R.layout.share_grid_item, new String[] {
                    "itemImage", "itemName" }, new int[] { R.id.share_type_img, R.id.share_type_name }) {};
            View cancel = findViewById(R.id.more);
            // flag only toggles the more view; the grid always shows the same three items.
            if (flag) {
                cancel.setVisibility(View.VISIBLE);
            } else {
                cancel.setVisibility(View.GONE);
            }
            share_grid.setAdapter(adapter);
            share_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dismiss();
                    switch (position) {
                        case 0:
                            shareToWechat(shareText);
                            break;
                        case 1:
                            shareToCircle(shareText);
                            break;
                        case 2:
                            shareToQQ(shareText);
                            break;

                        default:
                            break;
                    }
                }

            });
            // Together these block dismissal by the back key and by touches outside.
            this.setCanceledOnTouchOutside(false);
            this.setCancelable(false);
            // The close button dismisses first, then notifies listener if one is set. Grid taps
            // dismiss without notifying.
            findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.OnTouchListener();
                    }

                }
            });

        }
    }

    public interface OnTouchListener {
        void OnTouchListener();

    }

    /**
     * @param sendTo 0为分享好友,1为分享朋友圈
     * @param bitmap
     */
    public void shareToWXImage(final int sendTo, @NonNull Bitmap bitmap) {
        // Sends the bitmap itself as an image message instead of a link. sendTo goes straight into
        // req.scene, so it must be a WeChat scene value such as 0 for friends or 1 for the
        // timeline.
        if (wxApi.isWXAppInstalled()) {
            WXMediaMessage wxMsg = new WXMediaMessage();
            WXImageObject wxImgObj = new WXImageObject(bitmap);
            wxMsg.mediaObject = wxImgObj;

            // The image object and the thumbnail are both built before the source is recycled,
            // because recycle frees its pixels. After this call the caller's bitmap must not be
            // drawn or reused. Filtering is on here, unlike the link thumbnails.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, IMAGE_SCALED_SIZE, IMAGE_SCALED_SIZE, true);
            bitmap.recycle();
            // The thumbnail here is always 100x100, with no 32 KB memory check.
            wxMsg.thumbData = Util.bmpToByteArray(thumbBmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = wxMsg;
            req.scene = sendTo;

            wxApi.sendReq(req);
        } else {
            // When WeChat is missing nothing is sent and the bitmap is not recycled.
            ToastUtil.show(mContext, R.string.wx_not_install);
        }
    }

}

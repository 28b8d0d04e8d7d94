/*
 * Shows an article page in a WebView and fetches the same article's details so it can be shared.
 * initData picks the page address: a non-empty "id" extra overrides the "url" extra. It then calls
 * requestData, which fills the share fields and reveals the share button on success, or shows a
 * retry view on failure. A share tap builds a ShareUtils from those fields. onNewIntent,
 * onActivityResult and onDestroy are forwarded to the most recent ShareUtils, and each onResume
 * appends the page address and time to a shared buffer in App.
 */
package com.cydaren.makerstar.ui.mainv4;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.JSONUtil;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ShareUtils;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class ArticlesDetailActivity extends BaseA {

    @ViewInject(id = R.id.articles_wv)
    private WebView articles_wv;

    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;

    /**
     * Made visible only in the success callback, so sharing is offered only after the share fields
     * below have been filled.
     */
    @ViewInject(id = R.id.share_iv)
    private ImageView share_iv;

    /**
     * Tapping it hides it, shows the WebView again and reloads whatever page the WebView last
     * loaded.
     */
    @ViewInject(id = R.id.fail_iv)
    private ImageView fail_iv;

    /**
     * Article id from the intent; it may be null or empty, and the detail request still sends it
     * as is.
     */
    private String mId;
    private ShareUtils shareUtils;
    /**
     * The share fields are set only by a successful detail response; mImageURL stays null when the
     * response has no image.
     */
    private String mShareId;
    private String mShareTitle;
    private String mShareText;
    private String mImageURL;
    private String mShareUrl;
    private String mShareData;
    /**
     * Page address loaded in the WebView; it is also the "link" in the share payload and the entry
     * written to the visit log.
     */
    private String mUrl;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        //设置状态栏，状态栏图标为黑色
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_articles_detail);
    }

    @Override
    protected void initData() {
        initLeftIv();

        mId = getIntent().getStringExtra("id");
        mUrl = getIntent().getStringExtra("url");

        //id不为空则是政策文章
        if (!TextUtils.isEmpty(mId)) {
            // For example, an id of "12" loads Constant.ARTICLE_DETAIL + "12", and the "url" extra
            // is ignored.
            mUrl = Constant.ARTICLE_DETAIL + mId;
        }
        articles_wv.loadUrl(mUrl);
        // The detail request runs whether or not an id was supplied, after the page load has been
        // started.
        requestData();
    }

    private void requestData() {
        AjaxParams params = new AjaxParams();
        Map<String, String> httpParamsMap = new HashMap<>();
        httpParamsMap.put("id", mId);
        params.put("params", RequestParamsUtil.getHttpParams(httpParamsMap));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONObject jsonObject = resp.optJSONObject("data");
                if (jsonObject == null) {
                    return;
                }
                // With no "data" object, the early return above leaves the share button in its
                // layout state.
                share_iv.setVisibility(View.VISIBLE);
                String image = jsonObject.optString("image");
                if (StringUtil.isNotEmpty(image)) {
                    // The server returns a relative image path, which is joined to the image
                    // prefix; an empty path leaves mImageURL unchanged.
                    mImageURL = Config.IMG_URL_PRE + image;
                }
                mShareId = jsonObject.optString("id");
                mShareTitle = jsonObject.optString("label");
                mShareText = jsonObject.optString("title");
                // The share link is built from the id in the response, not from mId.
                mShareUrl = Constant.ARTICLE_SHARE + mShareId;

                // Share payload: type "0", the article id, the title tagged as policy news, the
                // image, and the WebView address as the link rather than mShareUrl.
                JSONObject jo = new JSONObject();
                JSONUtil.putJsonString(jo, "type", "0");
                JSONUtil.putJsonString(jo, "id", mShareId);
                JSONUtil.putJsonString(jo, "desc", "[政策资讯]" + mShareText);
                JSONUtil.putJsonString(jo, "imgUrl", mImageURL);
                JSONUtil.putJsonString(jo, "link", mUrl);
                mShareData = jo.toString();
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
                // The retry listener resets the request state and then repeats the same request
                // with the same mId.
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
                    }
                });
            }

            @Override
            public void onConnectError(Bundle extras) {
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
                    }
                });
            }
        }).configMethod(CommonHttp.Method.POST)
                .showDialog(false)
                .showToast(false)
                .sendRequest(Constant.ARTICLE_DETAIL_DATA, params);
    }

    @Override
    protected void initEvent() {
        share_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick drops rapid repeated taps, so one tap opens only one share dialog.
                if (!AppUtil.isFastClick()) {
                    MobclickAgent.onEvent(ArticlesDetailActivity.this, "umeng_share");
                    // Each tap makes a new ShareUtils that replaces the field, so the lifecycle
                    // forwarders below reach only the latest one.
                    shareUtils = new ShareUtils(ArticlesDetailActivity.this, mShareUrl);
                    shareUtils.setShareTitle(mShareTitle);
                    shareUtils.setShareText(mShareText);
                    shareUtils.isShareTitleToWeChatCircleAndQQInterspace(false);
                    shareUtils.setShareImage(mImageURL);
                    shareUtils.setShareData(mShareData);
                    shareUtils.showDialog(true);
                }
            }
        });

        fail_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtil.isFastClick()) {
                    fail_iv.setVisibility(View.GONE);
                    articles_wv.setVisibility(View.VISIBLE);
                    articles_wv.reload();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        //打点记录
        App.stringBuffer.append(mUrl + "|" + ViewHelper.getCurrentTime());
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // shareUtils is null until the first share tap, so these forwards do nothing before that.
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
        // The share helper is released before the base class tears the activity down.
        if (shareUtils != null) {
            shareUtils.onDestroy();
        }
        super.onDestroy();
    }
}

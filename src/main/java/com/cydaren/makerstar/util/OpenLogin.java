/*
 * Runs third-party sign-in with WeChat, QQ and Weibo and reports outcomes as events on
 * App.EVENTBUS_ACTIVITY. A success is a LoginResult with openid, nickname and avatar URL; a
 * failure is a LoginFailed with the platform type and a message. Each flow checks that the client
 * is installed, gets authorization from the platform SDK, then fetches the profile over HTTP. The
 * WeChat code arrives outside this class and must be passed to getAccessTokenByCode. QQ and Weibo
 * results come through onActivityResult, which the hosting activity must forward.
 */
package com.cydaren.makerstar.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.util.HttpUtil.CallBackUtil;
import com.cydaren.makerstar.util.HttpUtil.UrlHttpUtil;
import com.cydaren.makerstar.util.wechat.WXConstants;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 第三方登录（微信、QQ、微博）：授权后取得 openid、昵称、头像，以 LoginResult 发到
 * App.EVENTBUS_ACTIVITY；未安装客户端、取消或失败时发 LoginFailed。
 * 微信授权的 code 由微信回调页以 EventNotify.WechatAuth 送回登录页，再调 getAccessTokenByCode。
 */
public class OpenLogin {

    private static final String TAG = "OpenLogin";

    /** 登录类型，与服务端第三方登录的 loginType 一致（Facebook 为 "4"） */
    public static final String TYPE_WECHAT = "1";
    public static final String TYPE_QQ = "2";
    public static final String TYPE_WEIBO = "3";

    private static final String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    private static final String WEIBO_SCOPE = "email";

    private Activity mActivity;
    /**
     * Created on the first qq() call and reused afterwards; QQ results are forwarded only once
     * this exists.
     */
    private Tencent mTencent;
    /**
     * Replaced on each weibo() call. onActivityResult needs this same handler to finish
     * authorization.
     */
    private SsoHandler mSsoHandler;

    /**
     * 第三方授权成功得到的用户
     */
    public static class LoginResult implements Serializable {
        private static final long serialVersionUID = 1L;
        /** 登录类型，见 TYPE_* */
        public String type;
        public String typeName;
        public String openid;
        public String nickname;
        /** 头像地址 */
        public String icon;
    }

    /**
     * 第三方授权失败或取消
     */
    public static class LoginFailed {
        public String type;
        public String message;

        public LoginFailed(String type, String message) {
            this.type = type;
            this.message = message;
        }
    }

    public OpenLogin(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Static, so the static profile fetchers can report without an instance.
     */
    private static void success(String type, String typeName, String openid, String nickname, String icon) {
        LoginResult result = new LoginResult();
        result.type = type;
        result.typeName = typeName;
        result.openid = openid;
        result.nickname = nickname;
        result.icon = icon;
        App.EVENTBUS_ACTIVITY.post(result);
    }

    /**
     * Every failure is logged before it is posted.
     */
    private static void fail(String type, String message) {
        LogUtil.i(TAG, "third-party login failed (" + type + "): " + message);
        App.EVENTBUS_ACTIVITY.post(new LoginFailed(type, message));
    }

    // ---------------------------------------------------------------- 微信

    public void wx() {
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, WXConstants.APP_ID);
        api.registerApp(WXConstants.APP_ID);
        // Both the toast and a LoginFailed are produced, so a screen waiting on the event bus
        // still gets an outcome.
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(mActivity, R.string.wx_not_install);
            fail(TYPE_WECHAT, "not installed");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope needed by the later sns/userinfo call.
        req.scope = "snsapi_userinfo";
        req.state = "makerstar_login";
        // When the request is sent, nothing is posted here; the flow resumes only when the code is
        // handed to getAccessTokenByCode.
        if (!api.sendReq(req)) {
            fail(TYPE_WECHAT, "request not sent");
        }
    }

    /**
     * 用微信授权回调的 code 换取 access_token，再取用户信息
     */
    public static void getAccessTokenByCode(Activity activity, String code) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", WXConstants.APP_ID);
        params.put("secret", WXConstants.APP_SECRET);
        params.put("code", code);
        params.put("grant_type", "authorization_code");
        UrlHttpUtil.get("https://api.weixin.qq.com/sns/oauth2/access_token", params, null,
                new CallBackUtil.CallBackString() {
                    @Override
                    public void onFailure(int code, String errorMessage) {
                        fail(TYPE_WECHAT, errorMessage);
                    }

                    @Override
                    public void onResponse(String response) {
                        JSONObject jo = JSONUtil.toJsonObject(response);
                        String accessToken = jo.optString("access_token");
                        String openid = jo.optString("openid");
                        // A missing access_token or openid counts as failure. The message prefers
                        // WeChat's errmsg and falls back to the raw response.
                        if (accessToken.length() == 0 || openid.length() == 0) {
                            fail(TYPE_WECHAT, jo.optString("errmsg", response));
                            return;
                        }
                        getWechatUserInfo(accessToken, openid);
                    }
                });
    }

    private static void getWechatUserInfo(String accessToken, final String openid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", accessToken);
        params.put("openid", openid);
        UrlHttpUtil.get("https://api.weixin.qq.com/sns/userinfo", params, null, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(int code, String errorMessage) {
                fail(TYPE_WECHAT, errorMessage);
            }

            @Override
            public void onResponse(String response) {
                JSONObject jo = JSONUtil.toJsonObject(response);
                // WeChat reports errors through an errcode field, so its presence alone means
                // failure.
                if (jo.has("errcode")) {
                    fail(TYPE_WECHAT, jo.optString("errmsg"));
                    return;
                }
                // The openid comes from the token step, not from the profile response.
                success(TYPE_WECHAT, "微信", openid, jo.optString("nickname"), jo.optString("headimgurl"));
            }
        });
    }

    // ---------------------------------------------------------------- QQ

    private final IUiListener mQQListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            // Anything other than a JSONObject is treated as empty, which then fails the openid
            // check.
            JSONObject jo = response instanceof JSONObject ? (JSONObject) response : new JSONObject();
            String openid = jo.optString("openid");
            String accessToken = jo.optString("access_token");
            if (openid.length() == 0 || accessToken.length() == 0) {
                fail(TYPE_QQ, "no openid");
                return;
            }
            getQQUserInfo(accessToken, openid);
        }

        @Override
        public void onError(UiError uiError) {
            // A null error is reported as "error".
            fail(TYPE_QQ, uiError == null ? "error" : uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            fail(TYPE_QQ, "cancel");
        }
    };

    public void qq() {
        if (!ViewHelper.isQQClientAvailable(mActivity)) {
            ToastUtil.show(mActivity, "设备上未安装QQ");
            fail(TYPE_QQ, "not installed");
            return;
        }
        if (mTencent == null) {
            mTencent = Tencent.createInstance(ShareUtils.QQ_APP_ID, mActivity.getApplicationContext());
        }
        // The result reaches mQQListener only when onActivityResult forwards it.
        mTencent.login(mActivity, "all", mQQListener);
    }

    private static void getQQUserInfo(String accessToken, final String openid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", accessToken);
        params.put("oauth_consumer_key", ShareUtils.QQ_APP_ID);
        params.put("openid", openid);
        UrlHttpUtil.get("https://graph.qq.com/user/get_user_info", params, null, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(int code, String errorMessage) {
                fail(TYPE_QQ, errorMessage);
            }

            @Override
            public void onResponse(String response) {
                JSONObject jo = JSONUtil.toJsonObject(response);
                // QQ returns ret 0 on success. A missing ret defaults to -1, so it counts as
                // failure, with msg or the raw response as the message.
                if (jo.optInt("ret", -1) != 0) {
                    fail(TYPE_QQ, jo.optString("msg", response));
                    return;
                }
                success(TYPE_QQ, "QQ", openid, jo.optString("nickname"), jo.optString("figureurl_qq_2"));
            }
        });
    }

    // ---------------------------------------------------------------- 微博

    public void weibo() {
        // A Weibo API object is created only to check whether the client is installed.
        if (!WeiboShareSDK.createWeiboAPI(mActivity, ShareUtils.WEIBO_APP_ID).isWeiboAppInstalled()) {
            ToastUtil.show(mActivity, R.string.wb_not_install);
            fail(TYPE_WEIBO, "not installed");
            return;
        }
        AuthInfo authInfo = new AuthInfo(mActivity, ShareUtils.WEIBO_APP_ID, WEIBO_REDIRECT_URL, WEIBO_SCOPE);
        // Kept in a field because authorizeCallBack in onActivityResult must reach this same
        // handler.
        mSsoHandler = new SsoHandler(mActivity, authInfo);
        mSsoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
                // A null parse result or an invalid session both fail before any profile request
                // is made.
                if (token == null || !token.isSessionValid()) {
                    fail(TYPE_WEIBO, "invalid token");
                    return;
                }
                // The Weibo uid is used as the openid of the result.
                getWeiboUserInfo(token.getToken(), token.getUid());
            }

            @Override
            public void onWeiboException(WeiboException e) {
                fail(TYPE_WEIBO, e.getMessage());
            }

            @Override
            public void onCancel() {
                fail(TYPE_WEIBO, "cancel");
            }
        });
    }

    private static void getWeiboUserInfo(String accessToken, final String uid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", accessToken);
        params.put("uid", uid);
        UrlHttpUtil.get("https://api.weibo.com/2/users/show.json", params, null, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(int code, String errorMessage) {
                fail(TYPE_WEIBO, errorMessage);
            }

            @Override
            public void onResponse(String response) {
                JSONObject jo = JSONUtil.toJsonObject(response);
                // An error_code field means failure, and its message is taken from "error".
                if (jo.has("error_code")) {
                    fail(TYPE_WEIBO, jo.optString("error"));
                    return;
                }
                success(TYPE_WEIBO, "微博", uid, jo.optString("screen_name"), jo.optString("avatar_large"));
            }
        });
    }

    // ---------------------------------------------------------------- 生命周期

    /**
     * 登录页的 onActivityResult 转到这里，QQ、微博的授权结果由此返回
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only to SDK handles that exist, so a screen that never started QQ
        // or Weibo passes nothing on.
        if (mTencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQListener);
        }
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        if (mTencent != null) {
            mTencent.releaseResource();
            mTencent = null;
        }
        // After this, a late Weibo or QQ result is no longer forwarded.
        mSsoHandler = null;
    }
}

/*
 * Takes the WeChat SDK's callbacks for this app: each incoming intent goes through the SDK's
 * handleIntent, which calls onReq or onResp, and onResp hands a sign-in outcome to the open
 * screens over App.EVENTBUS_ACTIVITY. The activity shows nothing and closes once an intent is
 * handled or refused.
 */
package com.cydaren.makerstar.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.OpenLogin;
import com.cydaren.makerstar.util.wechat.WXConstants;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调页：微信登录授权的结果。同意授权时把 code 以 EventNotify.WechatAuth 交给登录页（或帐号绑定页），
 * 由它换取用户信息；取消或拒绝时发 OpenLogin.LoginFailed
 */
public class WXEntryActivity extends BaseA implements IWXAPIEventHandler {

    /**
     * Created in onCreate; onNewIntent uses it, so it relies on onCreate having run first.
     */
    private IWXAPI api;

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WXConstants.APP_ID);
        // A false result means the SDK did not handle the intent, so there is nothing to wait for.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest intent when the activity is reused.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled here; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.i(TAG, "onResp, errCode = " + resp.errCode);
        // Only sign-in responses post an event; any other response type just closes.
        if (resp instanceof SendAuth.Resp) {
            // Zero is the SDK's success code; only then does the response carry a usable code.
            if (resp.errCode == 0) {
                EventNotify.WechatAuth auth = new EventNotify.WechatAuth();
                auth.code = ((SendAuth.Resp) resp).code;
                App.EVENTBUS_ACTIVITY.post(auth);
            } else {
                // -2 取消，-4 拒绝授权
                App.EVENTBUS_ACTIVITY.post(new OpenLogin.LoginFailed(OpenLogin.TYPE_WECHAT, resp.errStr));
            }
        }
        // Runs for every response, so no blank screen stays over the caller.
        finish();
    }
}

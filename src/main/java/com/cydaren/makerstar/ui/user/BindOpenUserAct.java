/*
 * Shows the user's WeChat, QQ and Weibo bindings as three fixed rows and lets each one be bound or
 * unbound. requestData merges the server's list of bound accounts into mList. Tapping an unbound
 * row starts OpenLogin authorization, whose success arrives as a LoginResult event and is
 * submitted to the bind endpoint. Tapping a bound row asks for confirmation and submits an unbind.
 * mOpenLogin is created in onCreate and released in onDestroy, and it also receives activity
 * results and the WeChat auth code.
 */
package com.cydaren.makerstar.ui.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.OpenLogin;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 帐号绑定：微信、QQ、微博三个第三方帐号的绑定状态，未绑定的经 OpenLogin 授权后绑定，已绑定的可解除。
 * 绑定变化后发 EventNotify.UpdateEvent，设置页据此刷新图标。
 */
public class BindOpenUserAct extends BaseA {

    @ViewInject(id = R.id.lv_open_user)
    private ListView lv_open_user;

    private OpenLogin mOpenLogin;
    /** 三个平台各一行；服务端列表里有的即为已绑定 */
    private List<Entity> mList = new ArrayList<Entity>();
    private PlatformAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOpenLogin = new OpenLogin(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mOpenLogin.onDestroy();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_bind_open_user);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr1_bind_title));
        mAdapter = new PlatformAdapter(this, R.layout.item_open_user, mList);
        lv_open_user.setAdapter(mAdapter);
        setRequestInit();
        requestData();
    }

    @Override
    protected void initEvent() {
    }

    /** 已绑定的三方帐号，请求同设置页 */
    private void requestData() {
        // There are no business parameters: the empty map goes through the V2 parameter builder,
        // unlike submit, which uses getHttpParams.
        Map<String, Object> map = new HashMap<String, Object>();
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParamsV2(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                Type listType = new TypeToken<List<Entity>>() {
                }.getType();
                // Gson yields null when "data" is empty or missing, and then all three rows come
                // out unbound.
                List<Entity> bound = new Gson().fromJson(resp.optString("data"), listType);
                mList.clear();
                // Always rebuilds exactly three rows in the order 1, 2, 3: server entries of any
                // other type are dropped, and if a type appears twice the later entry wins because
                // the inner loop does not stop.
                for (int type = 1; type <= 3; type++) {
                    Entity row = null;
                    if (bound != null) {
                        for (Entity e : bound) {
                            if (e.type == type) {
                                row = e;
                                // The server's object becomes the row, keeping its openId and
                                // nickName for display and unbinding; bound is set here because it
                                // is never parsed.
                                row.bound = true;
                            }
                        }
                    }
                    if (row == null) {
                        // With no entry for this type, the row is a placeholder holding only the
                        // type, so bound stays false and openId null.
                        row = new Entity();
                        row.type = type;
                    }
                    mList.add(row);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
                onFail();
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
                onFail();
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(false).sendRequest(Constant.BIND_OPEN_LIST, params);
    }

    private void onFail() {
        setRequestFailure(new RefreshListener() {
            @Override
            public void onRefresh() {
                setRequestInit();
                requestData();
            }
        });
    }

    /** 去第三方授权，结果由 onEvent(LoginResult / LoginFailed) 送回 */
    private void authorize(int type) {
        // A type outside 1 to 3 does nothing; the rows built in requestData only carry 1 to 3.
        if (type == 1) {
            mOpenLogin.wx();
        } else if (type == 2) {
            mOpenLogin.qq();
        } else if (type == 3) {
            mOpenLogin.weibo();
        }
    }

    private void unbind(final Entity entity) {
        // The confirmation names the platform through getName; the negative button just closes the
        // dialog.
        new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.scr1_unbind_confirm, entity.getName()))
                .setNegativeButton(R.string.scr1_cancel, null)
                .setPositiveButton(R.string.scr1_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> map = new HashMap<String, String>();
                        // Unbind identifies the account by its platform type, sent as a string,
                        // and the openId stored in the server row.
                        map.put("thirdType", String.valueOf(entity.type));
                        map.put("openId", entity.openId);
                        submit(Constant.UNBIND_OPEN_USER, map, R.string.scr1_unbind_success);
                    }
                })
                .show();
    }

    /**
     * Shared by bind and unbind, which differ only in endpoint, parameters and success message; on
     * success the rows are reloaded from the server rather than patched locally.
     */
    private void submit(String url, Map<String, String> map, final int successMsg) {
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                ToastUtil.show(BindOpenUserAct.this, successMsg);
                requestData();
                // 设置页注册在默认总线上
                EventBus.getDefault().post(new EventNotify.UpdateEvent());
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(url, params);
    }

    /**
     * 第三方授权成功：把该帐号绑定到当前会员
     */
    public void onEvent(OpenLogin.LoginResult loginResult) {
        // Bind parameters come straight from the authorization result; thirdType uses the result's
        // own type string, not the row that was tapped.
        Map<String, String> map = new HashMap<String, String>();
        map.put("openId", loginResult.openid);
        map.put("thirdType", loginResult.type);
        map.put("nickName", loginResult.nickname);
        map.put("photo", loginResult.icon);
        submit(Constant.BIND_OPEN_USER, map, R.string.scr1_bind_success);
    }

    public void onEvent(OpenLogin.LoginFailed loginFailed) {
        // A failed authorization only shows a toast; nothing is submitted and the rows stay as
        // they were.
        ToastUtil.show(this, R.string.scr1_bind_auth_fail);
    }

    public void onEvent(EventNotify.WechatAuth wechatAuth) {
        // WeChat authorization delivers a code, which is passed to OpenLogin.getAccessTokenByCode
        // to continue the WeChat flow.
        OpenLogin.getAccessTokenByCode(this, wechatAuth.code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ、微博的授权结果从这里回到 OpenLogin
        mOpenLogin.onActivityResult(requestCode, resultCode, data);
    }

    class PlatformAdapter extends CommonAdapter<Entity> {

        public PlatformAdapter(Context context, int layoutId, List<Entity> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, final Entity t) {
            ImageView iv_icon = holder.getView(R.id.iv_platform_icon);
            iv_icon.setImageResource(t.getResId());
            holder.setText(R.id.tv_platform_name, t.getName());
            // The nickname shows only for bound rows with a non-empty name; otherwise the text is
            // cleared so a recycled row cannot keep an old nickname.
            holder.setText(R.id.tv_platform_nick, t.bound && StringUtil.isNotEmpty(t.nickName) ? t.nickName : "");
            TextView btn = holder.getView(R.id.btn_bind);
            btn.setText(t.bound ? R.string.scr1_unbind : R.string.scr1_bind);
            // The selected state mirrors bound, giving bound rows a separate button state.
            btn.setSelected(t.bound);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeat taps are dropped, so one tap opens a single dialog or a single
                    // authorization.
                    if (AppUtil.isFastClick()) {
                        return;
                    }
                    // The action follows the row's state when it was rendered: bound rows go to
                    // the unbind confirmation, others to authorization for that row's platform.
                    if (t.bound) {
                        unbind(t);
                    } else {
                        authorize(t.type);
                    }
                }
            });
        }
    }

    /**
     * 一个已绑定的三方帐号，字段名即服务端的 key。type 同 OpenLogin 的登录类型：1 微信，2 QQ，3 微博
     */
    public static class Entity {
        public int type;
        public String openId;
        public String nickName;
        /** 本页用：服务端列表里有这一项 */
        transient boolean bound;

        /**
         * Icon for the row; 0 for a type outside 1 to 3.
         */
        public int getResId() {
            switch (type) {
                case 1:
                    return R.drawable.share_to_wx;
                case 2:
                    return R.drawable.share_to_qq;
                case 3:
                    return R.drawable.share_to_weibo;
                default:
                    return 0;
            }
        }

        /**
         * Display name, also used in the unbind confirmation; empty for an unknown type.
         */
        public String getName() {
            switch (type) {
                case 1:
                    return "微信";
                case 2:
                    return "QQ";
                case 3:
                    return "微博";
                default:
                    return "";
            }
        }
    }
}

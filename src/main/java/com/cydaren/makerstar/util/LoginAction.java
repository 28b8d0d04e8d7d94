/*
 * Keeps the signed-in user in AppPreference and drives what happens on sign-in, sign-out and an
 * expired token. handleLoginResult registers push under the user id, signs in to JMessage if there
 * is no session yet, broadcasts ACTION_LOGIN inside the app and posts a user-update event. logout
 * and tokenError both go through clearLogin, which drops the stored user, ends the IM session,
 * unregisters push and posts the same event. Login and registration screens hold an instance;
 * onCreate must be paired with onDestroy. The collection, focus and fans counters are edited on
 * the stored user and saved only while a user id exists.
 */
package com.cydaren.makerstar.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.User;
import com.cydaren.makerstar.entity.UserCatNum;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.http.HttpC;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登录状态：保存/读取登录用户，登录后注册推送、登录即时通讯并广播登录，退出和登录失效时清除。
 * <p>
 * 登录、注册页面持有一个实例：onCreate 后一旦有用户登录成功（com.cydaren.makerstar.login 广播），
 * 页面自行关闭；onDestroy 时注销。
 */
public class LoginAction {

    private static final String TAG = "LoginAction";

    /** 登录成功、退出登录的广播 */
    public static final String ACTION_LOGIN = "com.cydaren.makerstar.login";
    /**
     * logout always sends this broadcast; tokenError sends it only when a user was signed in.
     */
    public static final String ACTION_LOGOUT = "com.cydaren.makerstar.logout";

    /** 信鸽推送是否已注册（默认 SharedPreferences，StartAct、GuideAct 读写同一个键） */
    private static final String XG_LOGIN_FLAG = "xg_login_flag";
    /** 登录失效后，这段时间内再收到的失效不再重复打开登录页（毫秒） */
    private static final long TOKEN_ERROR_INTERVAL = 2000;

    /**
     * Starts at half of Long.MIN_VALUE so that now minus it cannot overflow. Since elapsedRealtime
     * is never negative, the first tokenError always passes the interval check. The field is
     * static, so the debounce covers every caller in the process.
     */
    private static long lastTokenErrorTime = Long.MIN_VALUE / 2;

    private final Activity mActivity;
    private BroadcastReceiver mLoginReceiver;

    public LoginAction(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 登录成功后关闭本页面
     */
    public void onCreate() {
        // The receiver ignores the intent's contents and just closes its own activity, skipping
        // finish() when the activity is already finishing.
        mLoginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!mActivity.isFinishing()) {
                    mActivity.finish();
                }
            }
        };
        // 广播只在应用内发送（setPackage），接收方不对外开放
        if (Build.VERSION.SDK_INT >= 33) {
            mActivity.registerReceiver(mLoginReceiver, new IntentFilter(ACTION_LOGIN), Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(mLoginReceiver, new IntentFilter(ACTION_LOGIN));
        }
    }

    public void onDestroy() {
        // The null check lets onDestroy run without a prior onCreate, or run twice. A receiver
        // still registered when the activity is destroyed is reported as leaked.
        if (mLoginReceiver != null) {
            mActivity.unregisterReceiver(mLoginReceiver);
            mLoginReceiver = null;
        }
    }

    /**
     * 保存用户信息的 SharedPreferences（用户 JSON 存在 "user_info" 键下）
     */
    public static SharedPreferences getPreferences(Context context) {
        // This is the same file name that AppPreference uses.
        return context.getSharedPreferences(AppPreference.PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isLogin(Context context) {
        User user = AppPreference.I().getUser();
        // Both id and token must be non-empty. A saved user without a token therefore counts as
        // signed out.
        return !TextUtils.isEmpty(user.getId()) && !TextUtils.isEmpty(user.getToken());
    }

    /**
     * 是否入驻会员
     */
    public static boolean isStay(Context context) {
        // Only the exact string "1" counts; null, "" and "0" all give false.
        return TextUtils.equals("1", AppPreference.I().getUser().getIsStay());
    }

    /**
     * 是否管理员（权限由首页请求后存在 "user_permission" 里）
     */
    public static boolean isAdministrator(Context context) {
        // Reads a separate preferences file named by Constant.USER_PERMISSION, not the user store.
        // A missing key reads as "" and gives false.
        return TextUtils.equals("1", context.getSharedPreferences(Constant.USER_PERMISSION, Context.MODE_PRIVATE)
                .getString("is_administrator", ""));
    }

    /**
     * 保存服务端返回的用户信息（memberModel 的 JSON），并通知页面更新。返回里没有 token 时沿用当前登录的 token
     */
    public static void saveUserInfo(Context context, String memberModel) {
        // Empty input leaves the stored user untouched and posts no event.
        if (TextUtils.isEmpty(memberModel)) {
            LogUtil.w(TAG, "saveUserInfo: empty memberModel");
            return;
        }
        User user;
        try {
            // A syntax error or a null result from Gson also leaves the stored user unchanged.
            user = new Gson().fromJson(memberModel, User.class);
        } catch (JsonSyntaxException e) {
            LogUtil.e(TAG, "saveUserInfo: " + e.getMessage());
            return;
        }
        if (user == null) {
            return;
        }
        User current = AppPreference.I().getUser();
        // The old token carries over only when the ids match. Example: the current user is id 42
        // with token T, and the response has id 42 and no token, so the saved user keeps T. A
        // different id without a token is saved tokenless, which makes isLogin false.
        if (TextUtils.isEmpty(user.getToken()) && TextUtils.equals(user.getId(), current.getId())) {
            user.setToken(current.getToken());
        }
        // The event is posted after saving, so pages that refresh on it read the new user.
        AppPreference.I().putUser(user);
        // 页面（我的、个人信息）据此刷新
        App.EVENTBUS.post(new EventNotify.UserUpateEvent());
    }

    /**
     * 从服务端刷新当前用户信息（保存时通知页面更新）
     */
    public static void getUserInfo(final Context context) {
        if (!isLogin(context)) {
            return;
        }
        new HttpC(context, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                // A response without memberModel yields "", which saveUserInfo rejects without
                // changing anything.
                saveUserInfo(context, resp.optString("memberModel"));
            }
        }).showToast(false).doPost(Constant.MEMBER_INFO, new HashMap<String, String>());
    }

    /**
     * 登录（或注册）成功、用户信息已保存之后：注册推送，登录即时通讯，广播登录
     */
    public static void handleLoginResult(Activity activity) {
        User user = AppPreference.I().getUser();
        // registerXGPush does nothing when the id is empty.
        registerXGPush(activity, user.getId());
        // An existing IM session is kept rather than logged in again.
        if (JMessageClient.getMyInfo() == null) {
            loginIM(user.getHxUsername(), user.getHxPassword());
        }
        Intent intent = new Intent(ACTION_LOGIN);
        // setPackage keeps delivery inside this app, matching the non-exported receiver registered
        // in onCreate.
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
        // 个人中心等页面刷新为已登录的用户
        App.EVENTBUS.post(new EventNotify.UserUpateEvent());
    }

    /**
     * 用注册返回的 member（含即时通讯账号）登录即时通讯
     */
    public static void loginToHx(Activity activity, String member) {
        JSONObject jo = JSONUtil.toJsonObject(member);
        // Missing keys read as "", and an empty user name makes loginIM skip the IM login.
        loginIM(jo.optString("hx_username"), jo.optString("hx_password"));
    }

    private static void loginIM(final String userName, String password) {
        if (TextUtils.isEmpty(userName)) {
            LogUtil.w(TAG, "no IM account, IM login skipped");
            return;
        }
        // The result is only logged; a failed IM login does not undo the app sign-in.
        JMessageClient.login(userName, password, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                LogUtil.i(TAG, "IM login " + userName + ": " + responseCode + " " + responseMessage);
            }
        });
    }

    /**
     * 退出登录：清除本地用户，退出即时通讯，注销推送，广播退出
     */
    public static void logout(Activity activity) {
        // Unlike tokenError, this path broadcasts ACTION_LOGOUT even if no one was signed in.
        clearLogin(activity);
        Intent intent = new Intent(ACTION_LOGOUT);
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
    }

    /**
     * 登录失效（errorCode 9996）：清除登录状态并打开登录页，登录后回到首页
     */
    public static void tokenError(Context context) {
        long now = SystemClock.elapsedRealtime();
        // A call within 2000 ms of the last handled one does nothing, so a burst of expired-token
        // failures opens the login page once. Example: handled at 10000 ms, a call at 11500 is
        // ignored, and a call at 12000 is handled.
        if (now - lastTokenErrorTime < TOKEN_ERROR_INTERVAL) {
            return;
        }
        lastTokenErrorTime = now;
        // This must be read before clearLogin, which makes isLogin false.
        boolean wasLogin = isLogin(context);
        clearLogin(context);
        if (wasLogin) {
            Intent logout = new Intent(ACTION_LOGOUT);
            logout.setPackage(context.getPackageName());
            context.sendBroadcast(logout);
        }
        ToastUtil.show(context, "登录已失效，请重新登录");
        Intent intent = new Intent(context, LoginAct.class);
        intent.putExtra("token_error", true);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void clearLogin(Context context) {
        AppPreference.I().putUser(null);
        // IM logout is skipped when no IM session exists.
        if (JMessageClient.getMyInfo() != null) {
            JMessageClient.logout();
        }
        unregisterXGPush(context);
        // 个人中心等页面刷新为未登录
        App.EVENTBUS.post(new EventNotify.UserUpateEvent());
    }

    private static void registerXGPush(final Context context, String account) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        // The application context is passed to the push service instead of the given context.
        XGPushManager.registerPush(context.getApplicationContext(), account, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                LogUtil.i("XGPush", "registerPush success:" + data);
                // The flag becomes true only after the push service confirms registration; a
                // failure leaves it as it was.
                setXgPushStatus(context, true);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                LogUtil.i("XGPush", "registerPush fail:" + errCode + " " + msg);
            }
        });
    }

    /**
     * 注销信鸽推送
     */
    public static void unregisterXGPush(Context context) {
        XGPushManager.unregisterPush(context.getApplicationContext(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                LogUtil.i("XGPush", "unregisterPush success:" + data);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                LogUtil.i("XGPush", "unregisterPush fail:" + data);
            }
        });
        // The flag is cleared at once, without waiting for the unregister callback.
        setXgPushStatus(context, false);
    }

    private static void setXgPushStatus(Context context, boolean flag) {
        // Uses the default preferences file, not the user store returned by getPreferences.
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        spf.edit().putBoolean(XG_LOGIN_FLAG, flag).apply();
    }

    /**
     * 密码明文/密文显示，光标保持在末尾
     */
    public static void setPasswordVisible(EditText editText, boolean visible) {
        editText.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Changing the transformation can move the cursor, so it is put back after the last
        // character.
        editText.setSelection(editText.getText().length());
    }

    /**
     * 本地更新收藏数：delta 为 +1 或 -1
     */
    public static void setCollectCount(int delta) {
        UserCatNum catNum = getCatNum();
        // An empty or unparsable stored count reads as 0, and the result is clamped at 0. Stored
        // "0" with -1 saves "0"; stored "5" with +1 saves "6".
        catNum.setCollectNum(String.valueOf(Math.max(0, toInt(catNum.getCollectNum()) + delta)));
        saveCatNum(catNum);
    }

    /**
     * 本地更新关注数：delta 为 +1 或 -1
     */
    public static void setFocusCount(int delta) {
        UserCatNum catNum = getCatNum();
        catNum.setFocusNum(String.valueOf(Math.max(0, toInt(catNum.getFocusNum()) + delta)));
        saveCatNum(catNum);
    }

    /**
     * 粉丝总数（服务端返回的 totalCount）
     */
    public static void setFansCount(int total) {
        UserCatNum catNum = getCatNum();
        // The total is stored as given, with no clamp.
        catNum.setFansNum(String.valueOf(total));
        saveCatNum(catNum);
    }

    private static UserCatNum getCatNum() {
        UserCatNum catNum = AppPreference.I().getUser().getCatNum();
        // A user without counters starts from a fresh UserCatNum.
        return catNum == null ? new UserCatNum() : catNum;
    }

    private static void saveCatNum(UserCatNum catNum) {
        User user = AppPreference.I().getUser();
        // With no signed-in id the change is dropped and no event is posted.
        if (TextUtils.isEmpty(user.getId())) {
            return;
        }
        user.setCatNum(catNum);
        AppPreference.I().putUser(user);
        App.EVENTBUS.post(new EventNotify.UserUpateEvent());
    }

    private static int toInt(String s) {
        try {
            // Surrounding spaces are trimmed, so " 7 " gives 7, while "7a" gives 0.
            return TextUtils.isEmpty(s) ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

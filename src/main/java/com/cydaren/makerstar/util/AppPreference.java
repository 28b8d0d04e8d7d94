/*
 * Keeps the signed-in user as a Gson JSON string in one private SharedPreferences file, and loose
 * string and boolean settings in the same file. After the first getUser the user is cached in
 * memory, and putUser updates both the cache and the file. User changes should therefore go
 * through putUser; writing KEY_USER with putString would leave the cache stale. The singleton
 * needs App.getInstance() to be ready before the first call to I().
 */
package com.cydaren.makerstar.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.entity.User;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 应用的本地存储：登录用户（以 JSON 保存）和零散的配置项
 */
public class AppPreference {

    /** SharedPreferences 文件名，LoginAction.getPreferences 读同一个文件 */
    public static final String PREF_NAME = "makerstar_app";
    /** 登录用户的 JSON */
    public static final String KEY_USER = "user_info";

    private static AppPreference sInstance;

    private final SharedPreferences mPreferences;
    private final Gson mGson = new Gson();
    /** 内存中的当前用户，getUser 每次返回同一个对象 */
    private User mUser;

    private AppPreference(Context context) {
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AppPreference I() {
        if (sInstance == null) {
            sInstance = new AppPreference(App.getInstance());
        }
        return sInstance;
    }

    /**
     * 当前用户；未登录时是一个空的 User（id、token 为空），不会返回 null
     */
    public synchronized User getUser() {
        // The file is read only while the cache is empty. A null left by putUser(null) makes the
        // next call reread the removed key and build an empty User.
        if (mUser == null) {
            String json = mPreferences.getString(KEY_USER, null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    mUser = mGson.fromJson(json, User.class);
                } catch (JsonSyntaxException e) {
                    LogUtil.e("AppPreference", "stored user is not valid: " + e.getMessage());
                }
            }
            if (mUser == null) {
                mUser = new User();
            }
        }
        return mUser;
    }

    /**
     * 保存用户；传 null 清除（退出登录）
     */
    public synchronized void putUser(User user) {
        mUser = user;
        SharedPreferences.Editor editor = mPreferences.edit();
        if (user == null) {
            editor.remove(KEY_USER);
        } else {
            editor.putString(KEY_USER, mGson.toJson(user));
        }
        // commit writes synchronously, so a login or logout is on disk when this returns. The
        // plain setters below use apply, which writes in the background.
        editor.commit();
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}

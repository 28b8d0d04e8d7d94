/*
 * Keeps one sign-up draft per user and activity as a JSON string in private SharedPreferences. The
 * constructor fixes the storage key once. setData serialises the entity with Gson or removes the
 * key. getData reads the string back and parses it, returning null when nothing is stored or the
 * stored text no longer parses.
 */
package com.cydaren.makerstar.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cydaren.makerstar.entity.SignUpDetailEntity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 报名信息草稿：按活动 id 和当前用户保存在本地，下次打开时恢复
 */
public class SignUpUtil {

    private static final String PREF_NAME = "sign_up_data";

    private final SharedPreferences mPreferences;
    private final String mKey;
    private final Gson mGson = new Gson();

    public SignUpUtil(Context context, String activity_id) {
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The key joins the user id and the activity id, e.g. user "12" and activity "34" give
        // "12_34". It is computed only here, so the instance keeps using the user it was created
        // for.
        mKey = AppPreference.I().getUser().getId() + "_" + activity_id;
    }

    /**
     * 保存草稿；null 清除
     */
    public void setData(SignUpDetailEntity entity) {
        SharedPreferences.Editor editor = mPreferences.edit();
        if (entity == null) {
            editor.remove(mKey);
        } else {
            editor.putString(mKey, mGson.toJson(entity));
        }
        // apply writes to disk in the background, but a getData call right after it already sees
        // the new value in memory.
        editor.apply();
    }

    /**
     * 草稿；没有时返回 null
     */
    public SignUpDetailEntity getData() {
        String json = mPreferences.getString(mKey, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return mGson.fromJson(json, SignUpDetailEntity.class);
        } catch (JsonSyntaxException e) {
            // A draft that no longer parses is logged and treated as absent rather than crashing
            // the screen that restores it.
            LogUtil.e("SignUpUtil", "draft is not valid: " + e.getMessage());
            return null;
        }
    }
}

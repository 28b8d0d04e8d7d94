/*
 * Wraps JSONObject writes and parsing so that callers never handle JSONException. A failed write
 * is logged and dropped, and unparsable text turns into an empty object.
 */
package com.cydaren.makerstar.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject 读写的小工具：写入时吞掉 JSONException，解析失败时返回空对象
 */
public class JSONUtil {

    private static final String TAG = "JSONUtil";

    /**
     * 写入字符串；value 为 null 时移除该键
     */
    public static void putJsonString(JSONObject jo, String key, String value) {
        try {
            // org.json removes the key when the value is null, which is what the null-passing
            // overload below relies on.
            jo.put(key, value);
        } catch (JSONException e) {
            LogUtil.e(TAG, "putJsonString " + key + ": " + e.getMessage());
        }
    }

    /**
     * 以字符串形式写入数字等其它值
     */
    public static void putJsonString(JSONObject jo, String key, Object value) {
        // Null is kept as null rather than turned into the text "null", so the key is removed. A
        // value of 12 is stored as the string "12".
        putJsonString(jo, key, value == null ? null : String.valueOf(value));
    }

    /**
     * 原样写入（JSONObject、JSONArray、数字、布尔等保持 JSON 类型）
     */
    public static void putJsonObject(JSONObject jo, String key, Object value) {
        try {
            jo.put(key, value);
        } catch (JSONException e) {
            LogUtil.e(TAG, "putJsonObject " + key + ": " + e.getMessage());
        }
    }

    /**
     * 解析 JSON 文本；为空或不是 JSON 对象时返回空的 JSONObject
     */
    public static JSONObject toJsonObject(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                LogUtil.e(TAG, "toJsonObject: " + e.getMessage());
            }
        }
        // Empty or invalid text gives an empty object, so callers' optString and optInt calls
        // return their defaults instead of failing.
        return new JSONObject();
    }
}

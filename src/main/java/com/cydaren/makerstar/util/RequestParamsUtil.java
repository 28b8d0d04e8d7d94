/*
 * Builds the JSON strings sent as request bodies. Every variant writes the same device fields: OS
 * type "02", the OS release, a local timestamp, and an empty IMEI and hash. It also writes the
 * stored user's token, adds latitude and longitude only when both are nonzero, and nests the
 * caller's map under "data". The variants differ in how they store map values: getHttpParams goes
 * through putJsonString and can skip member and phone fields, V2 stores raw values, and V3 also
 * turns nested Maps into JSONObjects.
 */
package com.cydaren.makerstar.util;

import android.content.Context;
import android.os.Build;

import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.entity.User;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class RequestParamsUtil {

    static {
        // Runs once, when the class is first used, calling the App singleton before any method
        // here reads it.
        App.getInstance();
        LogUtil.i(null, "RequestParamsUtil static block");
    }

    /**
     * Draws each character uniformly from 26 lowercase letters and 10 digits; a length of 0 gives
     * an empty string.
     */
    public static String getRandomString(int length) {
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    public static String getTimeStamp() {
        Date date = new Date();
        // Formats the device's local time as 14 digits from year down to second, with no time zone
        // in the text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * The IMEI and phone-number getters all return empty strings, context or not, so those JSON
     * fields are always sent empty.
     */
    public static String getImei() {
        return "";
    }

    public static String getImei(Context ctx) {
        return "";
    }


    public static String getPhoneNo(Context ctx) {
        return "";
    }

    public static String getPhoneNo() {
        return "";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    private static String getVersionName() {
        return getVersionName(null);
    }

    /**
     * A null context falls back to the App instance, so callers without a Context can still read
     * the version.
     */
    private static String getVersionName(Context context) {
        return AppUtil.getVersionName(context == null ? App.getInstance() : context);
    }

    public static String getHttpParams(Map<String, ?> map, boolean addExtraInfos) {
        JSONObject jo = new JSONObject();
        // A missing user, e.g. before login, gives an empty token.
        JSONUtil.putJsonString(jo, "token", AppPreference.I().getUser() == null ? "" : AppPreference.I().getUser().getToken());
        JSONUtil.putJsonString(jo, "deviceOsType", "02");
        JSONUtil.putJsonString(jo, "deviceOsVersion", getOsVersion());
        JSONUtil.putJsonString(jo, "timestamp", getTimeStamp());
        JSONUtil.putJsonString(jo, "deviceImei", getImei());
        JSONUtil.putJsonString(jo, "hash", "");

        // When false, memberId, devicePhoneNo, lat and lng are all left out; the one-argument
        // overload passes true.
        if (addExtraInfos) {
            User user = AppPreference.I().getUser();

            JSONUtil.putJsonString(jo, "memberId", user == null ? "" : user.getId());

            JSONUtil.putJsonString(jo, "devicePhoneNo", getPhoneNo());

            // A coordinate of exactly 0 on either axis counts as no location, so neither key is
            // written.
            if (user != null && user.getLatitude() != 0 && user.getLongitude() != 0) {
                JSONUtil.putJsonString(jo, "lat", "" + user.getLatitude());
                JSONUtil.putJsonString(jo, "lng", "" + user.getLongitude());
            }

        }

        // A null map gives the header fields only and no data key, while an empty map gives an
        // empty data object.
        if (null == map) {
            return String.valueOf(jo);
        }

        JSONObject dataJo = new JSONObject();
        // Each value goes through putJsonString here, while V2 and V3 pass values to putJsonObject
        // as they are.
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            JSONUtil.putJsonString(dataJo, key, map.get(key));
        }

        JSONUtil.putJsonObject(jo, "data", dataJo);
        return String.valueOf(jo);
    }

    public static String getHttpParams(Map<String, ?> map) {
        return getHttpParams(map, true);
    }


    /**
     * Unlike getHttpParams it has no flag: it always adds devicePhoneNo and the location check,
     * and never adds memberId.
     */
    public static String getHttpParamsV2(Map<String, ?> map) {
        JSONObject jo = new JSONObject();
        JSONUtil.putJsonString(jo, "deviceOsType", "02");
        JSONUtil.putJsonString(jo, "deviceOsVersion", getOsVersion());
        JSONUtil.putJsonString(jo, "timestamp", getTimeStamp());
        JSONUtil.putJsonString(jo, "devicePhoneNo", getPhoneNo());
        JSONUtil.putJsonString(jo, "deviceImei", getImei());
        JSONUtil.putJsonString(jo, "hash", "");
        User user = AppPreference.I().getUser();
        JSONUtil.putJsonString(jo, "token", user == null ? "" : user.getToken());
        if (user != null && user.getLatitude() != 0 && user.getLongitude() != 0) {
            JSONUtil.putJsonString(jo, "lat", "" + user.getLatitude());
            JSONUtil.putJsonString(jo, "lng", "" + user.getLongitude());
        }


        if (null == map) {
            return String.valueOf(jo);
        }

        JSONObject dataJo = new JSONObject();
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            JSONUtil.putJsonObject(dataJo, key, map.get(key));
        }

        JSONUtil.putJsonObject(jo, "data", dataJo);
        return String.valueOf(jo);
    }


    public static String getHttpParamsV3(Map<String, ?> map) {
        JSONObject jo = new JSONObject();
        JSONUtil.putJsonString(jo, "deviceOsType", "02");
        JSONUtil.putJsonString(jo, "deviceOsVersion", getOsVersion());
        JSONUtil.putJsonString(jo, "timestamp", getTimeStamp());
        JSONUtil.putJsonString(jo, "devicePhoneNo", getPhoneNo());
        JSONUtil.putJsonString(jo, "deviceImei", getImei());
        JSONUtil.putJsonString(jo, "hash", "");
        User user = AppPreference.I().getUser();
        JSONUtil.putJsonString(jo, "token", user == null ? "" : user.getToken());
        if (user != null && user.getLatitude() != 0 && user.getLongitude() != 0) {
            JSONUtil.putJsonString(jo, "lat", "" + user.getLatitude());
            JSONUtil.putJsonString(jo, "lng", "" + user.getLongitude());
        }


        if (null == map) {
            return String.valueOf(jo);
        }

        JSONObject dataJo = new JSONObject();
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = map.get(key);
            // 嵌套的Map转成JSONObject
            if (value instanceof Map) {
                // The cast is unchecked, so a nested Map with non-String keys is not rejected
                // here; deeper nesting is left to the JSONObject constructor.
                JSONObject mapJo = new JSONObject((Map<String, Object>) value);
                JSONUtil.putJsonObject(dataJo, key, mapJo);
            } else {

                // Non-Map values, lists included, are passed on unchanged.
                JSONUtil.putJsonObject(dataJo, key, map.get(key));
            }

        }

        JSONUtil.putJsonObject(jo, "data", dataJo);
        return String.valueOf(jo);
    }


}

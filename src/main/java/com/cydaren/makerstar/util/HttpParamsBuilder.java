/*
 * Collects request parameters in a TreeMap so they come out sorted by key. begin() seeds timestamp
 * and imei, plus lat and lng when the stored user has nonzero coordinates. Callers chain add,
 * addToken and remove, and end wraps the map in AjaxParams. getParams instead builds a JSON-like
 * string from a data fragment and device and user fields, using the context only the public
 * constructor sets.
 */
package com.cydaren.makerstar.util;

import android.content.Context;
import android.text.TextUtils;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.entity.User;

import java.util.Map;
import java.util.TreeMap;

import net.tsz.afinal.http.AjaxParams;

/**
 * 定义的参数封装类,内部添加了时间戳,个人定位信息
 */
public class HttpParamsBuilder {


    Map<String, String> paramMap = new TreeMap<>();
    Context context;

    /**
     * Unlike begin(), this constructor seeds no parameters; it is the only way to set the context
     * that initHeader reads.
     */
    public HttpParamsBuilder(Context context) {
        this.context = context;
    }

    private HttpParamsBuilder() {
        paramMap.put("timestamp", RequestParamsUtil.getTimeStamp());
        paramMap.put("imei", RequestParamsUtil.getImei());
        User mUser = AppPreference.I().getUser();
        LogUtil.e("requestData",App.lat+"=user===" +  mUser);
        if (null!=mUser){
            // Both coordinates must be nonzero, so a user at exactly 0 latitude gets no location
            // fields.
            if (mUser.getLatitude()!=0.0 && mUser.getLongitude()!=0.0){
                paramMap.put("lat",""+mUser.getLatitude());
                paramMap.put("lng",""+mUser.getLongitude());
            }
        }
    }

    public static HttpParamsBuilder begin() {
        return new HttpParamsBuilder();
    }

    public HttpParamsBuilder add(String key, Object value) {
        // Null values and empty strings are skipped; other objects go through String.valueOf, so 5
        // becomes "5".
        if (value instanceof String) {
            String b = (String) value;
            if (StringUtil.isNotEmpty(b)) {
                paramMap.put(key, b);
            }
        } else if (null != value) {
            paramMap.put(key, String .valueOf(value));
        }
        return this;
    }

    public HttpParamsBuilder addToken() {
        User user = AppPreference.I().getUser();
        String token = "";
        if (null != user) {
            token = user.getToken();
        }
        // Always adds the key, with "" when no user is stored, unlike add, which would skip an
        // empty value.
        paramMap.put("token", token);
        return this;
    }

    public HttpParamsBuilder remove(String key) {
        paramMap.remove(key);
        return this;
    }

    public AjaxParams end() {
        return new AjaxParams(paramMap);
    }


    /**
     * Returns the live map, so changes made through it reach a later end().
     */
    public Map<String, String> getParamMap() {
        return paramMap;
    }


    private String initHeader() {
        User user = AppPreference.I().getUser();
        String user_id = null;
        if (null != user) {
            user_id = user.getId();

        }
        String sn = App.getInstance().getString(R.string.sn);

        // With no user, user_id stays null and is written as the text null in the memberId field.
        String head = "\"timestamp\":\"" + RequestParamsUtil.getTimeStamp() + "\", \"deviceOsType\":\"02\"" +
                ",\"deviceOsVersion\":\"" + RequestParamsUtil.getOsVersion() + "\"" +
                ",\"deviceImei\":\"" + RequestParamsUtil.getImei(context) + "\"" +
                ",\"devicePhoneNo\":\"" + RequestParamsUtil.getPhoneNo(context) + "\"" +
                ",\"sn\":\"" + sn + "\"" +
                ",\"memberId\":\"" + user_id + "\",";
        //如果Token不为空，那么需要带上token这个参数
        String token = null != user ? user.getToken() : null;
        if (!TextUtils.isEmpty(token)) {
            head += "\"token\":\"" + token + "\",";
        }
        //临时的无用字段
        head += "\"hash\":\"" + "sdfsdfsdfdsfsdfsdfre" + "\"";
        return head;
    }

    /**
     * 返回最终请求的参数
     *
     * @param data
     * @return
     */
    public String getParams(String data) {

        String params;
        if (null != data && !TextUtils.isEmpty(data)) {
            //如果存在常规请求数据，那么就将其拼接到data中
            params = "{\"data\":" + data + "}";
            // Drops the closing brace to append the header. For example, data {"a":1} becomes
            // {"data":{"a":1}}, then {"data":{"a":1}, followed by "," plus the header and "}".
            params = params.subSequence(0, params.length() - 1) + "," + initHeader() + "}";
        } else {
            //没有请求数据，直接请求基本数据
            params = "{" + initHeader() + "}";
        }

        return params;
    }



}

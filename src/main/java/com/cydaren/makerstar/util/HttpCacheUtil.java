/*
 * Stores and reads response strings in the default SharedPreferences, keyed by the handle passed
 * in, so every instance shares one store.
 */
package com.cydaren.makerstar.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 接口数据缓存工具，分为写和读方法
 */
public class HttpCacheUtil {


    private static final String TAG = "HttpCacheUtil";
    private SharedPreferences preferences;
    public HttpCacheUtil( Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void  saveCacheData(String handle ,  String Data ) {
        // Empty data is skipped, keeping the previous cache for that handle; commit writes
        // synchronously.
        if (StringUtil.isNotEmpty(Data)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(handle, Data);
            editor.commit();
            LogUtil.i(TAG, handle + " 接口缓存数据");
        }
    }

    public String getCacheData(String handle) {
        // An empty handle and a missing entry both yield null.
        if (StringUtil.isEmpty(handle)){
            LogUtil.i(TAG, handle + " 接口缓存数据获取失败");
            return null;
        }else {
            String cacheData = preferences.getString(handle,null);
            LogUtil.i(TAG, handle + " 接口缓存数据获取成功" + cacheData);
            return cacheData;
        }
    }


}

/*
 * Static constants that read the app, merchant and key values from AppPreference when the class is
 * first initialized, falling back to fixed defaults.
 */
package com.cydaren.makerstar.ui.pay;

import com.cydaren.makerstar.util.AppPreference;

public class WXConstants {
    public static final String APP_ID = AppPreference.I().getString("app_id", "YOUR_WECHAT_APP_ID");
    public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    public static final String MCH_ID = AppPreference.I().getString("mch_id", "YOUR_WECHAT_MCH_ID");
    public static final String API_KEY = AppPreference.I().getString("api_key", "YOUR_WECHAT_API_KEY");
}

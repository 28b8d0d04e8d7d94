/*
 * Ties an activity to the XG push SDK. onStart reports the activity start to the SDK; when a
 * notification with custom content opened the page, it returns that content as JSON and remembers
 * that fact. onStop reports the stop, and onBackPressed uses the remembered flag.
 */
package com.cydaren.makerstar.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cydaren.makerstar.ui.MainAct;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONObject;

/**
 * 信鸽推送通知打开的详情页：onStart 取出通知里附带的参数；
 * 从通知直接打开（下面没有其它页面）时，返回键先回到首页
 */
public class XGViewHelper {

    private static final String TAG = "XGViewHelper";

    private final Activity mActivity;
    /**
     * Set only by onStart when the custom content is non-empty, and never cleared, so it stays set
     * for the life of this helper.
     */
    private boolean mFromNotification;

    public XGViewHelper(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * @return 由通知打开时，通知的自定义参数；否则 null
     */
    public JSONObject onStart() {
        XGPushClickedResult clickedResult = XGPushManager.onActivityStarted(mActivity);
        if (clickedResult == null) {
            return null;
        }
        String customContent = clickedResult.getCustomContent();
        LogUtil.i(TAG, "push custom content: " + customContent);
        if (TextUtils.isEmpty(customContent)) {
            return null;
        }
        mFromNotification = true;
        return JSONUtil.toJsonObject(customContent);
    }

    public void onStop() {
        XGPushManager.onActivityStoped(mActivity);
    }

    /**
     * @return true 时页面照常返回；由通知打开且是任务里唯一的页面时，打开首页并关闭本页，返回 false
     */
    public boolean onBackPressed() {
        // isTaskRoot is true when no other page sits below this one in its task, so a plain back
        // press would leave the app instead of showing the home page.
        if (mFromNotification && mActivity.isTaskRoot()) {
            mActivity.startActivity(new Intent(mActivity, MainAct.class));
            mActivity.finish();
            return false;
        }
        return true;
    }
}

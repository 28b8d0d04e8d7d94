/*
 * Launch screen that requires a privacy agreement and storage permissions, then forwards to the
 * guide or main screen. initData picks the background from the stored theme flag and shows the
 * privacy dialog until it has been accepted once. After that it either requests permissions or
 * calls toNextStep, and the permission callbacks also lead to toNextStep. toNextStep opens
 * shakePreferences, starts the shake red-bag request whose reply saveData writes into the
 * "new_year_data" file, reads the first-open flag, and posts toNext on mHandler after 800 ms. The
 * background is read before that request is sent, so it shows the value saved on an earlier
 * launch.
 */
package com.cydaren.makerstar;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.ui.GuideAct;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.DensityUtil;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.PrivacyDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class StartAct extends BaseA {

    @ViewInject(id = R.id.bg_iv)
    ImageView bg_iv;
    /**
     * Set in toNextStep and read later by toNext when the delayed jump runs.
     */
    private boolean firstStartApp;
    private static final int REQUEST_PERMISSION_CODE = 2;
    /**
     * Storage read and write, checked together in initData and in the privacy dialog's confirm
     * path.
     */
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Stays null until toNextStep assigns it, and saveData depends on it, so toNextStep opens it
     * before calling shakeRedBag.
     */
    private SharedPreferences shakePreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app-wide activity stack and its index are reset before super.onCreate runs, so this
        // screen starts from an empty stack.
        App.getInstance().activityStack.clear();
        App.getInstance().activityStackIndex = 0;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_start);

    }

    @Override
    protected void initData() {
        // Same preference file that shakeRedBag fills; a missing flag gives the default start
        // background.
        SharedPreferences sp = this.getSharedPreferences("new_year_data", Context.MODE_PRIVATE);
        boolean is_use_theme = sp.getBoolean("new_year_theme", false);
        bg_iv.setImageResource(is_use_theme ? R.drawable.start_bg_new : R.drawable.start_bg);

        AppPreference p = AppPreference.I();
        // Once onConfirm has stored true under this key, later launches skip the dialog.
        boolean agree_to_privacy_policy = p.getBoolean("AGREE_TO_PRIVACY_POLICY", false);
        if (agree_to_privacy_policy) {
            if (hasPermission(permissions)) {
                toNextStep();
            } else {
                requestPermission(REQUEST_PERMISSION_CODE, permissions);
            }
        } else {
            // Cancelling closes the screen without saving anything, so the dialog appears again on
            // the next launch.
            PrivacyDialog privacyDialog = new PrivacyDialog(this, new PrivacyDialog.OnConfirmEvent() {
                @Override
                public void onCancel() {
                    finish();
                }

                @Override
                public void onConfirm() {
                    AppPreference p = AppPreference.I();
                    p.putBoolean("AGREE_TO_PRIVACY_POLICY", true);

                    if (hasPermission(permissions)) {
                        toNextStep();
                    } else {
                        requestPermission(REQUEST_PERMISSION_CODE, permissions);
                    }
                }
            });
            privacyDialog.show();
            // Set after show so that neither the back key nor a touch outside the dialog dismisses
            // it.
            privacyDialog.setCancelable(false);
            privacyDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is not checked: on API 23 and later, any answer to this request moves on to
        // toNextStep.
        if (requestCode == REQUEST_PERMISSION_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            toNextStep();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Uses the same request code as the runtime request; toNextStep runs only once write
        // access is held, otherwise permission is asked for again.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                toNextStep();
            } else {
                requestPermission(REQUEST_PERMISSION_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected int getTranslucentColor() {
        return R.color.black;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The delayed jump in toNextStep is posted on mHandler, so this call also cancels it.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };


    private void toNextStep() {
        shakePreferences = StartAct.this.getSharedPreferences("new_year_data",
                Context.MODE_PRIVATE);
        shakeRedBag();
        DensityUtil.parserInfo(StartAct.this);
        AppUtil.getScreenSize(StartAct.this);
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to true, so with no stored value toNext opens GuideAct instead of MainAct.
        firstStartApp = preferences.getBoolean("first_open_app", true);

        //判断信鸽登录状态
        boolean loginFlag = preferences.getBoolean("xg_login_flag", false);
        // The flag defaults to false, so push is unregistered unless true has been stored under
        // it.
        if (!loginFlag) {
            LogUtil.i(TAG, "注销信鸽推送服务");
            //注销信鸽推送
            LoginAction.unregisterXGPush(this);
        }
        //友盟自定义事件
        MobclickAgent.onEvent(StartAct.this, "umeng_app_open");

        // The 800 ms delay does not wait for the shakeRedBag reply; toNext runs whether or not
        // that reply has arrived.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toNext();
            }
        }, 800);
    }


    /**
     * 摇一摇红包活动
     */

    private void shakeRedBag() {
        // Sent empty, so the request carries no body parameters.
        Map<String, String> map = new HashMap<>();
        new HttpC(StartAct.this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                JSONObject js = resp.optJSONObject("data");
                if (js != null) {
                    boolean is_lucky_draw;
                    boolean is_use_theme;
                    // optString returns an empty string for a missing key, so only an explicit "0"
                    // turns the theme off; "1", "" or any other text turns it on.
                    if (TextUtils.equals(js.optString("is_use_theme_new"), "0")) {
                        is_use_theme = false;
                    } else {
                        is_use_theme = true;
                    }
                    if (TextUtils.equals(js.optString("is_lucky_draw"), "0")) {
                        // 是否摇红包  验证：1是  否：0
                        is_lucky_draw = false;
                        // Set to true only on this branch and never cleared here, so once written
                        // it stays true even if a later reply enables the draw.
                        saveData("yin_dao_year_value", true);
                    } else {
                        is_lucky_draw = true;
                    }
                    saveData("new_year_theme", is_use_theme);
                    saveData("new_year_shake", is_lucky_draw);

                }
            }
        }).showToast(false).doPost(Constant.CONTROL_SHAKE_RED_BAG, map);
    }

    /**
     * The first argument is the preference key and the second is the boolean stored under it;
     * apply writes asynchronously, and shakePreferences must already be set.
     */
    void saveData(String data, boolean key) {
        SharedPreferences.Editor editor = shakePreferences.edit();
        editor.putBoolean(data, key);
        editor.apply();
    }


    private void toNext() {
        // Both branches finish this screen, so it does not stay on the back stack.
        if (firstStartApp) {
            startActivity(GuideAct.class);
            finish();
        } else {
            startActivity(MainAct.class);
            finish();
        }
    }

}

/*
 * Login screen that signs a member in either with a typed name and password or through a
 * third-party account, then stores the member and their device list locally and closes. Password
 * login checks its inputs and the agreement box, then posts to the login endpoint. Third-party
 * logins (wx, qq and weibo through OpenLogin, Facebook through its SDK) end in onEvent with an
 * OpenLogin.LoginResult, which asks the server whether that open id is bound. A bound account goes
 * through loginSuccess like a password login, while an unbound one opens RegisterAct with request
 * code 2. The intent extras type, token_error and intentClass decide where the user lands after
 * logging in or going back, and a nested dialog lets a user pick between two kinds of
 * registration.
 */
package com.cydaren.makerstar.ui.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.app.WebViewAct;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.OpenLogin;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.CustomButton;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

// 登录1
public class LoginAct extends BaseA implements View.OnClickListener {

    /**
     * 保存device数据的SharedPreferences
     */
    public static final String PRE_DEVICE_NAME = "device_data";
    /**
     * device-key of the member logged in now
     */
    public static String preDeviceKey() {
        // Prefixes the current member's id so each member gets their own entry in the device_data
        // file; for id 42 the key is 42device_key. With no stored user the id part is left out.
        return (AppPreference.I().getUser() != null
                ? AppPreference.I().getUser().getId() : "") + "device_key";
    }
    public static final String RECOMMEND_DATA = "recommend_data";
    public static final String RECOMMEND_PHOTOS = "recommend_photos";
    public static final String RECOMMEND_TITLE = "recommend_title";
    @ViewInject(id = R.id.iv_pwd_visible)
    private ImageView iv_pwd_visible;
    @ViewInject(id = R.id.et_username)
    private EditText et_username;
    @ViewInject(id = R.id.et_password)
    private EditText et_password;
    @ViewInject(id = R.id.btn_login)
    CustomButton btn_login;
    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    @ViewInject(id = R.id.fl_login_layer)
    private ViewGroup fl_login_layer;
    /**
     * OpenLogin and LoginAction are created in onCreate and released in onDestroy, so every other
     * method assumes onCreate has already run.
     */
    private OpenLogin mOpenLogin;
    private LoginAction mLoginAction;
    /**
     * Created in initData; onActivityResult checks it for null before forwarding results to it.
     */
    private CallbackManager callbackManager;
    /**
     * Holds the type extra; a value of "1" suppresses the jump to MainAct after a token error,
     * both in onBackPressed and in loginSuccess.
     */
    private String type;
    /**
     * Must be checked before doLogin sends anything; the third-party buttons do not look at it.
     */
    @ViewInject(id = R.id.privacy_cb)
    private CheckBox privacy_cb;
    @ViewInject(id = R.id.agreement_tv)
    private TextView agreement_tv;
    @ViewInject(id = R.id.privacy_tv)
    private TextView privacy_tv;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Lets the window adjust for the soft keyboard, sets the status bar area against
        // title_bar_ll and uses dark status bar text.
        mImmersionBar.keyboardEnable(true)
                .titleBar(title_bar_ll)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent dataIntent = getIntent();
        System.out.println(dataIntent);
        // LoginAction gets its onCreate call here and its onDestroy call in this activity's
        // onDestroy, so the two lifecycles stay in step.
        mLoginAction = new LoginAction(this);
        mLoginAction.onCreate();

        mOpenLogin = new OpenLogin(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLoginAction.onDestroy();
        mOpenLogin.onDestroy();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initData() {
        // Facebook登录
        FacebookSdk.sdkInitialize(getApplicationContext());
        // The SDK is initialized just above, before the callback manager is created and the
        // LoginManager callback is registered; that registration is what later turns a successful
        // Facebook login into a call to getLoginInfo.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        LogUtil.e(TAG, "-----onSuccess---------");
                        // Only a success continues the flow; cancel and error are just logged.
                        getLoginInfo(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.e(TAG, "-----onCancel---------");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        LogUtil.e(TAG, "-----onError---------" + error.getMessage());
                    }
                });

        // Read once here and reused later by onBackPressed and loginSuccess.
        type = getIntent().getStringExtra("type");
    }

    // 获取facebook用户信息
    public void getLoginInfo(AccessToken accessToken) {
        // Asks the Graph API for the signed-in profile and maps it onto the same LoginResult shape
        // the other platforms use, with type 4, so onEvent can handle every platform alike.
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                OpenLogin.LoginResult loginResult = new OpenLogin.LoginResult();
                loginResult.type = "4";
                loginResult.typeName = "Facebook";
                loginResult.openid = object.optString("id");
                loginResult.nickname = object.optString("name");
                // The avatar sits two levels down, at picture.data.url; if either level is
                // missing, icon is left unset and is posted that way.
                JSONObject js = object.optJSONObject("picture");
                if (js != null) {
                    JSONObject js1 = js.optJSONObject("data");
                    if (js1 != null) {
                        loginResult.icon = js1.optString("url");
                    }
                }
                onEvent(loginResult);
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name");
        request.setParameters(parameters);
        // Returns at once; onCompleted runs when the response arrives.
        request.executeAsync();
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first, then the keyboard is hidden. After a token error
        // whose type is not 1, MainAct is started: with token_error true, a type of "2" or no type
        // at all opens MainAct, while "1" opens nothing.
        super.onBackPressed();
        ViewHelper.hideSoftInputFromWindow(this);
        boolean token_error = getIntent().getBooleanExtra("token_error", false);
        if (token_error && (StringUtil.isEmpty(type) || !TextUtils.equals(type, "1"))) {
            startActivity(MainAct.class);
        }
    }

    @Override
    protected void initEvent() {
        // Every click target below, including the four platform buttons, the two document links
        // and the eye icon, is routed through onClick.
        btn_login.setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.tv_to_register).setOnClickListener(this);
        findViewById(R.id.tv_to_find_pwd).setOnClickListener(this);
        findViewById(R.id.ll_login_wx).setOnClickListener(this);
        findViewById(R.id.ll_login_qq).setOnClickListener(this);
        findViewById(R.id.ll_login_weibo).setOnClickListener(this);
        findViewById(R.id.ll_login_facebook).setOnClickListener(this);
        iv_pwd_visible.setOnClickListener(this);

        privacy_tv.setOnClickListener(this);
        agreement_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reuses the back path, so the close button gets the same token_error redirect.
            case R.id.close:
                onBackPressed();
                break;
            case R.id.tv_to_register:
                // isFastClick drops rapid repeat taps; regist_type 1 matches the personal choice
                // in RegisterDialog.
                if (!AppUtil.isFastClick()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("regist_type", 1);
                    startActivity(RegisterAct.class, bundle);
                }
                break;
            case R.id.iv_pwd_visible:
                // The eye icon's selected state is the only record of whether the password is
                // shown; it is toggled first and then read back.
                iv_pwd_visible.setSelected(!iv_pwd_visible.isSelected());
                LoginAction.setPasswordVisible(et_password,
                        iv_pwd_visible.isSelected());
                break;
            case R.id.tv_to_find_pwd:
                if (!AppUtil.isFastClick()) {
                    Intent intent = new Intent(this, FindPwdAct.class);
                    // Request code 1; a RESULT_OK return clears the password field in
                    // onActivityResult.
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.agreement_tv: {
                // Both document links open WebViewAct with a start marker, a page URL and a title,
                // and neither link has a fast-click guard.
                Bundle bundleT = new Bundle();
                bundleT.putString("start", "start");
                bundleT.putString("url", "https://www.portal.example/portal/userAgreement/index.html");
                bundleT.putString("title", "用户协议");
                startActivity(WebViewAct.class, bundleT);
            }
            break;
            case R.id.privacy_tv: {
                Bundle bundleT = new Bundle();
                bundleT.putString("start", "start");
                bundleT.putString("url", "https://www.portal.example/portal/privacyPolicy/index.html");
                bundleT.putString("title", "隐私政策");
                startActivity(WebViewAct.class, bundleT);
            }
            break;
            case R.id.btn_login:
                if (!AppUtil.isFastClick()) {
                    // The keyboard is hidden before doLogin runs its checks and sends the request.
                    hideSoftKeyboard();
                    doLogin();
                }
                break;
            case R.id.ll_login_wx:
                if (!AppUtil.isFastClick()) {
                    // The loading layer stays up until LoginFailed, a reply without memberModel,
                    // or any return from the binding RegisterAct (request code 2).
                    // Facebook login never shows it.
                    fl_login_layer.setVisibility(View.VISIBLE);
                    mOpenLogin.wx();
                }
                break;
            case R.id.ll_login_qq:
                if (!AppUtil.isFastClick()) {
                    fl_login_layer.setVisibility(View.VISIBLE);
                    mOpenLogin.qq();
                }
                break;
            case R.id.ll_login_weibo:
                if (!AppUtil.isFastClick()) {
                    fl_login_layer.setVisibility(View.VISIBLE);
                    mOpenLogin.weibo();
                }
                break;
            case R.id.ll_login_facebook:
                //FaceBookSDK 登陆
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends"));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // OpenLogin receives every result, whatever the request code or outcome.
        mOpenLogin.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the binding RegisterAct, so the layer is hidden even when that screen
        // is cancelled.
        if (requestCode == 2) {
            fl_login_layer.setVisibility(View.GONE);
        }
        // callbackManager only receives results that came back RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                et_password.setText(null);
            } else if (requestCode == 2) {
                fl_login_layer.setVisibility(View.GONE);
            }
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onEvent(final OpenLogin.LoginResult loginResult) {
        // 第三方授权成功后，查询用户是否绑定
        LogUtil.i(TAG, "第三方平台授权成功：" + loginResult.type + ",openid:"
                + loginResult.openid);
        // The open id, platform type, nickname and icon are posted to QUERY_OPEN_USER to learn
        // whether the identity is already bound.
        Map<String, String> Params = new HashMap<String, String>();
        Params.put("openId", loginResult.openid);
        Params.put("loginType", loginResult.type);
        Params.put("nickName", loginResult.nickname);
        Params.put("photo", loginResult.icon);
        new HttpC(this, new HttpC.HandlerResultImpl() {

            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                JSONObject jo = resp.optJSONObject("memberModel");
                // A reply without memberModel counts as a failed lookup: the layer is dropped, a
                // toast is shown and nothing further happens.
                if (jo == null) {
                    fl_login_layer.setVisibility(View.GONE);
                    ToastUtil.show(LoginAct.this, R.string.makerstar_login_info_fail);
                    return;
                }
                // optInt yields 0 when ifBind is absent, so a missing flag also counts as unbound
                // and leads to registration.
                if (jo.optInt("ifBind") == 0) {// 未绑定
                    Bundle bundle = new Bundle();
                    // RegisterAct receives the whole LoginResult; request code 2 makes
                    // onActivityResult hide the layer when that screen returns.
                    bundle.putSerializable("loginResult", loginResult);
                    Intent intent = new Intent(LoginAct.this, RegisterAct.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 2);
                } else {// 已绑定
                    loginSuccess(resp);
                }
            }
        }).doPost(Constant.QUERY_OPEN_USER, Params);
    }

    public void onEvent(OpenLogin.LoginFailed loginFailed) {
        // Hides the loading layer shown by a wx, qq or weibo attempt; no toast is shown.
        fl_login_layer.setVisibility(View.GONE);
        LogUtil.i(TAG, "第三方授权失败");
    }

    public void onEvent(EventNotify.WechatAuth wechatAuth) {
        // Hands the authorization code to OpenLogin to exchange it for an access token.
        OpenLogin.getAccessTokenByCode(this, wechatAuth.code);
    }

    private void doLogin() {
        String username = ViewHelper.getTextViewContent(et_username);
        String password = ViewHelper.getTextViewContent(et_password);
        // Checks run in the order username, password, agreement box and stop at the first failure
        // with its own toast, so an empty form reports only the missing username.
        if (StringUtil.isEmpty(username)) {
            ToastUtil.show(this, R.string.tel_not_null);
            return;
        }
        if (StringUtil.isEmpty(password)) {
            ToastUtil.show(this, R.string.pwd_not_null);
            return;
        }
        if (!privacy_cb.isChecked()) {
            ToastUtil.show(this, "请勾选协议");
            return;
        }
        // setRequestInit is paired with setRequestSuccess in each of the three outcomes below
        // (success, business failure and connection error), so the request state is reset
        // whichever way the call ends.
        setRequestInit();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("login_name", username);
        paramsMap.put("pwd", password);
        new HttpC(this, new HttpC.HandlerResultImpl() {

            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                setRequestSuccess();
                loginSuccess(resp);
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);
                setRequestSuccess();
            }

            @Override
            public void onConnectError() {
                super.onConnectError();
                setRequestSuccess();
            }
        }).doPost(Constant.REQ_LOGIN, paramsMap);
    }

    /**
     * Shared end of password login and bound third-party login. The user is saved before
     * getAllDevice runs, so preDeviceKey reads the new member's id when the device reply is
     * stored.
     */
    private void loginSuccess(JSONObject resp) {
        // 存储用户信息到本地
        LoginAction.saveUserInfo(LoginAct.this,
                resp.optString("memberModel"));
        // 处理登录成功逻辑
        LoginAction.handleLoginResult(LoginAct.this);
        // 获取该用户所有设备信息
        getAllDevice();
        // 回到主页
        boolean token_error = getIntent().getBooleanExtra("token_error", false);
        // Same test as in onBackPressed: a token error with a type other than 1 sends the user
        // back to the main screen.
        if (token_error && (StringUtil.isEmpty(type) || !TextUtils.equals(type, "1"))) {
            startActivity(MainAct.class);
        }
        // 回到目标页面
        Serializable intentClaz = getIntent().getSerializableExtra(
                "intentClass");
        // intentClass must hold a Class object; any other Serializable, or no extra, is skipped.
        // MainAct and the target screen can both be started.
        if (intentClaz instanceof Class<?>) {
            startActivity(new Intent(this, (Class<?>) intentClaz));
        }
        // Finishes in every case, even while the device request is still running.
        finish();
    }

    private void getAllDevice() {
        // Posts an empty parameter map; the reply's data field is stored as one string under the
        // member's device key in the private device_data file, replacing any earlier value.
        Map<String, String> map = new HashMap<String, String>();
        new HttpC(this, new HttpC.HandlerResultImpl() {

            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                SharedPreferences mPreferences = getSharedPreferences(
                        PRE_DEVICE_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mPreferences.edit();
                // 保存所有设备信息
                editor.putString(preDeviceKey(), resp.optString("data"));
                // apply writes asynchronously, so this callback does not wait on disk.
                editor.apply();
            }
        }).doPost(Constant.GET_ALL_DEVICE, map);
    }

    /**
     * 注册用户选择
     */
    public static class RegisterDialog extends Dialog implements View.OnClickListener {

        /**
         * Used to start RegisterAct, since the dialog itself cannot start an activity.
         */
        private Context mContext;

        public RegisterDialog(Context context) {
            super(context);
            this.mContext = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before setContentView, or the window feature request fails.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_register_choose);
            Window window = getWindow();
            LayoutParams wl = window.getAttributes();
            wl.gravity = Gravity.BOTTOM;
            // Fills the whole screen, with the translucent colour as the backdrop and the default
            // dim turned off.
            window.setLayout(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawableResource(R.color.translucence_b);
            window.clearFlags(LayoutParams.FLAG_DIM_BEHIND);

            findViewById(R.id.btn_company_register).setOnClickListener(this);
            findViewById(R.id.btn_person_register).setOnClickListener(this);
            // The root catches taps outside the buttons, and those taps only close the dialog.
            findViewById(R.id.dialog_root).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The dialog closes on any click, before the code checks which view was hit.
            dismiss();
            int id = v.getId();
            // A fast repeat tap closes the dialog without opening anything; the company button
            // sends regist_type 2 and the person button sends 1.
            if (id != R.id.dialog_root && !AppUtil.isFastClick()) {
                Intent intent = new Intent(mContext, RegisterAct.class);
                switch (id) {
                    case R.id.btn_company_register:
                        intent.putExtra("regist_type", 2);
                        break;
                    case R.id.btn_person_register:
                        intent.putExtra("regist_type", 1);
                        break;
                }
                mContext.startActivity(intent);
            }
        }

    }

}

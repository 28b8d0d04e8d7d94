/*
 * Runs the sign-up screen where a user registers with a phone number or an email, a verification
 * code and a password, and can also bind a third-party login passed in the intent. initData reads
 * the registration mode and any third-party result. onClick checks the input and asks CaptchaUtils
 * for a code, and onEvent(CaptchaEvent) keeps the returned captcha key that the later register
 * request sends. A successful registration opens ImproveInfoAct and hands the response's member
 * data to LoginAction.
 */
package com.cydaren.makerstar.ui.user;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.CaptchaEvent;
import com.cydaren.makerstar.ui.ImproveInfoAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CaptchaUtils;
import com.cydaren.makerstar.util.HttpParamsBuilder;
import com.cydaren.makerstar.util.JSONUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.MiuiToast;
import com.cydaren.makerstar.util.OpenLogin;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.InfoDialog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class RegisterAct extends BaseA implements
		View.OnClickListener {

	@ViewInject(id = R.id.title_bar_ll)
	private LinearLayout title_bar_ll;
	//联络方式
	@ViewInject(id = R.id.et_username)
	private EditText et_username;
	//验证码
	@ViewInject(id = R.id.et_captcha)
	private EditText et_captcha;
	//密码
	@ViewInject(id = R.id.et_password)
	private EditText et_password;
	@ViewInject(id = R.id.btn_register)
	private Button btn_register;
	@ViewInject(id = R.id.btn_get_captcha)
	private Button btn_get_captcha;
	@ViewInject(id=R.id.iv_pwd_visible)
	private ImageView iv_pwd_visible;
	private CaptchaUtils captchaUtils;
	@ViewInject(id = R.id.tv_bind_label)
	private TextView tv_bind_label;
	/**
	 * Read from the intent extra "regist_type" with a default of 1. Any value other than 1 takes
	 * the email path, both in validation and in the message shown after a code is sent.
	 */
	private int regist_type;//注册类型：1手机验证码注册，2邮箱注册
	/**
	 * Non-null only when the intent carried an OpenLogin.LoginResult. It switches registration to
	 * doOpenRegister and supplies the openid, type, nickname and icon.
	 */
	private OpenLogin.LoginResult mLoginResult;
	/**
	 * Shows a long toast whose text is the message's arg1 number, on the Looper of the thread that
	 * constructs the activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MiuiToast.createToast().showToast(RegisterAct.this,
					msg.arg1 + "", Toast.LENGTH_LONG);
		}
	};
	protected void initImmersionBar() {
		super.initImmersionBar();
		mImmersionBar.titleBar(title_bar_ll).keyboardEnable(true).statusBarDarkFont(true,0.2f).init();
	}
	private LoginAction mLoginAction;
	/**
	 * LoginAction is created after super.onCreate and released in onDestroy, so its lifetime
	 * matches the activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoginAction = new LoginAction(this);
		mLoginAction.onCreate();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLoginAction.onDestroy();
	}
	@Override
	protected void initView() {
		setContentView(R.layout.activity_register);
	}

	@Override
	protected void initData() {
		// The 100-character filter only limits typing; the register step still rejects passwords
		// outside 6 to 15 characters.
		et_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
		// The left icon returns RESULT_OK to the caller before finishing.
		initLeftIv(0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		ViewHelper.showSoftView(et_username);
		et_username.setFocusable(true);
		et_username.requestFocus();
		initTextTitle(getCustomTitle());
		regist_type=getIntent().getIntExtra("regist_type", 1);
		captchaUtils=new CaptchaUtils(this,btn_get_captcha);
		// instanceof is false for a missing extra, so mLoginResult stays null and the bind label
		// stays hidden.
		Serializable obj = getIntent().getSerializableExtra("loginResult");
		if (obj instanceof OpenLogin.LoginResult) {
			mLoginResult = (OpenLogin.LoginResult) obj;
			tv_bind_label.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initEvent() {
		findViewById(R.id.close).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
		btn_get_captcha.setOnClickListener(this);
		iv_pwd_visible.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.close:// 关闭
				onBackPressed();
				break;
			case R.id.btn_get_captcha: {// 获取验证码
				String loginInfo = ViewHelper
						.getTextViewContent(et_username);
				if (regist_type==1) {
					//校验手机号
					if (!ViewHelper.isMobileNO(loginInfo)) {
						ToastUtil.show(this, R.string.tel_invalid);
						return;
					}
				}else {
					//校验邮箱
					if (!ViewHelper.isEmail(loginInfo)) {
						ToastUtil.show(this, R.string.email_invalid);
						return;
					}
				}
				Map<String, String> params = new HashMap<String, String>();
				// The "mobile" key carries either the phone number or the email. A code is
				// requested only after the value passes the check for the current mode.
				params.put("mobile", loginInfo);
				//发送验证码类型
				params.put("type", "1");
				captchaUtils.sendCaptcha2(params);
			}
				break;
			case R.id.iv_pwd_visible: {
				// Flips the selected state and uses it as the show-password flag, so each tap
				// switches between masked and plain text.
				iv_pwd_visible.setSelected(!iv_pwd_visible.isSelected());
				LoginAction.setPasswordVisible(et_password, iv_pwd_visible.isSelected());
			}
				break;
			case R.id.btn_register: {// 注册
				// Registration runs only when AppUtil.isFastClick() returns false, so a repeated
				// tap can be ignored.
				if(!AppUtil.isFastClick()){
					String loginInfo = ViewHelper
							.getTextViewContent(et_username);
					String verifyCode = ViewHelper
							.getTextViewContent(et_captcha);
					String password = ViewHelper
							.getTextViewContent2(et_password);
					// In phone mode this step only checks that the number is not empty; its format
					// is checked when the code is requested. Email mode checks both emptiness and
					// format.
					if (regist_type==1) {
						if (StringUtil.isEmpty(loginInfo)) {
							ToastUtil.show(this, R.string.tel_not_null);
							return;
						}
					}else {
						if (StringUtil.isEmpty(loginInfo)) {
							ToastUtil.show(this, R.string.email_not_null);
							return;
						}
						if (!ViewHelper.isEmail(loginInfo)) {
							ToastUtil.show(this, R.string.email_invalid);
							return;
						}
					}
					if (StringUtil.isEmpty(verifyCode)) {
						ToastUtil.show(this, R.string.captcha_not_null);
						return;
					}
					if (StringUtil.isEmpty(password)) {
						ToastUtil.show(this, R.string.pwd_not_null);
						return;
					}
					if (!ViewHelper.isPassword(password)) {
						ToastUtil.show(this, R.string.pwd_invalid);
						return;
					}
					// Both bounds are inclusive: 6 and 15 characters pass, while 5 or 16 are
					// rejected with the same message as a failed pattern check.
					if(password.length()<6||password.length()>15){
						ToastUtil.show(this, R.string.pwd_invalid);
						return;
					}
					// Chooses plain registration or third-party binding, depending on whether a
					// login result came with the intent.
					if (mLoginResult == null) {
						doRegister(loginInfo, verifyCode, password);
					} else {
						doOpenRegister(loginInfo, verifyCode, password);
					}
				}
			}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Shows a dialog saying the code was sent: resource text in phone mode, a fixed string
	 * otherwise. It then starts the button's sent state and stores the event's captchaKey for the
	 * register requests.
	 */
	public void onEvent(CaptchaEvent event){
		String showText = "";
		if(1 == regist_type){
			showText = getResources().getString(R.string.makerstar_register_send_mobile);
		}else {
			showText = "短信验证码已发送至邮箱，请查看并输入验证码";
		}
		InfoDialog dialog=new InfoDialog(this, null);
		dialog.show();
		dialog.setContentText(showText);
		captchaUtils.sentSuccess();		
		captchaUtils.setCaptchaKey(event.captchaKey);
	}
	
	/**
	 * Posts regist_type, the captcha, the password, the phone or email under "mobile", and the
	 * stored captcha key. Every outcome calls setRequestSuccess to end the loading state begun by
	 * setRequestInit. Only success opens ImproveInfoAct, logs in with "member", saves
	 * "memberModel" and then calls handleLoginResult.
	 */
	private void doRegister(String telnMail, String captcha, String pwd) {
		setRequestInit();
		Map<String, String> params = HttpParamsBuilder.begin().add("regist_type",regist_type).
				add("captcha",captcha).add("pwd", pwd).add("mobile", telnMail).
				add("captchaKey", captchaUtils.getCaptchaKey()).getParamMap();
		new HttpC(this, new HttpC.HandlerResultImpl() {
			@Override
			public void onBusinessSuccess(JSONObject resp) {
				super.onBusinessSuccess(resp);
				setRequestSuccess();
				startActivity(ImproveInfoAct.class);
				// Re-parses the response text into a new JSONObject before reading "member" and
				// "memberModel".
				JSONObject jsonObject = JSONUtil.toJsonObject(resp.toString());
				LoginAction.loginToHx(RegisterAct.this, jsonObject.optString("member"));
				LoginAction.saveUserInfo(RegisterAct.this, jsonObject.optString("memberModel"));
				LoginAction.handleLoginResult(RegisterAct.this);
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
		}).doPostV2(Constant.REQ_REGIST, params);
	}

	/**
	 * Fetches the device list with toasts turned off. It writes the response's "data" string into
	 * the private "device_data" preferences under LoginAct.preDeviceKey(), and apply() saves it
	 * asynchronously.
	 */
	private void getAllDevice() {
		Map<String, String> params = new HashMap<String, String>();
		new HttpC(this, new HttpC.HandlerResultImpl() {
			@Override
			public void onBusinessSuccess(JSONObject resp) {
				super.onBusinessSuccess(resp);
				SharedPreferences mPreferences = getSharedPreferences("device_data", MODE_PRIVATE);
				SharedPreferences.Editor editor = mPreferences.edit();
				editor.putString(LoginAct.preDeviceKey(), resp.optString("data"));
				editor.apply();
			}
		}).showToast(false).doPost(Constant.GET_ALL_DEVICE, params);
	}

	/**
	 * Runs the same post-registration steps as doRegister's success path, starting from the
	 * response's JSON text; doOpenRegister reaches it through String.valueOf(resp).
	 */
	@Override
	public void onEvent(String responseInfo) {
		startActivity(ImproveInfoAct.class);
		JSONObject jsonObject = JSONUtil.toJsonObject(responseInfo);
        LoginAction.loginToHx(this, jsonObject.optString("member"));
        LoginAction.saveUserInfo(this, jsonObject.optString("memberModel"));
        LoginAction.handleLoginResult(this);
	}
	/**
	 * Works like doRegister but also sends the third-party openid, type, nickname and icon, so
	 * mLoginResult must be non-null. It posts to OPEN_REGIST and does not send regist_type.
	 */
	private void doOpenRegister(String telnMail, String captcha, String pwd) {
		setRequestInit();
		Map<String, String> params = HttpParamsBuilder.begin().
				add("openId", mLoginResult.openid).
				add("thirdType", mLoginResult.type).
				add("nickName", mLoginResult.nickname).
				add("captchaKey", captchaUtils.getCaptchaKey()).
				add("photo", mLoginResult.icon).
				add("mobile", telnMail).
				add("captcha", captcha).
				add("pwd", pwd).getParamMap();
		new HttpC(this, new HttpC.HandlerResultImpl() {
			@Override
			public void onBusinessSuccess(JSONObject resp) {
				super.onBusinessSuccess(resp);
				setRequestSuccess();
				onEvent(String.valueOf(resp));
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
		}).doPostV2(Constant.OPEN_REGIST, params);
	}
	/**
	 * Protected so a subclass can give the screen another title; initData reads it once.
	 */
	protected String getCustomTitle() {
		return getString(R.string.register);
	}

}

/*
 * Forgot-password screen built on the registration layout. The user first requests a captcha for a
 * mobile number through CaptchaUtils, and onEvent(CaptchaEvent) then shows a notice and stores the
 * returned captchaKey in that same CaptchaUtils. Next the user submits the number, captcha and new
 * password to Constant.FIND_PWD through HttpC. On business success the screen returns RESULT_OK
 * and finishes. A RESULT_OK from a child opened with request code 1 is passed upward the same way.
 */
package com.cydaren.makerstar.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.CaptchaEvent;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CaptchaUtils;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.InfoDialog;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class FindPwdAct extends BaseA implements View.OnClickListener {


    @ViewInject(id = R.id.btn_get_captcha)
    private Button btn_get_captcha;
    @ViewInject(id = R.id.iv_pwd_visible)
    private ImageView iv_pwd_visible;
    @ViewInject(id = R.id.et_captcha)
    private EditText et_captcha;
    @ViewInject(id = R.id.et_username)
    private EditText et_username;
    @ViewInject(id = R.id.et_password)
    private EditText et_password;
    @ViewInject(id = R.id.btn_register)
    private Button btn_register;

    /**
     * Created in initData around btn_get_captcha; it sends the captcha request and later receives
     * the key from onEvent, so initData must run before any captcha click.
     */
    private CaptchaUtils captchaUtils;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void initData() {
        // The layout is activity_register, so its labels and button text are overwritten here to
        // turn it into the password recovery form.
        tv_bind_label.setText("忘记密码？");
        tv_bind_label1.setText("请输入你的电话号码以找回密码");
        captchaUtils = new CaptchaUtils(this, btn_get_captcha);
        btn_register.setText(getResources().getString(R.string.login));
    }

    @ViewInject(id = R.id.tv_bind_label)
    TextView tv_bind_label;

    @ViewInject(id = R.id.tv_bind_label1)
    TextView tv_bind_label1;

    @Override
    protected void initEvent() {
        findViewById(R.id.close).setOnClickListener(this);
        btn_get_captcha.setOnClickListener(this);
        iv_pwd_visible.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                onBackPressed();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_get_captcha:
                if (!AppUtil.isFastClick()) {
                    String username = ViewHelper.getTextViewContent(et_username);
                    if (checkUsername(username)) {
                        // The request is sent only after checkUsername accepts the number; the
                        // "mobile" and "type" keys are passed to CaptchaUtils.sendCaptcha2 as
                        // given.
                        Map<String, String> map = new HashMap<>();
                        map.put("mobile", username);
                        map.put("type","2");
                        captchaUtils.sendCaptcha2(map);
                    }
                }
                break;
            case R.id.iv_pwd_visible:
                // The selected state of the eye icon holds the visibility mode: flipping it and
                // passing the new value means the first tap shows the password and the next tap
                // hides it again.
                iv_pwd_visible.setSelected(!iv_pwd_visible.isSelected());
                LoginAction.setPasswordVisible(et_password, iv_pwd_visible.isSelected());
                break;
            case R.id.btn_register:
                if (!AppUtil.isFastClick()) {
                    resetPassword();
                }
                break;
        }
    }

    private void resetPassword()
    {
        String username = ViewHelper.getTextViewContent(et_username);
        String captcha = ViewHelper.getTextViewContent(et_captcha);
        String pwd = ViewHelper.getTextViewContent2(et_password);
        // Fields are checked in screen order and stop at the first problem with a toast. The
        // password must pass ViewHelper.isPassword and also be at least 6 characters, and both
        // failures show the same pwd_invalid message.
        if (StringUtil.isEmpty(username)) {
            ToastUtil.show(this, R.string.tel_not_null);
        } else if (StringUtil.isEmpty(captcha)) {
            ToastUtil.show(this, R.string.captcha_not_null);
        } else if (StringUtil.isEmpty(pwd)) {
            ToastUtil.show(this, R.string.pwd_not_null);
        } else if (!ViewHelper.isPassword(pwd)) {
            ToastUtil.show(this, R.string.pwd_invalid);
        } else if (pwd.length() < 6) {
            ToastUtil.show(this, R.string.pwd_invalid);
        } else {
            // Starts the loading state. Each of the three callbacks below calls setRequestSuccess,
            // so a business failure or a connection error also clears the loading view instead of
            // leaving it up.
            setRequestInit();
            Map<String, String> map = new HashMap<>();
            map.put("loginName", username);
            map.put("newPwd", pwd);
            map.put("captcha", captcha);

            new HttpC(this, new HttpC.HandlerResultImpl() {
                @Override
                public void onBusinessSuccess(JSONObject resp) {
                    super.onBusinessSuccess(resp);
                    setRequestSuccess();
                    ToastUtil.show(FindPwdAct.this, R.string.makerstar_register_reset_password);
                    setResult(Activity.RESULT_OK);
                    finish();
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
            }).doPost(Constant.FIND_PWD, map);
        }
    }

    /**
     * Called with the CaptchaEvent after a captcha is sent. The message depends on what the
     * username field holds at that moment: the mobile text when it is a valid mobile number,
     * otherwise the mailbox text.
     */
    public void onEvent(CaptchaEvent event) {
        String username = ViewHelper.getTextViewContent(et_username);
        String showText;
        if (ViewHelper.isMobileNO(username)) {
            showText = getResources().getString(R.string.makerstar_register_send_mobile);
        } else {
            showText = "短信验证码已发送至邮箱，请查看并输入验证码";
        }
        InfoDialog dialog = new InfoDialog(FindPwdAct.this, null);
        dialog.show();
        dialog.setContentText(showText);
        // sentSuccess is called on the same helper that sent the request, and the key from the
        // event is then kept there.
        captchaUtils.sentSuccess();
        captchaUtils.setCaptchaKey(event.captchaKey);
    }



    /**
     * Returns true only for a non-empty value that ViewHelper.isMobileNO accepts; an empty value
     * and a malformed value each show their own toast and return false.
     */
    private boolean checkUsername(String username) {
        boolean result = false;
        if (StringUtil.isEmpty(username)) {
            ToastUtil.show(this, R.string.tel_not_null);
        } else if (!ViewHelper.isMobileNO(username)) {
            ToastUtil.show(this, R.string.tel_invalid);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * When the screen opened with request code 1 returns RESULT_OK, this screen passes RESULT_OK
     * on to its own caller and closes; other codes and results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
        }
    }

    protected String getCustomTitle() {
        return getString(R.string.find_pwd);
    }
}

/*
 * Lets the user who forgot the payment password prove the phone number with an SMS code, then
 * opens the screen for setting a new one. The number comes from the stored user; the code button
 * sends a reset-type request through CaptchaUtils. onEvent receives the sent notice, starts the
 * countdown and keeps the key. The next button checks the code with that key through HttpC and,
 * when it passes, hands the code on to ModifyPayPassword2Act and closes this screen.
 */
package com.cydaren.makerstar.ui.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.CaptchaEvent;
import com.cydaren.makerstar.entity.User;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CaptchaUtils;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.http.HttpC;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * 忘记支付密码：先用短信验证码验证本人手机号，再去设置新的支付密码
 */
public class VerificationPhoneAct extends BaseA implements View.OnClickListener {

    @ViewInject(id = R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(id = R.id.et_captcha)
    private EditText et_captcha;
    @ViewInject(id = R.id.btn_get_captcha)
    private TextView btn_get_captcha;
    @ViewInject(id = R.id.btn_next)
    private TextView btn_next;

    private CaptchaUtils captchaUtils;
    /**
     * Taken from the stored user in initData; it is null when no user is stored, which the code
     * button guards against.
     */
    private String mobile;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_verification_phone);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr2_verify_phone_title));
        User user = AppPreference.I().getUser();
        mobile = user != null ? user.getMobile() : null;
        tv_phone.setText(mobile);
        // CaptchaUtils is given the code button so it can drive the button's countdown.
        captchaUtils = new CaptchaUtils(this, btn_get_captcha);
    }

    @Override
    protected void initEvent() {
        btn_get_captcha.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_captcha:
                if (!AppUtil.isFastClick()) {
                    // Without a number no code can be sent, so a toast replaces the request.
                    if (StringUtil.isEmpty(mobile)) {
                        ToastUtil.show(this, R.string.tel_not_null);
                        return;
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("mobile", mobile);
                    // 3：重置支付密码
                    map.put("type", "3");
                    // The map carries the number and the reset type; the sent notice returns
                    // through onEvent.
                    captchaUtils.sendCaptcha2(map);
                }
                break;
            case R.id.btn_next:
                if (!AppUtil.isFastClick()) {
                    checkCaptcha();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 验证码已发出：开始倒计时，记下验证码的key
     */
    public void onEvent(CaptchaEvent event) {
        ToastUtil.show(this, R.string.makerstar_register_send_mobile);
        captchaUtils.sentSuccess();
        // A null event still starts the countdown but keeps whatever key was stored before.
        if (event != null) {
            captchaUtils.setCaptchaKey(event.captchaKey);
        }
    }

    /**
     * 校验验证码，通过后进入设置新支付密码（type 2 走重置接口，带上验证码）
     */
    private void checkCaptcha() {
        // Declared final because the success callback below passes it on to the next screen.
        final String captcha = ViewHelper.getTextViewContent(et_captcha);
        if (StringUtil.isEmpty(captcha)) {
            ToastUtil.show(this, R.string.captcha_not_null);
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("captcha", captcha);
        // The key is the one saved from onEvent; if no code was sent it is whatever captchaUtils
        // holds.
        map.put("captchaKey", captchaUtils.getCaptchaKey());
        // 验证码错误(0019)时 HttpC 会调用 cleanEdit
        new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                ViewHelper.hideSoftInputFromWindow(VerificationPhoneAct.this);
                Intent intent = new Intent(VerificationPhoneAct.this, ModifyPayPassword2Act.class);
                intent.putExtra("type", "2");
                intent.putExtra("captcha", captcha);
                startActivity(intent);
                // Closing this screen keeps Back on the new-password screen from returning to the
                // code step.
                finish();
            }
        }).doPost(Constant.CHECK_CAPTCHA, map);
    }

    /**
     * 清空已输入的验证码
     */
    public void cleanEdit() {
        // Public so HttpC can call it from outside this class.
        et_captcha.setText("");
        et_captcha.requestFocus();
    }
}

/*
 * Second step of setting a payment password: the user enters the password again to match the
 * password1 extra. On a match, an MD5 of the user id plus the password is posted to SET_PAY_PWD,
 * and the screen closes with a success toast. On a mismatch, a non-cancelable dialog either
 * reopens SetPayPasswordAct to start over or just closes. Back, by key or title arrow, asks for
 * confirmation before leaving.
 */
package com.cydaren.makerstar.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.MD5Util;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.widget.ConfirmDialog;
import com.cydaren.makerstar.widget.PasswordView;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class SetPayPassword2Act extends BaseA implements View.OnClickListener {


    @ViewInject(id = R.id.modify_title)
    private TextView modify_title;
    @ViewInject(id = R.id.password_view)
    private PasswordView password_view;
    @ViewInject(id = R.id.btn_done)
    private Button btn_done;

    /**
     * First entry, passed as an intent extra by SetPayPasswordAct.
     */
    private String password1;
    /**
     * Hash sent to the server; set only in onInputComplete after the two entries match.
     */
    private String pay_pwd;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_set_password);
    }

    @Override
    protected void initData() {
        initLeftIv(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initTextTitle(getResources().getString(R.string.makerstar_pay_setting_password));
        modify_title.setText(getResources().getString(R.string.makerstar_pay_confirm_fill_in));

        // Null when the extra is absent, and then TextUtils.equals never matches the new input.
        password1= getIntent().getStringExtra("password1");

        password_view.setHidePassword(true);
        password_view.cleanEdit();

        // The done button is hidden; submission starts from onInputComplete once the view reports
        // a full entry.
        btn_done.setVisibility(View.GONE);
        password_view.setListener(new PasswordView.PasswordListener() {
            @Override
            public void onInputComplete(String passWord) {
                if (TextUtils.equals(password1, passWord)) {
                    // Hashes the user id joined to the password; for example, id 42 and password
                    // 123456 give the MD5 of "42123456".
                    pay_pwd = MD5Util.MD5(AppPreference.I().getUser().getId() + password1);
                    setPayPwd();
                } else {
                    ConfirmDialog dialog = new ConfirmDialog(SetPayPassword2Act.this, new ConfirmDialog.OnConfirmEvent() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(SetPayPassword2Act.this, SetPayPasswordAct.class);
                            startActivity(intent);
                            // Finishing here stops the new first step from being stacked on top of
                            // this one.
                            finish();
                        }

                        @Override
                        public void onCancel() {
                            finish();
                        }
                    });
                    dialog.show();
                    // Not cancelable, so the user must choose between entering again and leaving.
                    dialog.setCancelable(false);
                    dialog.setOkText(getResources().getString(R.string.makerstar_pay_again_input));
                    dialog.setContentText(getResources().getString(R.string.makerstar_pay_twice_confirm));
                }
            }
        });
    }

    @Override
    protected void initEvent() {
        btn_done.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                if (!AppUtil.isFastClick()) {
                    if (!this.password_view.inputDone()) {
                        ToastUtil.show(this, R.string.makerstar_pay_confirm_fill_in);
                    } else {
                        setPayPwd();
                    }
                }
                break;
        }
    }

    //================================请求接口区==============================
    private void setPayPwd() {
        // Wraps pay_pwd in a map, which RequestParamsUtil.getHttpParamsV2 turns into one params
        // field, and posts it. Only success is handled here.
        Map<String, Object> map = new HashMap<>();
        AjaxParams params = new AjaxParams();
        map.put("pay_pwd", pay_pwd);
        params.put("params", RequestParamsUtil.getHttpParamsV2(map));
        new CommonHttp(SetPayPassword2Act.this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                ToastUtil.show(SetPayPassword2Act.this,R.string.makerstar_pay_setting_success);
                finish();
            }
        }).configMethod(CommonHttp.Method.POST).sendRequest(Constant.SET_PAY_PWD, params);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back key press is consumed and routed to onBackPressed, so the quit dialog shows
        // instead of the screen closing at once.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Confirm closes the screen; cancel leaves it open with the current input.
        ConfirmDialog dialog = new ConfirmDialog(this, new ConfirmDialog.OnConfirmEvent() {
            @Override
            public void onConfirm() {
                SetPayPassword2Act.this.finish();
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
        dialog.setCancelable(false);
        dialog.setContentText(getResources().getString(R.string.makerstar_pay_setting_quit_password));
    }

}

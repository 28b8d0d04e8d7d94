/*
 * Lets the user change their password through three password fields, each with an eye icon that
 * appears only while its field has text and toggles plain-text display. The submit button runs
 * doModify, which checks the inputs locally in a fixed order and shows the message for the first
 * failing check. If all checks pass, it posts the token, old password and new password to
 * Constant.REQ_PWD. Success closes the screen. A business failure or connection error shows the
 * retry state, whose refresh re-runs doModify and so re-reads and re-checks the fields.
 */
package com.cydaren.makerstar.ui.user;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.HttpParamsBuilder;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.http.HttpC;

import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * Description: 修改密码
 */
public class ModifyPwdAct extends BaseA implements View.OnClickListener {

    @ViewInject(id = R.id.et_old_pwd)
    private EditText et_old_pwd;
    @ViewInject(id = R.id.et_new_pwd)
    private EditText et_new_pwd;
    @ViewInject(id = R.id.et_new_pwd2)
    private EditText et_new_pwd2;
    @ViewInject(id = R.id.et_old_pwd_iv)
    private ImageView et_old_pwd_iv;
    @ViewInject(id = R.id.et_new_pwd_iv)
    private ImageView et_new_pwd_iv;
    @ViewInject(id = R.id.et_new_pwd2_iv)
    private ImageView et_new_pwd2_iv;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_modify_pwd);
    }

    @Override
    protected void initData() {
        initLeftIv();
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.btn_modify_pwd).setOnClickListener(this);
        et_old_pwd_iv.setOnClickListener(this);
        et_new_pwd_iv.setOnClickListener(this);
        et_new_pwd2_iv.setOnClickListener(this);
        // The three watchers differ only in which field and icon they pair. Each hides its icon
        // when the field is emptied, so no toggle shows over an empty field.
        et_old_pwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				if (editable.length()>0) {
					et_old_pwd_iv.setVisibility(View.VISIBLE);
				}else {
					et_old_pwd_iv.setVisibility(View.GONE);
					
				}
			}
		});
        et_new_pwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				if (editable.length()>0) {
					et_new_pwd_iv.setVisibility(View.VISIBLE);
				}else {
					et_new_pwd_iv.setVisibility(View.GONE);
					
				}
			}
		});
        et_new_pwd2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				if (editable.length()>0) {
					et_new_pwd2_iv.setVisibility(View.VISIBLE);
				}else {
					et_new_pwd2_iv.setVisibility(View.GONE);
					
				}
			}
		});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
		// The icon's selected state decides visibility: it is flipped first and then passed to
		// LoginAction.setPasswordVisible, keeping icon and field in step.
		case R.id.et_old_pwd_iv:
			et_old_pwd_iv.setSelected(!et_old_pwd_iv.isSelected());
			LoginAction.setPasswordVisible(et_old_pwd, et_old_pwd_iv.isSelected());
			break;
		case R.id.et_new_pwd_iv:
			et_new_pwd_iv.setSelected(!et_new_pwd_iv.isSelected());
			LoginAction.setPasswordVisible(et_new_pwd, et_new_pwd_iv.isSelected());
			break;
		case R.id.et_new_pwd2_iv:
			et_new_pwd2_iv.setSelected(!et_new_pwd2_iv.isSelected());
			LoginAction.setPasswordVisible(et_new_pwd2, et_new_pwd2_iv.isSelected());
			break;
            case R.id.btn_modify_pwd:
                // Taps are ignored while AppUtil.isFastClick() returns true.
                if (!AppUtil.isFastClick()) {
                	doModify();
                }
                break;
        }
    }

    private void doModify() {
        String oldP = ViewHelper.getTextViewContent(et_old_pwd);
        String newP = ViewHelper.getTextViewContent2(et_new_pwd);
        String newP2 = ViewHelper.getTextViewContent2(et_new_pwd2);
        // 只校验新密码的规则，旧密码仅校验非空和长度
        if (!ViewHelper.isPassword(newP)) {
            ToastUtil.show(this, R.string.pwd_invalid);
        } else if (!ViewHelper.isPassword(newP2)) {
            ToastUtil.show(this, R.string.pwd_invalid);
        } else if (StringUtil.isEmpty(oldP) || StringUtil.isEmpty(newP) || StringUtil.isEmpty(newP2)) {
            ToastUtil.show(this, R.string.pwd_not_null);
        } else if (oldP.length() < 6 || newP.length() < 6 || newP2.length() < 6) {
            ToastUtil.show(this, R.string.pwd_invalid);
        } else if (!TextUtils.equals(newP, newP2)) {
            ToastUtil.show(this, R.string.pwd_not_equal);
        } else if (TextUtils.equals(oldP, newP)) {
            ToastUtil.show(this, R.string.makerstar_modifypass_two);
        } else {
            // setRequestInit here pairs with the setRequestSuccess or setRequestFailure that each
            // callback below calls.
            setRequestInit();
            // Only the old and new passwords are sent, with the token added by addToken; the
            // confirmation is checked only on the device.
            Map<String, String> paramMap = HttpParamsBuilder.begin().addToken().add("old_pwd", oldP).add("new_pwd", newP).getParamMap();
            new HttpC(this, new HttpC.HandlerResultImpl() {
                @Override
                public void onBusinessSuccess(JSONObject resp) {
                    // super runs first in each callback, so the base handler acts before this
                    // screen's own handling.
                    super.onBusinessSuccess(resp);
                    setRequestSuccess();
                    ToastUtil.show(ModifyPwdAct.this, R.string.makerstar_modifypass_success);
                    // The screen closes only after the success toast is shown.
                    finish();
                }

                @Override
                public void onBusinessFail(String errorMessage) {
                    super.onBusinessFail(errorMessage);
                    // The retry listener calls doModify again, which re-reads the fields, so any
                    // edits made meanwhile are validated and sent.
                    setRequestFailure(new BaseA.RefreshListener() {
                        @Override
                        public void onRefresh() {
                            doModify();
                        }
                    });
                }

                @Override
                public void onConnectError() {
                    super.onConnectError();
                    // A connection error takes the same retry path as a business failure.
                    setRequestFailure(new BaseA.RefreshListener() {
                        @Override
                        public void onRefresh() {
                            doModify();
                        }
                    });
                }
            }).doPostV2(Constant.REQ_PWD, paramMap);
        }
    }

    /**
     * Supplies the screen title from R.string.modify_pwd.
     */
    protected String getCustomTitle() {
        return getString(R.string.modify_pwd);
    }
}

/*
 * First step of the pay-password change: the user enters the current password, which validatePwd
 * sends to the server as a hash. A successful validation opens ModifyPayPassword2Act with type "1"
 * and the plain password as old_pwd, then finishes this screen. Back leaves at once, without the
 * confirmation dialog used by the later steps.
 */
package com.cydaren.makerstar.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.MD5Util;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.widget.PasswordView;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 修改支付密码
 */

public class ModifyPayPasswordAct extends BaseA {

	@ViewInject(id = R.id.modify_title)
	private TextView modify_title;
	@ViewInject(id = R.id.password_view)
	private PasswordView password_view;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_set_password);
	}

	@Override
	protected void initEvent() {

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
		password_view.setHidePassword(true);
		password_view.cleanEdit();
		modify_title.setText(getResources().getString(R.string.makerstar_pay_setting_validate));
		password_view.setListener(new PasswordView.PasswordListener() {
			@Override
			public void onInputComplete(String passWord) {
				password_view.clearFocus();
				validatePwd(passWord);
			}
		});
	}

	protected void validatePwd(final String passWord) {
		Map<String, Object> params = new HashMap<String, Object>();
		AjaxParams httpParams = new AjaxParams();
		// The hash is MD5 of the user id followed by the typed password, the same scheme
		// ModifyPayPassword3Act uses when it submits the change.
		params.put("pay_pwd", MD5Util.MD5(AppPreference.I().getUser().getId() + passWord));
		httpParams.put("params", RequestParamsUtil.getHttpParamsV2(params));
		new CommonHttp(ModifyPayPasswordAct.this, new CommonHttp.HttpResultHandlerImpl() {
			@Override
			public void onBusinessSuccess(JSONObject jsonObject, Bundle cacheBundle) {
				Intent intent = new Intent(ModifyPayPasswordAct.this, ModifyPayPassword2Act.class);
				// old_pwd travels as plain text through the next two steps; ModifyPayPassword3Act
				// hashes it again when it calls updatePayPwd.
				intent.putExtra("old_pwd", passWord);
				intent.putExtra("type", "1");
				startActivity(intent);
				finish();
			}
		}).configMethod(CommonHttp.Method.POST)
				.sendRequest(Constant.VALIDATE_PWD, httpParams);
	}

	public void cleanEdit() {
		password_view.cleanEdit();
	}

	@Override
	public void onBackPressed() {
		password_view.getLockTime();
		// The soft keyboard is hidden before finishing so it does not stay open over the previous
		// screen.
		ViewHelper.hideSoftInputFromWindow(ModifyPayPasswordAct.this);
		this.finish();
	}

}

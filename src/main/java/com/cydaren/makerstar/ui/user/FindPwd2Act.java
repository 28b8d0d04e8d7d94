/*
 * Second step of a password reset: the user types a new password twice, the input is checked on
 * the device, and only then is it POSTed with the "loginName" intent extra to
 * Constant.REQ_RESET_PWD_2. On business success the screen sets RESULT_OK and finishes, so the
 * screen that started it can act on the result.
 */
package com.cydaren.makerstar.ui.user;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.HttpParamsBuilder;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class FindPwd2Act extends BaseA implements View.OnClickListener {


	@ViewInject(id = R.id.et_new_pwd)
	private EditText et_new_pwd;
	@ViewInject(id = R.id.et_new_pwd2)
	private EditText et_new_pwd2;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_find_pwd_2);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initEvent() {
		initTextTitle(getCustomTitle());
		initLeftIv();
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			if (!AppUtil.isFastClick()) {
				doReset();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The checks run in order and stop at the first failure, which shows a toast and sends
	 * nothing. For example, "abc12" typed twice passes both empty checks but fails the length
	 * check, because 5 is less than 6.
	 */
	private void doReset() {
		String newP = ViewHelper.getTextViewContent(et_new_pwd);
		String newP2 = ViewHelper.getTextViewContent(et_new_pwd2);
		if (StringUtil.isEmpty(newP)) {
			ToastUtil.show(this, R.string.pwd_not_null);
		} else if (StringUtil.isEmpty(newP2)) {
			ToastUtil.show(this, "请再次输入密码");
		} else if (newP.length() < 6 || newP2.length() < 6) {
			ToastUtil.show(this, R.string.pwd_invalid);
		} else if (!TextUtils.equals(newP, newP2)) {
			ToastUtil.show(this, R.string.pwd_not_equal);
		} else {
			// The login name comes from the starting intent unchecked; only the two password
			// fields are validated here.
			String loginName = getIntent().getStringExtra("loginName");
			AjaxParams params = HttpParamsBuilder.begin().add("loginName", loginName).add("newPwd", newP).end();
			new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {

				@Override
				public void onBusinessSuccess(JSONObject resp, Bundle extras) {
					ToastUtil.show(FindPwd2Act.this, "密码重置成功");
					setResult(Activity.RESULT_OK);
					finish();
				}
			}).configMethod(CommonHttp.Method.POST).sendRequest(Constant.REQ_RESET_PWD_2, params);
		}

	}

	/**
	 * initEvent uses this for the title bar; a subclass can override it to use the same screen
	 * under another title.
	 */
	protected String getCustomTitle() {
		return "重置密码";
	}
}

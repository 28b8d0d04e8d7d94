/*
 * Sends a rental request for one house type, using the housetype_id and location from the
 * launching Intent plus the name, phone and remarks typed on screen. initData fills name and phone
 * from the stored user. Submit first checks login and opens LoginAct when there is none. doSubmit
 * validates the fields and posts them, then shows a toast and closes the screen on success.
 */
package com.cydaren.makerstar.ui.mainv3;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class ReservationAct extends BaseA implements View.OnClickListener {

	private String housetype_id;
	private String location;
	@ViewInject(id = R.id.et_name)
	private EditText et_name;
	@ViewInject(id = R.id.et_tel)
	private EditText et_tel;
	@ViewInject(id = R.id.et_remarks)
	private EditText et_remarks;
	@ViewInject(id = R.id.submit)
	private Button submit;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_reservation);
	}

	@Override
	protected void initData() {
		initLeftIv();
		initTextTitle("租房申请");
		// getStringExtra returns null when the extra is missing, and the value is then sent as it
		// is.
		housetype_id = getIntent().getStringExtra("housetype_id");
		location = getIntent().getStringExtra("location");
		et_name.setText(AppPreference.I().getUser().getName());
		et_tel.setText(AppPreference.I().getUser().getMobile());
	}

	@Override
	protected void initEvent() {
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.submit:

			if(!AppUtil.isFastClick()){
				// Without login, LoginAct is opened and nothing is sent; the user must tap submit
				// again after logging in.
				if (LoginAction.isLogin(this)) {
					doSubmit();
				} else {
					startActivity(LoginAct.class);
				}
			}
			break;
			default:
				break;
		}
	}

	/**
	 * Values are trimmed, then name, a non-empty phone and a phone that passes
	 * ViewHelper.isMobileNO are required in that order. The first one that fails shows its toast
	 * and stops. Remarks are optional and may be sent empty, and the request shows a progress
	 * dialog.
	 */
	private void doSubmit() {
		String name = et_name.getText().toString().trim();
		if (!StringUtil.isEmpty(name)) {
			String tel = et_tel.getText().toString().trim();
			if (!StringUtil.isEmpty(tel)) {
				if (ViewHelper.isMobileNO(tel)) {
					String remarks = et_remarks.getText().toString().trim();

					AjaxParams params = new AjaxParams();
					Map<String, Object> data = new HashMap<String, Object>();
					data.put("housetype_id", housetype_id);
					data.put("location", location);
					data.put("reserver_phone", tel);
					data.put("reserver_per", name);
					data.put("remarks", remarks);
					params.put("params", RequestParamsUtil.getHttpParamsV2(data));
					new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {

						@Override
						public void onBusinessSuccess(JSONObject resp, Bundle passThroughData) {
							ToastUtil.show(ReservationAct.this, "提交成功，我们将尽快与您联系");
							finish();
						}
					}).configMethod(CommonHttp.Method.POST)
							.showDialog(true)
							.sendRequest(Constant.RESERVATION_V2, params);

				} else {
					ToastUtil.show(this, "请输入正确的联系方式");
				}
			} else {
				ToastUtil.show(this, "请输入您的联系方式");
			}
		} else {
			ToastUtil.show(this, "请输入您的姓名");
		}
	}

}

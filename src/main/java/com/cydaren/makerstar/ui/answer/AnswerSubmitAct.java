/*
 * Collects an answer to a reward question and posts it to PUBLIC_INFO together with the reward_id
 * from the intent and two 0/1 flags for anonymity and seeking rewards. The checkboxes update those
 * flags as they change, and the submit button is enabled only while the text field is non-empty.
 * On success the screen shows a toast, returns RESULT_OK to its caller and finishes.
 */
package com.cydaren.makerstar.ui.answer;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class AnswerSubmitAct extends BaseA implements View.OnClickListener {

	@ViewInject(id = R.id.title_bar_ll)
	private LinearLayout title_bar_ll;
	@ViewInject(id = R.id.answer_content)
	private EditText answer_content;
	@ViewInject(id = R.id.btn_submit)
	private Button btn_submit;
	@ViewInject(id = R.id.anonymous)
	CheckBox anonymous;	// 匿名
	@ViewInject(id = R.id.rewards)
	CheckBox rewards;	// 寻求打赏

	private String reward_id;
	/**
	 * Stays 0 unless the anonymous box is checked, then 1; sent as its string form.
	 */
	private int is_cryptonym; // 是否匿名
	/**
	 * Same 0/1 scheme for the seek-rewards box.
	 */
	private int is_seek_rewards = 0; // 是否寻求打赏

	@Override
	protected void initImmersionBar() {
		super.initImmersionBar();
		// Pads the title bar for the status bar and asks for dark status-bar text.
		mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f)
				.init();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_answer_submit);
	}

	@Override
	protected void initData() {
		initLeftIv();
		reward_id = getIntent().getStringExtra("reward_id");
	}

	@Override
	protected void initEvent() {
		answer_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Checks the untrimmed text, so spaces alone enable the button; onClick trims the
				// text and rejects it if empty.
				if (TextUtils.isEmpty(editable.toString())) {
					btn_submit.setEnabled(false);
				} else {
					btn_submit.setEnabled(true);
				}
			}
		});
		//设置监听
		anonymous.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				is_cryptonym = isChecked ? 1 : 0;
			}
		});
		//设置监听
		rewards.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				is_seek_rewards = isChecked ? 1 : 0;
			}
		});

		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_submit:
				String content = answer_content.getText().toString().trim();
				if (StringUtil.isEmpty(content)) {
					ToastUtil.show(this, R.string.makerstar_answer_input);
					return;
				}

				// Submits only when the text contains no sensitive word.
				if (!StringUtil.hasSensitiveword(this, content)) {
					submitAnswer(content);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 提交回答
	 */
	private void submitAnswer(String content) {
		AjaxParams ajaxParams = new AjaxParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("answer", content);
		map.put("reward_id", reward_id);
		map.put("is_cryptonym", "" + is_cryptonym);
		map.put("is_seek_rewards", "" + is_seek_rewards);
		ajaxParams.put("params", RequestParamsUtil.getHttpParams(map));
		new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {

			// Both failure overrides only delegate to the base handler.
			@Override
			public void onBusinessFail(JSONObject jsonObject, Bundle extras) {
				super.onBusinessFail(jsonObject, extras);
			}

			@Override
			public void onBusinessSuccess(JSONObject jsonObject, Bundle extras) {
				ToastUtil.show(AnswerSubmitAct.this, R.string.makerstar_repair_submit_success);
				// RESULT_OK tells a caller that started this screen for a result that an answer
				// was posted.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onConnectError(Bundle extras) {
				super.onConnectError(extras);
			}
		}).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.PUBLIC_INFO, ajaxParams);
	}

}

/*
 * Requests a captcha through one of two HTTP helpers and runs a resend countdown on a TextView.
 * Both send methods parse the response's data field into a CaptchaEvent and post it on
 * App.EVENTBUS_ACTIVITY. sentSuccess starts the countdown. A non-empty third constructor argument
 * also switches the view's background between the disabled and enabled shapes.
 */
package com.cydaren.makerstar.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.CaptchaEvent;
import com.cydaren.makerstar.util.http.HttpC;

import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class CaptchaUtils {
	
	private Context mContext;
	private TextView mView;
	/**
	 * Only stored and returned here; nothing in this class fills it from a response.
	 */
	private String captchaKey;
	private String mStr;
	public CaptchaUtils(Context context,TextView view){
		this.mContext=context;
		this.mView=view;
	}
	public CaptchaUtils(Context context,TextView view,String str){
		this.mContext=context;
		this.mView=view;
		this.mStr=str;
	}
	
	public void sendCaptcha(AjaxParams params) {
		new CommonHttp(mContext, new CommonHttp.HttpResultHandlerImpl() {
			@Override
			public void onBusinessSuccess(JSONObject resp, Bundle extras) {
				CaptchaEvent mMakers = new Gson().fromJson(
						resp.optString("data"), CaptchaEvent.class);
				App.EVENTBUS_ACTIVITY.post(mMakers);
			}
		}).configMethod(CommonHttp.Method.POST).sendRequest(Constant.GET_CAPTCHA, params);
	}
	
	public void sendCaptcha2(Map<String, String> map) {
		new HttpC(mContext, new HttpC.HandlerResultImpl() {
			@Override
			public void onBusinessSuccess(JSONObject resp) {
				super.onBusinessSuccess(resp);
				CaptchaEvent mMakers = new Gson().fromJson(
						resp.optString("data"), CaptchaEvent.class);
				App.EVENTBUS_ACTIVITY.post(mMakers);
			}
		}).doPost(Constant.GET_CAPTCHA, map);
	}
	// counts down once per second, keeping the button disabled until it reaches zero
	private Handler mHandler=new Handler(){
		
		// A message with arg1 above 0 shows that number, disables the view and queues arg1 - 1 one
		// second later. At 0 it re-enables the view and restores the plain label.
		public void handleMessage(Message msg) {
			if (msg.arg1 > 0) {
				Message msgNew = new Message();
				msgNew.arg1 = msg.arg1 - 1;
				mHandler.sendMessageDelayed(msgNew,1000);
				mView.setEnabled(false);
				String text = String.format(mContext.getString(R.string.get_captcha_again), String.valueOf(msg.arg1));
				if (StringUtil.isNotEmpty(mStr)) {
					mView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_main_enable));
				}
				mView.setText(text);
			} else {
				mView.setEnabled(true);
				String text = mContext.getString(R.string.get_captcha);
				if (StringUtil.isNotEmpty(mStr)) {
					mView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_main_btn));
				}
				mView.setText(text);
			}
			};
		};
	/**
	 * Starts at 120, so the view counts 120 down to 1 and re-enables about 120 seconds later. Each
	 * call starts its own chain of messages and does not cancel an earlier one.
	 */
	public void sentSuccess(){
				Message msg=mHandler.obtainMessage();
				msg.arg1=120;
				msg.sendToTarget();
	}
	public String getCaptchaKey() {
		return captchaKey;
	}

	public void setCaptchaKey(String captchaKey) {
		this.captchaKey = captchaKey;
	}
	
}

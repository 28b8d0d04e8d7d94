/*
 * Final step of the pay-password change: the user re-enters the new password received from
 * ModifyPayPassword2Act, and a matching entry is submitted to the server. The type extra chooses
 * the request: "1" calls updatePayPwd with the old and new passwords, "2" calls resetPwd with the
 * captcha and new password. A mismatch, or a type "1" change whose new password equals the old
 * one, opens a dialog. That dialog either restarts at ModifyPayPassword2Act with the same type,
 * old_pwd and captcha, or finishes. The same old-versus-new check runs from both the
 * input-complete listener and the done button.
 */
package com.cydaren.makerstar.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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

public class ModifyPayPassword3Act extends BaseA {

	@ViewInject(id = R.id.modify_title)
	private TextView modify_title;
	@ViewInject(id = R.id.password_view)
	private PasswordView password_view;
	@ViewInject(id = R.id.title_bar_ll)
	private LinearLayout title_bar_ll;
	@ViewInject(id = R.id.btn_done)
	private Button btn_done;
	/**
	 * type selects the request in both paths; a value other than "1" or "2" submits nothing.
	 */
	private String type;
	private String captcha;
	private String old_pwd;
	private String new_pwd;

	@Override
	protected void initImmersionBar() {
		super.initImmersionBar();
		mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_set_password);
	}

	@Override
	protected void initEvent() {
		btn_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppUtil.isFastClick()) {
					if (!password_view.inputDone()) {
						//输入完成再点击完成
						ToastUtil.show(ModifyPayPassword3Act.this, R.string.makerstar_pay_confirm_fill_in);
					} else {
						if (TextUtils.equals(type, "1")) {
							// An unchanged password is refused: on a type "1" change, new_pwd
							// equal to old_pwd opens the retry dialog instead of sending a
							// request.
							if (TextUtils.equals(new_pwd, old_pwd)) {
								final ConfirmDialog confirmDialog = new ConfirmDialog(ModifyPayPassword3Act.this, new ConfirmDialog.OnConfirmEvent() {
									@Override
									public void onConfirm() {
										// Re-entering restarts from the new-password step,
										// relaying the same old_pwd, captcha and type but no
										// new_pwd.
										Intent intent = new Intent(ModifyPayPassword3Act.this, ModifyPayPassword2Act.class);
										intent.putExtra("old_pwd", old_pwd);
										intent.putExtra("captcha", captcha);
										intent.putExtra("type", type);
										startActivity(intent);
										finish();
									}

									@Override
									public void onCancel() {
										finish();
									}
								});
								confirmDialog.show();
								confirmDialog.setCancelable(false);
								confirmDialog.setOkText(getResources().getString(R.string.makerstar_pay_again_input));
								confirmDialog.setContentText(getResources().getString(R.string.makerstar_pay_old_new));
							} else {
								updatePayPwd();
							}
						} else if (TextUtils.equals(type, "2")) {
							resetPwd();
						}
					}
				}
			}
		});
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
		// The done button is hidden, so in normal use the flow is driven by the PasswordView
		// listener below.
		btn_done.setVisibility(View.GONE);
		type = getIntent().getStringExtra("type");
		captcha = getIntent().getStringExtra("captcha");
		old_pwd = getIntent().getStringExtra("old_pwd");
		new_pwd = getIntent().getStringExtra("new_pwd");
		password_view.setHidePassword(true);
		password_view.cleanEdit();
		modify_title.setText(getResources().getString(R.string.makerstar_pay_confirm_fill_in));
		password_view.setListener(new PasswordView.PasswordListener() {
			@Override
			public void onInputComplete(String passWord) {
				// The confirmation must match the new_pwd extra exactly; on a mismatch the user
				// can start over from ModifyPayPassword2Act or leave.
				if (!TextUtils.equals(new_pwd, passWord)) {
					final ConfirmDialog confirmDialog = new ConfirmDialog(ModifyPayPassword3Act.this, new ConfirmDialog.OnConfirmEvent() {
						@Override
						public void onConfirm() {
							Intent intent = new Intent(ModifyPayPassword3Act.this, ModifyPayPassword2Act.class);
							intent.putExtra("old_pwd", old_pwd);
							intent.putExtra("captcha", captcha);
							intent.putExtra("type", type);
							startActivity(intent);
							finish();
						}

						@Override
						public void onCancel() {
							finish();
						}
					});
					confirmDialog.show();
					confirmDialog.setCancelable(false);
					confirmDialog.setOkText(getResources().getString(R.string.makerstar_pay_again_input));
					confirmDialog.setContentText(getResources().getString(R.string.makerstar_pay_twice_confirm));
				} else {
					// The type is checked only after the two entries match.
					if (TextUtils.equals(type, "1")) {
						if (TextUtils.equals(new_pwd, old_pwd)) {
							final ConfirmDialog confirmDialog = new ConfirmDialog(ModifyPayPassword3Act.this, new ConfirmDialog.OnConfirmEvent() {
								@Override
								public void onConfirm() {
									Intent intent = new Intent(ModifyPayPassword3Act.this, ModifyPayPassword2Act.class);
									intent.putExtra("old_pwd", old_pwd);
									intent.putExtra("captcha", captcha);
									intent.putExtra("type", type);
									startActivity(intent);
									finish();
								}

								@Override
								public void onCancel() {
									finish();
								}
							});
							confirmDialog.show();
							confirmDialog.setCancelable(false);
							confirmDialog.setOkText(getResources().getString(R.string.makerstar_pay_again_input));
							confirmDialog.setContentText(getResources().getString(R.string.makerstar_pay_old_new));

						} else {
							updatePayPwd();
						}

					} else if (TextUtils.equals(type, "2")) {
						resetPwd();
					}
				}
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		// Same confirm-before-leave dialog as ModifyPayPassword2Act: non-cancelable, confirm
		// finishes, cancel does nothing.
		final ConfirmDialog confirmDialog = new ConfirmDialog(ModifyPayPassword3Act.this, new ConfirmDialog.OnConfirmEvent() {
			@Override
			public void onConfirm() {
				finish();
			}

			@Override
			public void onCancel() {
			}
		});
		confirmDialog.show();
		confirmDialog.setCancelable(false);
		confirmDialog.setContentText(getResources().getString(R.string.makerstar_pay_setting_quit_password));
	}

	/**
	 * Sends the captcha and the new password, hashed as MD5 of the user id followed by the plain
	 * password; for example, user id 42 and password 123456 hash the string "42123456". A
	 * logged-in user in AppPreference is needed. On success it shows a toast and finishes;
	 * failures fall to the default handling of CommonHttp.HttpResultHandlerImpl, since no failure
	 * callback is overridden here.
	 */
	protected void resetPwd() {
		Map<String, Object> params = new HashMap<String, Object>();
		AjaxParams httpParams = new AjaxParams();
		params.put("captcha", captcha);
		params.put("new_pwd", MD5Util.MD5(AppPreference.I().getUser().getId() + new_pwd));
		httpParams.put("params", RequestParamsUtil.getHttpParamsV2(params));
		new CommonHttp(ModifyPayPassword3Act.this, new CommonHttp.HttpResultHandlerImpl() {
			@Override
			public void onBusinessSuccess(JSONObject jsonObject, Bundle cacheBundle) {
				ToastUtil.show(ModifyPayPassword3Act.this, R.string.makerstar_pay_setting_succcess);
				finish();
			}
		}).configMethod(CommonHttp.Method.POST)
				.sendRequest(Constant.RESET_PWD, httpParams);
	}

	/**
	 * Applies the same user-id salting as resetPwd to both the old and the new password, so the
	 * request carries two hashes rather than plain text; success shows a toast and finishes.
	 */
	protected void updatePayPwd() {
		Map<String, Object> params = new HashMap<String, Object>();
		AjaxParams httpParams = new AjaxParams();
		params.put("old_pwd", MD5Util.MD5(AppPreference.I().getUser().getId() + old_pwd));
		params.put("new_pwd", MD5Util.MD5(AppPreference.I().getUser().getId() + new_pwd));
		httpParams.put("params", RequestParamsUtil.getHttpParamsV2(params));
		new CommonHttp(ModifyPayPassword3Act.this, new CommonHttp.HttpResultHandlerImpl() {
			@Override
			public void onBusinessSuccess(JSONObject jsonObject, Bundle cacheBundle) {
				ToastUtil.show(ModifyPayPassword3Act.this, R.string.makerstar_pay_setting_succcess);
				finish();
			}
		}).configMethod(CommonHttp.Method.POST)
				.sendRequest(Constant.UPDATE_PAY_PWD, httpParams);
	}
}

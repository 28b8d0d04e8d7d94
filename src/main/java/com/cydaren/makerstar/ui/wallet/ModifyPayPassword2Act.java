/*
 * Second step of the pay-password change: the user types a new password, which is carried forward
 * with the incoming type, captcha and old_pwd extras to ModifyPayPassword3Act for confirmation.
 * This screen finishes as soon as input is complete, so it is not left on the back stack behind
 * the next step. Leaving by the title-bar back icon or the hardware back key goes through
 * onBackPressed, which asks for confirmation before finishing.
 */
package com.cydaren.makerstar.ui.wallet;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.widget.ConfirmDialog;
import com.cydaren.makerstar.widget.PasswordView;

import net.tsz.afinal.annotation.view.ViewInject;

public class ModifyPayPassword2Act extends BaseA {

	@ViewInject(id = R.id.modify_title)
	private TextView modify_title;
	@ViewInject(id = R.id.password_view)
	private PasswordView password_view;
	@ViewInject(id = R.id.title_bar_ll)
	private LinearLayout title_bar_ll;
	private String type;
	private String captcha;
	private String old_pwd;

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
		// These extras are only relayed, not checked here; any that the caller omitted are null
		// and are passed on as null.
		type = getIntent().getStringExtra("type");
		captcha = getIntent().getStringExtra("captcha");
		old_pwd = getIntent().getStringExtra("old_pwd");
		password_view.setHidePassword(true);
		password_view.cleanEdit();
		modify_title.setText(getResources().getString(R.string.makerstar_pay_setting_bag_password));
		password_view.setListener(new PasswordView.PasswordListener() {
			@Override
			public void onInputComplete(String passWord) {
				Intent intent = new Intent(ModifyPayPassword2Act.this, ModifyPayPassword3Act.class);
				intent.putExtra("type", type);
				intent.putExtra("old_pwd", old_pwd);
				intent.putExtra("captcha", captcha);
				intent.putExtra("new_pwd", passWord);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of back is intercepted and consumed, so the default back handling does
		// not run and the confirm dialog is the only way out by key.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		final ConfirmDialog confirmDialog = new ConfirmDialog(this, new ConfirmDialog.OnConfirmEvent() {
			@Override
			public void onConfirm() {
				finish();
			}

			@Override
			public void onCancel() {
			}
		});
		confirmDialog.show();
		// Not cancelable, so back or an outside tap cannot dismiss the dialog; onConfirm finishes
		// this screen, and onCancel takes no action and keeps the user here.
		confirmDialog.setCancelable(false);
		confirmDialog.setContentText(getResources().getString(R.string.makerstar_pay_setting_quit_password));
	}

}

/*
 * Builds the account settings screen. It shows the local cache size, hides account-only rows when
 * no user is logged in, and lists the open-platform accounts bound to the user as icons fetched
 * from the server. All row clicks go through one onClick switch, which opens other screens, clears
 * the cache after confirmation, or logs out after confirmation. The activity registers with
 * EventBus in initData and unregisters in onDestroy. While registered, an UpdateEvent reloads the
 * platform icons and a CancellationSuccessEvent closes the screen.
 */
package com.cydaren.makerstar.ui.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.ui.user.BindOpenUserAct;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.ui.user.ModifyPwdAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CacheUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.widget.ConfirmDialog;
import com.cydaren.makerstar.widget.OpenDoorDialog;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class SettingAct extends BaseA implements View.OnClickListener{
	/**
	 * Container that getBindStatus empties and refills with one icon per qualifying bound
	 * platform.
	 */
	@ViewInject(id = R.id.ll_platform_root)
	private ViewGroup ll_platform_root;
	@ViewInject(id = R.id.btn_logout)
	private ViewGroup btn_logout;
	@ViewInject(id = R.id.memory_size_tv)
	private TextView memory_size_tv;
	@ViewInject(id = R.id.cancellation_layout)
	ViewGroup cancellation_layout;

	@ViewInject(id = R.id.iv_version_new)
	private ImageView iv_version_new;

	@ViewInject(id = R.id.tv_qq_number)
	private TextView tv_qq_number;
	@ViewInject(id = R.id.tv_wxopen_1)
	private TextView tv_wxopen_1;
	@ViewInject(id = R.id.tv_wxopen_2)
	private TextView tv_wxopen_2;
	/**
	 * Its displayed text is the number passed to the dialer when the contact row is tapped.
	 */
	@ViewInject(id = R.id.tv_contact_us)
	private TextView tv_contact_us;

	public static final String SHARE_URL = "/member/memberAccount/shareUrl";
	@Override
	protected void initView() {
		setContentView(R.layout.activity_setting);

	}

	@SuppressLint("NewApi") @Override
	protected void initData() {
		// This registration pairs with the unregister in onDestroy; without it neither onEvent
		// handler below receives anything.
		EventBus.getDefault().register(this);
		// A failure reading the cache size is only printed, and the label keeps its layout text.
		try {
			String totalCacheSize = CacheUtil.getTotalCacheSize(this);
			memory_size_tv.setText(totalCacheSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When logged out, the logout, account cancellation and door-card rows are hidden, so
		// their click cases only run for a logged-in user.
		if (!LoginAction.isLogin(this)) {
			btn_logout.setVisibility(View.GONE);
			cancellation_layout.setVisibility(View.GONE);
			findViewById(R.id.tr_set_door).setVisibility(View.GONE);
		}
		// setTextIsSelectable exists from API level 11, so on older devices the contact texts stay
		// non-selectable.
		if (AppUtil.getAPILevel(this) >= 11) {
			tv_wxopen_1.setTextIsSelectable(true);
			tv_wxopen_2.setTextIsSelectable(true);
			tv_qq_number.setTextIsSelectable(true);
		}
		// Platform icons load once on creation; later reloads come through UpdateEvent.
		getBindStatus();
	}
	public void onEvent(final EventNotify.CancellationSuccessEvent event) {//注销成功,关闭界面
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	@Override
	protected void initEvent() {
		initLeftIv();
		findViewById(R.id.tr_modify_pwd).setOnClickListener(this);
		findViewById(R.id.btn_logout).setOnClickListener(this);
		findViewById(R.id.tr_about).setOnClickListener(this);
		findViewById(R.id.feedback).setOnClickListener(this);
		findViewById(R.id.ll_contact_us).setOnClickListener(this);
		findViewById(R.id.tr_set_door).setOnClickListener(this);
		findViewById(R.id.tr_bind_user).setOnClickListener(this);
		memory_size_tv.setOnClickListener(this);
		cancellation_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every case except the cache row drops rapid repeat taps via AppUtil.isFastClick. The
		// bind, password and feedback rows send a logged-out user to LoginAct instead.
		switch (v.getId()) {
			case R.id.tr_bind_user: {//去绑定开放平台用户
				if (!AppUtil.isFastClick()) {
					if (LoginAction.isLogin(SettingAct.this)) {
						startActivity(BindOpenUserAct.class);
					} else {
						startActivity(LoginAct.class);
					}
				}
				break;
			}
			case R.id.tr_set_door: {//门卡设置
				if (!AppUtil.isFastClick()) {
					new OpenDoorDialog(this).show();
				}
				break;
			}
			case R.id.tr_modify_pwd:{//设置
				if (!AppUtil.isFastClick()) {
					if (LoginAction.isLogin(SettingAct.this)) {
						startActivity(ModifyPwdAct.class);
					} else {
						startActivity(LoginAct.class);
					}
				}
				break;
			}
			case R.id.tr_about:{//关于
				if (!AppUtil.isFastClick()) {
					startActivity(AboutAct.class);
				}
				break;
			}
			case R.id.feedback:{//意见反馈
				if (!AppUtil.isFastClick()) {
					if (LoginAction.isLogin(SettingAct.this)) {
						startActivity(FeedBackAct.class);
					} else {
						startActivity(LoginAct.class);
					}
				}
				break;
			}
			case R.id.ll_contact_us:{//联系我们
				if (!AppUtil.isFastClick()) {
					// Appends a "contact|<current time>," record to the shared App.stringBuffer
					// before opening the dialer with the shown number.
					App.stringBuffer.append("contact|" + ViewHelper.getCurrentTime() + ",");
					ViewHelper.toDialView(this, ViewHelper.getTextViewContent(tv_contact_us));
				}
				break;
			}
			// Cache clearing has no fast-click guard but asks first. The negative button has a
			// null listener, so it only dismisses the dialog.
			case R.id.memory_size_tv: {//清理缓存
				new AlertDialog.Builder(this).setMessage("确定清除本地缓存？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								clearAndRefresh();
							}
						}).setNegativeButton("取消", null)
						.show();
				break;
			}
			case R.id.cancellation_layout: {//注销
				if (!AppUtil.isFastClick()) {
					startActivity(CancellationActivity.class);
				}
				break;
			}
			case R.id.btn_logout: {//退出登录
				if (!AppUtil.isFastClick()) {
					// Only onConfirm acts; cancelling leaves the login state untouched.
					final ConfirmDialog dialog = new ConfirmDialog(this, new ConfirmDialog.OnConfirmEvent() {
						@Override
						public void onConfirm() {
							logout();
						}

						@Override
						public void onCancel() {

						}
					});
					dialog.show();
					dialog.setContentText(getResources().getString(R.string.makerstar_setting_logout));
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Clears the cache, then re-reads the size so the label matches the cleared state. A read
	 * failure only prints the stack trace.
	 */
	private void clearAndRefresh() {
		CacheUtil.clearAllCache(this);
		try {
			String totalCacheSize = CacheUtil.getTotalCacheSize(this);
			memory_size_tv.setText(totalCacheSize);	//		清理缓存后,在未退出本页面,在进入,需要更新缓存大小
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取绑定了哪些平台
	 * @param e
	 */
	public void onEvent(EventNotify.UpdateEvent e) {
		// Reloads the platform icons whenever an UpdateEvent is posted while this screen is
		// registered.
		getBindStatus();
	}
	
	// 退出登录
	private void logout() {
		// Posts message 0 to mhander; handleMessage does not inspect the what value.
		mhander.sendEmptyMessage(0);
	}

	//handler的handlemessage中处理
	Handler mhander = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Logs out of the Hyphenate chat client first, then returns RESULT_OK to the caller,
			// closes the screen and clears the app's login state through LoginAction.logout.
			EMClient.getInstance().logout(true);
			setResult(RESULT_OK);
			finish();
			LoginAction.logout(SettingAct.this);
		};
	};

	/**
	 * Sends an empty parameter map by POST to BIND_OPEN_LIST. The response's "data" field is
	 * parsed with Gson as a list of BindOpenUserAct.Entity.
	 */
	private void getBindStatus() {
		Map<String, Object> map = new HashMap<String, Object>();
		AjaxParams params = new AjaxParams();
		params.put("params", RequestParamsUtil.getHttpParamsV2(map));
		new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
			@Override
			public void onBusinessSuccess(JSONObject resp, Bundle extras) {
				Type listType = new TypeToken<List<BindOpenUserAct.Entity>>() {}.getType();
				List<BindOpenUserAct.Entity> list = new Gson().<List<BindOpenUserAct.Entity>> fromJson(resp.optString("data"), listType);
				// A null list leaves the current icons as they are. Otherwise the container is
				// emptied first, so repeated calls do not stack duplicate icons.
				if (list == null) {
					LogUtil.w(TAG, "list is null");
				} else {
					LayoutInflater inflater = LayoutInflater.from(SettingAct.this);
					ll_platform_root.removeAllViews();
					for (int i = 0; i < list.size(); i++) {
						BindOpenUserAct.Entity entity = list.get(i);
						// Only types 1, 2 and 3 get an icon, with the image chosen by
						// entity.getResId(). For example, types [1, 4, 3] yield two icons.
						if (entity.type == 1 || entity.type == 2 || entity.type == 3) {
							// Inflated with attachToRoot false so the root's layout params apply;
							// the view is then added explicitly.
							ImageView iv = (ImageView) inflater.inflate(R.layout.open_platform_item, ll_platform_root, false);
							ll_platform_root.addView(iv);
							iv.setImageResource(entity.getResId());
						}
					}
				}
			}
		}).configMethod(CommonHttp.Method.POST).sendRequest(Constant.BIND_OPEN_LIST, params);
	}

	class BindStatus extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {
			getBindStatus();
			return null;
		}
	}

}

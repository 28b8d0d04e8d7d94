/*
 * Abstract base activity that gives its subclasses a fixed startup order, lifecycle registrations,
 * title-bar helpers, a loading and refresh overlay, analytics reports and permission helpers.
 * onCreate calls initView, injects views, sets up the immersion bar, then calls initData and
 * initEvent; it also registers with the messaging client and an activity event bus, and stores the
 * activity in the app's activity map. onDestroy undoes those registrations and removes the map
 * entry. A request shows the overlay with setRequestInit and ends it with setRequestSuccess or
 * setRequestFailure, and the accumulated visit path is reported and cleared in
 * onSaveInstanceState.
 */
package com.cydaren.makerstar.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.util.Util;
import com.google.gson.Gson;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.animutils.AnimationsContainer;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.LuckDrawEntity;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.cms.WebViewAct2;
import com.cydaren.makerstar.ui.v4.ResourceDetailV4Act;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.bar.ImmersionBar;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.LuckDrawDialog;
import com.cydaren.makerstar.widget.PrizeDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;

import org.json.JSONObject;

public abstract class BaseA extends EaseBaseActivity {
	/**
	 * Set in onCreate to the simple class name; the back listener compares it with "MainAct", and
	 * the logs use it.
	 */
	protected String TAG;
	// 当前手机的dpi
	protected float mDensity;
	/**
	 * Read from the default display metrics in onCreate, alongside mDensity.
	 */
	protected int mDensityDpi;
	/**
	 * Created in onCreate; confirming it opens ResourceDetailV4Act with the confirmed id as the
	 * "id" extra.
	 */
	LuckDrawDialog drawDialog;

	/**
	 * Runs before FinalActivity.initInjectedView, so fields filled by view injection are still
	 * unset here; initData and initEvent run after injection.
	 */
	protected abstract void initView();

	protected abstract void initData();

	protected abstract void initEvent();

	/**
	 * When this is not MainAct and the launching intent carried start == "start", MainAct is
	 * started before the keyboard is hidden and onBackPressed runs.
	 */
	protected View.OnClickListener defaultBackPressedListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!TAG.equals("MainAct")) {
				if (!TextUtils.isEmpty(start)) {
					if (start.equals("start")) {
						startActivity(MainAct.class);
					}
				}
			}
			ViewHelper.hideSoftInputFromWindow(BaseA.this);
			onBackPressed();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JMessageClient.registerEventReceiver(this);
		this.TAG = this.getClass().getSimpleName();

		// 获取当前手机的dpi
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.mDensity = dm.density;
		this.mDensityDpi = dm.densityDpi;
		initView();
		FinalActivity.initInjectedView(this);
		if (isImmersionBarEnabled()) {
			initImmersionBar();
		}

		initData();
		initEvent();
		// Read only after initView, initData and initEvent have run, so start is still null during
		// those three calls.
		start = this.getIntent().getStringExtra("start");
		// Post-increment gives each activity its own key: if the counter is 3, this activity is
		// stored under 3 and the counter becomes 4. onDestroy removes the entry by the same key.
		stackIndex = App.getInstance().activityStackIndex++;
		App.getInstance().activityStack.put(stackIndex, this);

		drawDialog = new LuckDrawDialog(this, new LuckDrawDialog.OnConfirmEvent() {

			@Override
			public void onConfirm(String id) {
				Intent in = new Intent(BaseA.this, ResourceDetailV4Act.class);
				in.putExtra("id", id);

				BaseA.this.startActivity(in);
			}

			@Override
			public void onCancel() {
			}

		});

		LogUtil.i(TAG, TAG + " is onCreate---------");

		// This bus stays registered from onCreate to onDestroy, while App.EVENTBUS is registered
		// only between onStart and onStop.
		App.EVENTBUS_ACTIVITY.register(this);
	}

	/**
	 * Parses the luckDrawCouponVo string into an entity and shows the dialog unless
	 * is_prize_winning is exactly "0"; a null flag also shows it. The null check covers the case
	 * where Gson produces no object, and the dialog is shown before setData fills it.
	 */
	public void showDialog(JSONObject resp) {

		LuckDrawEntity entity = new Gson().fromJson(
				resp.optString("luckDrawCouponVo"), LuckDrawEntity.class);

		if (entity != null) {

			if (!TextUtils.equals("0", entity.getIs_prize_winning())) {

				if (drawDialog != null) {

					drawDialog.show();
					drawDialog.setData(entity);
				}

			}

		}
	}

	/**
	 * 获取是否打开兑奖
	 */
	public void getIsOpenRaffle() {
		// Posts an empty parameter map. On success it toasts the open-door message; then, if
		// data.is_open_raffle is exactly "true", it shows a PrizeDialog whose confirm button opens
		// WebViewAct2 with the user's token.
		Map<String, String> map = new HashMap<String, String>();
		new HttpC(BaseA.this, new HttpC.HandlerResultImpl() {
			@Override
			public void onBusinessSuccess(JSONObject resp) {
				super.onBusinessSuccess(resp);
				ToastUtil.show(BaseA.this, R.string.makerstar_main_open_door_success);

				JSONObject jso = resp.optJSONObject("data");
				if (jso != null) {
					String is_open_raffle = jso.optString("is_open_raffle");
					if (StringUtil.isNotEmpty(is_open_raffle))
						if (TextUtils.equals("true", is_open_raffle)) {
							PrizeDialog prizeDialog = new PrizeDialog(BaseA.this, new PrizeDialog.OnConfirmEvent() {

								@Override
								public void onConfirm() {
									Intent intent = new Intent();
									intent.putExtra("token", AppPreference.I().getUser().getToken());
									intent.setClass(BaseA.this, WebViewAct2.class);
									startActivity(intent);
								}

								@Override
								public void onCancel() {
								}
							});
							prizeDialog.show();
						}
				}
			}
		}).doPost(Constant.GET_IS_OPEN_RAFFLE, map);
	}

	/**
	 * 事件统计上报
	 * 
	 * @param event_code
	 *            自定义事件码
	 * @param obj_id
	 *            操作对象的主键id
	 */
	public void statistics(String event_code, String obj_id) {

		// obj_id is nested as event_attr. For example, statistics("x", "42") builds {event_code:
		// x, table_event_attr: track_event_view, event_attr: {obj_id: 42}}, which getHttpParamsV3
		// serializes into the single "params" field sent by doPostV2 with toasts off.
		Map<String, String> bussinessMap = new HashMap<String, String>();
		bussinessMap.put("obj_id", obj_id);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("event_code", event_code);
		map.put("table_event_attr", "track_event_view");
		map.put("event_attr", bussinessMap);

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("params", RequestParamsUtil.getHttpParamsV3(map));
		new HttpC(BaseA.this, new HttpC.HandlerResultImpl() {
			@Override
			public void onBusinessSuccess(JSONObject resp) {
				super.onBusinessSuccess(resp);
			}
		}).showToast(false).doPostV2(Constant.TRACK_REPORT, paramsMap);
	}

	/**
	 * 数据指标埋点
	 * 
	 * @param model_type
	 *            板块
	 * @param column_type
	 *            栏目
	 * @param item_type
	 *            元素类型
	 */
	public void statisticsItem(String model_type, String column_type, String item_type) {
		// Sends the three values as flat form fields with toasts off; the success handler only
		// calls the default.
		Map<String, String> map = new HashMap<String, String>();
		map.put("model_type", model_type);
		map.put("column_type", column_type);
		map.put("item_type", item_type);
		new HttpC(BaseA.this, new HttpC.HandlerResultImpl() {
			@Override
			public void onBusinessSuccess(JSONObject resp) {
				super.onBusinessSuccess(resp);
			}
		}).showToast(false).doPost(Constant.TRACK_REPORT_ITEM, map);
	}

	/**
	 * 埋点模块广告
	 * 
	 * @param model_type
	 *            板块
	 * @param column_type
	 *            广告id
	 */
	public void statisticsAd(String model_type, String column_type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("model_type", model_type);
		// The second argument is sent under the key "id", not "column_type".
		map.put("id", column_type);
		new HttpC(BaseA.this, new HttpC.HandlerResultImpl() {
			@Override
			public void onBusinessSuccess(JSONObject resp) {
				super.onBusinessSuccess(resp);
			}
		}).showToast(false).doPost(Constant.TRACK_REPORT_AD, map);
	}

	/**
	 * 最后统计访问路径
	 */
	public void lastReprt() {
		// Sends the whole App.stringBuffer as "paths"; this method does not clear the buffer, and
		// onSaveInstanceState clears it after calling this.
		Map<String, String> map = new HashMap<String, String>();
		map.put("paths", App.stringBuffer.toString());

		new HttpC(BaseA.this, new HttpC.HandlerResultImpl() {
			@Override
			public void onBusinessSuccess(JSONObject resp) {
				super.onBusinessSuccess(resp);
			}
		}).showToast(false).doPost(Constant.REPORT_LAST, map);
	}

	private String start;
	private int stackIndex;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses the key assigned in onCreate, so only this activity's entry is removed.
		App.getInstance().activityStack.remove(stackIndex);

		App.EVENTBUS_ACTIVITY.unregister(this);
		JMessageClient.unregisterEventReceiver(this);

		// Glide requests are paused only on the main thread and only when the activity is neither
		// finishing nor destroyed: Glide.with throws for a destroyed activity.
		if (Util.isOnMainThread() && !this.isFinishing() && !this.isDestroyed()) {
			LogUtil.d(TAG, "Glide is cancel");
			Glide.with(this).pauseRequests();
		}
		// Non-null only when initImmersionBar ran, which happens when isImmersionBarEnabled
		// returned true in onCreate.
		if (mImmersionBar != null) {
			mImmersionBar.destroy();
		}
	}

	public void startActivity(Class<? extends Activity> targetClass) {
		Intent intent = new Intent(this, targetClass);
		startActivity(intent);
	}

	public void startActivity(Class<? extends Activity> targetClass, Bundle bundle) {
		Intent intent = new Intent(this, targetClass);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Set in onPause when the foreground check succeeds; the next onResume then logs the
	 * umeng_app_open event and resets the flag.
	 */
	public boolean wasBackground = false;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (wasBackground) {
			// 回到了前台
			MobclickAgent.onEvent(this, "umeng_app_open");
			System.out.println("从后台回到前台");
		}
		wasBackground = false;
	}

	@Override
	protected void onPause() {
		// The check runs before super.onPause. The flag becomes true when the helper finds this
		// package in the foreground at pause time.
		if (this.isApplicationBroughtToBackground())
			wasBackground = true;

		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Returns a color resource id, not a resolved color value.
	 */
	protected int getTranslucentColor() {
		return R.color.top_bg;
	}

	/**
	 * Each title helper does nothing when the layout has no tv_top_title view; the one-argument
	 * overload passes a null listener.
	 */
	public void initTextTitle(String txt, View.OnClickListener listener) {
		TextView tv = (TextView) findViewById(R.id.tv_top_title);
		if (tv != null) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(txt);
			tv.setOnClickListener(listener);
		}
	}
	
	/**
	 * res is a color resource id that is resolved through getResources().getColor.
	 */
	public void initTextTitleColor(int res) {
		TextView tv = (TextView) findViewById(R.id.tv_top_title);
		if (tv != null) {
			tv.setTextColor(getResources().getColor(res));
		}
	}

	public void initTextTitle(String txt) {
		this.initTextTitle(txt, null);
	}

	public void hintTextTitle() {
		TextView tv = (TextView) findViewById(R.id.tv_top_title);
		if (tv != null) {
			tv.setVisibility(View.GONE);
		}
	}

	/**
	 * Takes a drawable or color resource id and applies it with setBackgroundResource.
	 */
	public void initTitleBackGround(int resid) {
		View iv = findViewById(R.id.titleBar);
		if (iv != null) {
			iv.setBackgroundResource(resid);
		}
	}

	/**
	 * Unlike initTitleBackGround, the argument is applied as a raw color value with
	 * setBackgroundColor, not as a resource id.
	 */
	public void initTitleBackColor(int resid) {
		View iv = findViewById(R.id.titleBar);
		if (iv != null) {
			iv.setBackgroundColor(resid);
		}
	}

	public void initLeftIv() {
		ImageView iv = (ImageView) findViewById(R.id.iv_back);
		if (iv != null) {
			iv.setVisibility(View.VISIBLE);
			iv.setOnClickListener(defaultBackPressedListener);
		}
	}

	/**
	 * An imgResId of 0 keeps the view's current image, and only the listener and visibility
	 * change.
	 */
	public void initLeftIv(int imgResId, View.OnClickListener listener) {
		ImageView iv = (ImageView) findViewById(R.id.iv_back);
		if (iv != null) {
			iv.setVisibility(View.VISIBLE);
			iv.setOnClickListener(listener);
			if (imgResId != 0) {
				iv.setImageResource(imgResId);
			}
		}

	}

	public void initLeftText(String txt, View.OnClickListener listener) {
		TextView tv = (TextView) findViewById(R.id.title_pos);
		if (tv != null) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(txt);
			tv.setOnClickListener(listener);
		}
	}

	public void initRightOne(int resId, View.OnClickListener listener) {
		ImageView iv = (ImageView) findViewById(R.id.iv_right_s);
		if (iv != null) {
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(resId);
			iv.setOnClickListener(listener);
		}
	}

	/**
	 * Returns null when the layout has no iv_right_s view.
	 */
	public ImageView getRightOneView() {
		return findViewById(R.id.iv_right_s);
	}

	/**
	 * A non-zero resId becomes the left compound drawable; 0 clears only the background. An empty
	 * txt keeps the existing text.
	 */
	public void initRightTwo(int resId, String txt, View.OnClickListener listener) {
		TextView iv = (TextView) findViewById(R.id.tv_right_text);
		if (iv != null) {
			iv.setVisibility(View.VISIBLE);
			if (resId != 0)
				iv.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
			else
				iv.setBackgroundDrawable(null);
			if (!TextUtils.isEmpty(txt)) {
				iv.setText(txt);
			}
			iv.setOnClickListener(listener);
		}
	}

	/**
	 * The visibility argument is applied as given; a color of 0 keeps the current text color, and
	 * an empty txt keeps the current text.
	 */
	public void initRightTwo2(String txt, int color, int visibility, View.OnClickListener listener) {
		TextView iv = (TextView) findViewById(R.id.tv_right_text);
		if (iv != null) {
			iv.setVisibility(visibility);
			if (color != 0) {
				iv.setTextColor(getResources().getColor(color));
			}
			if (!TextUtils.isEmpty(txt)) {
				iv.setText(txt);
			}
			iv.setOnClickListener(listener);
		}
	}

	/**
	 * Looked up again from the progressing layer on each setLoading call.
	 */
	ImageView loading_image;
	AnimationsContainer.FramesSequenceAnimation animation;
	AnimationDrawable animationDrawable;
	/**
	 * This runs 800 ms after setLoading shows the loading layer, unless the request has ended by
	 * then, so the loading frames appear only for requests that last longer than that.
	 */
	Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			loading_image.setVisibility(View.VISIBLE);
			animation.start();
		}

	};

	/**
	 * Shows or hides the progressing layer and gives it a no-op click listener, so touches do not
	 * reach the views beneath it. Each call hides the frames and removes any pending message 1.
	 * For example, setRequestInit at 0 ms followed by setRequestSuccess at 500 ms cancels the
	 * delayed start, so the frames never appear.
	 */
	private void setLoading(int flag) {
		final View v = findViewById(R.id.progressing);
		if (v != null) {
			v.setVisibility(flag);
			// 拦截加载层的点击
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			loading_image = (ImageView) v.findViewById(R.id.loading_image);
			// The frame animation is built once, from the loading_anim array, and reused on later
			// calls.
			if (animation == null) {
				animation = AnimationsContainer.getInstance(R.array.loading_anim, 60)
						.createProgressDialogAnim(loading_image);

			}
			loading_image.setVisibility(View.INVISIBLE);
			mhandler.removeMessages(1);
			if (flag == View.VISIBLE) {
				mhandler.sendEmptyMessageDelayed(1, 800);
			}
		}
	}

	private void setRefresh(int flag) {
		View view = findViewById(R.id.refresh);
		if (view != null) {
			view.setVisibility(flag);
		}
	}

	public void setRequestInit() {
		setLoading(View.VISIBLE);
		setRefresh(View.GONE);
	}

	public void setRequestBg(int color) {
		final View v = findViewById(R.id.progressing);
		if (v != null) {
			v.setBackgroundResource(color);
		}
	}

	/**
	 * The overlay is hidden through setLoading first, which also cancels a pending delayed start;
	 * then any running frames are stopped.
	 */
	public void setRequestSuccess() {
		setLoading(View.GONE);
		setRefresh(View.GONE);
		if (animation != null)
			animation.stop();
	}

	/**
	 * Shows the refresh view and wires its click to l; a null listener leaves the click with no
	 * effect.
	 */
	public void setRequestFailure(final RefreshListener l) {
		setLoading(View.GONE);
		setRefresh(View.VISIBLE);
		if (animation != null)
			animation.stop();

		View view = findViewById(R.id.refresh);
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (l != null)
						l.onRefresh();
				}
			});
		}

	}

	/**
	 * Implemented by callers of setRequestFailure to retry a request when the refresh view is
	 * tapped.
	 */
	public interface RefreshListener {
		public void onRefresh();
		
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered only while the activity is started, so events posted on this bus while
		// stopped are not delivered here.
		App.EVENTBUS.register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		App.EVENTBUS.unregister(this);
	}

	/**
	 * Empty handler for String events; subclasses override it to react.
	 */
	public void onEvent(String s) {

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The report must run before the buffer is cleared, or the paths sent would be empty.
		lastReprt();
		App.stringBuffer.setLength(0);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 判断app是否位于前台
	 * 
	 * @return true/false
	 */
	private boolean isApplicationBroughtToBackground() {
		// On API 21 and above, returns true when any foreground process lists this package. Below
		// 21, it returns true when the top activity of the most recent task belongs to this
		// package.
		boolean isForground = false;

		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		if (Build.VERSION.SDK_INT >= 21) {
			List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
				if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					for (String pkgName : processInfo.pkgList) {
						if (pkgName.equals(getPackageName())) {
							isForground = true;
						}
					}
				}
			}
		} else {
			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
			ComponentName componentInfo = taskInfo.get(0).topActivity;
			if (componentInfo.getPackageName().equals(getPackageName())) {
				isForground = true;
			}
		}

		return isForground;
	}

	/**
	 * Loads url into view through the given Glide request manager.
	 */
	static public void loadImage(RequestManager glide, String url, ImageView view) {
		glide.load(url).into(view);
	}

	/**
	 * 是否可以实现沉浸式，当为true的时候才执行initImmersionBar方法
	 *
	 * @return
	 */
	protected boolean isImmersionBarEnabled() {
		// Subclasses return false to skip the immersion bar in both onCreate and
		// onConfigurationChanged, which leaves mImmersionBar null.
		return true;
	}

	public ImmersionBar mImmersionBar;

	protected void initImmersionBar() {

		// Stored so that onDestroy can call destroy on this same instance.
		mImmersionBar = ImmersionBar.with(this).keyboardEnable(true);

		mImmersionBar.init();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (isImmersionBarEnabled()) {
			// Creates and initializes a new bar that is not stored in mImmersionBar.
			ImmersionBar.with(this).init(); // 横竖屏切换后重新适配
		}
	}

	/**
	 * Returns false at the first permission that is not granted and true only when all are
	 * granted; with no arguments it returns true.
	 */
	public boolean hasPermission(String... ps) {
		boolean hasPermission = false;
		for (String p : ps) {
			if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
				return hasPermission;
			}
		}
		return hasPermission = true;
	}

	/**
	 * The result is delivered to onRequestPermissionsResult with the same code.
	 */
	public void requestPermission(int code, String... ps) {
		ActivityCompat.requestPermissions(this, ps, code);
	}
}

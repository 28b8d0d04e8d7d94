/*
 * Shows a four-page first-run guide and, when the join image on the last page is tapped, stores
 * flags saying the guide was seen plus the current version code, then opens MainAct and closes.
 * While setting up the pages it also unregisters XG push, marks push as not registered, and saves
 * a default JSON list of four quick-function entries into the "more_data" preferences.
 */
package com.cydaren.makerstar.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.ViewPagerAdapter;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.LogUtil;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引导页
 * 
 */
public class GuideAct extends BaseA implements View.OnClickListener {
	/**
	 * Page i shows UP_IMGS[i] above DOWN_IMGS[i], so both arrays must keep the same length; the
	 * page loop is bounded by UP_IMGS.length only.
	 */
	private static final int[] UP_IMGS = { R.drawable.welcome01, R.drawable.welcome02, R.drawable.welcome03, R.drawable.welcome04 };
	private static final int[] DOWN_IMGS = { R.drawable.welcome1080_01, R.drawable.welcome1080_02, R.drawable.welcome1080_03, R.drawable.welcome1080_05 };
	/**
	 * Keys written to default preferences when the guide is left: FIRST_APP gets 1, PRE_GUIDE_FLAG
	 * gets false, and VERSION_CODE gets the app's version code.
	 */
	public static final String PRE_GUIDE_FLAG = "first_open_app";
	public static final String VERSION_CODE = "my_version_code";
	public static final String FIRST_APP = "first_app";

	@ViewInject(id = R.id.guide_view)
	private ViewPager guide_view;
	private SharedPreferences preferences;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_guide);
	}

	private SharedPreferences mPreferences;
	private static String data_fast;

	@Override
	protected void initData() {
		// Builds an object whose data array has four entries, each with categoryName, icon,
		// pageJump, isAdd, categoryId and name. The display names come from string resources, so
		// the saved list follows the current locale.
		data_fast = "{\"data\":[{\"categoryName\":\"" + getResources().getString(R.string.good_service_title)
				+ "\",\"icon\":\"ico_function_office\",\"pageJump\":\"com.ovuni.makerstar.ui.v2.MoveOfficeAct\",\"isAdd\":\"1\",\"categoryId\":\"7\",\"name\":\""
				+ getResources().getString(R.string.move_office_title) + "\"},{\"categoryName\":\"" + getResources().getString(R.string.space_service) + "\",\"icon\":\"ico_function_repair\",\"pageJump\":\"com.ovuni.makerstar.ui.property.RepairSelectTypeAct\",\"isAdd\":\"1\",\"categoryId\":\"4\",\"name\":\"" + getString(R.string.repair_title) + "\"},{\"categoryName\":\"" + getString(R.string.space_service) + "\",\"icon\":\"ico_function_oprendoor\",\"pageJump\":\"com.ovuni.makerstar.ui.mainv4.OpenDoorAct\",\"isAdd\":\"1\",\"categoryId\":\"1\",\"name\":\"" + getString(R.string.open_door) + "\"},{\"categoryName\":\"" + getString(R.string.space_service) + "\",\"icon\":\"ico_manager\",\"pageJump\":\"com.ovuni.makerstar.ui.mainv4.CommunityManagerAct\",\"isAdd\":\"1\",\"categoryId\":\"6\",\"name\":\"" + getString(R.string.community_title) + "\"}]}";

		try {
			JSONObject obj = new JSONObject(data_fast);
			System.out.println("----------" + obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Push is unregistered each time the guide is set up, and xg_login_flag is cleared at once
		// without waiting for the callback.
		unrigster();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		mPreferences = getSharedPreferences("more_data", Context.MODE_PRIVATE);
		mPreferences.getString("more_data_FAST", null);
		// Replaces any earlier value under more_data_FAST with this default list; commit writes
		// synchronously.
		mPreferences.edit().putString("more_data_FAST", data_fast).commit();
		List<View> list = new ArrayList<View>();
		// With four images this builds four pages. Only the last page, i == 3, shows the join
		// image, although every page's join image gets this activity as its click listener.
		for (int i = 0; i < UP_IMGS.length; i++) {
			// Passing guide_view as parent with attachToRoot false lets the item's layout params
			// resolve while leaving it to the pager to add the view.
			View subView = LayoutInflater.from(GuideAct.this).inflate(R.layout.guide_item, guide_view, false);
			ImageView iv_guide_up = (ImageView) subView.findViewById(R.id.iv_guide_up);
			ImageView iv_guide_down = (ImageView) subView.findViewById(R.id.iv_guide_down);
			ImageView iv_join_down = (ImageView) subView.findViewById(R.id.iv_join_down);
			iv_guide_up.setImageResource(UP_IMGS[i]);
			iv_guide_down.setImageResource(DOWN_IMGS[i]);
			list.add(subView);
			iv_join_down.setVisibility(i == UP_IMGS.length - 1 ? View.VISIBLE : View.GONE);
			iv_join_down.setOnClickListener(this);
		}

		guide_view.setAdapter(new ViewPagerAdapter(list));
	}

	private class GuideViewTouch extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean dealled = false;
			int currentScreen = guide_view.getCurrentItem();
			if (currentScreen == UP_IMGS.length - 1 && Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY()) && ((e1.getX() - e2.getX() <= -AppUtil.dip2px(GuideAct.this, 30)) || (e1.getX() - e2.getX() >= AppUtil.dip2px(GuideAct.this, 30)))) {
				if (e1.getX() - e2.getX() >= AppUtil.dip2px(GuideAct.this, 30)) {
					preferences.edit().putInt(FIRST_APP, 1).commit();
					preferences.edit().putBoolean(PRE_GUIDE_FLAG, false).commit();
					preferences.edit().putInt(VERSION_CODE, AppUtil.getVersionCode(GuideAct.this)).commit();
					startActivity(MainAct.class);
					finish();
					dealled = true;
				}
			}
			return dealled;
		}
	}

	@Override
	protected void initEvent() {
		guide_view.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int position) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_join_down:
			// A tap that AppUtil.isLongFastClick flags as too soon after the previous one is
			// ignored, so MainAct is not started twice.
			if (AppUtil.isLongFastClick()) {
				return;
			}
			// The three flags are committed separately and synchronously before MainAct starts, so
			// they are stored before this activity finishes.
			preferences.edit().putInt(FIRST_APP, 1).commit();
			preferences.edit().putBoolean(PRE_GUIDE_FLAG, false).commit();
			preferences.edit().putInt(VERSION_CODE, AppUtil.getVersionCode(GuideAct.this)).commit();
			startActivity(MainAct.class);
			System.out.println();
			finish();
			break;
		}
	}

	@Override
	protected int getTranslucentColor() {
		return R.color.transparent;
	}

	/***
	 * 注销信鸽推送
	 */
	private void unrigster() {
		// The callback only logs the outcome; a failure is not retried and the local flag is
		// cleared anyway.
		XGPushManager.unregisterPush(getApplicationContext(), new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				LogUtil.i("XGPush", "unregisterPush success:" + data);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				LogUtil.i("XGPush", "unregisterPush fail:" + data);
			}
		});
		setXgPushStatus(this, false);
	}

	/**
	 * App是否注册信鸽
	 */
	private static void setXgPushStatus(Context context, boolean flag) {
		// Stores in default preferences whether the app counts as registered with XG push; this
		// file only ever writes false.
		SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(context);
		spf.edit().putBoolean("xg_login_flag", flag).commit();
	}

}

/*
 * Shows one room type's detail screen. It reads an id and a location from the launching intent and
 * posts the id to the house-type detail endpoint. The response's "data" field is parsed into a
 * House, and showDetails fills the image carousel, the device grid, the text fields and the share
 * payload. The carousel advances through handler message 1, which is first queued in showDetails
 * and queued again by the pager listeners. onDestroy clears all pending messages. The house field
 * stays null until the response is parsed, and the click handlers read it.
 */
package com.cydaren.makerstar.ui.mainv3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.ViewPagerAdapter;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.House;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.JSONUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ShareUtils;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.widget.ImageScrollDialog;
import com.cydaren.makerstar.widget.ObservableScrollView;
import com.cydaren.makerstar.widget.WrapViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ApartmentDetailAct extends BaseA implements View.OnClickListener {
	@ViewInject(id = R.id.vp_house_detail)
	private WrapViewPager vp_house_detail;
	@ViewInject(id = R.id.dot_layout)
	private ViewGroup dot_layout;

	@ViewInject(id = R.id.house_name)
	private TextView house_name;
	@ViewInject(id = R.id.item_price)
	private TextView item_price;
	@ViewInject(id = R.id.item_unit)
	private TextView item_unit;

	@ViewInject(id = R.id.device_grid)
	private GridView device_grid;

	@ViewInject(id = R.id.sv_house_detail)
	private ObservableScrollView sv_house_detail;

	@ViewInject(id = R.id.house_phone)
	private TextView house_phone;
	@ViewInject(id = R.id.house_tenancy)
	private TextView house_tenancy;
	@ViewInject(id = R.id.house_price)
	private TextView house_price;
	@ViewInject(id = R.id.iv_room_type)
	private ImageView iv_room_type;

	@ViewInject(id = R.id.ll_house)
	private ViewGroup ll_house;
	@ViewInject(id = R.id.apartment_remarks)
	private TextView apartment_remarks;

	@ViewInject(id = R.id.titleBar)
	private ViewGroup titleBar;

	/**
	 * Scroll offset in pixels, equal to the top title height; once the scroll view passes it, the
	 * title bar gets an opaque background.
	 */
	private int scroll_y;

	private DisplayImageOptions dio = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.img_default01)
			.showImageOnFail(R.drawable.img_default01)
			.showImageOnLoading(R.drawable.img_default01).build();
	/**
	 * Number of carousel pictures; the handler uses it to wrap from the last page back to the
	 * first. It is set only when the response has pictures.
	 */
	private int adImgCount;
	/**
	 * Milliseconds between automatic carousel advances.
	 */
	private static final int PAGER_INTERVAL = 3000;
	private String location;
	private House house;
	private DeviceAdapter deviceAdapter;
	/**
	 * Backing list shared with DeviceAdapter; the same instance is cleared and refilled, so
	 * notifyDataSetChanged is enough to show new data.
	 */
	private List<House.ProList> deviceList;
	private String id;
	private LayoutInflater mInflater;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_apartment_detail2);
	}

	private ShareUtils shareUtils;
	/**
	 * JSON string built in showDetails and handed to ShareUtils; it is null until the detail has
	 * loaded.
	 */
	private String shareData;

	@Override
	protected void initData() {
		initLeftIv();
		// Each tap builds a new ShareUtils; the link is Config.REQ_URL_REQ plus house.share_url,
		// and an image is added only when the house has at least one picture.
		initRightOne(R.drawable.ico_share, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ApartmentDetailAct.this, "umeng_share");
				shareUtils = new ShareUtils(ApartmentDetailAct.this, null);
				shareUtils
						.setShareTitle(getResources()
								.getString(
										R.string.makerstar_apartment_share_title));
				shareUtils.setShareText(getResources().getString(
						R.string.makerstar_apartment_share_text));
				shareUtils.setShareUrl(Config.REQ_URL_REQ
						+ house.share_url);
				shareUtils.setShareData(shareData);
				if (house.pic_list != null && !house.pic_list.isEmpty()) {
					shareUtils.setShareImage(Config.IMG_URL_PRE
							+ house.pic_list.get(0).img_url);
				}
				shareUtils.showDialog(true);
			}
		});
		// Hidden until the detail arrives; showDetails makes it visible again.
		findViewById(R.id.iv_right_s).setVisibility(View.GONE);
		setRequestInit();

		mInflater = LayoutInflater.from(this);
		// Threshold read by the scroll listener in initEvent.
		scroll_y = getResources().getDimensionPixelSize(
				R.dimen.top_title_height);
		deviceList = new ArrayList<House.ProList>();
		deviceAdapter = new DeviceAdapter(this,
				R.layout.item_apartment_device, deviceList);
		device_grid.setAdapter(deviceAdapter);

		// The id is sent in the request and passed on to the reservation screen; the location
		// becomes the share title and is also passed on.
		id = getIntent().getStringExtra("id");
		location = getIntent().getStringExtra("location");
		// Transparent so the top images show through the title bar until the user scrolls.
		titleBar.setBackgroundResource(R.color.transparent);

		// The first load runs without a progress dialog; a retry after a connection error shows
		// one.
		requestData(false);
	}

	/**
	 * 请求开始
	 */

	private void requestData(final boolean showDialog) {
		// Wraps the id through RequestParamsUtil.getHttpParamsV2 under the single "params" key and
		// sends it by POST with toasts turned off.
		AjaxParams params = new AjaxParams();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		params.put("params", RequestParamsUtil.getHttpParamsV2(map));
		new CommonHttp(ApartmentDetailAct.this,
				new CommonHttp.HttpResultHandlerImpl() {
					@Override
					public void onConnectError(Bundle extras) {
						// Registers a retry that repeats the request, this time with a dialog.
						setRequestFailure(new RefreshListener() {
							@Override
							public void onRefresh() {
								requestData(true);
							}
						});
						super.onConnectError(extras);
					}

					@Override
					public void onBusinessSuccess(JSONObject resp, Bundle extras) {
						// If the "data" field parses to null, nothing is shown.
						house = new Gson().fromJson(resp.optString("data"),
								House.class);
						if (house != null) {// 户型详情
							showDetails();
						}
					}

				}).configMethod(CommonHttp.Method.POST).showDialog(showDialog)
				.showToast(false)
				.sendRequest(Constant.GET_HOUSE_TYPE_DETAIL, params);
	}

	/**
	 * Called only after house is non-null; fills every view from it and starts the carousel when
	 * there are at least two pictures.
	 */
	protected void showDetails() {
		setRequestSuccess();
		findViewById(R.id.iv_right_s).setVisibility(View.VISIBLE);
		// 户型 顶部滚动图片
		List<House.PicList> list = house.pic_list;
		List<View> pagerList = new ArrayList<View>();
		if (list != null && !list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				// Each picture gets its own inflated page, and Glide sets the drawable once it is
				// ready; the load is skipped if the activity is already destroyed.
				final ImageView pagerView = (ImageView) mInflater.inflate(
						R.layout.space_ad_item, vp_house_detail, false);
				if (!isDestroyed()) {
					Glide.with(this)
							.load(Config.IMG_URL_PRE + list.get(i).img_url)
							.error(R.drawable.img_default01)
							.placeholder(R.drawable.img_default01)
							.crossFade(1000)
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.into(new SimpleTarget<GlideDrawable>() {
								@Override
								public void onResourceReady(
										GlideDrawable resource,
										GlideAnimation<? super GlideDrawable> glideAnimation) {
									pagerView.setImageDrawable(resource);
								}
							});
				}
				pagerList.add(pagerView);

				// One dot per picture, with only the first dot selected at the start.
				View dotView = mInflater.inflate(R.layout.dot_view, dot_layout,
						false);
				dot_layout.addView(dotView);
				dotView.setSelected(i == 0);
			}
			adImgCount = list.size();
			// The carousel runs only with two or more pictures; with three, for example, message 1
			// first fires after 3000 ms.
			if (list.size() > 1) {
				dot_layout.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessageDelayed(1, PAGER_INTERVAL);
			}
		} else {
			// 没图片显示透明图片
			ImageView pagerView = (ImageView) mInflater.inflate(
					R.layout.space_ad_item, vp_house_detail, false);
			pagerView.setImageResource(R.drawable.transparent);
			pagerList.add(pagerView);
		}
		vp_house_detail.setAdapter(new ViewPagerAdapter(pagerList));
		sv_house_detail.scrollTo(0, 0);

		// 设备图片
		deviceList.clear();
		List<House.ProList> proList = house.pro_list;
		if (proList != null && !proList.isEmpty()) {
			deviceList.addAll(proList);
			deviceAdapter.notifyDataSetChanged();// gridview更新数据
			sv_house_detail.scrollTo(0, 0);// 重新置顶
		}

		house_name.setText(house.typename);
		house_phone.setText(house.phone);
		// Joins the rent label, the price and its unit with no separator.
		house_price.setText(getResources().getString(
				R.string.makerstar_apartment_rent)
				+ house.price + house.price_unit);
		// A full-width colon separates the label from the tenancy value.
		house_tenancy.setText(getResources().getString(
				R.string.makerstar_apartment_rent_type)
				+ "：" + house.tenancy);
		item_price.setText(house.price);
		item_unit.setText(house.price_unit);

		apartment_remarks.setText(house.remarks);

		sv_house_detail.scrollTo(0, 0);

		// Keeps the grid from taking focus away from the scroll view.
		device_grid.setFocusable(false);
		device_grid.setFocusableInTouchMode(false);

		// Share payload: type "11", the id, the share title as desc, the location as title, and
		// the first picture's relative url as imgUrl, without the prefix that the share image
		// uses.
		JSONObject jo = new JSONObject();
		JSONUtil.putJsonString(jo, "type", "11");
		JSONUtil.putJsonString(jo, "id", id);
		JSONUtil.putJsonString(
				jo,
				"desc",
				getResources().getString(
						R.string.makerstar_apartment_share_title));
		JSONUtil.putJsonString(jo, "title", location);
		if (house.pic_list != null && !house.pic_list.isEmpty()) {
			JSONUtil.putJsonString(jo, "imgUrl",
					house.pic_list.get(0).img_url);
		}
		shareData = jo.toString();

		// 房间楼层图
		iv_room_type
				.setVisibility(StringUtil.isEmpty(house.house_hold_img) ? View.GONE
						: View.VISIBLE);
	}

	@Override
	protected void initEvent() {

		// All three clicks go to onClick.
		iv_room_type.setOnClickListener(this);
		ll_house.setOnClickListener(this);
		house_phone.setOnClickListener(this);

		sv_house_detail
				.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
					@Override
					public void onScrollChanged(ObservableScrollView scrollView,
							int l, int t, int oldl, int oldt) {
						// Switches to the opaque background once the content is scrolled past the
						// title height, and back to transparent otherwise.
						if (t > scroll_y) {
							titleBar.setBackgroundResource(R.color.top_bg2);
						} else {
							titleBar.setBackgroundResource(R.color.transparent);
						}
					}
				});
		// On each new page, only the dot with the same index is selected, and the 3000 ms timer
		// restarts, so every page gets a full interval.
		vp_house_detail.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				int childCount = dot_layout.getChildCount();
				for (int i = 0; i < childCount; i++) {
					dot_layout.getChildAt(i).setSelected(i == arg0);
				}
				mHandler.removeMessages(1);
				mHandler.sendEmptyMessageDelayed(1, PAGER_INTERVAL);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// State 1 is dragging and 0 is idle: the auto-advance is paused while the user
				// drags and restarted when the pager settles.
				if (state == 1) {
					mHandler.removeMessages(1);

				} else if (state == 0) {
					mHandler.removeMessages(1);
					mHandler.sendEmptyMessageDelayed(1, PAGER_INTERVAL);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Shows the floor plan in a single-image dialog; the view is visible only when
		// house_hold_img is non-empty.
		case R.id.iv_room_type:// 点击那啥大图
			new ImageScrollDialog(this, new String[]{Config.IMG_URL_PRE
					+ house.house_hold_img},0).show();
			break;
		case R.id.house_phone: // 打电话
			// isFastClick drops rapid repeat taps.
			if (!AppUtil.isFastClick()) {
				ViewHelper.toDialView(this, house.phone);
			}
			break;
		case R.id.ll_house: // 立即预约
			if (!AppUtil.isFastClick()) {
				// A logged-in user goes to ReservationAct with the location and the room-type id;
				// otherwise the login screen opens.
				if (LoginAction.isLogin(this)) {
					Intent it = new Intent(this, ReservationAct.class);
					it.putExtra("location", location);
					it.putExtra("housetype_id", id);
					startActivity(it);
				} else {
					startActivity(LoginAct.class);
				}
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Drops pending carousel messages so the handler does not touch the pager after the
		// activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/** 设备grid */
	public class DeviceAdapter extends CommonAdapter<House.ProList> {

		/**
		 * Binds each House.ProList to R.layout.item_apartment_device, showing its image and
		 * disp_name.
		 */
		public DeviceAdapter(Context context, int layoutId,
				List<House.ProList> datas) {
			super(context, layoutId, datas);
		}

		/**
		 * Loads the device image with the same fallbacks as the carousel, again only while the
		 * activity is alive.
		 */
		@Override
		public void convert(ViewHolder holder, House.ProList t) {
			// setImage
			final ImageView device_pic = holder
					.getView(R.id.device_pic);
			if (!isDestroyed()) {
				Glide.with(ApartmentDetailAct.this)
						.load(Config.IMG_URL_PRE + t.img_url)
						.error(R.drawable.img_default01)
						.placeholder(R.drawable.img_default01)
						.crossFade(1000)
						.diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.into(device_pic);
			}
			holder.setText(R.id.device_name, t.disp_name);
		}
	}

	/**
	 * Message 1 moves the pager one page forward. On the last page it jumps to page 0 without
	 * animation, so with adImgCount 3, page 1 moves to 2 and page 2 jumps to 0. The handler does
	 * not queue itself again: the page change calls onPageSelected, which queues the next message.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 更新轮播图
				int cur = vp_house_detail.getCurrentItem();
				if (cur >= adImgCount - 1) {
					vp_house_detail.setCurrentItem(0, false);
				} else {
					vp_house_detail.setCurrentItem(cur + 1);
				}
				break;
			}
		}
	};
}

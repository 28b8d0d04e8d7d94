/*
 * Renders the personal-centre tab from the user cached in AppPreference and routes taps on its
 * header and menu rows to other screens. onCreate registers on the app event bus so onEvent can
 * re-render on a UserUpateEvent, and onDestroy unregisters. initView inflates the layout and sends
 * row taps to onClick, initEvent adds the header images, and initData builds the avatar options
 * and shared preferences that later calls read. showUserInfo chooses the logged-in or guest layout
 * and calls showExtraMenu, showMessageCount and showUserScores. Most onClick cases skip fast
 * repeat taps, record a statistic and send guests to LoginAct; a finished share posts a request to
 * the server.
 */
package com.cydaren.makerstar.ui.mainv3;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseFragment;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.Point;
import com.cydaren.makerstar.entity.User;
import com.cydaren.makerstar.entity.UserCatNum;
import com.cydaren.makerstar.ui.answer.MyAnswerAct;
import com.cydaren.makerstar.ui.app.CommonH5Act;
import com.cydaren.makerstar.ui.app.FundListAct;
import com.cydaren.makerstar.ui.app.IntegralListAct;
import com.cydaren.makerstar.ui.app.SettingAct;
import com.cydaren.makerstar.ui.circle.AttentionListAct;
import com.cydaren.makerstar.ui.circle.FansListAct;
import com.cydaren.makerstar.ui.circle.MemberCenterActivity;
import com.cydaren.makerstar.ui.property.RepairHistoryAct;
import com.cydaren.makerstar.ui.space.MySpaceAct;
import com.cydaren.makerstar.ui.user.CardDetailAct;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.ui.user.MeetingOrderAct;
import com.cydaren.makerstar.ui.user.MyCampaginAct;
import com.cydaren.makerstar.ui.user.MyCodeAct;
import com.cydaren.makerstar.ui.user.MyCollectAct;
import com.cydaren.makerstar.ui.user.MyCrowdsourcingAct;
import com.cydaren.makerstar.ui.user.NoticeAct;
import com.cydaren.makerstar.ui.user.PersonalInfoAct;
import com.cydaren.makerstar.ui.user.SapceOrderAct;
import com.cydaren.makerstar.ui.user.TaskCenterAct;
import com.cydaren.makerstar.ui.user.VisitorInvitationAct;
import com.cydaren.makerstar.ui.v2.MyCouponListAct;
import com.cydaren.makerstar.ui.v2.ResourceAppointmentAct;
import com.cydaren.makerstar.ui.wallet.MyWalletV3Act;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.ImageListener;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ShareUtils;
import com.cydaren.makerstar.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class Tab4Fragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Text shown for the message count when there are no counts.
	 */
	private static final String NO_MSG = "0";
	@ViewInject(id = R.id.iv_user_entered)
	private ImageView iv_user_entered;
	@ViewInject(id = R.id.iv_user_icon)
	private ImageView iv_user_icon;
	@ViewInject(id = R.id.iv_user_card)
	private ImageView iv_user_card;
	@ViewInject(id = R.id.tv_user_name)
	private TextView tv_user_name;
	@ViewInject(id = R.id.tv_user_account)
	private TextView tv_user_account;
	@ViewInject(id = R.id.tv_user_score)
	private View tv_user_score;
	@ViewInject(id = R.id.tv_user_fund)
	private TextView tv_user_fund;
	@ViewInject(id = R.id.tv_user_msg)
	private TextView tv_user_msg;
	@ViewInject(id = R.id.tv_user_collect)
	private TextView tv_user_collect;
	@ViewInject(id = R.id.tv_user_follow)
	private TextView tv_user_follow;
	@ViewInject(id = R.id.tv_user_follow_txt)
	TextView tv_user_follow_txt;
	@ViewInject(id = R.id.tv_user_fans)
	private TextView tv_user_fans;
	@ViewInject(id = R.id.ll_user_space)
	private ViewGroup ll_user_space;
	@ViewInject(id = R.id.v_user_space_divider)
	private View v_user_space_divider;
	@ViewInject(id = R.id.ll_user_meeting)
	private ViewGroup ll_user_meeting;
	@ViewInject(id = R.id.v_user_meeting_divider)
	private View v_user_meeting_divider;
	@ViewInject(id = R.id.ll_user_visitor)
	private ViewGroup ll_user_visitor;
	@ViewInject(id = R.id.v_user_visitor_divider)
	private View v_user_visitor_divider;
	@ViewInject(id = R.id.v_user_event_divider)
	View v_user_event_divider;
	@ViewInject(id = R.id.tv_user_fans_txt)
	TextView tv_user_fans_txt;
	/**
	 * Avatar display options: rounded corners, placeholder images and caching. Built in initData
	 * and passed to ImageLoader in showUserInfo.
	 */
	private DisplayImageOptions dio;
	/**
	 * The "notice_message" preferences file, opened in initData; onActivityResult reads the unread
	 * message count from it.
	 */
	private SharedPreferences preferences;
	/**
	 * Created at the end of initData. onDestroy, the share row and onActivityResult all call it.
	 */
	private ShareUtils shareUtils;
	@ViewInject(id = R.id.ll_user_apartment)
	private ViewGroup ll_user_apartment;

	@ViewInject(id = R.id.arror)
	ImageView arror;

	@ViewInject(id = R.id.task_center)
	View task_center;

	@ViewInject(id = R.id.ll_user_wallet)
	ViewGroup ll_user_wallet;
	@ViewInject(id = R.id.ll_user_resource)
	private ViewGroup ll_user_resource;
	@ViewInject(id = R.id.v_user_resource_divider)
	private View v_user_resource_divider;
	@ViewInject(id = R.id.ll_user_resource_order)
	private ViewGroup ll_user_resource_order;
	@ViewInject(id = R.id.v_user_resource_order_divider)
	private View v_user_resource_order_divider;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets onEvent(UserUpateEvent) re-render the header; onDestroy unregisters.
		App.EVENTBUS.register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		App.EVENTBUS.unregister(this);
		shareUtils.onDestroy();
		// The view may not have been bound, hence the null check. Clearing the background drops
		// the header's reference to its drawable before the collector is asked to run.
		if(ll_user_info!=null) {
			ll_user_info.setBackgroundResource(0);
			//切换时候释放头部的bitmap
			System.gc();
		}
	}

	@ViewInject(id = R.id.ll_user_info)
	View ll_user_info;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the container adds the returned view itself.
		View v = inflater.inflate(R.layout.fragment_tab_4, container, false);
		
		// Every view registered here sends its tap to onClick, which dispatches on the view id.
		v.findViewById(R.id.ll_user_info).setOnClickListener(this);
		v.findViewById(R.id.arror).setOnClickListener(this);
		v.findViewById(R.id.ll_user_setting).setOnClickListener(this);
		v.findViewById(R.id.tv_user_score).setOnClickListener(this);
		v.findViewById(R.id.tv_user_fund).setOnClickListener(this);
		v.findViewById(R.id.ll_user_event).setOnClickListener(this);
		v.findViewById(R.id.ll_user_crowd).setOnClickListener(this);
		v.findViewById(R.id.ll_user_service).setOnClickListener(this);
		v.findViewById(R.id.ll_user_space).setOnClickListener(this);
		v.findViewById(R.id.ll_user_meeting).setOnClickListener(this);
		v.findViewById(R.id.ll_user_visitor).setOnClickListener(this);
		v.findViewById(R.id.ll_user_apartment).setOnClickListener(this);
		v.findViewById(R.id.ll_user_share).setOnClickListener(this);
		v.findViewById(R.id.ll_user_msg).setOnClickListener(this);
		v.findViewById(R.id.ll_user_collect).setOnClickListener(this);
		v.findViewById(R.id.ll_user_follow).setOnClickListener(this);
		v.findViewById(R.id.ll_user_fans).setOnClickListener(this);
		v.findViewById(R.id.ll_user_repair).setOnClickListener(this);
		v.findViewById(R.id.task_center).setOnClickListener(this);
		v.findViewById(R.id.ll_user_order).setOnClickListener(this);
		v.findViewById(R.id.tv_my_code).setOnClickListener(this);
		v.findViewById(R.id.ll_user_wallet).setOnClickListener(this);
		v.findViewById(R.id.ll_user_vip).setOnClickListener(this);
		v.findViewById(R.id.ll_user_answer).setOnClickListener(this);
        v.findViewById(R.id.ll_user_coupon).setOnClickListener(this);
		v.findViewById(R.id.ll_user_resource).setOnClickListener(this);
        v.findViewById(R.id.ll_user_resource_order).setOnClickListener(this);
		return v;
	}


	@Override
	protected void initData() {
		// Guests are sent to login, but setup continues so the screen can still draw its guest
		// state.
		if (!LoginAction.isLogin(getActivity())) {
			startActivity(LoginAct.class);
		}
		// Mode 0 is the private mode, so only this app can read the file.
		preferences = getActivity().getSharedPreferences("notice_message",
				0);
		// 55dp converted to pixels and used as the avatar's corner radius.
		int dip = AppUtil.dip2px(getActivity(), 55);
		dio = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(dip))
				.cacheInMemory(true)
				.showImageOnLoading(
						R.drawable.group_member_index_img_avator)
				.showImageOnFail(R.drawable.group_member_index_img_avator)
				.showImageForEmptyUri(
						R.drawable.group_member_index_img_avator)
				.cacheOnDisk(true).build();
		// Needs dio and preferences to be set first, because showUserInfo passes dio to the image
		// loader.
		showUserInfo();
		
		// Created after showUserInfo. The share row and onActivityResult need this instance.
		shareUtils = new ShareUtils(getActivity(), null);
	}

	@Override
	protected void initEvent() {
		// The header images are injected fields. Their taps go to the same onClick as the rows
		// wired in initView.
		iv_user_card.setOnClickListener(this);
		iv_user_icon.setOnClickListener(this);
		iv_user_entered.setOnClickListener(this);
	}

	/** 更新个人资料Event接收 **/
	public void onEvent(EventNotify.UserUpateEvent event) {
		showUserInfo();
	}

	/**
	 * 显示用户信息
	 */
	private void showUserInfo() {
		LogUtil.i(TAG, "更新个人中心页面数据");
		// Read fresh on each call, so the screen shows the latest cached profile.
		User user = AppPreference.I().getUser();
		if (LoginAction.isLogin(getActivity())) {
			tv_user_name.setText(user.getName());
			iv_user_card.setVisibility(View.VISIBLE);
			// The account line is shown only when a mobile number exists. It is the resource
			// prefix followed by the number.
			if (StringUtil.isNotEmpty(user.getMobile())) {
				tv_user_account.setVisibility(View.VISIBLE);
				tv_user_account.setText(getResources().getString(
						R.string.makerstar_tab4_account)
						+ user.getMobile());
			} else {
				tv_user_account.setVisibility(View.GONE);
			}
			// The photo path is appended to IMG_URL_PRE. dio supplies placeholders for loading,
			// failure and an empty URI.
			ImageLoader.getInstance().displayImage(
					Config.IMG_URL_PRE + user.getPhoto(),
					iv_user_icon, dio, new ImageListener());
			// Only an isStay of exactly "1" counts as moved in; TextUtils.equals also accepts
			// null. Moved-in users get the space icon and the visitor row, and the event divider
			// is hidden.
			if (TextUtils.equals("1", user.getIsStay())) {
				iv_user_entered.setVisibility(View.VISIBLE);
				showExtraMenu(true);
				v_user_event_divider.setVisibility(View.GONE);
			} else {
				iv_user_entered.setVisibility(View.GONE);
				v_user_event_divider.setVisibility(View.VISIBLE);
				showExtraMenu(false);
			}
			showMessageCount(user.getCatNum());
		} else {
			// The guest branch resets every header field, so a logout refresh leaves none of the
			// previous user's data on screen.
			tv_user_name.setText(getResources().getString(
					R.string.makerstar_tab4_no_login));
			tv_user_account.setVisibility(View.GONE);
			iv_user_icon.setImageResource(R.drawable.group_member_index_img_avator);
			iv_user_entered.setVisibility(View.GONE);
			iv_user_card.setVisibility(View.GONE);
			v_user_event_divider.setVisibility(View.VISIBLE);
			showExtraMenu(false);
			showMessageCount(null);
		}
		// Runs in both branches; showUserScores checks login itself.
		showUserScores();
	}

	/**
	 * 显示消息,关注,收藏,粉丝
	 * 
	 * @param catNum
	 */
	private void showMessageCount(UserCatNum catNum) {
		// A null catNum, passed for guests, shows zero for all four counters.
		if (catNum == null) {
			tv_user_msg.setText(NO_MSG);
			tv_user_collect.setText("0");
			tv_user_follow.setText("0");
			tv_user_fans.setText("0");
		} else {
			// The message count goes through String.valueOf; the other three getters are passed
			// straight to setText.
			tv_user_msg.setText(String.valueOf(catNum.getMsgNum()));
			tv_user_collect.setText(catNum.getCollectNum());
			tv_user_follow.setText(catNum.getFocusNum());
			tv_user_fans.setText(catNum.getFansNum());
		}
	}

	/** 显示金币FUND积分 */
	private void showUserScores() {
		User user = AppPreference.I().getUser();
		// The point field holds a JSON array, which Gson parses into a list of Point.
		String pointString = user.getPoint();
		// Needs a non-empty string and a logged-in user. Otherwise the fund text keeps whatever it
		// showed before.
		if (!StringUtil.isEmpty(pointString) && LoginAction.isLogin(getActivity())) {
			Type listType = new TypeToken<List<Point>>() {
			}.getType();
			List<Point> point = new Gson().fromJson(pointString, listType);
			// Only the entry at index 1 is used, as value then name with no space. For example,
			// value "120" and name "FUND" give "120FUND". With fewer than two entries the fund
			// text is left unchanged.
			for (int i = 0; i < point.size(); i++) {
				Point p = point.get(i);
				switch (i) {
				case 0:
					break;
				case 1:
					tv_user_fund.setText(p.getValue() + p.getName());
					break;
				default:
					break;
				}
			}
		}
	}

	/** 根据登录状态显示空间预约菜单,根据是否入驻显示访客菜单 */
	private void showExtraMenu(boolean show) {
		// Login decides the space and resource rows. The show flag decides only the visitor row.
		if (LoginAction.isLogin(getActivity())) {
			ll_user_space.setVisibility(View.VISIBLE);
			v_user_space_divider.setVisibility(View.VISIBLE);

			ll_user_resource.setVisibility(View.VISIBLE);
			v_user_resource_divider.setVisibility(View.VISIBLE);
		} else {
			ll_user_space.setVisibility(View.GONE);
			v_user_space_divider.setVisibility(View.GONE);

			// The resource-order row is hidden here for guests. The logged-in branch never makes
			// it visible, so it keeps its layout visibility.
			ll_user_resource_order.setVisibility(View.GONE);
			v_user_resource_order_divider.setVisibility(View.GONE);

			ll_user_resource.setVisibility(View.GONE);
			v_user_resource_divider.setVisibility(View.GONE);
		}
		// The meeting row is shown whatever the login state.
		ll_user_meeting.setVisibility(View.VISIBLE);
		v_user_meeting_divider.setVisibility(View.VISIBLE);
		ll_user_visitor.setVisibility(show ? View.VISIBLE : View.GONE);
		v_user_visitor_divider.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Most cases skip fast repeat taps, then open their screen when logged in or LoginAct when
		// not. Some are not gated on login.
		switch (v.getId()) {
		case R.id.ll_user_info://创客个人信息
			// For a logged-in user this row does nothing; it only sends guests to login.
			if(!AppUtil.isFastClick()){
			   if(!LoginAction.isLogin(getActivity())) {
				   startActivity(LoginAct.class);
			   }
		   	}
			break;
		case R.id.arror://创客个人信息
			if(!AppUtil.isFastClick()) {
				if (LoginAction.isLogin(getActivity())) {
					// Personal info opens only when TAG equals "Tab4Fragment". Both the statistic
					// and the navigation sit inside that check.
					if(TAG.equals("Tab4Fragment")) {
						//创客个人信息统计
						statisticsItem("4", "46", "0");
						startActivity(PersonalInfoAct.class);
					}
				} else {
					startActivity(LoginAct.class);
				}
			}
			break;
		case R.id.iv_user_icon:
			if(!AppUtil.isFastClick()) {
				if (LoginAction.isLogin(getActivity())) {
					User user = AppPreference.I().getUser();
					Intent intent = new Intent(getActivity(), MemberCenterActivity.class);
					// The member centre receives the current user's id under the key "id".
					intent.putExtra("id", user.getId());
					startActivity(intent);
				} else {
					startActivity(LoginAct.class);
				}
			}
			break;
		case R.id.iv_user_entered://已经入住 我的空间点击
			if(!AppUtil.isFastClick()) {
				if (LoginAction.isLogin(getActivity())) {
					startActivity(MySpaceAct.class);
				} else {
					startActivity(LoginAct.class);
				}
			}

			break;
		case R.id.iv_user_card:// go 名片
			// No login check here. The card icon is visible only in the logged-in branch of
			// showUserInfo.
			if(!AppUtil.isFastClick()) {
				//名片统计
				statisticsItem("4", "45", "0");
				Bundle b = new Bundle();
				b.putString("title",
						getResources().getString(
								R.string.makerstar_tab4_member_person_card));
				User user = AppPreference.I().getUser();
				// Both URLs are relative paths carrying the current member id. The share title and
				// text are the user's name and mobile.
				b.putString("url", "/member/memberAccount/businessCard?member_id=" + user.getId());
				b.putString("share_url", "/member/memberAccount/businessCardShare?member_id=" + user.getId());
				b.putString("share_title", user.getName());
				b.putString("share_text", user.getMobile());
				startActivity(CommonH5Act.class, b);
			}
			break;
		case R.id.tv_user_fund://我的金币 FUND列表
			if(!AppUtil.isFastClick()) {
				if (LoginAction.isLogin(getActivity())) {
					startActivity(FundListAct.class);
				} else {
					startActivity(LoginAct.class);
				}
			}
			break;
		case R.id.ll_user_msg://消息
			if(!AppUtil.isFastClick()) {
				if (LoginAction.isLogin(getActivity())) {
					//消息统计
					statisticsItem("4", "47", "0");
					// Request code 102 is matched in onActivityResult to refresh the message count
					// after the notice screen closes.
					startActivityForResult(new Intent(getActivity(),NoticeAct.class), 102);
				} else {
					startActivity(LoginAct.class);
				}
			}
			break;
		case R.id.ll_user_collect://收藏
			if(!AppUtil.isFastClick()) {
				if (LoginAction.isLogin(getActivity())) {
					//我的收藏统计
					statisticsItem("4", "48", "0");
					startActivity(MyCollectAct.class);
				} else {
					startActivity(LoginAct.class);
				}
			}
			break;
		case R.id.ll_user_follow://关注
			if(!AppUtil.isFastClick()) {
				if (LoginAction.isLogin(getActivity())) {
					//我的关注统计
					statisticsItem("4", "49", "0");
					startActivity(AttentionListAct.class);
				} else {
					startActivity(LoginAct.class);
				}
			}
			break;
		case R.id.ll_user_fans://粉丝
			if(!AppUtil.isFastClick()) {
				if (LoginAction.isLogin(getActivity())) {
					//我的粉丝统计
					statisticsItem("4", "50", "0");
					startActivity(FansListAct.class);
				} else {
					startActivity(LoginAct.class);
				}
			}
			break;
		case R.id.ll_user_wallet://钱包
			if(!AppUtil.isFastClick()) {
				//我的钱包统计
				statisticsItem("4", "51", "0");
				if (LoginAction.isLogin(getActivity())) {
					startActivity(MyWalletV3Act.class);
				} else {
					startActivity(LoginAct.class);
				}
			}
			break;
			case R.id.ll_user_coupon://卡券
				if(!AppUtil.isFastClick()) {
					if (LoginAction.isLogin(getActivity())) {
						startActivity(MyCouponListAct.class);
						//我的卡券统计
						statisticsItem("4", "52", "0");
					} else {
						startActivity(LoginAct.class);
					}
				}
				break;
		case R.id.tv_user_score://金币
			if(!AppUtil.isFastClick()) {
				if (LoginAction.isLogin(getActivity())) {
					startActivity(IntegralListAct.class);
				} else {
					startActivity(LoginAct.class);
				}
			}
			break;
		case R.id.tv_my_code://我的二维码
			if(!AppUtil.isFastClick()) {
				if (LoginAction.isLogin(getActivity())) {
					startActivity(MyCodeAct.class);
				} else {
					startActivity(LoginAct.class);
				}
			}
			break;
			case R.id.ll_user_resource_order://我的空间订单
			if(!AppUtil.isFastClick()) {
				//空间订单统计
				statisticsItem("4", "53", "0");
				if (LoginAction.isLogin(getActivity())) {
					startActivity(SapceOrderAct.class);
				} else {
					startActivity(LoginAct.class);
				}
			}
			break;
			case R.id.ll_user_space://空间预约
				if(!AppUtil.isFastClick()) {
					if (LoginAction.isLogin(getActivity())) {
						startActivity(SapceOrderAct.class);
					} else {
						startActivity(LoginAct.class);
					}
				}
			break;
			case R.id.ll_user_resource://我的资源预约
				if(!AppUtil.isFastClick()) {
					if (LoginAction.isLogin(getActivity())) {
					    //资源预约统计
						startActivity(ResourceAppointmentAct.class);
						statisticsItem("4", "54", "0");
					} else {
						startActivity(LoginAct.class);
					}
				}
				break;
			case R.id.ll_user_order://任务中心
				if(!AppUtil.isFastClick()) {
					if (LoginAction.isLogin(getActivity())) {
						startActivity(TaskCenterAct.class);
					} else {
						startActivity(LoginAct.class);
					}
				}
			break;
			case R.id.ll_user_meeting:// 会议预约
				if(!AppUtil.isFastClick()) {
					//我的会议预约统计
					statisticsItem("4", "55", "0");
					// Neither meeting nor visitor checks login here. The visitor row is visible
					// only for moved-in logged-in users, through showExtraMenu.
					MeetingOrderAct.toMeetingView(getActivity());
				}
				break;
			case R.id.ll_user_visitor://访客
				if(!AppUtil.isFastClick()) {
					//访客统计
					statisticsItem("4", "56", "0");
					startActivity(VisitorInvitationAct.class);
				}
				break;
			case R.id.ll_user_vip://会员中心
				if(!AppUtil.isFastClick()) {
					if (LoginAction.isLogin(getActivity())) {
						startActivity(CardDetailAct.class);
						//会员中心统计
						statisticsItem("4", "57", "0");
					} else {
						startActivity(LoginAct.class);
					}
				}
				break;
			case R.id.ll_user_event://我的活动
			if(!AppUtil.isFastClick())
			{
				//我的活动统计
				statisticsItem("4", "58", "0");
				if(LoginAction.isLogin(getActivity())){
					startActivity(MyCampaginAct.class);//我的活动列表
				}else {
					startActivity(LoginAct.class);
				}

			}
			break;
			case R.id.ll_user_crowd://我的众包
			if(!AppUtil.isFastClick()) {
				//我的众包统计
				statisticsItem("4", "59", "0");
				if(LoginAction.isLogin(getActivity())) {
					startActivity(MyCrowdsourcingAct.class);
				}else {
					startActivity(LoginAct.class);
				}
			}
			break;
			case R.id.ll_user_answer://我的问答
				if(!AppUtil.isFastClick()) {
					//我的问答统计
					statisticsItem("4", "60", "0");
					if (LoginAction.isLogin(getActivity())) {
						startActivity(MyAnswerAct.class);
					} else {
						startActivity(LoginAct.class);
					}
				}
				break;
			case R.id.ll_user_repair://维修记录
				if(!AppUtil.isFastClick()) {
					if (LoginAction.isLogin(getActivity())) {
						startActivity(RepairHistoryAct.class);
						//我的维修记录统计
						statisticsItem("4", "61", "0");
					} else {
						startActivity(LoginAct.class);
					}
				}
				break;
			case R.id.ll_user_apartment://预约租房
				if(!AppUtil.isFastClick()) {
					if (LoginAction.isLogin(getActivity())) {
						startActivity(ApartmentOrderListAct.class);
					} else {
						startActivity(LoginAct.class);
					}
				}
			break;
			case R.id.ll_user_share://分享
				if(!AppUtil.isFastClick())
				{
					if (LoginAction.isLogin(getActivity())) {
						//分享统计
						statisticsItem("4", "62", "0");
						User user = AppPreference.I().getUser();
						// A separate analytics event, in addition to statisticsItem.
						MobclickAgent.onEvent(getActivity(), "umeng_share");
						shareUtils.setShareUrl(Config.REQ_URL_REQ + "/member/memberAccount/shareUrl");
						shareUtils.setShareTitle(user.getName()+getResources().getString(R.string.makerstar_tab4_member_visitor_play));
						shareUtils.setShareImage(Config.IMG_URL_PRE
								+user.getPhoto());
						shareUtils.setShareText(getString(R.string.app_share_content));
						shareUtils.showDialog();
						shareUtils.setOnResultSuccess(new ShareUtils.OnResultSuccess() {
							@Override
							public void success() {
								//提交服务器
								requestData();
							}
						});
					} else {
						startActivity(LoginAct.class);
					}
				}
			break;
			case R.id.ll_user_setting:
			if(!AppUtil.isFastClick()) {
				//设置统计
				statisticsItem("4", "63", "0");
				// Settings opens for guests too.
				startActivity(SettingAct.class);
			}
			break;
		case R.id.task_center:
			// This view and the ll_user_order row both open TaskCenterAct.
			if(!AppUtil.isFastClick()) {
				if (LoginAction.isLogin(getActivity())) {
					startActivity(TaskCenterAct.class);
				} else {
					startActivity(LoginAct.class);
				}
			}
			break;
		}
	}
	
	/**
	 * The bundle is ignored. It refreshes the user profile through LoginAction, and only while the
	 * fragment is attached, since getActivity is null otherwise.
	 */
	public void refreshView(Bundle b) {
		if (getActivity() != null) {
			LoginAction.getUserInfo(getActivity());
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed to the share helper so it can finish its share flow. The null check
		// covers results arriving before initData has created it.
		if(shareUtils!=null){
			shareUtils.onActivityResult(requestCode, resultCode, data);
		}
		// 102 matches the notice screen. The count comes from "message_key" and defaults to 0. A
		// negative value is clamped, so a stored -3 shows as "0".
		if (requestCode == 102) {
			int count = preferences.getInt("message_key", 0);
			if (count < 0) {
				count = 0;
			}
			tv_user_msg.setText(String.valueOf(count));
		}
	}


	/**
	 * Posts the cached user's token, wrapped under "params", to the share-reward endpoint. The
	 * success handler is empty, so the response does not change the screen.
	 */
	void requestData(){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", AppPreference.I().getUser().getToken());
		AjaxParams reqParams = new AjaxParams();
		reqParams.put("params", RequestParamsUtil.getHttpParamsV2(params));
		new CommonHttp(getActivity(), new CommonHttp.HttpResultHandlerImpl() {
			@Override
			public void onBusinessSuccess(JSONObject resp, Bundle extr) {
			}
		}).configMethod(CommonHttp.Method.POST).sendRequest(Constant.SHAREAPPTASKGETPOINT, reqParams);
	}
}

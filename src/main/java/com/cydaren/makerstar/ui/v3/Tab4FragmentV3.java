/*
 * Drives the profile tab: a header with the signed-in user's name, workplace lines, avatar,
 * blurred background and counts, plus a grid of eight tool entries that open other screens.
 * initData fills the header through showUserInfo, starts checkPostInfo and builds the grid, and
 * the event bus registered in onCreate reruns showUserInfo whenever a UserUpateEvent arrives.
 * checkPostInfo compares a server workplace-notice version with one stored per mobile number in
 * private preferences and, when the server's is newer, shows a ConfirmDialog. Confirming a type 2
 * or 3 notice calls savePostInfo, whose failure clears the stored version so the notice can
 * return.
 */
package com.cydaren.makerstar.ui.v3;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseFragment;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.User;
import com.cydaren.makerstar.entity.UserCatNum;
import com.cydaren.makerstar.ui.address.AddressManagerAct;
import com.cydaren.makerstar.ui.answer.MyAnswerAct;
import com.cydaren.makerstar.ui.app.SettingAct;
import com.cydaren.makerstar.ui.circle.AttentionListAct;
import com.cydaren.makerstar.ui.circle.FansListAct;
import com.cydaren.makerstar.ui.circle.MemberCenterActivity;
import com.cydaren.makerstar.ui.property.RepairHistoryAct;
import com.cydaren.makerstar.ui.space.MySpaceAct;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.ui.user.MyCollectAct;
import com.cydaren.makerstar.ui.user.MyCrowdsourcingAct;
import com.cydaren.makerstar.ui.user.PersonalInfoAct;
import com.cydaren.makerstar.ui.user.SapceOrderAct;
import com.cydaren.makerstar.ui.wallet.MyWalletV3Act;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ShareUtils;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.widget.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * One onClick serves every header view and dispatches on view id, while grid taps go through
 * toNext instead.
 */
public class Tab4FragmentV3 extends BaseFragment implements View.OnClickListener {

	@ViewInject(id = R.id.tv_member_name)//昵称
	private TextView tv_member_name;
	@ViewInject(id = R.id.tv_member_enterprice)//职场信息（公司）
	private TextView tv_member_enterprice;
	@ViewInject(id = R.id.tv_member_post)//身份
	private TextView tv_member_post;
	@ViewInject(id = R.id.btn_login)//用户登录
	private TextView btn_login;
	@ViewInject(id = R.id.member_icon)//用户头像
	private ImageView member_icon;
	@ViewInject(id = R.id.member_icon_bg)//背景图
	private ImageView member_icon_bg;
	@ViewInject(id = R.id.member_icon_bg2)//背景图
	private ImageView member_icon_bg2;
	@ViewInject(id = R.id.tv_user_follow)//关注
	private TextView tv_user_follow;
	@ViewInject(id = R.id.tv_user_fans)//粉丝
	private TextView tv_user_fans;
	@ViewInject(id = R.id.btn_edit)//编辑个人信息
	private ImageView btn_edit;
	@ViewInject(id = R.id.btn_inroom)//在房
	private ImageView btn_inroom;
	@ViewInject(id = R.id.tv_user_collect)//收藏
	private TextView tv_user_collect;
	@ViewInject(id = R.id.collect_layout)//收藏
	private ViewGroup collect_layout;
	@ViewInject(id = R.id.follow_layout)//关注
	private ViewGroup follow_layout;
	@ViewInject(id = R.id.fans_layout)//粉丝
	private ViewGroup fans_layout;
	@ViewInject(id = R.id.member_layout)//用户信息区域
	private ViewGroup member_layout;
	@ViewInject(id = R.id.tool_grid)//工具
	private GridView tool_grid;

	/**
	 * Parallel to names: index i of both arrays makes grid item i, and toNext's switch cases rely
	 * on this same order, so reordering one array means reordering the other and the cases.
	 */
	private int[] icons = new int[]{R.drawable.user_home_qb_icon,R.drawable.user_home_dd_icon,R.drawable.user_home_address_icon,R.drawable.user_home_zb_icon,R.drawable.user_home_zd_icon,R.drawable.user_home_bx_icon
		,R.drawable.user_home_share_icon,R.drawable.user_home_set_icon};
	private String[] names = new String[]{"我的钱包","订单","收货信息","我的众包","我的众答","报事报修","分享","设置"};
	/**
	 * Created in initData and released in onDestroy, which assumes initData has already run.
	 */
	private ShareUtils shareUtils;

    /**
     * Entries in this file are keyed by the user's mobile number followed by PRE_VERSION_DATA, so
     * a mobile of 123 reads and writes "123post_version" and each account on the device keeps its
     * own version.
     */
    private static final String PRE_VERSION_NAME = "post_data";//记录最新版本号信息的偏好文件名
    private static final String PRE_VERSION_DATA = "post_version";//记录最新版本号信息
    private static final String NO_MSG = "0";//未读消息数量
    private SharedPreferences mPreferences;
	
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// attachToRoot is false because the returned view is added by the fragment machinery.
		View view = inflater.inflate(R.layout.fragment_tab4_v3, container, false);
		return view;
	}

	@Override
	protected void initData() {
		// A signed-out user is sent to login, but setup continues so the header still shows its
		// guest state.
		if (!LoginAction.isLogin(getActivity())) {
			startActivity(LoginAct.class);
        }
        showUserInfo();
        checkPostInfo();
        
        shareUtils = new ShareUtils(getActivity(), null);
        // Both checkPostInfo's response handler and forgetPostVersion read this, so it must be set
        // before any response comes back.
        mPreferences=getActivity().getSharedPreferences(PRE_VERSION_NAME, Context.MODE_PRIVATE);
        
        // The "icon" and "name" keys must match the from-array given to SimpleAdapter, which binds
        // them in order to item_icon and item_name; an Integer value bound to an ImageView is used
        // as a drawable resource id.
        List<Map<String,Object>> listems = new ArrayList<Map<String,Object>>();
        for(int i = 0 ; i < icons.length ; i++){
        	Map<String,Object> listem = new HashMap<String, Object>();
        	listem.put("icon", icons[i]);
        	listem.put("name", names[i]);
        	listems.add(listem);
        }
        SimpleAdapter simplead= new SimpleAdapter(getActivity(), listems, R.layout.layout_member_tool, new String[]{"icon","name"}, new int[]{R.id.item_icon,R.id.item_name});
        tool_grid.setAdapter(simplead);
	}

	/**
	 * Event bus callback matched by method name and event type; it redraws the header from the
	 * locally stored user rather than asking the server.
	 */
	public void onEvent(EventNotify.UserUpateEvent event) {
	        showUserInfo();
	}
	/**
	 * 刷新用户信息
	 */
	private void showUserInfo() {
		LogUtil.i(TAG, "更新个人中心页面数据");
		// Read before the login check, but only dereferenced in the signed-in branch.
		User user = AppPreference.I().getUser();
		if (LoginAction.isLogin(getActivity())) {
			tv_member_name.setVisibility(View.VISIBLE);
			tv_member_name.setText(user.getName());
			btn_login.setVisibility(View.GONE);
			btn_edit.setVisibility(View.VISIBLE);
			// Header height follows how many workplace lines are visible: none gives bg_height_1,
			// one gives bg_height_2 and both give bg_height_3; for example a company name with an
			// empty post name gives bg_height_2.
			int height;
			if(user.getMemberPost()!=null){
				if(StringUtil.isNotEmpty(user.getMemberPost().getEnterprise_name())){
					tv_member_enterprice.setVisibility(View.VISIBLE);
					tv_member_enterprice.setText(user.getMemberPost().getEnterprise_name());
					if(StringUtil.isNotEmpty(user.getMemberPost().getPost_name())){
						tv_member_post.setVisibility(View.VISIBLE);
						tv_member_post.setText(user.getMemberPost().getPost_name());
						height = getResources().getDimensionPixelSize(R.dimen.bg_height_3);
					}else{
						tv_member_post.setVisibility(View.GONE);
						height = getResources().getDimensionPixelSize(R.dimen.bg_height_2);
					}
				}else{
					tv_member_enterprice.setVisibility(View.GONE);
					if(StringUtil.isNotEmpty(user.getMemberPost().getPost_name())){
						tv_member_post.setVisibility(View.VISIBLE);
						tv_member_post.setText(user.getMemberPost().getPost_name());
						height = getResources().getDimensionPixelSize(R.dimen.bg_height_2);
					}else{
						tv_member_post.setVisibility(View.GONE);
						height = getResources().getDimensionPixelSize(R.dimen.bg_height_1);
					}
				}
			}else{
				tv_member_enterprice.setVisibility(View.GONE);
				tv_member_post.setVisibility(View.GONE);
				height = getResources().getDimensionPixelSize(R.dimen.bg_height_1);
			}
			// These casts depend on the layout: member_layout must sit in a LinearLayout and
			// member_icon_bg in a RelativeLayout, or a ClassCastException is thrown.
			LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) member_layout.getLayoutParams();
			ll.height = height;
			member_layout.setLayoutParams(ll);
			// One params object is given to both background views, so they always share the same
			// height.
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) member_icon_bg.getLayoutParams();
			linearParams.height = height;
			member_icon_bg2.setLayoutParams(linearParams);
			member_icon_bg.setLayoutParams(linearParams);
			// Glide refuses to start a load for a destroyed activity, so both loads are skipped
			// then.
			if (!getActivity().isDestroyed()) {
				// Avatar is the image prefix plus the photo path, cropped to a circle, with the
				// default avatar shown while loading and on error and a 1000 ms cross-fade; SOURCE
				// caching keeps the original download so the blurred load of the same URL can
				// reuse it.
				Glide.with(this).load(Config.IMG_URL_PRE + user.getPhoto()).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).diskCacheStrategy(DiskCacheStrategy.SOURCE).bitmapTransform(new CropCircleTransformation(getActivity())).crossFade(1000).into(member_icon);
				// The same photo is blurred with radius 25 and sampling 5, then center-cropped to
				// fill the background.
				Glide.with(this).load(Config.IMG_URL_PRE + user.getPhoto()) .diskCacheStrategy(DiskCacheStrategy.SOURCE).bitmapTransform(new BlurTransformation(getActivity(), 25,5), new CenterCrop(getActivity())).into(member_icon_bg);
			}
			// Only the string "1" shows the in-room button; INVISIBLE rather than GONE keeps its
			// space in the layout.
			if (TextUtils.equals("1", user.getIsStay())) {
				btn_inroom.setVisibility(View.VISIBLE);
			} else {
				btn_inroom.setVisibility(View.INVISIBLE);
			}
			showMessageCount(user.getCatNum());
		} else {
			// Guest state: only the login button and zero counts are shown, and the smallest
			// header height is used.
			tv_member_name.setVisibility(View.GONE);
			btn_login.setVisibility(View.VISIBLE);
			btn_inroom.setVisibility(View.INVISIBLE);
			btn_edit.setVisibility(View.GONE);
			tv_member_enterprice.setVisibility(View.GONE);
			tv_member_post.setVisibility(View.GONE);
			showMessageCount(null);
			LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) member_layout.getLayoutParams();
			ll.height = getResources().getDimensionPixelSize(R.dimen.bg_height_1);
			member_layout.setLayoutParams(ll);
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) member_icon_bg.getLayoutParams();
			linearParams.height = getResources().getDimensionPixelSize(R.dimen.bg_height_1);
			member_icon_bg2.setLayoutParams(linearParams);
			member_icon_bg.setLayoutParams(linearParams);
			if(!getActivity().isDestroyed()){
				Glide.with(this).load(R.drawable.default_avatar).bitmapTransform(new CropCircleTransformation(getActivity())).into(member_icon);
				// Without a sampling argument the guest background uses BlurTransformation's
				// default sampling.
				Glide.with(this).load(R.drawable.default_avatar).bitmapTransform(new BlurTransformation(getActivity(), 25), new CenterCrop(getActivity())).into(member_icon_bg);
			}
		}
	}
	/**
	 * 更新各种数量
	 */
	private void showMessageCount(UserCatNum catNum) {
		// With no count object every counter shows "0"; otherwise each counter shows the value the
		// user record holds.
		if (catNum == null) {
			tv_user_collect.setText("0");
			tv_user_follow.setText("0");
			tv_user_fans.setText("0");
		} else {
			tv_user_collect.setText(catNum.getCollectNum());
			tv_user_follow.setText(catNum.getFocusNum());
			tv_user_fans.setText(catNum.getFansNum());
		}
	}

	@Override
	protected void initEvent() {
		// All these views share this fragment as listener, so any new clickable view also needs a
		// case in onClick.
		member_icon.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		collect_layout.setOnClickListener(this);
		follow_layout.setOnClickListener(this);
		fans_layout.setOnClickListener(this);
		btn_edit.setOnClickListener(this);
		btn_inroom.setOnClickListener(this);
		
		tool_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				toNext(position);
			}
		});
	}
	
	private void toNext(int position){
		// A tap is dropped when AppUtil.isFastClick reports true; with eight grid items, any tap
		// while signed out opens login instead of the tool.
		if(position >= 0 && position <= 11 && !AppUtil.isFastClick()){
			if(!LoginAction.isLogin(getActivity()) && position != 11){
				startActivity(LoginAct.class);
			}else{
				switch (position) {
				case 0://钱包
					statisticsItem("4","51","0");
					startActivity(MyWalletV3Act.class);
					break;
				case 1://订单
					startActivity(SapceOrderAct.class);
					break;
				case 2://收货信息
					startActivity(AddressManagerAct.class);
					break;
				case 3://我的众包
					statisticsItem("4","59","0");
					startActivity(MyCrowdsourcingAct.class);
					break;
				case 4://我的众答
					statisticsItem("4","60","0");
					startActivity(MyAnswerAct.class);
					break;
				case 5://报事报修
					statisticsItem("4","61","0");
					startActivity(RepairHistoryAct.class);
					break;
				case 6://分享
					statisticsItem("4","62","0");
					// The share uses the stored user's name plus a string resource as title, the
					// photo URL as image and a fixed member share URL under the request prefix;
					// the Umeng event is logged before the dialog opens.
					User user = AppPreference.I().getUser();
					MobclickAgent.onEvent(getActivity(), "umeng_share");
					shareUtils.setShareUrl(Config.REQ_URL_REQ+"/member/memberAccount/shareUrl");
					shareUtils.setShareTitle(user.getName()+getResources().getString(R.string.makerstar_tab4_member_visitor_play));
					shareUtils.setShareImage(Config.IMG_URL_PRE + user.getPhoto());
					shareUtils.setShareText(getString(R.string.app_share_content));
					shareUtils.showDialog();
					shareUtils.setOnResultSuccess(new ShareUtils.OnResultSuccess(){
		            	@Override
		            	public void success() {
		        			
		            	}});
					break;
				case 7://设置
					statisticsItem("4","63","0");
					startActivity(SettingAct.class);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 点击事件统一处理
	 */
	@Override
	public void onClick(View v) {
		// The login button opens login straight away; every other case drops fast repeated taps
		// and sends signed-out users to login.
		switch (v.getId()) {
		case R.id.btn_login:
			startActivity(LoginAct.class);
			break;
		case R.id.member_icon:
			if(!AppUtil.isFastClick()){
				if (LoginAction.isLogin(getActivity())){
					User user = AppPreference.I().getUser();
					Intent intent = new Intent(getActivity(), MemberCenterActivity.class);
					// The user's own id goes in the "id" extra, so the member center opens on this
					// user's profile.
					intent.putExtra("id", user.getId());
					startActivity(intent);
				}else{
					startActivity(LoginAct.class);
				}
			}
			break;
		case R.id.fans_layout:
			if(!AppUtil.isFastClick()){
				if (LoginAction.isLogin(getActivity())) {
					statisticsItem("4","50","0");
					startActivity(FansListAct.class);
				} else {
					startActivity(LoginAct.class);
				}
			}
			break;
		case R.id.collect_layout:
			if(!AppUtil.isFastClick()){
				if (LoginAction.isLogin(getActivity())) {
					statisticsItem("4","48","0");
					startActivity(MyCollectAct.class);
				} else {
					startActivity(LoginAct.class);
				}
			}
			break;
		case R.id.btn_edit:
			if(!AppUtil.isFastClick()){
				if (LoginAction.isLogin(getActivity())) {
					statisticsItem("4","46","0");
					startActivity(PersonalInfoAct.class);
				} else {
					startActivity(LoginAct.class);
				}
			}
			break;
		case R.id.btn_inroom:
			if(!AppUtil.isFastClick()){
				if (LoginAction.isLogin(getActivity())) {
					startActivity(MySpaceAct.class);
				} else {
					startActivity(LoginAct.class);
				}
			}
			break;
		case R.id.follow_layout:
			if(!AppUtil.isFastClick()){
				if (LoginAction.isLogin(getActivity())) {
					statisticsItem("4","49","0");
					startActivity(AttentionListAct.class);
				} else {
					startActivity(LoginAct.class);
				}
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps the bus from delivering events to
        // a destroyed fragment.
        App.EVENTBUS.register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        App.EVENTBUS.unregister(this);
        shareUtils.onDestroy();
	}

	/**
	 * 重新拉取用户信息并检查职场信息
	 */
	public void refreshView(Bundle b) {
		// getActivity returns null while the fragment is detached, and both calls need a Context.
		if (getActivity() != null) {
			LoginAction.getUserInfo(getActivity());
			checkPostInfo();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Runs only when signed in; an empty parameter map is wrapped by RequestParamsUtil and posted
	 * with no progress dialog or toast, and failures are ignored so the check stays silent.
	 */
	public void checkPostInfo(){
		if (LoginAction.isLogin(getActivity())) {
			AjaxParams params = new AjaxParams();
			Map<String, String> reqMap = new HashMap<String, String>();
			params.put("params", RequestParamsUtil.getHttpParams(reqMap));
			new CommonHttp(getActivity(), new CommonHttp.HttpResultHandlerImpl() {
				@Override
				public void onBusinessSuccess(JSONObject resp, Bundle extras) {
					JSONObject json= resp.optJSONObject("data");
					if(json!=null){
						// The stored value defaults to -1 and a missing server value to 0, so on a
						// first check any server version of 0 or more counts as new; for example
						// stored -1 and server 3 saves 3 and prompts, and a later response of 3
						// does nothing.
						int save_post_version= mPreferences.getInt(AppPreference.I().getUser().getMobile()+PRE_VERSION_DATA,-1);
						int post_version= json.optInt("post_version",0);
						// optString gives an empty string when the field is absent, so the type 2
						// and 3 messages then start with the fixed text.
						String enterprise_name=json.optString("enterprise_name");
						int message_status=json.optInt("message_status");
						// The version is saved before the dialog appears, so each version prompts
						// once whatever the user then chooses, unless an accepted save fails. A message_status other than 1 to 3
						// records the version without showing anything.
						if(save_post_version<post_version){
							//推送了新的的版本
							mPreferences.edit().putInt(AppPreference.I().getUser().getMobile()+PRE_VERSION_DATA, post_version).apply();
							// Type 1 asks the user to complete workplace information; types 2 and
							// 3 say a company has listed the user as a member, with 3 warning that
							// existing workplace information will be overwritten.
							switch (message_status) {
							case 1:
								showDialog("请完善职场信息",1);
								break;
							case 2:
								showDialog(enterprise_name+"将您列入到企业成员中，您的职场信息将被初始化到个人中心", 2);
								break;
							case 3:
								showDialog(enterprise_name+"将您列入到企业成员中，您之前的职场信息将被覆盖", 3);
								break;
							}
						}

					}
				
				}
	
				@Override
				public void onBusinessFail(JSONObject resp, Bundle extras) {
				}
	
				@Override
				public void onConnectError(Bundle extras) {
				}
	
			}).configMethod(CommonHttp.Method.POST).showDialog(false).showToast(false).sendRequest(Constant.CHECK_POST_INFO,params);
			
		}
	}
	/**
	 * Confirming type 1 opens personal info, or login if the user has signed out meanwhile;
	 * confirming type 2 or 3 calls savePostInfo; cancelling does nothing, so the stored version
	 * stays and that version is not offered again.
	 */
	public void showDialog(String message,final int type){
	final ConfirmDialog dialog = new ConfirmDialog(getActivity(), new ConfirmDialog.OnConfirmEvent() {
		@Override
		public void onConfirm() {
			if(type==1){
				if (LoginAction.isLogin(getActivity())) 
	            {
					statisticsItem("4","46","0");
	                startActivity(PersonalInfoAct.class);
	            } 
	            else 
	            {
	                startActivity(LoginAct.class);
	            }
			}else if(type==2||type==3){
				savePostInfo();
			}
		}

		@Override
		public void onCancel() {
		}
	});
	dialog.show();
	// Touching outside does not dismiss the dialog, so the user must choose one of its buttons.
	dialog.setCanceledOnTouchOutside(false);
	dialog.setContentText(message);
	// Only type 3 renames the buttons, to skip and overwrite; the other types keep ConfirmDialog's
	// own labels.
	switch (type) {
	case 3:
		dialog.setCancelText("跳过");
		dialog.setOkText("覆盖");
		break;
	default:
		break;
	}
	
}
	/**
	 * Posts an empty parameter map to the save endpoint; on success the returned memberModel
	 * string is stored through LoginAction.saveUserInfo, and on a business failure or connection
	 * error the stored version is cleared.
	 */
	public void savePostInfo(){
		AjaxParams params = new AjaxParams();
		Map<String, String> reqMap = new HashMap<String, String>();
		params.put("params", RequestParamsUtil.getHttpParams(reqMap));
		new CommonHttp(getActivity(), new CommonHttp.HttpResultHandlerImpl() {
			@Override
			public void onBusinessSuccess(JSONObject resp, Bundle extras) {
				LoginAction.saveUserInfo(getActivity(), resp.optString("memberModel"));
			}
			@Override
			public void onBusinessFail(JSONObject resp, Bundle extras) {
				forgetPostVersion();
			}
			@Override
			public void onConnectError(Bundle extras) {
				forgetPostVersion();
			}
		}).configMethod(CommonHttp.Method.POST).showDialog(false).showToast(false).sendRequest(Constant.SAVE_POST_INFO,params);
	}

	/**
	 * The key is built the same way as in checkPostInfo; once it is removed, getInt falls back to
	 * -1.
	 */
	private void forgetPostVersion() {
		// Clearing the recorded version lets the next check prompt again.
		mPreferences.edit().remove(AppPreference.I().getUser().getMobile()+PRE_VERSION_DATA).apply();
	}
}

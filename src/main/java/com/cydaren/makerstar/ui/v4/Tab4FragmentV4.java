/*
 * Fragment for the personal-center tab. It fills a header from the stored user (name, company,
 * post, avatar, stay badge, counts) and routes taps to other screens, sending most of them through
 * a fast-click guard and a login check. It registers with App.EVENTBUS in onCreate and unregisters
 * in onDestroy, so a user-update event redraws the header. It asks the server for a workplace-info
 * version and shows a confirm dialog at most once per version. That version is stored per mobile
 * number in mPreferences, and forgetPostVersion clears it when savePostInfo fails, so the dialog
 * comes back.
 */
package com.cydaren.makerstar.ui.v4;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseF;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.User;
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
import com.cydaren.makerstar.ui.v3.MyVisitActivity;
import com.cydaren.makerstar.ui.v3.TemActivity;
import com.cydaren.makerstar.ui.wallet.MyWalletV3Act;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.ShareUtils;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * 个人中心页面
 */
public class Tab4FragmentV4 extends BaseF implements View.OnClickListener{

    /**
     * Appended to the user's mobile number to form the per-user key for the last prompted version;
     * a mobile "M" gives the key "Mpost_version".
     */
    private static final String PRE_VERSION_DATA = "post_version";
    /**
     * Name of the SharedPreferences file that initData opens.
     */
    private static final String PRE_VERSION_NAME = "post_data";
    /**
     * Opened in initData; read and written by checkPostInfo's callback and by forgetPostVersion.
     */
    private SharedPreferences mPreferences;

    /**
     * Header views; showUserInfo shows or hides each one depending on login state.
     */
    @ViewInject(id = R.id.edit_tv)
    private TextView edit_tv;
    @ViewInject(id = R.id.member_icon)
    private ImageView member_icon;
    @ViewInject(id = R.id.attention_count_tv)
    private TextView attention_count_tv;
    @ViewInject(id = R.id.fans_count_tv)
    private TextView fans_count_tv;
    @ViewInject(id = R.id.collect_count_tv)
    private TextView collect_count_tv;
    @ViewInject(id = R.id.member_name_tv)
    private TextView member_name_tv;
    @ViewInject(id = R.id.login_to_register_tv)
    private TextView login_to_register_tv;
    @ViewInject(id = R.id.company_tv)
    private TextView company_tv;
    @ViewInject(id = R.id.post_name_tv)
    private TextView post_name_tv;

    /**
     * Given to the immersion bar as the title bar in initImmersionBar.
     */
    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    /**
     * Visible only when the user's isStay is "1"; a tap opens MySpaceAct.
     */
    @ViewInject(id = R.id.has_housed_iv)
    private ImageView has_housed_iv;

    @ViewInject(id = R.id.attention_ll)
    private LinearLayout attention_ll;
    @ViewInject(id = R.id.fans_ll)
    private LinearLayout fans_ll;
    @ViewInject(id = R.id.collect_ll)
    private LinearLayout collect_ll;
    /**
     * Menu entries; initEvent points every one of them at onClick.
     */
    @ViewInject(id = R.id.my_order_tv)
    TextView my_order_tv;
    @ViewInject(id = R.id.my_money_tv)
    TextView my_money_tv;
    @ViewInject(id = R.id.share_tv)
    TextView share_tv;
    @ViewInject(id = R.id.setting_tv)
    TextView setting_tv;
    @ViewInject(id = R.id.take_msg_tv)
    TextView take_msg_tv;
    @ViewInject(id = R.id.report_repair_tv)
    TextView report_repair_tv;
    @ViewInject(id = R.id.all_visit_tv)
    TextView all_visit_tv;
    @ViewInject(id = R.id.all_answer_tv)
    TextView all_answer_tv;
    @ViewInject(id = R.id.all_package_tv)
    TextView all_package_tv;

    /**
     * Created in initData, set up again on each share tap in onClick, and released in onDestroy.
     */
    private ShareUtils shareUtils;

    /**
     * Opens TemActivity with no login or fast-click check.
     */
    @ViewInject(id = R.id.temp_tv)
    private TextView temp_tv;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Requests dark status-bar text and marks title_bar_ll as the title bar, so the header is
        // laid out against the status bar.
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so onEvent gets user-update events for the
        // fragment's whole lifetime, including while its view is not on screen.
        App.EVENTBUS.register(this);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The false leaves attaching to the fragment machinery, which adds the returned view to
        // the container itself.
        return inflater.inflate(R.layout.fragment_tab4_v4, container, false);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {

        // A logged-out user is sent to login, but the method keeps going: the header draws its
        // logged-out state and checkPostInfo returns without a request.
        if (!LoginAction.isLogin(getActivity())) {
            startActivity(LoginAct.class);
        }
        showUserInfo();
        checkPostInfo();
        shareUtils = new ShareUtils(getActivity(), null);
        mPreferences = getActivity().getSharedPreferences(PRE_VERSION_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 展示用户信息
     */
    private void showUserInfo() {
        LogUtil.i(TAG, "更新个人中心页面数据");
        // Read before the login check but used only in the logged-in branch.
        User user = AppPreference.I().getUser();
        if (LoginAction.isLogin(getActivity())) {
            edit_tv.setVisibility(View.VISIBLE);
            member_name_tv.setVisibility(View.VISIBLE);
            member_name_tv.setText(user.getName());
            login_to_register_tv.setVisibility(View.GONE);

            // With no member post, both the company and the post lines are hidden. The post line
            // is also hidden when the post name is empty, even if a company is shown.
            if (user.getMemberPost() != null) {
                company_tv.setVisibility(View.VISIBLE);
                company_tv.setText(user.getMemberPost().getEnterprise_name());

                if (StringUtil.isNotEmpty(user.getMemberPost().getPost_name())) {
                    post_name_tv.setVisibility(View.VISIBLE);
                    post_name_tv.setText(user.getMemberPost().getPost_name());
                } else {
                    post_name_tv.setVisibility(View.GONE);
                }

            } else {
                company_tv.setVisibility(View.GONE);
                post_name_tv.setVisibility(View.GONE);
            }

            // Skips the image load once the host activity is destroyed. The URL is IMG_URL_PRE
            // plus the photo path, and the default avatar covers both loading and failure. The
            // image is cropped to a circle and fades in over 1000 ms.
            if (!(getActivity().isDestroyed())) {
                Glide.with(this)
                        .load(Config.IMG_URL_PRE + user.getPhoto())
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .bitmapTransform(new CropCircleTransformation(getActivity()))
                        .crossFade(1000)
                        .into(member_icon);
            }
            // Only the exact string "1" shows the badge, and TextUtils.equals also covers a null
            // isStay. INVISIBLE keeps the badge's space, so the layout does not shift.
            if (TextUtils.equals("1", user.getIsStay())) {
                has_housed_iv.setVisibility(View.VISIBLE);
            } else {
                has_housed_iv.setVisibility(View.INVISIBLE);
            }

            // Counts arrive as strings, and a null count is shown as "0".
            String focusNum = user.getCatNum().getFocusNum();
            String fansNum =  user.getCatNum().getFansNum();
            String collectNum =  user.getCatNum().getCollectNum();
            attention_count_tv.setText((focusNum!=null) ? focusNum : "0");
            fans_count_tv.setText((fansNum!=null) ? fansNum:"0");
            collect_count_tv.setText(collectNum!=null?collectNum:"0");
        } else {
            // Every header view is reset, so a redraw after logout leaves none of the previous
            // user's data on screen.
            edit_tv.setVisibility(View.GONE);
            member_name_tv.setVisibility(View.GONE);
            company_tv.setVisibility(View.GONE);
            post_name_tv.setVisibility(View.GONE);
            login_to_register_tv.setVisibility(View.VISIBLE);
            has_housed_iv.setVisibility(View.INVISIBLE);
            member_icon.setImageResource(R.drawable.default_avatar);
            attention_count_tv.setText("0");
            fans_count_tv.setText("0");
            collect_count_tv.setText("0");
        }
    }

    /**
     * 事件绑定
     */
    @Override
    protected void initEvent() {
        // All listeners go to this fragment, and onClick tells the taps apart by view id.
        edit_tv.setOnClickListener(this);
        member_icon.setOnClickListener(this);
        has_housed_iv.setOnClickListener(this);
        login_to_register_tv.setOnClickListener(this);
        attention_ll.setOnClickListener(this);
        fans_ll.setOnClickListener(this);
        collect_ll.setOnClickListener(this);
        my_money_tv.setOnClickListener(this);
        my_order_tv.setOnClickListener(this);
        take_msg_tv.setOnClickListener(this);
        report_repair_tv.setOnClickListener(this);
        all_visit_tv.setOnClickListener(this);
        all_answer_tv.setOnClickListener(this);
        all_package_tv.setOnClickListener(this);
        share_tv.setOnClickListener(this);
        setting_tv.setOnClickListener(this);
        temp_tv.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        // Most cases follow one pattern: skip fast repeat taps, then open the target when logged
        // in or LoginAct when not. Some also record a statisticsItem whose arguments are ("4", an
        // item id, "0").
        switch (v.getId()) {
            // Settings opens with no login or fast-click check.
            case R.id.setting_tv://设置
                statisticsItem("4","63","0");
                startActivity(SettingAct.class);
                break;
            // Passes the current user's id as the "id" extra to the member center.
            case R.id.member_icon:
                if (!AppUtil.isFastClick()) {
                    if (LoginAction.isLogin(getActivity())) {
                        User user = AppPreference.I().getUser();
                        Intent i = new Intent(getActivity(), MemberCenterActivity.class);
                        i.putExtra("id", user.getId());
                        startActivity(i);
                    } else {
                        startActivity(LoginAct.class);
                    }
                }
                break;
            case R.id.temp_tv:
                 startActivity(TemActivity.class);//临时的页面
                break;
            // No login check here. The share title is the user's name plus a string resource, and
            // the image is IMG_URL_PRE plus the photo path. The success listener is attached after
            // showDialog and does nothing.
            case R.id.share_tv:
                statisticsItem("4","62","0");//我的分享打点
                User user = AppPreference.I().getUser();
                MobclickAgent.onEvent(getActivity(), "umeng_share");
                shareUtils.setShareUrl(Config.REQ_URL_REQ + "/member/memberAccount/shareUrl");
                shareUtils.setShareTitle(user.getName() + getResources().getString(R.string.makerstar_tab4_member_visitor_play));
                shareUtils.setShareImage(Config.IMG_URL_PRE + user.getPhoto() );
                shareUtils.setShareText( getString(R.string.app_share_content));
                shareUtils.showDialog();
                shareUtils.setOnResultSuccess(new ShareUtils.OnResultSuccess() {
                    @Override
                    public void success() {}
                });
                break;
            case R.id.edit_tv:
                if (!AppUtil.isFastClick()) {
                    if (LoginAction.isLogin(getActivity())) {
                        statisticsItem("4","46","0");//我的个人信息打点
                        startActivity(PersonalInfoAct.class);
                    } else {
                        startActivity(LoginAct.class);
                    }
                }
                break;
            case R.id.has_housed_iv://我的空间
                if (!AppUtil.isFastClick()) {
                    if (LoginAction.isLogin(getActivity())) {
                        startActivity(MySpaceAct.class);
                    } else {
                        startActivity(LoginAct.class);
                    }
                }
                break;
            // Always opens login, whatever the current state.
            case R.id.login_to_register_tv:
                startActivity(LoginAct.class);
                break;
            case R.id.attention_ll:
                if (!AppUtil.isFastClick()) {
                    if (LoginAction.isLogin(getActivity())) {
                        statisticsItem("4","49","0");//我的关注打点
                        startActivity(AttentionListAct.class);
                    } else {
                        startActivity(LoginAct.class);
                    }
                }
                break;
            case R.id.fans_ll:
                if (!AppUtil.isFastClick()) {
                    if (LoginAction.isLogin(getActivity())) {
                        statisticsItem("4","50","0");//粉丝列表打点
                        startActivity(FansListAct.class);
                    } else {
                        startActivity(LoginAct.class);
                    }
                }
                break;
            case R.id.collect_ll:
                if (!AppUtil.isFastClick()) {
                    if (LoginAction.isLogin(getActivity())) {
                        statisticsItem("4","48","0");//我的收藏打点
                        startActivity(MyCollectAct.class);
                    } else {
                        startActivity(LoginAct.class);
                    }
                }
                break;
            case R.id.my_money_tv://我的钱包
                if (!AppUtil.isFastClick()) {
                    if (LoginAction.isLogin(getActivity())) {
                        statisticsItem("4","51","0");//我的钱包打点
                        startActivity(MyWalletV3Act.class);
                    } else {
                        startActivity(LoginAct.class);
                    }
                }
                break;
            // Orders, addresses, my space and visits record no statisticsItem, unlike the other
            // guarded entries.
            case R.id.my_order_tv://我的订单列表
                if (!AppUtil.isFastClick()) {
                    if (LoginAction.isLogin(getActivity())) {
                        startActivity(SapceOrderAct.class);
                    } else {
                        startActivity(LoginAct.class);
                    }
                }
                break;
            case R.id.take_msg_tv://收货地址信息
                if (!AppUtil.isFastClick()) {
                    if (LoginAction.isLogin(getActivity())) {
                        startActivity(AddressManagerAct.class);
                    } else {
                        startActivity(LoginAct.class);
                    }
                }
                break;
            case R.id.report_repair_tv:
                if (!AppUtil.isFastClick()) {
                    if (LoginAction.isLogin(getActivity())) {
                        statisticsItem("4","61","0");//申请报修历史记录打点
                        startActivity(RepairHistoryAct.class);
                    } else {
                        startActivity(LoginAct.class);
                    }
                }
                break;
            case R.id.all_visit_tv:
                if (!AppUtil.isFastClick()) {
                    if (LoginAction.isLogin(getActivity())) {
                        startActivity(MyVisitActivity.class);
                    } else {
                        startActivity(LoginAct.class);
                    }
                }
                break;
            case R.id.all_answer_tv://我的Q&A
                if (!AppUtil.isFastClick()) {
                    if (LoginAction.isLogin(getActivity())) {
                        statisticsItem("4","60","0");//我要提问历史记录打点
                        startActivity(MyAnswerAct.class);
                    } else {
                        startActivity(LoginAct.class);
                    }
                }
                break;
            case R.id.all_package_tv://我的众包
                if (!AppUtil.isFastClick()) {
                    if (LoginAction.isLogin(getActivity())) {
                        statisticsItem("4","59","0");//众包需求打点
                        startActivity(MyCrowdsourcingAct.class);
                    } else {
                        startActivity(LoginAct.class);
                    }
                }
                break;
        }
    }


    /**
     * 修改用户信息后的更新
     *
     * @param event
     */
    public void onEvent(EventNotify.UserUpateEvent event) {
        // Reached through the App.EVENTBUS registration; it re-reads the user from AppPreference
        // and redraws the whole header.
        showUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters before releasing shareUtils, so no user-update event arrives once teardown
        // starts.
        App.EVENTBUS.unregister(this);
        shareUtils.onDestroy();

    }

    /**
     * The bundle is unused, and the method does nothing when detached. It asks LoginAction for
     * user info and re-runs the workplace check; the header itself is not redrawn here.
     */
    public void refreshView(Bundle bundle) {
        if (getActivity() != null) {
           LoginAction.getUserInfo(getActivity());
            checkPostInfo();
        }
    }

    /**
     * 判断是否需要完善职场信息
     */
    public void checkPostInfo() {
        // Logged-out users send no request. The param map stays empty, so the request carries no
        // parameters of its own.
        if (LoginAction.isLogin(getActivity())) {
            Map<String, String> param = new HashMap<>();


            new HttpC(getActivity(), new HttpC.HandlerResultImpl() {

                @Override
                public void onBusinessSuccess(JSONObject resp) {
                    super.onBusinessSuccess(resp);
                    // A response without a "data" object changes nothing.
                    JSONObject json = resp.optJSONObject("data");
                    if (json != null) {

                        // The stored value defaults to -1 and the server value to 0, so a first
                        // check with no stored key still prompts, since -1 < 0. Example: stored 2
                        // and server 3 shows a prompt and stores 3; the next check gives 3 < 3,
                        // which is false, so there is no prompt.
                        int save_post_version = mPreferences.getInt(AppPreference.I().getUser().getMobile() + PRE_VERSION_DATA, -1);
                        int post_version = json.optInt("post_version", 0);
                        String enterprise_name = json.optString("enterprise_name");
                        // A missing status reads as 0, which matches no case: the version is still
                        // stored, but no dialog opens.
                        int message_status = json.optInt("message_status");

                        if (save_post_version < post_version) {
                            // The new version is stored before any dialog is shown, so each
                            // version prompts at most once, even if the user dismisses the dialog
                            // or message_status matches no case below, unless an accepted save
                            // fails.
                            mPreferences.edit().putInt(AppPreference.I().getUser().getMobile() + PRE_VERSION_DATA, post_version).apply();
                            //message_status 1：完善 2：初始化 3：覆盖
                            switch (message_status) {
                                case 1:
                                    showDialog("请完善职场信息", 1);
                                    break;
                                case 2:
                                    // optString gives "" when enterprise_name is missing, so the
                                    // sentence then starts without a name.
                                    showDialog(enterprise_name + "将您列入到企业成员中，您的职场信息将被初始化到个人中心", 2);
                                    break;
                                case 3:
                                    showDialog(enterprise_name + "将您列入到企业成员中，您之前的职场信息将被覆盖", 3);
                                    break;
                            }
                        }
                    }
                }
            }).showToast(false).doPost(Constant.CHECK_POST_INFO, param);
        }
    }

    /**
     * Only onConfirm acts. Cancelling leaves the new version stored, so the same dialog is not
     * shown again until the server version rises.
     */
    public void showDialog(String content, final int type) {
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), new ConfirmDialog.OnConfirmEvent() {
            @Override
            public void onConfirm() {
                // Type 1 goes to personal info, with the login check repeated because the user may
                // have logged out while the dialog was open. Types 2 and 3 both call savePostInfo.
                if (type == 1) {
                    if (LoginAction.isLogin(getActivity())) {
                        statisticsItem("4","46","0");//我的个人信息打点
                        startActivity(PersonalInfoAct.class);
                    } else {
                        startActivity(LoginAct.class);
                    }
                } else if (type == 2 || type == 3) {
                    savePostInfo();
                }
            }

            @Override
            public void onCancel() {

            }
        });
        // Tapping outside the dialog is disabled, so the user has to press a button. The content
        // text is set after show.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentText(content);
        // Only type 3 relabels the buttons, to skip and overwrite; types 1 and 2 keep
        // ConfirmDialog's default labels.
        switch (type) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                dialog.setCancelText("跳过");
                dialog.setOkText("覆盖");
                break;
        }
    }


    /**
     * 调用初始化或者覆盖的接口
     */
    public void savePostInfo() {
        // Sends no parameters. On success, the "memberModel" string from the response is handed to
        // LoginAction.saveUserInfo.
        Map<String, String> param = new HashMap<>();
        new HttpC(getActivity(), new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                LoginAction.saveUserInfo(getActivity(), resp.optString("memberModel"));
            }

            // A business failure and a connection error are handled alike: both clear the stored
            // version through forgetPostVersion.
            @Override
            public void onBusinessFail(String errorMessage) {
                forgetPostVersion();
            }

            @Override
            public void onConnectError() {
                forgetPostVersion();
            }
        }).showToast(false).doPost(Constant.SAVE_POST_INFO, param);
    }

    /**
     * With the key removed, the next read falls back to -1, which is below any server version of 0
     * or more.
     */
    private void forgetPostVersion() {
        // Clearing the recorded version lets the next check prompt again.
        mPreferences.edit().remove(AppPreference.I().getUser().getMobile() + PRE_VERSION_DATA).apply();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass; this fragment handles no result codes itself.
        super.onActivityResult(requestCode, resultCode, data);
    }
}

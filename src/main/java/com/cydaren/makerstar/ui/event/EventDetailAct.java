/*
 * Shows the details of one event, loaded by the id passed in the intent or by the activityId that
 * XGViewHelper returns in onStart. requestData fetches the event and parses the response with Gson
 * into a CompainEntity. fillData and then showSignText fill the views and decide which
 * registration, check-in and organiser controls appear. The fields hasStrore, mIsExist and
 * scroll_down are shared by the scroll listener and the HTTP callbacks, so the top-bar icons
 * always match the current bar background and the collect and recommend state. The detail reloads
 * after a login broadcast, after event-bus notifications and after any activity started with
 * request code 100 returns. Users whose saved permission is "1" also get a recommend toggle, and
 * its state comes from a separate request.
 */
package com.cydaren.makerstar.ui.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.EventAdapter2;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.Compaign;
import com.cydaren.makerstar.entity.CompainEntity;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.MemberListEntity;
import com.cydaren.makerstar.ui.circle.MemberCenterActivity;
import com.cydaren.makerstar.ui.entrepreneurship.EntrepreneurshipMainAct;
import com.cydaren.makerstar.ui.home.QrCaptureActivity;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CMSUtils;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.HttpParamsBuilder;
import com.cydaren.makerstar.util.JSONUtil;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ShareUtils;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.TimeUtils;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.util.XGViewHelper;
import com.cydaren.makerstar.widget.MyWebView;
import com.cydaren.makerstar.widget.ObservableScrollView;
import com.cydaren.makerstar.widget.TiledImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity acts as the click listener for every button. onClick dispatches on the view id, and
 * most branches send users who are not logged in to LoginAct with request code 100.
 */
public class EventDetailAct extends BaseA implements View.OnClickListener {

    @ViewInject(id = R.id.share_iv)
    private ImageView share_iv;

    @ViewInject(id = R.id.collect_iv)
    private ImageView collect_iv;

    @ViewInject(id = R.id.tv_event_name)
    private TextView tv_event_name;

    @ViewInject(id = R.id.tv_event_gr)
    private GridView tv_event_gr;

    @ViewInject(id = R.id.tv_event_people)
    private TextView tv_event_people;

    @ViewInject(id = R.id.tv_event_addr)
    private TextView tv_event_addr;

    @ViewInject(id = R.id.tv_event_time)
    private TextView tv_event_time;

    @ViewInject(id = R.id.tv_event_end_time)
    private TextView tv_event_end_time;

    @ViewInject(id = R.id.tv_event_owner)
    private TextView tv_event_owner;

    @ViewInject(id = R.id.wv_event_content)
    private MyWebView wv_event_content;

    @ViewInject(id = R.id.wv_sign_content)
    private MyWebView wv_sign_content;

    @ViewInject(id = R.id.tv_event_money)
    TextView tv_event_money;
    @ViewInject(id = R.id.iv_event_pic)
    TiledImageView iv_event_pic;
    @ViewInject(id = R.id.moeny_layer)
    private LinearLayout moeny_layer;
    @ViewInject(id = R.id.requres_txt)
    TextView requres_txt;
    @ViewInject(id = R.id.tv_event_requirements)
    TextView tv_event_requirements;
    @ViewInject(id = R.id.listview_event)
    ListView listview_event;
    @ViewInject(id = R.id.all_btn)
    ImageView all_btn;
    @ViewInject(id = R.id.activity_layer)
    View activity_layer;
    @ViewInject(id = R.id.activity_line)
    View activity_line;
    @ViewInject(id = R.id.member_layer)
    View member_layer;
    @ViewInject(id = R.id.member_count)
    TextView member_count;
    @ViewInject(id = R.id.sv_event_detail)
    ObservableScrollView sv_event_detail;
    @ViewInject(id = R.id.sponsor)
    private View sponsor;
    @ViewInject(id = R.id.sign)
    private ImageView sign;
    @ViewInject(id = R.id.chat)
    View chat;
    @ViewInject(id = R.id.btn_sign)
    private TextView btn_sign;

    @ViewInject(id = R.id.code)
    private ImageView code;
    @ViewInject(id = R.id.tv_to_sign)
    Button tv_to_sign;
    @ViewInject(id = R.id.btn_to_sign)
    Button btn_to_sign;
    @ViewInject(id = R.id.pay_container)
    View pay_container;
    @ViewInject(id = R.id.pay_money)
    TextView pay_money;

    /**
     * Pixel threshold read from top_title_height. Once the scroll offset passes it, the title bar
     * switches from the cover background to plain white.
     */
    private int scroll_y;
    private XGViewHelper xgViewHelper;
    /**
     * Event id sent with every request made here. It comes from the "id" intent extra, or is
     * replaced by activityId in onStart.
     */
    private String id;
    private String flag;

    private ShareUtils shareUtils;
    /**
     * JSON string built in fillData with type "4", id, desc and imgUrl. It is handed to ShareUtils
     * when the share button is tapped.
     */
    private String shareData;

    /**
     * Null until the first successful detail load. The share and address clicks check for null
     * before using it.
     */
    private CompainEntity mCompainEntity;
    private String eventTitle;
    private String shareUrl;

    private LayoutInflater mInflater;

    /**
     * 是否收藏了这个活动
     */
    String hasStrore;

    /**
     * 是否为管理员
     */
    private String isAdministrator;
    @ViewInject(id = R.id.iv_back)
    private ImageView iv_back;

    /**
     * 是否已经推荐，1-已推荐，其他-未推荐
     */
    private int mIsExist;
    @ViewInject(id = R.id.recommend_iv)
    private ImageView recommend_iv;

    /**
     * True while the page is scrolled past scroll_y. Callbacks read it to choose the dark icon set
     * (white bar) or the light icon set (cover bar), so an icon changed later matches the bar's
     * current style.
     */
    private boolean scroll_down;

    /**
     * Intent extra. The value "1" makes onBackPressed call finish() directly instead of the
     * default back handling.
     */
    private String isMain;

    /**
     * Makes title_bar_ll the bar laid out under the status bar and asks for dark status-bar text.
     */
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar
                .titleBar(title_bar_ll)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    /**
     * Rebuilt on each fillData when the response carries recommended events.
     */
    private EventAdapter2 mAdapter;
    /**
     * Set to true by a chat tap. Cleared in onResume, in initData and after each successful detail
     * load.
     */
    boolean isClick = false;

    @Override
    protected void onResume() {
        isClick = false;
        super.onResume();
    }

    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any "com.cydaren.makerstar.login" broadcast reloads the detail with a dialog. It must stay
        // paired with the unregister in onDestroy, or the receiver leaks.
        IntentFilter intentFilter = new IntentFilter("com.cydaren.makerstar.login");
        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Unregisters the receiver registered in onCreate. ShareUtils exists only after a share tap,
     * so it is released only when it was created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        if (shareUtils != null) {
            shareUtils.onDestroy();
        }
    }

    @Override
    protected void initView() {
        // The layout must be set before initLeftIv and before the injected views are used.
        setContentView(R.layout.activity_event_detail);
        initLeftIv();
    }


    /**
     * Order matters here. The loading state and the scroll threshold are set, the sign button is
     * disabled, and id is read before the request goes out. The administrator check runs last
     * because checkDynamicIsExist also uses id.
     */
    @Override
    protected void initData() {
        isClick = false;
        isMain = getIntent().getStringExtra("isMain");
        setRequestInit();
        scroll_y = getResources().getDimensionPixelSize(
                R.dimen.top_title_height);
        tv_event_gr.setFocusable(false);//设置 gridview没有默认焦点
        // Stays disabled until showSignText enables it, which happens only for event type "1".
        tv_to_sign.setEnabled(false);
        id = getIntent().getStringExtra("id");
        flag = getIntent().getStringExtra("flag");
        // Sends the statistic call with the event id, before the id is checked for being empty.
        statistics("9", id);
        mInflater = LayoutInflater.from(this);
        xgViewHelper = new XGViewHelper(this);
        LogUtil.e(TAG, "id ===" + id);
        // With an empty id no request is made, and the views keep their layout defaults until
        // onStart supplies an id.
        if (StringUtil.isNotEmpty(id)) {
            requestData();
        }
        MobclickAgent.onEvent(this, "umeng_event_detail");
        setSetting(wv_event_content);
        setSetting(wv_sign_content);
        // 判断当前用户是否为管理员
        isAdministrator = getSharedPreferences("user_permission", Context.MODE_PRIVATE).getString("is_administrator", "");
        if (TextUtils.equals(isAdministrator, "1")) {
            recommend_iv.setVisibility(View.VISIBLE);
            checkDynamicIsExist();
        } else {
            recommend_iv.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches a scroll listener that computes the content height as content height times scale
     * and logs it. For example, 1000 at scale 2.0 logs 2000.
     */
    void setSetting(final MyWebView webView) {
        webView.setOnCustomScroolChangeListener(new MyWebView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                float webviewhight = webView.getContentHeight() * webView.getScale();//webview内容的高度
                LogUtil.e(TAG, "webviewHight=======" + webviewhight);
                //WebView滚动到底部时不做处理
                if ((int) webviewhight == webView.getHeight() + webView.getScrollY()) {
                }
            }
        });
    }

    /**
     * Runs on every start, including returns from other screens. When XGViewHelper returns JSON,
     * its activityId replaces id and the detail reloads for that event.
     */
    @Override
    public void onStart() {
        super.onStart();
        JSONObject jo = xgViewHelper.onStart();
        if (jo != null) {
            id = jo.optString("activityId");
            requestData();
        }
    }

    /**
     * Wires all click, item-click and scroll listeners. The handlers read state that fillData sets
     * later, so taps before the first load see empty fields.
     */
    @Override
    protected void initEvent() {
        collect_iv.setOnClickListener(this);
        share_iv.setOnClickListener(this);

        recommend_iv.setOnClickListener(this);

        tv_to_sign.setOnClickListener(this);

        btn_to_sign.setOnClickListener(this);

        btn_sign.setOnClickListener(this);
        // The enrolled-members button is always made visible, whatever the event data says.
        btn_sign.setVisibility(View.VISIBLE);
        sign.setOnClickListener(this);
        chat.setOnClickListener(this);
        all_btn.setOnClickListener(this);
        code.setOnClickListener(this);
        tv_event_addr.setOnClickListener(this);
        tv_event_gr
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                        // The fast-click guard drops repeated taps, so the member centre is not
                        // opened twice.
                        if (AppUtil.isFastClick()) return;
                        if (LoginAction.isLogin(EventDetailAct.this)) {
                            // arg2 is the tapped grid position, used as an index into
                            // getMemberList. Logged-in users open that member's centre with its
                            // member id, and everyone else goes to login.
                            MemberListEntity bean = mCompainEntity
                                    .getMemberList().get(arg2);
                            Intent in = new Intent(EventDetailAct.this,
                                    MemberCenterActivity.class);
                            in.putExtra("id", bean.getMember_id());
                            EventDetailAct.this.startActivity(in);
                        } else {
                            startActivity(LoginAct.class);
                        }

                    }
                });
        listview_event.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (AppUtil.isFastClick()) return;
                // Indexes the recommended list set by the last fillData. Type "1" opens
                // EntrepreneurshipMainAct and any other type opens a new EventDetailAct. Both
                // receive id, title and campaignType.
                Compaign compaign = activity_list.get(position);
                if (compaign.getType().equals("1")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", compaign.getId());
                    bundle.putString("title", compaign.getTitle());
                    bundle.putString("type", compaign.getCampaignType());
                    startActivity(EntrepreneurshipMainAct.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", compaign.getId());
                    bundle.putString("title", compaign.getTitle());
                    bundle.putString("type", compaign.getCampaignType());
                    startActivity(EventDetailAct.class, bundle);
                }

            }
        });
        sv_event_detail.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView,
                                        int x, int y, int oldx, int oldy) {
                // For example, with scroll_y 120, y 121 gives the white bar with dark icons and y
                // 120 gives the cover bar with white icons. The recommend and collect icons still
                // reflect mIsExist and hasStrore in both styles.
                if (y > scroll_y) {
                    scroll_down = true;
                    title_bar_ll.setBackgroundResource(R.color.white);
                    recommend_iv.setImageResource(mIsExist == 1 ? R.drawable.topbar_ico_recommend_selected : R.drawable.topbar_ico_recommend_normal);
                    iv_back.setImageResource(R.drawable.ico_back);
                    share_iv.setImageResource(R.drawable.share_black);
                    collect_iv.setImageResource(TextUtils.equals("1", hasStrore) ? R.drawable.activity_details_03fav_sel : R.drawable.topbar_ico_collect);
                } else {
                    scroll_down = false;
                    title_bar_ll.setBackgroundResource(R.drawable.space_details_pic_bgcover);
                    recommend_iv.setImageResource(mIsExist == 1 ? R.drawable.topbar_ico_recommend_selected2 : R.drawable.topbar_ico_recommend_normal2);
                    iv_back.setImageResource(R.drawable.ico_back2);
                    share_iv.setImageResource(R.drawable.share_white);
                    collect_iv.setImageResource(!TextUtils.equals("1", hasStrore) ? R.drawable.topbar_ico_collect2 : R.drawable.activity_details_03fav_sel);
                }
            }
        });
    }

    /**
     * Posts to FAVORITEPOST with fType "activities_data" and fId set to the event id. Only a
     * business success changes hasStrore, the icon and the collect count. Other outcomes are left
     * to the default handler, with a toast enabled.
     */
    private void cancelCollect() {
        setRequestInit();
        AjaxParams params = HttpParamsBuilder.begin().addToken()
                .add("fType", "activities_data").add("fId", id).end();
        CommonHttp http = new CommonHttp(this,
                new CommonHttp.HttpResultHandlerImpl() {
                    @Override
                    public void onBusinessSuccess(JSONObject resp,
                                                  Bundle extras) {
                        setRequestSuccess();
                        ToastUtil.show(EventDetailAct.this, getResources().getString(R.string.cancle_collect));
                        hasStrore = "0";
                        // The unselected icon differs between the two bar styles, so scroll_down
                        // picks the one that matches the current background.
                        collect_iv.setImageResource(scroll_down ? R.drawable.topbar_ico_collect :
                                R.drawable.topbar_ico_collect2);
                        LoginAction.setCollectCount(-1);
                    }
                });
        http.configMethod(CommonHttp.Method.POST).showDialog(false)
                .showToast(true)
                .sendRequest(Constant.FAVORITEPOST, params);
    }

    /**
     * Sends the same parameters as cancelCollect but to FAVORITE. On success hasStrore becomes "1"
     * and the collect count goes up by one.
     */
    private void requestCollect() {
        setRequestInit();
        AjaxParams params = HttpParamsBuilder.begin().addToken()
                .add("fType", "activities_data").add("fId", id).end();
        CommonHttp http = new CommonHttp(this,
                new CommonHttp.HttpResultHandlerImpl() {
                    @Override
                    public void onBusinessSuccess(JSONObject resp,
                                                  Bundle extras) {
                        setRequestSuccess();
                        hasStrore = "1";
                        ToastUtil.show(EventDetailAct.this, getResources().getString(R.string.collect_success));
                        // The selected icon is the same in both bar styles, so scroll_down is not
                        // checked here.
                        collect_iv.setImageResource(R.drawable.activity_details_03fav_sel);
                        LoginAction.setCollectCount(1);
                    }
                });
        http.configMethod(CommonHttp.Method.POST).showDialog(false)
                .showToast(true)
                .sendRequest(Constant.FAVORITE, params);
    }


    /**
     * A fast repeat tap is ignored before the dispatch. Each branch checks login on its own,
     * because some targets open without it.
     */
    @Override
    public void onClick(View v) {
        if (AppUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.share_iv:
                // Taps do nothing until the detail has loaded. Each tap makes a new ShareUtils
                // with the text "address/date", the URL Config.REQ_URL_REQ plus shareUrl, and an
                // image only when pic is not empty.
                if (mCompainEntity != null) {
                    MobclickAgent.onEvent(this, "umeng_share");
                    shareUtils = new ShareUtils(this, null);
                    shareUtils.setShareTitle(eventTitle);
                    shareUtils.setShareText(mCompainEntity.getAddress() + "/" + mCompainEntity.getDate());
                    shareUtils.setShareUrl(Config.REQ_URL_REQ + shareUrl);
                    if (StringUtil.isNotEmpty(mCompainEntity.getPic())) {
                        shareUtils.setShareImage(Config.IMG_URL_PRE + mCompainEntity.getPic());
                    }
                    shareUtils.setShareData(shareData);
                    shareUtils.showDialog(true);
                }
                break;
            case R.id.recommend_iv:
                //判断是否已经登录
                if (LoginAction.isLogin(this)) {
                    // 调用接口
                    administratorOperating("1", id, mIsExist == 1 ? "unrecommend_activity" : "recommend_activity");
                } else {
                    Intent in = new Intent(this, LoginAct.class);
                    startActivityForResult(in, 100);
                }
                break;
            case R.id.collect_iv:
                if (LoginAction.isLogin(this)) {
                    // An empty hasStrore, before a load or when the response omits it, makes the
                    // tap do nothing. "0" collects and any other non-empty value cancels.
                    if (!TextUtils.isEmpty(hasStrore)) {
                        if (TextUtils.equals("0", hasStrore)) {
                            requestCollect();
                        } else {
                            cancelCollect();
                        }
                    }
                } else {
                    Intent in = new Intent(this, LoginAct.class);
                    startActivityForResult(in, 100);
                }
                break;
            case R.id.tv_to_sign:
                // The fee comes from the tag that showSignText sets. It is null when the response
                // had no fee.
                String money = (String) tv_event_money.getTag();
                if (LoginAction.isLogin(this)) {
                    handleSignEvent(money);
                } else {
                    Intent in = new Intent(this, LoginAct.class);
                    startActivityForResult(in, 100);
                }
                break;
            case R.id.sign:
                if (LoginAction.isLogin(this)) {
                    //判断是否已签到
                    if (mCompainEntity.getIsSign().intValue() == 0) {
                        Intent in = new Intent(this, EventCodeAct.class);
                        in.putExtra("id", id);
                        in.putExtra("sponsor", mCompainEntity.getSponsor());
                        startActivityForResult(in, 100);
                    } else {
                        if (mCompainEntity.getIsSign().intValue() == 2) {
                            ToastUtil.show(this, getResources().getString(R.string.no_check_in_time));
                        }
                    }
                } else {
                    Intent in = new Intent(this, LoginAct.class);
                    startActivityForResult(in, 100);
                }
                break;
            case R.id.code:
                if (LoginAction.isLogin(this)) {
                    // The scanner is opened with type "event". It uses request code 100, so
                    // returning reloads the detail.
                    Intent in = new Intent(this, QrCaptureActivity.class);
                    in.putExtra("type", "event");
                    startActivityForResult(in, 100);
                } else {
                    Intent in = new Intent(this, LoginAct.class);
                    startActivityForResult(in, 100);
                }
                break;
            case R.id.btn_sign:
                // Opens the enrolled-members list without a login check.
                Intent in2 = new Intent(this, EnrolledMemberAct.class);
                in2.putExtra("id", id);
                startActivity(in2);
                break;

            case R.id.btn_to_sign:
                String money1 = (String) tv_event_money.getTag();
                LogUtil.e(TAG, "--------1111-------");
                if (LoginAction.isLogin(this)) {
                    LogUtil.e(TAG, "--------222-------");
                    handleSignEvent(money1);
                } else {
                    Intent in = new Intent(this, LoginAct.class);
                    startActivityForResult(in, 100);
                }
                break;
            case R.id.chat:
                // Users who are not logged in get no response here. The organiser (isEndorsed 1)
                // or a registered user (isReg "1") goes on to toChatRoom, and anyone else gets the
                // sign-up-first toast.
                if (LoginAction.isLogin(this)) {
                    isClick = true;
                    if (mCompainEntity.getIsEndorsed().intValue() == 1) {//发起人
                        toChatRoom();
                    } else {
                        if (TextUtils.equals("1", mCompainEntity.isReg)) {
                            toChatRoom();
                        } else {
                            ToastUtil.show(this, R.string.activity_sign_group);
                        }
                    }
                }
                break;
            //打开地图显示活动地址
            case R.id.tv_event_addr:
                // The map opens only when both lat and lng are non-empty. It receives the
                // displayed address text and App.address.
                if (mCompainEntity != null) {
                    if (StringUtil.isNotEmpty(mCompainEntity.getLat()) && StringUtil.isNotEmpty(mCompainEntity.getLng())) {
                        StringUtil.openAimap(this, tv_event_addr.getText().toString(), mCompainEntity.getLat(), mCompainEntity.getLng(), App.address);
                    }
                }
                break;
            case R.id.all_btn:
                // Opens the applicant list for this event id without a login check.
                Intent in1 = new Intent(this, ApplyMemberAct.class);
                in1.putExtra("id", id);
                startActivity(in1);
                break;
            default:
                break;
        }
    }

    /**
     * 管理员权限操作
     */
    private void administratorOperating(String business_type, String business_id, final String operating_code) {
        // The loading state starts here, and all three callbacks call setRequestSuccess so a
        // failure or connection error does not leave it showing.
        setRequestInit();
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("business_type", business_type);
        map.put("business_id", business_id);
        map.put("operating_code", operating_code);
        // The three keys are packed by RequestParamsUtil into a single "params" form field.
        params.put("params", RequestParamsUtil.getHttpParams(map));

        CommonHttp http = new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onConnectError(Bundle extras) {
                setRequestSuccess();
                super.onConnectError(extras);
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                super.onBusinessFail(resp, extras);
            }

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                // operating_code is the value captured when the tap was made, so the reply applies
                // the requested action. For example, a tap with mIsExist 0 sends
                // recommend_activity, and on success mIsExist becomes 1.
                switch (operating_code) {
                    // 推荐
                    case "recommend_activity":
                        mIsExist = 1;// 操作成功切换
                        ToastUtil.show(EventDetailAct.this, getResources().getString(R.string.recommend_success));
                        recommend_iv.setImageResource(scroll_down ? R.drawable.topbar_ico_recommend_selected : R.drawable.topbar_ico_recommend_selected2);
                        break;
                    // 取消推荐
                    case "unrecommend_activity":
                        mIsExist = 0;
                        recommend_iv.setImageResource(scroll_down ? R.drawable.topbar_ico_recommend_normal : R.drawable.topbar_ico_recommend_normal2);
                        ToastUtil.show(EventDetailAct.this, getResources().getString(R.string.recommend_cancel));
                        break;
                }
            }
        });
        http.configMethod(CommonHttp.Method.POST)
                .showToast(true)
                .showDialog(false)
                .sendRequest(Constant.ADMINISTRATOR_OPERATING, params);
    }

    private void toChatRoom() {
    }

    /**
     * Reloads without a dialog, then posts a Compaign notification on App.EVENTBUS.
     */
    public void onEvent(EventNotify.UpdateEvent e) {
        requestData(false);
        App.EVENTBUS.post(new EventNotify.Compaign());
    }

    /**
     * 重新加载活动详情
     */
    public void onEvent(EventNotify.Compaign s) {
        LogUtil.e(TAG, "s=======" + s);
        requestData(false);
    }

    /**
     * Shorthand for a reload without the loading dialog.
     */
    void requestData() {
        requestData(false);
    }

    /**
     * GET to COMPAIGN_DETAIL with id and token. Only the login broadcast passes true and shows the
     * dialog. Both failure paths install a retry whose refresh resets the loading state and
     * requests again without a dialog.
     */
    void requestData(boolean showDialog) {
        AjaxParams params = HttpParamsBuilder.begin().add("id", id)
                .addToken().end();
        CommonHttp http = new CommonHttp(this,
                new CommonHttp.HttpResultHandlerImpl() {
                    @Override
                    public void onBusinessSuccess(JSONObject resp,
                                                  Bundle extras) {
                        isClick = false;
                        setRequestSuccess();
                        collect_iv.setVisibility(View.VISIBLE);
                        share_iv.setVisibility(View.VISIBLE);
                        // The whole response object is parsed, so the CompainEntity fields map
                        // onto its top-level keys.
                        CompainEntity mMakers = new Gson().fromJson(
                                resp.toString(), CompainEntity.class);
                        fillData(mMakers);
                    }

                    @Override
                    public void onBusinessFail(JSONObject resp, Bundle extras) {
                        try {
                            // When errorMsg contains the event-deleted text, the screen leaves
                            // through onBackPressed and no retry view is shown. A missing errorMsg
                            // makes getString throw, which is caught, and the code falls through
                            // to the retry view.
                            if (resp.getString("errorMsg").contains("活动已删除")) {
                                onBackPressed();
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        setRequestFailure(new RefreshListener() {
                            @Override
                            public void onRefresh() {
                                setRequestInit();
                                requestData(false);
                            }
                        });
                        super.onBusinessFail(resp, extras);
                    }

                    @Override
                    public void onConnectError(Bundle extras) {
                        setRequestFailure(new RefreshListener() {
                            @Override
                            public void onRefresh() {
                                setRequestInit();
                                requestData(false);
                            }
                        });
                        super.onConnectError(extras);
                    }
                });
        http.configMethod(CommonHttp.Method.GET).showToast(true)
                .showDialog(showDialog)
                .sendRequest(Constant.COMPAIGN_DETAIL, params);
    }

    /**
     * Replaced on each fillData and indexed by the list click handler. It can become null when the
     * response has no recommendations, and the list is hidden in that case.
     */
    List<Compaign> activity_list = new ArrayList<>();

    /**
     * Stores the entity, rebuilds the share JSON, binds the views and then runs showSignText. It
     * ends by scrolling to the top, so each reload starts at the cover image.
     */
    public void fillData(CompainEntity bean) {
        mCompainEntity = bean;

        JSONObject jo = new JSONObject();
        JSONUtil.putJsonString(jo, "type", "4");
        JSONUtil.putJsonString(jo, "id", id);
        JSONUtil.putJsonString(jo, "desc", mCompainEntity.title);
        JSONUtil.putJsonString(jo, "imgUrl", mCompainEntity.pic);
        shareData = jo.toString();

        //绑定活动
        activity_list = mCompainEntity.getRecommend_activitys();
        if (activity_list != null && !activity_list.isEmpty()) {
            activity_layer.setVisibility(View.VISIBLE);
            activity_line.setVisibility(View.VISIBLE);
            listview_event.setVisibility(View.VISIBLE);
            mAdapter = new EventAdapter2(this, R.layout.event_item_detail, activity_list);
            listview_event.setAdapter(mAdapter);
        } else {
            activity_layer.setVisibility(View.GONE);
            activity_line.setVisibility(View.GONE);
            listview_event.setVisibility(View.GONE);
        }
        // A type name is shown as a bracketed prefix. For example, typeName "Talk" and title
        // "Demo" give "【Talk】Demo".
        if (StringUtil.isEmpty(bean.typeName)) {
            tv_event_name.setText(bean.title);
        } else {
            tv_event_name.setText("【" + bean.typeName + "】" + bean.title);
        }
        eventTitle = bean.title;
        shareUrl = bean.shareUrl;
        btn_sign.setText(getResources().getString(R.string.sign) + "  " + bean.getSignCount());
        // Chat is hidden when there is no chat group id. Nothing in this method shows it again.
        if (StringUtil.isEmpty(bean.getChatGroupsId())) {
            chat.setVisibility(View.GONE);
        }
        //积分
        if (bean.getNeedPointNum() != null && bean.getNeedPointNum() > 0) {
            tv_event_requirements.setText(bean.getNeedPointNum() + getResources().getString(R.string.integral));
        } else {
            requres_txt.setVisibility(View.GONE);
            tv_event_requirements.setVisibility(View.GONE);
        }
        // Glide.with rejects a destroyed activity, and a reload can finish after the screen is
        // gone.
        if (!isDestroyed()) {
            Glide.with(this).load(Config.IMG_URL_PRE + bean.getPic())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .crossFade(1000)
                    .placeholder(com.cydaren.makerstar.R.drawable.img_default01)
                    .error(com.cydaren.makerstar.R.drawable.img_default01)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource,
                                                    GlideAnimation<? super GlideDrawable> glideAnimation) {
                            iv_event_pic.setImageDrawable(resource);
                        }
                    });
        }
        // An empty count counts as 0. Text that is not a number makes Integer.valueOf throw
        // NumberFormatException.
        int number = 0;
        if (StringUtil.isNotEmpty(bean.getEnrollment_numbe())) {
            number = Integer.valueOf(bean.getEnrollment_numbe());
        }
        if (number > 0) {
            member_layer.setVisibility(View.VISIBLE);
        } else {
            member_layer.setVisibility(View.GONE);
        }
        // Shows enrolled over limit as raw strings, for example "3/20".
        member_count.setText(bean.getEnrollment_numbe() + "/" + bean.getLimit_number());
        if (bean.getMemberList() != null) {
            // An empty member list hides the "all" button, but the grid still gets an adapter with
            // no items.
            if (bean.getMemberList().size() <= 0) {
                all_btn.setVisibility(View.GONE);
            }
            List<MemberListEntity> list = bean.getMemberList();
            // Only index 9 is removed, so a list of exactly 10 members shows 9.
            if (list.size() >= 10) {
                list.remove(9);
            }
            tv_event_gr
                    .setAdapter(new EventDetailAct.PeopleAdapter(this, R.layout.item_event_member,
                            list));
        } else {
            all_btn.setVisibility(View.GONE);
        }

        // For the organiser (1), sponsor shows only when isNeedSign is 1 and the sign icon is
        // hidden. For anyone else, sponsor is hidden and the sign icon shows only when they are
        // registered and isNeedSign is 1, with the icon chosen by isSign 0, 1 or 2. A null
        // isEndorsed leaves both views as they were.
        if (bean.getIsEndorsed() != null) {
            if (bean.getIsEndorsed().intValue() == 1) {//1,发起
                sponsor.setVisibility(View.VISIBLE);
                if (bean.getIsNeedSign() != null && bean.getIsNeedSign().intValue() == 1) {
                    sponsor.setVisibility(View.VISIBLE);
                } else {
                    sponsor.setVisibility(View.GONE);
                }
                sign.setVisibility(View.GONE);
            } else {
                sponsor.setVisibility(View.GONE);
                sign.setVisibility(View.GONE);
                if (TextUtils.equals("1", bean.isReg)) {//参加活动
                    sign.setVisibility(View.VISIBLE);
                    if (bean.getIsNeedSign() != null && bean.getIsNeedSign().intValue() == 1) {
                        sign.setVisibility(View.VISIBLE);
                    } else {
                        sign.setVisibility(View.GONE);
                    }
                    if (bean.getIsSign() != null) {
                        if (bean.getIsSign().intValue() == 0) {
                            sign.setImageResource(R.drawable.activity_details_ico_book02);
                        } else if (bean.getIsSign().intValue() == 1) {
                            sign.setImageResource(R.drawable.activity_details_ico_book03);
                        } else if (bean.getIsSign().intValue() == 2) {
                            sign.setImageResource(R.drawable.activity_details_ico_book01);
                        }
                    }
                }
            }


        }
        // Same enrolled/limit pair as member_count, followed by the people string.
        tv_event_people.setText(bean.getEnrollment_numbe() + "/" + bean.getLimit_number() + getResources().getString(R.string.people_activity));
        tv_event_addr.setText(bean.getAddress());
        tv_event_time.setText(TimeUtils.activityTime(bean.getDate(), bean.getEndTime(), true));
        tv_event_end_time.setText(ViewHelper.getDisplayTime4(bean.getApplyendDate()));
        tv_event_owner.setText(bean.getSponsor());
        CMSUtils.setWebViewData(wv_event_content, bean.content);
        CMSUtils.setWebViewData(wv_sign_content, bean.des);

        // Runs after the sponsor and sign views are set, so event types "2" and "3" can hide them
        // again.
        showSignText();
        // Runs after showSignText, so the organiser never sees the register button even when the
        // type would show it.
        if (bean.getIsEndorsed() != null && bean.getIsEndorsed().intValue() == 1) //发起人，还是参加者
        {//发起人
            tv_to_sign.setVisibility(View.GONE);
        }

        // hasStrore takes the raw server value. The icon changes only for "0" or "1", and any
        // other value keeps the previous icon.
        hasStrore = bean.getHasStore();
        if (TextUtils.equals("0", bean.getHasStore())) {
            collect_iv.setImageResource(scroll_down ? R.drawable.topbar_ico_collect : R.drawable.topbar_ico_collect2);
        } else if (TextUtils.equals("1", bean.getHasStore())) {
            collect_iv.setImageResource(R.drawable.activity_details_03fav_sel);
        }


        sv_event_detail.scrollTo(0, 0);
    }

    /**
     * 管理员查询当前活动是否已经被推荐
     */
    private void checkDynamicIsExist() {
        // 检查当前动态是否已经被推荐了
        Map<String, String> map = new HashMap<>();
        // The only parameter is business_id, packed like the administrator request. No dialog or
        // toast is shown.
        map.put("business_id", id);
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParams(map));
        CommonHttp http = new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // 获取当前动态的推荐状态
                mIsExist = resp.optInt("data");
                if (mIsExist == 1) {
                    recommend_iv.setImageResource(scroll_down ? R.drawable.topbar_ico_recommend_selected : R.drawable.topbar_ico_recommend_selected2);
                } else {
                    recommend_iv.setImageResource(scroll_down ? R.drawable.topbar_ico_recommend_normal : R.drawable.topbar_ico_recommend_normal2);
                }
            }
        });
        // optInt on the reply gives 0 when "data" is missing or not a number, so that case counts
        // as not recommended.
        http.configMethod(CommonHttp.Method.POST)
                .showDialog(false)
                .showToast(false)
                .sendRequest(Constant.DYNAMIC_EXIST, params);
    }

    /**
     * The result is forwarded to ShareUtils when it exists. Request code 100 (login, check-in
     * code, QR scan) reloads the detail whatever the result code is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareUtils != null) {
            shareUtils.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 100) {
            requestData();
        }
    }

    /**
     * The fee and the type come from the loaded entity. type must not be null, because a switch on
     * a null String throws NullPointerException.
     */
    private void showSignText() {
        if (mCompainEntity != null) {
            //是否要报名费
            String money = mCompainEntity.getRegistration_fee();
            String type = mCompainEntity.getType();
            if (!TextUtils.isEmpty(money)) {
                // A fee of "0.00" hides the fee row but still sets the text and tag. For example,
                // "30.00" shows "30.00元/人" and tags "30.00".
                if (TextUtils.equals(money, "0.00")) {
                    moeny_layer.setVisibility(View.GONE);
                } else {
                    moeny_layer.setVisibility(View.VISIBLE);
                }
                tv_event_money.setText(money + "元/人");
                tv_event_money.setTag(money);
            } else {
                moeny_layer.setVisibility(View.GONE);
            }
            switch (type) {
                case "1": //就可以报名
                    tv_to_sign.setEnabled(true);
                    if (TextUtils.equals("1", mCompainEntity.isReg)) {//已报名
                        pay_container.setVisibility(View.GONE);
                        tv_to_sign.setVisibility(View.VISIBLE);
                        tv_to_sign.setText("已报名");
                        tv_to_sign.setSelected(true);
                    } else { //未报名
                        // For an unregistered user, a "0.00" fee shows the button without
                        // resetting its label. A non-zero fee hides the button and shows the pay
                        // container. A missing fee shows the "我要报名" label.
                        if (!TextUtils.isEmpty(money)) {
                            if (TextUtils.equals(money, "0.00")) {
                                pay_container.setVisibility(View.GONE);
                                tv_to_sign.setVisibility(View.VISIBLE);
                            } else {
                                pay_container.setVisibility(View.VISIBLE);
                                tv_to_sign.setVisibility(View.GONE);
                                pay_money.setText("报名费：" + money + "元");
                            }
                        } else {
                            pay_container.setVisibility(View.GONE);
                            tv_to_sign.setVisibility(View.VISIBLE);
                            tv_to_sign.setText("我要报名");
                            tv_to_sign.setSelected(false);
                        }
                    }
                    break;
                // Types "2", "3" and "4" show a disabled button with a fixed label. Only "2" and
                // "3" also hide the sponsor and sign views. Other types change nothing here.
                case "2":  //已截止
                    pay_container.setVisibility(View.GONE);
                    tv_to_sign.setVisibility(View.VISIBLE);
                    tv_to_sign.setEnabled(false);
                    tv_to_sign.setText("报名截止");
                    sponsor.setVisibility(View.GONE);
                    sign.setVisibility(View.GONE);
                    break;
                case "3": //已结束
                    pay_container.setVisibility(View.GONE);
                    tv_to_sign.setVisibility(View.VISIBLE);
                    tv_to_sign.setEnabled(false);
                    tv_to_sign.setText("已结束");
                    sponsor.setVisibility(View.GONE);
                    sign.setVisibility(View.GONE);
                    break;
                case "4":
                    pay_container.setVisibility(View.GONE);
                    tv_to_sign.setVisibility(View.VISIBLE);
                    tv_to_sign.setEnabled(false);
                    tv_to_sign.setText("名额已满");
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 处理报名按钮点击
     */
    private void handleSignEvent(String money) {
        // Does nothing before the detail has loaded. It appends "EventSign|time," to
        // App.stringBuffer, then opens registration only when isReg is not "1".
        if (mCompainEntity != null) {
            App.stringBuffer.append("EventSign" + "|" + ViewHelper.getCurrentTime() + ",");

            if (!TextUtils.equals("1", mCompainEntity.isReg)) {//未报名
                LogUtil.e(TAG, "===no sign===");
                // The title uses the same bracketed type prefix as tv_event_name, and the time
                // uses the same formatter as tv_event_time.
                Intent in = new Intent(this, EventRegistrationAct.class);
                String title;
                if (StringUtil.isNotEmpty(mCompainEntity.getTypeName())) {
                    title = "【" + mCompainEntity.getTypeName() + "】" + mCompainEntity.getTitle();
                } else {
                    title = mCompainEntity.getTitle();
                }
                in.putExtra("id", id);
                in.putExtra("title", title);
                in.putExtra("time", TimeUtils.activityTime(mCompainEntity.getDate(), mCompainEntity.getEndTime(), true));
                in.putExtra("address", mCompainEntity.getAddress());
                in.putExtra("money", money);
                startActivity(in);
            }


        }
    }

    /**
     * Reloads the detail with the loading dialog on each login broadcast.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            requestData(true);
        }
    };

    /**
     * Only ShareUtils gets the new intent. id is not updated from it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (shareUtils != null) {
            shareUtils.onNewIntent(intent);
        }
    }

    /**
     * Also reached from the event-deleted path in requestData.
     */
    @Override
    public void onBackPressed() {
        if (!TextUtils.isEmpty(isMain) && isMain.equals("1")) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Closes the screen when the InfoNotExistEvent notification arrives.
     */
    public void onEvent(EventNotify.InfoNotExistEvent s) {
        finish();
    }

    /**
     * Binds each member in the trimmed list to an item_event_member cell.
     */
    class PeopleAdapter extends CommonAdapter<MemberListEntity> {
        public PeopleAdapter(Context context, int layoutId, List<MemberListEntity> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, MemberListEntity t) {
            // Only the avatar is bound, circle-cropped, with the default avatar as placeholder and
            // as the error image. isDestroyed guards the Glide call for the same reason as in
            // fillData.
            final ImageView iv = holder.getView(R.id.logo);
            if (!isDestroyed()) {
                Glide.with(EventDetailAct.this)
                        .load(Config.IMG_URL_PRE + t.getPhoto())
                        .bitmapTransform(new CropCircleTransformation(EventDetailAct.this))
                        .error(com.cydaren.makerstar.R.drawable.group_member_index_img_avator)
                        .placeholder(com.cydaren.makerstar.R.drawable.group_member_index_img_avator)
                        .crossFade(1000)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(iv);
            }
        }
    }


}

/*
 * Shows the detail page for one space, identified by the "id" intent extra, by loading it from the
 * server and filling a header carousel, address and map preview, a collapsible introduction,
 * support-service icons, a community-team list, house-type rows and an event list. initData binds
 * the team adapter and starts the details request, and showDetails then fills every section from
 * the response. initEvent wires the clicks, the scroll-driven title bar and the pager's
 * auto-advance, which the Handler, the page-change listener and onDestroy coordinate through
 * message code 1. When the stored permission flag is "1", a recommend toggle is shown and kept in
 * step with the server through mIsExist and scroll_down.
 */
package com.cydaren.makerstar.ui.space;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chatuidemo.db.DemoDBManager;
import com.hyphenate.chatuidemo.db.UserApiModel;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.ViewPagerAdapter;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.Compaign;
import com.cydaren.makerstar.entity.SpaceHouseType;
import com.cydaren.makerstar.entity.SpaceService;
import com.cydaren.makerstar.ui.app.WebViewAct;
import com.cydaren.makerstar.ui.circle.MemberCenterActivity;
import com.cydaren.makerstar.ui.event.EventDetailAct;
import com.cydaren.makerstar.ui.mainv4.MeetingList2Act;
import com.cydaren.makerstar.ui.message.ChatActivity;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.ui.v3.VisitManageAct;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.ImageScrollDialog;
import com.cydaren.makerstar.widget.ListViewForScrollView;
import com.cydaren.makerstar.widget.ObservableScrollView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpaceDetailV3Act extends BaseA implements View.OnClickListener {
    @ViewInject(id = R.id.sv_space_detail)
    private ObservableScrollView sv_space_detail;
    @ViewInject(id = R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(id = R.id.top_title_tv)
    private TextView top_title_tv;

    @ViewInject(id = R.id.vr_anim_iv)
    ImageView vr_anim_iv;
    @ViewInject(id = R.id.view_pager_layout)
    private ViewGroup view_pager_layout;
    @ViewInject(id = R.id.vp_space_detail)
    private ViewPager vp_space_detail;
    @ViewInject(id = R.id.dot_layout)
    private ViewGroup dot_layout;
    @ViewInject(id = R.id.dot_layout2)
    LinearLayout dot_layout2;
    @ViewInject(id = R.id.dot_iv1)
    TextView dot_iv1;
    @ViewInject(id = R.id.dot_iv2)
    TextView dot_iv2;
    /**
     * Set only when the response carries a locationPic array. The handler wraps back to page 0
     * once the current page reaches adImgCount - 1.
     */
    private int adImgCount;//图片张数

    @ViewInject(id = R.id.tv_space_name)
    private TextView tv_space_name;
    @ViewInject(id = R.id.tv_space_address)
    private TextView tv_space_address;
    @ViewInject(id = R.id.iv_space_map)
    private ImageView iv_space_map;
    @ViewInject(id = R.id.tv_space_brief_introduction)
    private TextView tv_space_brief_introduction;// 简介

    private final static int DESC_LINE_COUNT = 3;//默认显示3行
    private String desName;

    /**
     * Extends the base immersion setup: title_bar_ll is registered as the title bar and dark
     * status-bar text is requested, with 0.2f as the alpha argument.
     */
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true,0.2f).init();
    }

    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    /**
     * Line count measured by handleMoreWidget after layout. Tapping iv_space_more restores the
     * introduction to this many lines.
     */
    private int descViewLineCount;

    @ViewInject(id = R.id.iv_space_more)
    private ImageView iv_space_more;//查看更多简介

    @ViewInject(id = R.id.tv_sup_count)
    private TextView tv_sup_count;

    @ViewInject(id = R.id.space_sup_root)
    private ViewGroup space_sup_root;
    @ViewInject(id = R.id.space_sup_layout_1)
    private ViewGroup space_sup_layout_1;
    @ViewInject(id = R.id.space_sup_layout_2)
    private ViewGroup space_sup_layout_2;
    @ViewInject(id = R.id.space_sup_layout_3)
    private ViewGroup space_sup_layout_3;
    @ViewInject(id = R.id.space_sup_layout_4)
    private ViewGroup space_sup_layout_4;
    @ViewInject(id = R.id.space_sup_img_1)
    private ImageView space_sup_img_1;
    @ViewInject(id = R.id.space_sup_img_2)
    private ImageView space_sup_img_2;
    @ViewInject(id = R.id.space_sup_img_3)
    private ImageView space_sup_img_3;
    @ViewInject(id = R.id.space_sup_img_4)
    private ImageView space_sup_img_4;
    @ViewInject(id = R.id.space_sup_name_1)
    private TextView space_sup_name_1;
    @ViewInject(id = R.id.space_sup_name_2)
    private TextView space_sup_name_2;
    @ViewInject(id = R.id.space_sup_name_3)
    private TextView space_sup_name_3;
    @ViewInject(id = R.id.space_sup_name_4)
    private TextView space_sup_name_4;
    @ViewInject(id = R.id.space_station_root)
    private ListViewForScrollView space_station_root;
    @ViewInject(id = R.id.btn_team_more)
    private ImageView btn_team_more;

    @ViewInject(id = R.id.house_type_layout)
    private ViewGroup house_type_layout;
    @ViewInject(id = R.id.space_house_type_root)
    private ViewGroup space_house_type_root;
    @ViewInject(id = R.id.btn_house_more)
    private ImageView btn_house_more;

    @ViewInject(id = R.id.event_layout)
    private ViewGroup event_layout;
    @ViewInject(id = R.id.space_event_root)
    private ViewGroup space_event_root;
    @ViewInject(id = R.id.btn_event_more)
    private ImageView btn_event_more;

    @ViewInject(id = R.id.recommend_iv)
    private ImageView recommend_iv;//推荐

    /**
     * True once the scroll passes scroll_y. Whenever the recommend state changes, it picks the
     * icon variant without the 2 suffix, the one used over the white title bar.
     */
    private boolean scroll_down;
    @ViewInject(id = R.id.btn_visit)
    private Button btn_visit;

    private LayoutInflater mInflater;
    /**
     * Kept as strings from the response and handed to StringUtil.openAimap when the map preview is
     * tapped.
     */
    private String spaceName, spaceAddr, lat, lng;

    /**
     * teamList is the same list object passed to teamAdapter. showDetails therefore refreshes the
     * rows by clearing and refilling it and calling notifyDataSetChanged, without creating a new
     * adapter.
     */
    private List<CommunityTeam> teamList = new ArrayList<>();
    private CommunityTeamAdapter teamAdapter;
    private List<SpaceHouseType> houseList = new ArrayList<>();
    private List<Compaign> eventList = new ArrayList<>();
    /**
     * Path segment returned with the details. It is joined into the reservation URL built for
     * house-type rows and passed on to SpaceHouseTypeAct.
     */
    private String fromOrderReserveUrl;
    /**
     * 1 when the server reports this space as recommended. checkDynamicIsExist and a successful
     * recommend or unrecommend call set it, and it is read to pick the icon and the next operating
     * code.
     */
    private int mIsExist;
    /**
     * location_id comes from the "id" extra and is the key sent with every request here.
     * isAdministrator is read from the user_permission preferences.
     */
    private String location_id, isAdministrator;

    /**
     * Holds every support service from the last response, not just the four shown, so the full
     * list can be sent to SupportListAct.
     */
    private List<SpaceService> supList = new ArrayList<>();
    /**
     * Scroll offset in pixels, taken from the top title height dimension, beyond which the title
     * bar turns solid white.
     */
    private int scroll_y;
    private static final int PAGER_INTERVAL = 3000;//viewpager轮询时间
    /**
     * Advances the carousel one page for message code 1. It does not post the next message itself:
     * the page-change listener does that once the page is selected, so the 3000 ms wait restarts
     * after every change, manual or automatic.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 1:
                    int currentItem = vp_space_detail.getCurrentItem();
                    // At the last page it wraps without animation. With 3 images, page 0 goes to
                    // 1, page 1 goes to 2, and page 2 jumps straight back to 0.
                    if (currentItem >= adImgCount - 1) {
                        vp_space_detail.setCurrentItem(0, false);
                    } else {
                        vp_space_detail.setCurrentItem(++currentItem);
                    }
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_space_detail_v3);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending advance so the handler cannot move the pager after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initData() {
        // Order matters here: location_id is read before any request uses it, and the team adapter
        // is attached before getDetails so that showDetails has an adapter to refresh.
        initLeftIv();
        location_id = getIntent().getStringExtra("id");
        mInflater = LayoutInflater.from(this);
        scroll_y = getResources().getDimensionPixelSize(R.dimen.top_title_height);

        View button_view = findViewById(R.id.button_view);
        sv_space_detail.setBottomView(button_view);

        view_pager_layout.setFocusable(true);
        view_pager_layout.setFocusableInTouchMode(true);
        teamAdapter = new CommunityTeamAdapter(this, R.layout.item_station_team, teamList);
        space_station_root.setAdapter(teamAdapter);

        // Puts the page into BaseA's loading state before the first fetch. The success and failure
        // callbacks in getDetails end it.
        setRequestInit();
        getDetails();

        // The recommend toggle and its status request exist only when the stored is_administrator
        // value is exactly "1". An absent key reads as an empty string, which hides the button.
        isAdministrator = getSharedPreferences("user_permission", MODE_PRIVATE).getString("is_administrator", "");
        if (TextUtils.equals(isAdministrator, "1")) {
            recommend_iv.setVisibility(View.VISIBLE);
            checkDynamicIsExist();
        } else {
            recommend_iv.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server whether this space is currently recommended and stores the integer data
     * field in mIsExist. Only success is handled, so on failure mIsExist keeps its previous value
     * and the icon is not touched.
     */
    private void checkDynamicIsExist() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("business_id", location_id);
        HttpC httpC = new HttpC(SpaceDetailV3Act.this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                // optInt yields 0 when data is missing or not numeric, and 0 counts as not
                // recommended.
                mIsExist = resp.optInt("data");
                if (mIsExist == 1) {
                    // Each state has two icons. scroll_down true selects the one used over the
                    // white title bar, and false selects the suffix-2 one used over the header
                    // image.
                    recommend_iv.setImageResource(scroll_down ? R.drawable.topbar_ico_recommend_selected : R.drawable.topbar_ico_recommend_selected2);
                } else {
                    recommend_iv.setImageResource(scroll_down ? R.drawable.topbar_ico_recommend_normal : R.drawable.topbar_ico_recommend_normal2);
                }
            }
        });
        httpC.showToast(false).doPost(Constant.DYNAMIC_EXIST, map);
    }

    @Override
    protected void initEvent() {
        // A single listener, this activity's onClick, serves every clickable view and dispatches
        // on the view id.
        dot_iv1.setOnClickListener(this);
        dot_iv2.setOnClickListener(this);
        recommend_iv.setOnClickListener(this);
        btn_visit.setOnClickListener(this);
        iv_space_more.setOnClickListener(this);
        tv_sup_count.setOnClickListener(this);
        btn_team_more.setOnClickListener(this);
        btn_house_more.setOnClickListener(this);
        btn_event_more.setOnClickListener(this);
        iv_space_map.setOnClickListener(this);
        sv_space_detail.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Past scroll_y the title bar gets a white background, the non-suffixed back and
                // recommend icons, and a visible title. At or above it, the bar gets the cover
                // drawable, the suffix-2 icons and a hidden title. This runs on every scroll
                // change, so the views are reset each time, not only when the threshold is
                // crossed.
                if (y > scroll_y) {
                    scroll_down = true;
                    title_bar_ll.setBackgroundResource(R.color.white);
                    recommend_iv.setImageResource(mIsExist == 1 ? R.drawable.topbar_ico_recommend_selected : R.drawable.topbar_ico_recommend_normal);
                    iv_back.setImageResource(R.drawable.ico_back);
                    top_title_tv.setVisibility(View.VISIBLE);
                } else {
                    scroll_down = false;
                    title_bar_ll.setBackgroundResource(R.drawable.space_details_pic_bgcover);
                    recommend_iv.setImageResource(mIsExist == 1 ? R.drawable.topbar_ico_recommend_selected2 : R.drawable.topbar_ico_recommend_normal2);
                    iv_back.setImageResource(R.drawable.ico_back2);
                    top_title_tv.setVisibility(View.INVISIBLE);
                }
            }
        });

        vp_space_detail.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Highlights only the dot at the selected position. dot_layout holds one dot per
                // picture, added by showDetails in page order.
                int count = dot_layout.getChildCount();
                for (int i = 0; i < count; i++) {
                    dot_layout.getChildAt(i).setSelected(i == position);
                }
                // Removing before posting keeps a single pending advance and restarts the 3000 ms
                // wait from this page.
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessageDelayed(1, PAGER_INTERVAL);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging cancels the pending advance so auto-play does not move the page under
                // the user's finger. When the pager settles, a fresh 3000 ms wait starts.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mHandler.removeMessages(1);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessageDelayed(1, PAGER_INTERVAL);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The whole switch runs only when AppUtil.isFastClick returns false, so that check decides
        // which repeated taps are dropped.
        if (!AppUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.recommend_iv:
                    // A user who is not logged in is sent to LoginAct. Otherwise the operating
                    // code is the opposite of the current state: mIsExist 1 sends unrecommend_site
                    // and anything else sends recommend_site, with business type 7.
                    if (LoginAction.isLogin(this)) {
                        administratorOperating("7", location_id, mIsExist == 1 ? "unrecommend_site" : "recommend_site");
                    } else {
                        startActivity(LoginAct.class);
                    }
                    break;
                case R.id.iv_space_more:
                    // Expanding only goes one way. The icon is hidden and the text gets the full
                    // line count measured by handleMoreWidget, and nothing here collapses it
                    // again.
                    iv_space_more.setVisibility(View.GONE);//隐藏
                    tv_space_brief_introduction.setLines(descViewLineCount);
                    break;
                case R.id.dot_iv1:
                    // The two text dots switch the header between the VR overlay and plain photos;
                    // see setSelectDot.
                    setSelectDot(0);
                    break;
                case R.id.dot_iv2:
                    setSelectDot(1);
                    break;
                case R.id.iv_space_map:
                    // Opens the map with the address and coordinates from the response plus
                    // App.address. These fields are null until showDetails has run.
                    StringUtil.openAimap(this, spaceAddr, lat, lng, App.address);
                    break;
                case R.id.tv_sup_count:
                    Intent intent = new Intent(this, SupportListAct.class);
                    // supList is an ArrayList, which is Serializable, so the cast lets the whole
                    // list travel as a single extra.
                    intent.putExtra("supList", (Serializable) supList);
                    startActivity(intent);
                    break;
                case R.id.btn_team_more:
                    Intent intent1 = new Intent(this, SpaceTeamAct.class);
                    intent1.putExtra("location_id", location_id);
                    startActivity(intent1);
                    break;
                case R.id.btn_house_more:
                    Intent intent2 = new Intent(this, SpaceHouseTypeAct.class);
                    intent2.putExtra("location_id", location_id);
                    // Besides location_id, the house-type screen receives fromOrderReserveUrl,
                    // which is still null if the details have not loaded.
                    intent2.putExtra("fromOrderReserveUrl", fromOrderReserveUrl);
                    startActivity(intent2);
                    break;
                case R.id.btn_event_more:
                    Intent intent3 = new Intent(this, SpaceEventAct.class);
                    intent3.putExtra("location_id", location_id);
                    startActivity(intent3);
                    break;
                case R.id.btn_visit:
                    if (LoginAction.isLogin(this)) {
                        // Visiting also requires login, and VisitManageAct gets no extras from
                        // here.
                        startActivity(VisitManageAct.class);
                    } else {
                        startActivity(LoginAct.class);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //设置指示器的选中指示器
    private void setSelectDot(int pos) {
        // Position 0 shows the VR overlay and starts its frame animation, and position 1 hides it
        // and stops the animation. Pager taps check the overlay's visibility, so this choice also
        // decides whether a tap opens the 3D page or the photo viewer. vr_anim_iv must hold an
        // AnimationDrawable for the cast to succeed.
        dot_iv1.setSelected(pos == 0);
        dot_iv2.setSelected(pos == 1);
        AnimationDrawable animationDrawable = (AnimationDrawable) vr_anim_iv.getDrawable();
        if (pos == 0) {
            vr_anim_iv.setVisibility(View.VISIBLE);
            // The isRunning checks avoid restarting an animation that is already playing when the
            // same dot is chosen again.
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        } else {
            vr_anim_iv.setVisibility(View.GONE);
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }
    }

    /**
     * Sends an administrator action for one business item. On success it flips mIsExist and the
     * icon and shows a toast. Each of the three handled outcomes calls setRequestSuccess, so the
     * loading state from setRequestInit is cleared after a failure as well.
     */
    private void administratorOperating(final String business_type, final String business_id, final String operating_code) {
        setRequestInit();
        Map<String, String> map = new HashMap<>();
        map.put("business_type", business_type);
        map.put("business_id", business_id);
        map.put("operating_code", operating_code);
        HttpC httpC = new HttpC(SpaceDetailV3Act.this, new HttpC.HandlerResultImpl() {
            @Override
            public void onConnectError() {
                setRequestSuccess();
                super.onConnectError();
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                setRequestSuccess();
                super.onBusinessFail(errorMessage);
            }

            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                setRequestSuccess();
                // The switch uses the code that was sent, captured as a final parameter, not
                // anything in the response body. Codes other than the two recommend ones change
                // nothing here.
                switch (operating_code) {
                    case "recommend_site"://推荐
                        mIsExist = 1;
                        ToastUtil.show(SpaceDetailV3Act.this, getResources().getString(R.string.recommend_success));
                        recommend_iv.setImageResource(scroll_down ? R.drawable.topbar_ico_recommend_selected : R.drawable.topbar_ico_recommend_selected2);
                        break;
                    case "unrecommend_site"://取消推荐
                        mIsExist = 0;
                        recommend_iv.setImageResource(scroll_down ? R.drawable.topbar_ico_recommend_normal : R.drawable.topbar_ico_recommend_normal2);
                        ToastUtil.show(SpaceDetailV3Act.this, getResources().getString(R.string.recommend_cancel));
                        break;
                    default:
                        break;
                }
            }
        });
        httpC.doPost(Constant.ADMINISTRATOR_OPERATING, map);
    }

    /**
     * Fetches the space by location_id, and on success ends the loading state and hands the
     * response to showDetails. A business failure or connection error passes setRequestFailure a
     * RefreshListener that re-enters the loading state and calls getDetails again, so retries can
     * repeat any number of times.
     */
    private void getDetails() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("location_id", location_id);
        HttpC httpC = new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                setRequestSuccess();
                showDetails(resp);
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        getDetails();
                    }
                });
            }

            @Override
            public void onConnectError() {
                super.onConnectError();
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        getDetails();
                    }
                });
            }
        });
        httpC.showToast(false).doPost(Constant.SPACES_DETAIL, map);
    }

    private void showDetails(JSONObject resp) {
        // Fills the page from the data object, and a missing or non-object data field leaves the
        // page unchanged. The team, house-type and event sections are rebuilt from scratch: their
        // lists are cleared before refilling and their containers emptied before rows are added.
        JSONObject jo = resp.optJSONObject("data");
        if (jo == null) {
            return;
        }
        btn_visit.setVisibility(View.VISIBLE);
        final String url3D = jo.optString("url3D");
        // The server may send the literal text null for url3D, so it is treated like an empty
        // value. Only a real URL shows the VR overlay and the two-dot switch, and setSelectDot(0)
        // then starts the animation.
        if (!TextUtils.isEmpty(url3D) && !TextUtils.equals(url3D, "null")) {
            vr_anim_iv.setVisibility(View.VISIBLE);
            dot_layout2.setVisibility(View.VISIBLE);
            setSelectDot(0);
        } else {
            vr_anim_iv.setVisibility(View.GONE);
            dot_layout2.setVisibility(View.GONE);
        }

        final JSONArray picJa = jo.optJSONArray("locationPic");
        final List<View> pagerList = new ArrayList<>();
        // With a non-empty locationPic array, one pager page and one dot are created per picture.
        // Otherwise a single page shows the pic field.
        if (picJa != null && picJa.length() > 0) {
            // Collects the full image URLs in page order so that tapping page j opens the photo
            // viewer at index j over all the pictures.
            final String[] newlist = new String[picJa.length()];
            for (int i = 0; i < picJa.length(); i++) {
                final ImageView pagerView = (ImageView) mInflater.inflate(R.layout.product_ad_item, vp_space_detail, false);
                // Glide rejects loads bound to a destroyed activity, and the response can arrive
                // after the user has left. Each load is therefore guarded by isDestroyed.
                if (!isDestroyed()) {
                    Glide.with(this)
                            .load(Config.IMG_URL_PRE + picJa.optJSONObject(i).optString("img_url"))
                            .error(R.drawable.img_default01)
                            .placeholder(R.drawable.img_default01)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .crossFade(1000)
                            .into(new SimpleTarget<GlideDrawable>() {
                                @Override
                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                    pagerView.setImageDrawable(resource);
                                }
                            });
                }
                pagerList.add(pagerView);
                // Dots are inflated with attachToRoot false and then added by hand. Only the first
                // starts selected, matching page 0.
                View dotView = mInflater.inflate(R.layout.dot_view, dot_layout, false);
                dot_layout.addView(dotView);
                dotView.setSelected(i == 0);
                newlist[i] = Config.IMG_URL_PRE + picJa.optJSONObject(i).optString("img_url");
                // j is a final copy of i because the anonymous listener can only capture final
                // locals.
                final int j = i;
                pagerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps read the overlay's current visibility, not url3D. After switching
                        // to the second dot, the same page opens the photo viewer instead of the
                        // 3D page.
                        if (vr_anim_iv.getVisibility() == View.VISIBLE) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", url3D);
                            startActivity(WebViewAct.class, bundle);
                        } else {
                            new ImageScrollDialog(SpaceDetailV3Act.this, newlist, j).show();
                        }
                    }
                });
            }
            adImgCount = picJa.length();
            // Auto-play starts only with two or more pictures. With one picture the dots are
            // hidden and no advance is posted.
            if (picJa.length() > 1) {
                dot_layout.setVisibility(View.VISIBLE);
                if (!isDestroyed()) {
                    mHandler.sendEmptyMessageDelayed(1, PAGER_INTERVAL);
                }
            } else {
                dot_layout.setVisibility(View.GONE);
            }
        } else {
            // The fallback page uses the space_ad_item layout and the pic field. Here adImgCount
            // is not set, no advance is posted and dot_layout's visibility is left as it is.
            final ImageView pagerView = (ImageView) mInflater.inflate(R.layout.space_ad_item, vp_space_detail, false);
            if (!isDestroyed()) {
                Glide.with(this)
                        .load(Config.IMG_URL_PRE + jo.optString("pic"))
                        .error(R.drawable.img_default01)
                        .placeholder(R.drawable.img_default01)
                        .crossFade(1000)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        pagerView.setImageDrawable(resource);
                    }
                });
            }

            pagerList.add(pagerView);
            pagerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (vr_anim_iv.getVisibility() == View.VISIBLE) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url3D);
                        startActivity(WebViewAct.class, bundle);
                    } else {
                        new ImageScrollDialog(SpaceDetailV3Act.this, new String[]{Config.IMG_URL_PRE + jo.optString("pic")}, 0).show();
                    }
                }
            });
        }
        // The adapter is created only after every page is in pagerList, so the pager sees the
        // complete set at once.
        vp_space_detail.setAdapter(new ViewPagerAdapter(pagerList));
        // spaceName fills both the top title, which appears once the scroll passes scroll_y, and
        // the header name.
        spaceName = jo.optString("name");
        top_title_tv.setText(spaceName);
        tv_space_name.setText(spaceName);
        spaceAddr = jo.optString("address");//地址
        lat = jo.optString("latitude");
        lng = jo.optString("longitude");
        tv_space_address.setText(spaceAddr);
        if (!isDestroyed()) {
            Glide.with(this)
                    .load(Config.IMG_URL_PRE + jo.optString("map_img"))
                    .error(R.drawable.img_default01)
                    .placeholder(R.drawable.img_default01).crossFade(1000)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    iv_space_map.setImageDrawable(resource);
                }
            });
        }

        // The line count is known only after the TextView lays out the new text. handleMoreWidget
        // is therefore posted to run after that pass instead of being called directly.
        desName = jo.optString("brief_introduction");
        tv_space_brief_introduction.setText(desName);
        tv_space_brief_introduction.post(new Runnable() {
            @Override
            public void run() {
                handleMoreWidget();
            }
        });

        fromOrderReserveUrl = jo.optString("fromOrderReserveUrl");

        // Each embedded list is read with optString, which turns a nested array into its JSON text
        // for Gson to parse. A missing key gives an empty string, for which Gson returns null,
        // hence the null checks before adding.
        Type listType = new TypeToken<List<SpaceService>>() {
        }.getType();
        List<SpaceService> list = new Gson().fromJson(jo.optString("locationSup"), listType);
        // Clearing first makes a later response replace the services instead of appending to them.
        supList.clear();
        if (list != null && !list.isEmpty()) supList.addAll(list);
        if (supList != null && !supList.isEmpty()) {
            // All four slots start INVISIBLE so unused ones keep their space, and then slots are
            // filled by index. For example, three services fill slots 1 to 3 and leave slot 4
            // invisible.
            space_sup_root.setVisibility(View.VISIBLE);
            space_sup_layout_1.setVisibility(View.INVISIBLE);
            space_sup_layout_2.setVisibility(View.INVISIBLE);
            space_sup_layout_3.setVisibility(View.INVISIBLE);
            space_sup_layout_4.setVisibility(View.INVISIBLE);
            for (int i = 0; i < supList.size(); i++) {
                if (i == 0) {
                    space_sup_layout_1.setVisibility(View.VISIBLE);
                    space_sup_name_1.setText(supList.get(i).getDisp_name());
                    if (!isDestroyed()) {
                        Glide.with(this)
                                .load(Config.IMG_URL_PRE + supList.get(i).getImg_url())
                                .crossFade(1000)
                                .error(R.drawable.img_default01)
                                .placeholder(R.drawable.img_default01)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(new SimpleTarget<GlideDrawable>() {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        space_sup_img_1.setImageDrawable(resource);
                                    }
                                });
                    }
                }
                if (i == 1) {
                    space_sup_layout_2.setVisibility(View.VISIBLE);
                    space_sup_name_2.setText(supList.get(i).getDisp_name());
                    if (!isDestroyed()) {
                        Glide.with(this)
                                .load(Config.IMG_URL_PRE + supList.get(i).getImg_url())
                                .crossFade(1000)
                                .error(R.drawable.img_default01)
                                .placeholder(R.drawable.img_default01)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(new SimpleTarget<GlideDrawable>() {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        space_sup_img_2.setImageDrawable(resource);
                                    }
                                });
                    }
                }
                if (i == 2) {
                    space_sup_layout_3.setVisibility(View.VISIBLE);
                    space_sup_name_3.setText(supList.get(i).getDisp_name());
                    if (!isDestroyed()) {
                        Glide.with(this)
                                .load(Config.IMG_URL_PRE + supList.get(i).getImg_url())
                                .crossFade(1000)
                                .error(R.drawable.img_default01)
                                .placeholder(R.drawable.img_default01)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(new SimpleTarget<GlideDrawable>() {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        space_sup_img_3.setImageDrawable(resource);
                                    }
                                });
                    }
                }
                if (i == 3) {
                    space_sup_layout_4.setVisibility(View.VISIBLE);
                    space_sup_name_4.setText(supList.get(i).getDisp_name());
                    if (!isDestroyed()) {
                        Glide.with(this)
                                .load(Config.IMG_URL_PRE + supList.get(i).getImg_url())
                                .crossFade(1000)
                                .error(R.drawable.img_default01)
                                .placeholder(R.drawable.img_default01)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(new SimpleTarget<GlideDrawable>() {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        space_sup_img_4.setImageDrawable(resource);
                                    }
                                });
                    }
                }
                // Only indexes 0 to 3 are drawn. The loop stops at index 4, and the count label
                // below covers the rest.
                if (i == 4) {
                    break;
                }
            }
            // Shows how many services did not fit, so 6 services give +2. With four or fewer the
            // label is INVISIBLE, and an invisible view receives no taps.
            if (supList.size() > 4) {
                tv_sup_count.setText("+" + (supList.size() - 4));
                tv_sup_count.setVisibility(View.VISIBLE);
            } else {
                tv_sup_count.setVisibility(View.INVISIBLE);
            }
        } else {
            space_sup_root.setVisibility(View.GONE);
        }

        Type listType2 = new TypeToken<List<CommunityTeam>>() {
        }.getType();
        // Replaces the team rows. teamAdapter shares teamList, so notifyDataSetChanged redraws the
        // list view with the new members.
        List<CommunityTeam> list2 = new Gson().fromJson(jo.optString("community_team"), listType2);
        teamList.clear();
        if (list2 != null) teamList.addAll(list2);
        teamAdapter.notifyDataSetChanged();

        Type listType3 = new TypeToken<List<SpaceHouseType>>() {
        }.getType();
        List<SpaceHouseType> list3 = new Gson().fromJson(jo.optString("houseTypeList"), listType3);
        houseList.clear();
        if (list3 != null) houseList.addAll(list3);
        // House-type rows are rebuilt on every call, so a repeated showDetails does not duplicate
        // them.
        space_house_type_root.removeAllViews();
        if (houseList != null && !houseList.isEmpty()) {
            house_type_layout.setVisibility(View.VISIBLE);
            for (int i = 0; i < houseList.size(); i++) {
                View view = mInflater.inflate(R.layout.item_house_type, space_house_type_root, false);
                ImageView house_image = view.findViewById(R.id.house_image);
                TextView house_name = view.findViewById(R.id.house_name);
                TextView house_count = view.findViewById(R.id.house_count);
                TextView house_price = view.findViewById(R.id.house_price);
                ImageView btn_go = view.findViewById(R.id.btn_go);
                house_name.setText(houseList.get(i).getTypename());
                // The type code picks one of four icons. A code outside 0 to 3 keeps whatever
                // image the item layout defines.
                if (TextUtils.equals(houseList.get(i).getType(), "0")) {
                    house_image.setImageDrawable(getResources().getDrawable(R.drawable.space_house_type0));
                } else if (TextUtils.equals(houseList.get(i).getType(), "1")) {
                    house_image.setImageDrawable(getResources().getDrawable(R.drawable.space_house_type1));
                } else if (TextUtils.equals(houseList.get(i).getType(), "2")) {
                    house_image.setImageDrawable(getResources().getDrawable(R.drawable.space_house_type2));
                } else if (TextUtils.equals(houseList.get(i).getType(), "3")) {
                    house_image.setImageDrawable(getResources().getDrawable(R.drawable.space_house_type3));
                }
                // Type 3 clears the count and shows the first price with the 起 suffix. Type 0
                // shows the remaining count and the same suffixed price, and other types show the
                // count and the price without the suffix. The price text joins the first entry's
                // price and unit, and it is left unset when prices is null or empty.
                if (TextUtils.equals(houseList.get(i).getType(), "3")) {
                    house_count.setText("");
                    if (houseList.get(i).getPrices() != null && !houseList.get(i).getPrices().isEmpty()) {
                        house_price.setText(houseList.get(i).getPrices().get(0).getPrice() + houseList.get(i).getPrices().get(0).getUnit() + "起");
                    }
                } else if (TextUtils.equals(houseList.get(i).getType(), "0")) {
                    house_count.setText("剩余" + houseList.get(i).getTotalUsable() + "个");
                    if (houseList.get(i).getPrices() != null && !houseList.get(i).getPrices().isEmpty()) {
                        house_price.setText(houseList.get(i).getPrices().get(0).getPrice() + houseList.get(i).getPrices().get(0).getUnit() + "起");
                    }
                } else {
                    house_count.setText("剩余" + houseList.get(i).getTotalUsable() + "个");
                    if (houseList.get(i).getPrices() != null && !houseList.get(i).getPrices().isEmpty()) {
                        house_price.setText(houseList.get(i).getPrices().get(0).getPrice() + houseList.get(i).getPrices().get(0).getUnit());
                    }
                }

                final int j = i;
                btn_go.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Booking requires login. Type 3 rows open MeetingList2Act for this
                        // location. Other rows open StationReserveAct with a URL built as
                        // REQ_URL_REQ + / + fromOrderReserveUrl +
                        // ?is_app=1&location_id=12&rent_type=1 for location_id 12.
                        if (!LoginAction.isLogin(SpaceDetailV3Act.this)) {
                            startActivity(LoginAct.class);
                        } else {
                            if (TextUtils.equals(houseList.get(j).getType(), "3")) {
                                Intent intent = new Intent(SpaceDetailV3Act.this, MeetingList2Act.class);
                                intent.putExtra("location_id", location_id);
                                startActivity(intent);
                            } else {
                                Intent in = new Intent(SpaceDetailV3Act.this, StationReserveAct.class);
                                in.putExtra("url", Config.REQ_URL_REQ + "/" + fromOrderReserveUrl + "?is_app=1&location_id=" + location_id + "&rent_type=1");
                                in.putExtra("id", location_id);
                                // The station name is read from the title view at tap time;
                                // showDetails has set that view to the space name.
                                in.putExtra("stationname", top_title_tv.getText().toString());
                                in.putExtra("fromOrderReserveUrl", fromOrderReserveUrl);
                                startActivity(in);
                            }
                        }
                    }
                });
                space_house_type_root.addView(view);
            }
        } else {
            house_type_layout.setVisibility(View.GONE);
        }

        Type listType4 = new TypeToken<List<Compaign>>() {
        }.getType();
        List<Compaign> list4 = new Gson().fromJson(jo.optString("activityList"), listType4);
        eventList.clear();
        if (list4 != null) eventList.addAll(list4);
        space_event_root.removeAllViews();
        if (eventList != null && !eventList.isEmpty()) {
            event_layout.setVisibility(View.VISIBLE);
            for (int i = 0; i < eventList.size(); i++) {
                View view = mInflater.inflate(R.layout.item_space_event, space_event_root, false);
                // compaign and event_image are final so that the image callback and the click
                // listener refer to this row's event, not to the last one in the loop.
                final Compaign compaign = eventList.get(i);
                final ImageView event_image = view.findViewById(R.id.event_image);
                TextView event_title = view.findViewById(R.id.event_title);
                TextView event_date = view.findViewById(R.id.event_date);
                event_title.setText(compaign.getTitle());
                event_date.setText(ViewHelper.getDisplayTime3(compaign.getStartDate()));

                if (!isDestroyed()) {
                    // Event images get corners rounded with radius 4 and margin 0 by the
                    // transformation, then are set directly in the target callback.
                    Glide.with(this)
                            .load(Config.IMG_URL_PRE + compaign.getUrl())
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .error(R.drawable.img_default01)
                            .placeholder(R.drawable.img_default01)
                            .bitmapTransform(new RoundedCornersTransformation(this, 4, 0))
                            .into(new SimpleTarget<GlideDrawable>() {
                                @Override
                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                    event_image.setImageDrawable(resource);
                                }
                            });
                }
                // Tapping anywhere on the row opens EventDetailAct with the event's id, title and
                // campaign type.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SpaceDetailV3Act.this, EventDetailAct.class);
                        intent.putExtra("id", compaign.getId());
                        intent.putExtra("title", compaign.getTitle());
                        intent.putExtra("type", compaign.getCampaignType());
                        startActivity(intent);
                    }
                });
                space_event_root.addView(view);
            }
        } else {
            event_layout.setVisibility(View.GONE);
        }
    }

    private void handleMoreWidget() {
        // Runs after layout, so getLineCount reflects the wrapped text. Text longer than three
        // lines shows the more icon and is clipped to three; for example, 5 lines become 3 until
        // the icon is tapped. Text of three or fewer lines is left untouched.
        descViewLineCount = tv_space_brief_introduction.getLineCount();
        boolean showMoreView = descViewLineCount > DESC_LINE_COUNT;
        if (showMoreView) {
            iv_space_more.setVisibility(View.VISIBLE);
            if (descViewLineCount > DESC_LINE_COUNT) {
                tv_space_brief_introduction.setLines(DESC_LINE_COUNT);
            } else {
                tv_space_brief_introduction.setLines(descViewLineCount);
            }
        }
    }

    /**
     * Team member as parsed by Gson from the community_team text. Gson maps the JSON keys onto
     * these fields by name, so the field names must match the keys.
     */
    public class CommunityTeam {
        private String member_id;
        private String hx_username;
        private String login_name;
        private String signs;
        private String post_name;
        private String photo;
        private String member_name;

        public String getMember_id() {
            return member_id;
        }

        public void setMember_id(String member_id) {
            this.member_id = member_id;
        }

        public String getHx_username() {
            return hx_username;
        }

        public void setHx_username(String hx_username) {
            this.hx_username = hx_username;
        }

        public String getLogin_name() {
            return login_name;
        }

        public void setLogin_name(String login_name) {
            this.login_name = login_name;
        }

        public String getSigns() {
            return signs;
        }

        public void setSigns(String signs) {
            this.signs = signs;
        }

        public String getPost_name() {
            return post_name;
        }

        public void setPost_name(String post_name) {
            this.post_name = post_name;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getMember_name() {
            return member_name;
        }

        public void setMember_name(String member_name) {
            this.member_name = member_name;
        }
    }

    /**
     * Binds CommunityTeam rows for the station list, with convert filling one row from its
     * ViewHolder.
     */
    public class CommunityTeamAdapter extends CommonAdapter<CommunityTeam> {

        private Context mContext;

        public CommunityTeamAdapter(Context context, int layoutId, List<CommunityTeam> datas) {
            super(context, layoutId, datas);
            // mContext is the hosting activity passed at construction, and Glide, dialing and
            // screen starts all use it.
            mContext = context;
        }

        @Override
        public void convert(ViewHolder holder, final CommunityTeam communityTeam) {
            ImageView manager_img = holder.getView(R.id.manager_img);
            TextView manager_name = holder.getView(R.id.manager_name);
            TextView manager_post = holder.getView(R.id.manager_post);
            TextView manager_signs = holder.getView(R.id.manager_signs);
            ImageView btn_call = holder.getView(R.id.btn_call);
            ImageView btn_message = holder.getView(R.id.btn_message);

            manager_name.setText(communityTeam.getMember_name());
            manager_post.setText(communityTeam.getPost_name());
            manager_signs.setText(communityTeam.getSigns());
            if (mContext != null) {
                // The avatar is cropped to a circle and shows default_avatar while loading or on
                // error. Loading straight into the ImageView lets Glide replace the earlier
                // request when a row view is reused.
                Glide.with(mContext)
                        .load(Config.IMG_URL_PRE + communityTeam.getPhoto())
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .bitmapTransform(new CropCircleTransformation(mContext))
                        .crossFade(1000)
                        .into(manager_img);
            }

            // Passes the member's login_name to ViewHelper.toDialView.
            btn_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.toDialView(mContext, communityTeam.getLogin_name());
                }
            });

            // The message button is hidden, so the listener below takes effect only if the view is
            // made visible again.
            btn_message.setVisibility(View.GONE);
            btn_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LoginAction.isLogin(mContext)) {
                        // Compares the member's chat username with the logged-in user's. When they
                        // match, the user gets only a toast and no chat opens.
                        if (TextUtils.equals(communityTeam.getHx_username(), AppPreference.I().getUser().getHxUsername())) {
                            ToastUtil.show(mContext, "您不能给自己发私信");
                        } else {
                            // The member's details are written to the local user table before
                            // ChatActivity starts, with the chat username as targetId and the post
                            // name as the conversation title.
                            setUserInfo(communityTeam);
                            Intent in = new Intent(mContext, ChatActivity.class);
                            in.putExtra("targetId", communityTeam.getHx_username());
                            in.putExtra("conv_title", communityTeam.getPost_name());
                            mContext.startActivity(in);
                        }
                    } else {
                        mContext.startActivity(new Intent(mContext, LoginAct.class));
                    }
                }
            });

            manager_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LoginAction.isLogin(mContext)) {
                        // A member page opens only when member_id is non-empty, and otherwise the
                        // tap does nothing. This startActivity is the outer activity's own method,
                        // reached from the inner class.
                        if (StringUtil.isNotEmpty(communityTeam.getMember_id())) {
                            Intent in = new Intent(mContext, MemberCenterActivity.class);
                            in.putExtra("id", communityTeam.getMember_id());
                            startActivity(in);
                        }
                    } else {
                        mContext.startActivity(new Intent(mContext, LoginAct.class));
                    }
                }
            });
        }

        void setUserInfo(CommunityTeam t) {
            // Maps a team member to a UserApiModel with an empty chat password and saves it
            // through DemoDBManager.createOrUpdate. A null member is ignored.
            if (t == null) {
                return;
            }
            UserApiModel u = new UserApiModel();
            u.setAvatar(t.getPhoto());
            u.setMemberid(t.getMember_id());
            u.setNick(t.getMember_name());
            u.setEaseMobPassword("");
            u.setEaseMobUserName(t.getHx_username());

            DemoDBManager.getInstance().createOrUpdate(u);
        }
    }
}

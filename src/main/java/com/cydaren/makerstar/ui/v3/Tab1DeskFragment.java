/*
 * Builds and drives the home tab: a scrolling page of server-fed sections (banner carousel, bottom
 * ad, headline ticker, manager and meeting cards, dynamics, products, services, feeds, locations,
 * events, channels, teams, demands, questions and articles) plus a row of quick-entry shortcuts.
 * initData first shows the cached home response and cached banner data, then starts the network
 * requests. Their success callbacks call parseResult and fillTopAd, which hand each JSON block to
 * a fill method that either hides its section or rebuilds its views. One Handler runs four timed
 * loops by message code: 1 for the banner, 2 for the card pager, 3 for the dynamic pager and 4 for
 * the headline list. Login and logout broadcasts, pull-to-refresh and onResume all trigger
 * reloads, and permission flags saved to preferences decide where some shortcuts lead.
 */
package com.cydaren.makerstar.ui.v3;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.ArticlesLvAdapter;
import com.cydaren.makerstar.adapter.CardPagerAdapter;
import com.cydaren.makerstar.adapter.DynamicPagerAdapter;
import com.cydaren.makerstar.adapter.FeedMainRecyclerAdapter;
import com.cydaren.makerstar.adapter.Tab1HeadlineLvAdapter;
import com.cydaren.makerstar.adapter.ViewPagerAdapter;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseFragment;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.AdEvent;
import com.cydaren.makerstar.entity.ArticlesInfo;
import com.cydaren.makerstar.entity.CardPagerInfo;
import com.cydaren.makerstar.entity.DynamicPagerInfo;
import com.cydaren.makerstar.entity.Feed;
import com.cydaren.makerstar.entity.User;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.air.AirControlV2Act;
import com.cydaren.makerstar.ui.air.StationAirControlActivity;
import com.cydaren.makerstar.ui.answer.AnswerDetailAct;
import com.cydaren.makerstar.ui.answer.AnswerListAct;
import com.cydaren.makerstar.ui.app.WebViewAct;
import com.cydaren.makerstar.ui.cms.CMSDetailAct;
import com.cydaren.makerstar.ui.crowdsourcing.CrowdsourceAct;
import com.cydaren.makerstar.ui.entrepreneurship.EntrepreneurshipMainAct;
import com.cydaren.makerstar.ui.event.EventDetailAct;
import com.cydaren.makerstar.ui.find.MarkersDetailV4Act;
import com.cydaren.makerstar.ui.headline.HeadLineActivity;
import com.cydaren.makerstar.ui.mainv3.ApartmentAct;
import com.cydaren.makerstar.ui.mainv4.AllChannelAct;
import com.cydaren.makerstar.ui.mainv4.ArticlesActivity;
import com.cydaren.makerstar.ui.mainv4.ArticlesDetailActivity;
import com.cydaren.makerstar.ui.mainv4.DemandListActivity;
import com.cydaren.makerstar.ui.mainv4.FastMenuUtils;
import com.cydaren.makerstar.ui.mainv4.MapRoomActivity;
import com.cydaren.makerstar.ui.mainv4.MeetingList2Act;
import com.cydaren.makerstar.ui.mainv4.ResourceUtils;
import com.cydaren.makerstar.ui.mainv4.VenuesActivity;
import com.cydaren.makerstar.ui.parking.ParkingActivity;
import com.cydaren.makerstar.ui.property.RepairSelectTypeAct;
import com.cydaren.makerstar.ui.space.SpaceDetailV3Act;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.ui.v2.CouponListAct;
import com.cydaren.makerstar.ui.v2.ResourceListAct;
import com.cydaren.makerstar.ui.v4.AllTypeAct;
import com.cydaren.makerstar.ui.v4.EnterpriseAddressBookAct;
import com.cydaren.makerstar.ui.v4.ProductSearchResultAct;
import com.cydaren.makerstar.ui.v4.ResourceDetailV4Act;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CMSUtils;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.DensityUtil;
import com.cydaren.makerstar.util.JSONUtil;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.TimeUtils;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.util.animation.ActivityAnimationHelper;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.CustWebView;
import com.cydaren.makerstar.widget.CustomPager;
import com.cydaren.makerstar.widget.HealthCodeDialog;
import com.cydaren.makerstar.widget.ListViewForScrollView;
import com.cydaren.makerstar.widget.MyScrollView;
import com.cydaren.makerstar.widget.RefreshRecyclerView;
import com.sxd.utils.sharedpfrs.SharedPfrsUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tab1DeskFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Preference file and key under which SharedPfrsUtil stores the raw top-banner response.
     * initData reads it back so banners appear before the network answers, and getAd overwrites it
     * on each success.
     */
    private static final String AD_CHILD_DATA = "AD_CHILD_DATA";
    private static final String AD_DATA = "AD_DATA";
    /**
     * File and key for the cached main-list response. getData writes every successful response
     * here and initData parses it on start, so renaming either one leaves the previously cached
     * data unread.
     */
    private static final String PRE_DATA_KEY = "http_data_v5";
    private static final String PRE_FILE_NAME = "home_http_data_v4";

    /**
     * Host activity captured in onAttach. Almost every request, inflater and Glide call uses it,
     * and many methods skip all their work while it is null.
     */
    private Activity mActivity;
    /**
     * Preference files opened in initData: cached home data, sensitive words, door data, current
     * location and the user's permission flags. They stay null until initData runs, so every
     * callback and click handler that reads them relies on initData having run first.
     */
    private SharedPreferences mPreferences;
    private SharedPreferences word_preferences;
    private SharedPreferences door_Preferences;
    private SharedPreferences mLocationPreferences;
    private SharedPreferences mUserPermissionPreferences;

    private FastMenuUtils fastMenuUtils;
    private Timer autoUpdate;

    /**
     * Outer scroll container; initData hands it button_view through setBottomView.
     */
    @ViewInject(id = R.id.tab1_desk_home)
    private MyScrollView tab1_desk_home;

    @ViewInject(id = R.id.button_view)
    private ViewGroup button_view;
    @ViewInject(id = R.id.refresh_layout)
    private SwipeRefreshLayout refresh_layout;

    @ViewInject(id = R.id.quick_entry_ll)
    private LinearLayout quick_entry_ll;

    @ViewInject(id = R.id.view_pager_layout)
    private FrameLayout view_pager_layout;

    @ViewInject(id = R.id.ad_view_pager)
    private ViewPager ad_view_pager;
    /**
     * Number of real banner ads. With more than one ad the pager holds real_ad_count + 2 pages: a
     * copy of the last ad at page 0, the real ads on pages 1 to real_ad_count, and a copy of the
     * first ad on the last page.
     */
    private int real_ad_count;
    /**
     * Total pages given to the banner adapter, copies included; the banner timer is started only
     * when this is above 1.
     */
    private int ad_count;
    /**
     * Page the banner settles on once scrolling stops. onPageSelected maps the two copy pages onto
     * their real twins: with 3 ads, page 0 maps to 3 and page 4 maps to 1.
     */
    private int pageIndex;
    @ViewInject(id = R.id.resource_img)
    private ImageView resource_img;
    @ViewInject(id = R.id.new_year_iv)
    private ImageView new_year_iv;
    @ViewInject(id = R.id.buttom_ad_layout)
    private ViewGroup buttom_ad_layout;//控制广告图/广告文字的显示与隐藏

    @ViewInject(id = R.id.all_headline_tv)
    private TextView all_headline_tv;
    @ViewInject(id = R.id.headline_layout)
    private LinearLayout headline_layout;
    @ViewInject(id = R.id.headline_title_tv)
    private TextView headline_title_tv;
    @ViewInject(id = R.id.headline_lv)
    private ListView headline_lv;

    @ViewInject(id = R.id.all_enterprise_tv)
    private TextView all_enterprise_tv;
    @ViewInject(id = R.id.enterprise_layout)
    private LinearLayout enterprise_layout;
    @ViewInject(id = R.id.enterprise_title_tv)
    private TextView enterprise_title_tv;
    @ViewInject(id = R.id.political_ll)
    private LinearLayout political_ll;
    @ViewInject(id = R.id.marketing_ll)
    private LinearLayout marketing_ll;
    @ViewInject(id = R.id.finance_ll)
    private LinearLayout finance_ll;

    @ViewInject(id = R.id.product_more)
    private ImageView product_more;
    @ViewInject(id = R.id.product_layout)
    private ViewGroup product_layout;
    @ViewInject(id = R.id.product_root)
    private ViewGroup product_root;

    @ViewInject(id = R.id.coupon_more)
    private ImageView coupon_more;
    @ViewInject(id = R.id.coupon_layout)
    private ViewGroup coupon_layout;
    @ViewInject(id = R.id.coupon_root)
    private ViewGroup coupon_root;

    @ViewInject(id = R.id.service_more)
    private ImageView service_more;
    @ViewInject(id = R.id.service_layout)
    private ViewGroup service_layout;
    @ViewInject(id = R.id.service_root)
    private ViewGroup service_root;

    @ViewInject(id = R.id.popular_dynamic_title_tv)
    private TextView popular_dynamic_title_tv;
    @ViewInject(id = R.id.popular_dynamic_ll)
    private LinearLayout popular_dynamic_ll;
    @ViewInject(id = R.id.popular_dynamic_vp)
    private CustomPager popular_dynamic_vp;

    @ViewInject(id = R.id.feed_more)
    private ImageView feed_more;
    @ViewInject(id = R.id.feed_layout)
    private ViewGroup feed_layout;
    @ViewInject(id = R.id.feed_listview)
    private RefreshRecyclerView feed_listview;

    @ViewInject(id = R.id.vip_card_vp)
    private CustomPager vip_card_vp;
    @ViewInject(id = R.id.jindu_iv)
    private ImageView jindu_iv;

    @ViewInject(id = R.id.location_more)
    private ImageView location_more;
    @ViewInject(id = R.id.location_layout)
    private ViewGroup location_layout;
    @ViewInject(id = R.id.location_root)
    private ViewGroup location_root;

    @ViewInject(id = R.id.event_more)
    private ImageView event_more;
    @ViewInject(id = R.id.event_layout)
    private ViewGroup event_layout;
    @ViewInject(id = R.id.event_root)
    private ViewGroup event_root;

    @ViewInject(id = R.id.channel_more)
    private ImageView channel_more;
    @ViewInject(id = R.id.channel_layout)
    private ViewGroup channel_layout;
    @ViewInject(id = R.id.channel_listview)
    private ListViewForScrollView channel_listview;

    @ViewInject(id = R.id.articles_layout)
    private LinearLayout articles_layout;
    @ViewInject(id = R.id.all_articles_tv)
    private TextView all_articles_tv;
    @ViewInject(id = R.id.articles_lv)
    private ListViewForScrollView articles_lv;
    @ViewInject(id = R.id.articles_title_tv)
    private TextView articles_title_tv;
    @ViewInject(id = R.id.articles_more_layout)
    private RelativeLayout articles_more_layout;

    /**
     * Rows behind channelAdapter. fillChannel clears and refills this same list object, so the
     * adapter built in initData sees the new rows after notifyDataSetChanged; replacing the object
     * would leave the adapter on the old one.
     */
    private ChannelAdapter channelAdapter;
    private List<Channel> channelList;

    @ViewInject(id = R.id.team_more)
    private ImageView team_more;
    @ViewInject(id = R.id.team_layout)
    private ViewGroup team_layout;
    @ViewInject(id = R.id.team_root)
    private ViewGroup team_root;

    @ViewInject(id = R.id.zb_more)
    private ImageView zb_more;
    @ViewInject(id = R.id.zb_layout)
    private ViewGroup zb_layout;
    @ViewInject(id = R.id.zb_root)
    private ViewGroup zb_root;
    @ViewInject(id = R.id.zb_icon)
    private ImageView zb_icon;
    @ViewInject(id = R.id.zb_pub_name)
    private TextView zb_pub_name;
    @ViewInject(id = R.id.zb_status)
    private TextView zb_status;
    @ViewInject(id = R.id.zb_item_name)
    private TextView zb_item_name;
    @ViewInject(id = R.id.zb_need_time)
    private TextView zb_need_time;
    @ViewInject(id = R.id.zb_content)
    private TextView zb_content;
    @ViewInject(id = R.id.zb_price)
    private TextView zb_price;

    @ViewInject(id = R.id.zd_more)
    private ImageView zd_more;
    @ViewInject(id = R.id.zd_layout)
    private ViewGroup zd_layout;
    @ViewInject(id = R.id.zd_root)
    private ViewGroup zd_root;
    @ViewInject(id = R.id.zd_time)
    private TextView zd_time;
    @ViewInject(id = R.id.zd_icon)
    private ImageView zd_icon;
    @ViewInject(id = R.id.zd_nick_name)
    private TextView zd_nick_name;
    @ViewInject(id = R.id.zd_content)
    private TextView zd_content;
    @ViewInject(id = R.id.zd_reward_money)
    private TextView zd_reward_money;
    @ViewInject(id = R.id.zd_info_count)
    private TextView zd_info_count;

    /**
     * Backing list for mArticlesLvAdapter. fillArticle replaces its contents in place, and the
     * item click reads article ids from it by position, so the list and the adapter must stay the
     * same object.
     */
    private List<ArticlesInfo> articlesInfoList = new ArrayList<>();

    /**
     * Recreated on every parseResult from cardPagerInfos; its count decides whether touches pause
     * the card auto-scroll.
     */
    private CardPagerAdapter mCardPagerAdapter;
    private DynamicPagerAdapter mDynamicPagerAdapter;
    private ArticlesLvAdapter mArticlesLvAdapter;

    /**
     * Feed adapter and its list; fillFeed mutates feedList in place and then asks the recycler
     * view to refresh.
     */
    private FeedMainRecyclerAdapter feedAdapter;
    private List<Feed> feedList;

    /**
     * Category IDs for the three enterprise tiles, filled by position from the enterprise_service
     * list and passed as typeId when the matching tile is clicked.
     */
    private String mFinanceID;
    private String mMarketingID;
    private String mPoliticalID;

    /**
     * Set once any home data has been shown, either from the cache or from a successful request.
     * While it is false, a failed getData swaps the page for the failure view with a retry.
     */
    private boolean is_hasData = false;

    /**
     * Cards for the meeting-card pager. parseResult clears the list, fillManage adds the manager
     * card first and fillVipCard appends the meeting cards, so a manager card, when the response
     * has one, sits at index 0.
     */
    private List<CardPagerInfo> cardPagerInfos = new ArrayList<>();
    /**
     * Slides for the dynamic pager, cleared and refilled on every fillDynamic call.
     */
    private List<DynamicPagerInfo> dynamicPagerInfos = new ArrayList<>();

    @ViewInject(id = R.id.health_code_ll)
    private LinearLayout health_code_ll;
    @ViewInject(id = R.id.health_code_iv)
    private ImageView health_code_iv;

    @ViewInject(id = R.id.webView)
    private CustWebView webView;

    /**
     * Bottom ad currently shown in the web view; the web view's single-click handler passes it to
     * toDensity, because the web view carries no click tag of its own.
     */
    private AdEvent screen;

    /**
     * Health-code page URL from the latest response, opened when the health-code row is tapped;
     * while it is empty that tap opens nothing.
     */
    private String mHealthCodeUrl;
    /**
     * Member ID of the first manager in the latest response, set by fillManage.
     */
    private String mMemberId;

    private ResourceUtils resourceUtils;

    /**
     * Keeps the activity reference the rest of the fragment relies on; this overload receives an
     * Activity rather than a Context.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * Inflates the home layout without attaching it to the container, leaving attachment to the
     * fragment framework. When there is saved state, the entry stored under the support library's
     * fragments key is set to null before inflating.
     */
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        View view = inflater.inflate(R.layout.fragment_tab1_desk, container, false);
        return view;
    }

    /**
     * Runs setup in a fixed order: views and adapters are wired before any data arrives, the
     * cached home response and cached banners are drawn next, and only then are the network
     * requests issued, so the page fills from cache while fresh data loads. Device info is posted
     * only for a logged-in user.
     */
    @Override
    protected void initData() {
        // Puts the page in its loading state; parseResult leaves it by calling setRequestSuccess.
        setRequestInit();
        if (LoginAction.isLogin(getActivity())) {
            postDeviceInfo();
        }

        // Holiday-theme flag from the new_year_data preferences, default false. It picks the
        // shortcut icon set and the banner's top padding: 26 dp when on, 20 dp when off, with 15
        // dp on both sides and none at the bottom.
        is_new_year = getActivity().getSharedPreferences("new_year_data",
                Context.MODE_PRIVATE)
                .getBoolean("new_year_theme", false);
        new_year_iv.setVisibility(is_new_year ? View.VISIBLE : View.GONE);
        if (is_new_year) {
            ad_view_pager.setPadding(
                    DensityUtil.dip2px(mActivity, 15),
                    DensityUtil.dip2px(mActivity, 26),
                    DensityUtil.dip2px(mActivity, 15),
                    0);
        } else {
            ad_view_pager.setPadding(
                    DensityUtil.dip2px(mActivity, 15),
                    DensityUtil.dip2px(mActivity, 20),
                    DensityUtil.dip2px(mActivity, 15),
                    0);
        }

        door_Preferences = mActivity.getSharedPreferences("scan_door_data", Context.MODE_PRIVATE);
        mUserPermissionPreferences = mActivity.getSharedPreferences("user_permission", Context.MODE_PRIVATE);

        // One receiver serves both the login and the logout action; onDestroy unregisters it once,
        // which drops both registrations together.
        IntentFilter filter = new IntentFilter("com.cydaren.makerstar.login");
        IntentFilter exitFilter = new IntentFilter("com.cydaren.makerstar.logout");
        mActivity.registerReceiver(mReceiver, filter);
        mActivity.registerReceiver(mReceiver, exitFilter);

        tab1_desk_home.setBottomView(button_view);

        // Makes this fragment the pull-to-refresh listener, so onRefresh runs when the user swipes
        // down.
        ViewHelper.setRefreshData(refresh_layout, this);

        resourceUtils = new ResourceUtils(mActivity);

        ad_view_pager.setFocusable(true);
        ad_view_pager.setFocusableInTouchMode(true);
        ad_view_pager.requestFocus();

        // The feed list sits inside the outer scroll view, so its own nested scrolling is turned
        // off and it gets a plain vertical linear layout manager.
        feed_listview.setHasFixedSize(true);
        feed_listview.setNestedScrollingEnabled(false);
        feed_listview.setLayoutManager(new LinearLayoutManager(mActivity));

        // Adapters are built once over empty lists. Every later update mutates these same lists
        // and then notifies, so none of the lists may be swapped for a new object.
        feedList = new ArrayList<>();
        feedAdapter = new FeedMainRecyclerAdapter(mActivity, feedList);
        feed_listview.setAdapter(feedAdapter);

        channelList = new ArrayList<>();
        channelAdapter = new ChannelAdapter(mActivity, R.layout.channel_item, channelList);
        channel_listview.setAdapter(channelAdapter);
        mArticlesLvAdapter = new ArticlesLvAdapter(mActivity, articlesInfoList);
        articles_lv.setAdapter(mArticlesLvAdapter);

        mPreferences = mActivity.getSharedPreferences(PRE_FILE_NAME, Context.MODE_PRIVATE);
        mLocationPreferences = mActivity.getSharedPreferences("current_location", Context.MODE_PRIVATE);
        word_preferences = mActivity.getSharedPreferences("sensitiveword", Context.MODE_PRIVATE);

        // A non-empty cached response marks the page as having data before any request returns, so
        // a failed first request does not replace the cached content with the failure view.
        String localData = mPreferences.getString(PRE_DATA_KEY, null);
        if (StringUtil.isNotEmpty(localData)) {
            is_hasData = true;
            parseResult(JSONUtil.toJsonObject(localData));
        }
        //首页广告
        String ad_home_data = SharedPfrsUtil.getString(mActivity, AD_DATA, AD_CHILD_DATA);
        // Cached banner response, when present, is drawn at once; getAd redraws the banner when
        // fresh data arrives.
        if (StringUtil.isNotEmpty(ad_home_data)) {
            fillTopAd(JSONUtil.toJsonObject(ad_home_data));
        }

        // Starts every network load. getUserPermission needs a login, while the others also run
        // for guests. The shortcut row is built here because its icons depend on login and
        // resident status.
        if (mActivity != null) {
            if (LoginAction.isLogin(mActivity)) {
                getUserPermission();
            }
            setQuickEntryLayout();
            saveDoorData();
            getAd();
            getData();
            getCurrentVersion();
            getAddList();
        }
    }

    /**
     * Rebuilds the shortcut row from scratch. Logged-in residents, where isLogin and isStay are
     * both true, get one set of five icons, themed when is_new_year is set; everyone else gets
     * another set of five. Each label's view ID is set to its icon's drawable ID and one click
     * handler switches on that ID, so the drawable chosen for a slot decides what the shortcut
     * opens.
     */
    private void setQuickEntryLayout() {

        // Clearing first keeps repeated calls, such as the one after a login broadcast, from
        // stacking a second row of shortcuts.
        quick_entry_ll.removeAllViews();

        int[] resIdArray;
        String[] nameArray;

        if (LoginAction.isLogin(mActivity) && LoginAction.isStay(getActivity())) {
            if (is_new_year) {
                resIdArray = new int[]{
                        R.drawable.icn_01_new,
                        R.drawable.icn_06_new,
                        R.drawable.icn_05_new,
                        R.drawable.icn_08_new,
                        R.drawable.index_icn_gengduo_new
                };
            } else {
                resIdArray = new int[]{
                        R.drawable.icn_01,
                        R.drawable.icn_06,
                        R.drawable.icn_05,
                        R.drawable.icn_08,
                        R.drawable.index_icn_gengduo
                };
            }

            // Names pair with icons by index, so nameArray must have the same length and order as
            // resIdArray or the loop below reads past its end.
            nameArray = new String[]{
                    "会议室",
                    "空调", "报事报修",
                    "访客邀请",
                    "更多"
            };
        } else {
            resIdArray = new int[]{
                    R.drawable.icn_02,
                    R.drawable.icn_07,
                    R.drawable.index_icn_canguan,
                    R.drawable.index_icn_address_book,
                    R.drawable.index_icn_gengduo
            };
            nameArray = new String[]{
                    "找办公室",
                    "找场地",
                    "预约参观",
                    "企业通讯录",
                    "更多"
            };
        }

        Log.i(TAG, "resIdArray.length: " + resIdArray.length);

        for (int i = 0; i < resIdArray.length; i++) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.quick_item, quick_entry_ll, false);
            TextView name_tv = (TextView) view.findViewById(R.id.name_tv);
            name_tv.setText(nameArray[i]);
            Drawable drawable = getResources().getDrawable(resIdArray[i]);
            // setCompoundDrawables draws nothing for a drawable without bounds, so each icon gets
            // bounds from its own minimum size before it is placed above the label.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            name_tv.setCompoundDrawables(null, drawable, null, null);
            // 以图标资源 id 作为入口 id，点击时据此区分
            name_tv.setId(resIdArray[i]);
            name_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // AppUtil.isFastClick drops rapid repeat taps before any navigation happens.
                    if (AppUtil.isFastClick()) {
                        return;
                    }

                    switch (v.getId()) {
                        case R.drawable.icn_01_new:
                        case R.drawable.icn_01:
                            startActivity(MeetingList2Act.class);
                            break;

                        case R.drawable.icn_02:
                            // The office map needs fine location. Without the grant, the
                            // permission is requested with code 100 on the first tap or when a
                            // rationale should be shown. Otherwise a toast tells the user to
                            // enable it in settings.
                            if (hasPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                                ActivityAnimationHelper.startActivity(
                                        mActivity,
                                        MapRoomActivity.actionIntent(mActivity, "110"), v);
                            } else {
                                if (!location_permission_asked
                                        || shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                    location_permission_asked = true;
                                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                            100);
                                } else {
                                    ToastUtil.show(getActivity(), "位置权限被拒绝,请前往设置开启！");
                                }
                            }
                            break;

                        case R.drawable.icn_05:
                        case R.drawable.icn_05_new:
                            // Guests are sent to login first; logged-in users who are not
                            // residents get a toast instead of the repair screen.
                            if (LoginAction.isLogin(mActivity)) {
                                if (LoginAction.isStay(getActivity())) {
                                    startActivity(RepairSelectTypeAct.class);
                                } else {
                                    ToastUtil.show(getActivity(), "您不是入驻用户，暂无此功能权限");
                                }
                            } else {
                                startActivity(LoginAct.class);
                            }
                            break;

                        case R.drawable.icn_06:
                        case R.drawable.icn_06_new:
                            //空调
                            if (LoginAction.isLogin(mActivity)) {
                                if (LoginAction.isStay(mActivity)) {
                                    // Flags written by getUserPermission and reset to "0" on
                                    // logout. A value of "1" for either flag opens
                                    // StationAirControlActivity; any other value, including null
                                    // before the first permission load, opens AirControlV2Act.
                                    String isManager = mUserPermissionPreferences.getString("is_location_manager", null);
                                    String isSuper = mUserPermissionPreferences.getString("is_super", null);
                                    Intent intent = new Intent();
                                    if (TextUtils.equals(isManager, "1") || TextUtils.equals(isSuper, "1")) {
                                        intent.setClass(mActivity, StationAirControlActivity.class);
                                    } else {
                                        intent.setClass(mActivity, AirControlV2Act.class);
                                    }
                                    startActivity(intent);
                                } else {
                                    ToastUtil.show(mActivity, mActivity.getResources().getString(R.string.no_settled));
                                }
                            } else {
                                startActivity(LoginAct.class);
                            }
                            break;

                        case R.drawable.icn_07:
                            startActivity(VenuesActivity.class);
                            break;

                        case R.drawable.index_icn_canguan:
                        case R.drawable.index_icn_canguan_new:
                            startActivity(LocationAppointmentAct.class);
                            break;

                        case R.drawable.icn_08:
                        case R.drawable.icn_08_new:
                            //访客邀请
                            if (LoginAction.isLogin(mActivity)) {
                                // Visitor invitations follow the same gate as repairs: login
                                // first, then resident status, with a toast for non-residents.
                                if (LoginAction.isStay(mActivity)) {
                                    startActivity(LocationVisitorAct.class);
                                } else {
                                    ToastUtil.show(mActivity, "仅入驻用户可邀请访客，请联系社区经理办理入驻");
                                }
                            } else {
                                startActivity(LoginAct.class);
                            }
                            break;

                        case R.drawable.icn_11:
                            //资源搜索
                            startActivity(ResourceListAct.class);
                            break;

                        case R.drawable.tcjf:
                            //停车缴费
                            if (LoginAction.isLogin(mActivity)) {
                                startActivity(ParkingActivity.class);
                            } else {
                                startActivity(LoginAct.class);
                            }
                            break;

                        case R.drawable.index_icn_address_book:
                        case R.drawable.index_icn_address_book_new:
                            //通讯录
                            if (LoginAction.isLogin(mActivity)) {
                                startActivity(EnterpriseAddressBookAct.class);
                            } else {
                                startActivity(LoginAct.class);
                            }
                            break;

                        case R.drawable.index_icn_gengduo:
                        case R.drawable.index_icn_gengduo_new:
                            //跳转更多页面
                            startActivity(QuickEntryActivity.class);
                            break;

                        default:
                            break;
                    }
                }
            });
            quick_entry_ll.addView(view);
        }
    }

    /**
     * Wires listeners after the views are bound. The banner, card and dynamic pagers each get
     * listeners that pause their Handler loop while the user touches or drags and resume it
     * afterwards, so timed paging does not move a page under the user's finger.
     */
    @Override
    protected void initEvent() {
        all_headline_tv.setOnClickListener(this);
        all_enterprise_tv.setOnClickListener(this);
        political_ll.setOnClickListener(this);
        marketing_ll.setOnClickListener(this);
        finance_ll.setOnClickListener(this);
        resource_img.setOnClickListener(this);
        product_more.setOnClickListener(this);
        coupon_more.setOnClickListener(this);
        service_more.setOnClickListener(this);
        feed_more.setOnClickListener(this);
        location_more.setOnClickListener(this);
        event_more.setOnClickListener(this);
        channel_more.setOnClickListener(this);
        team_more.setOnClickListener(this);
        zb_more.setOnClickListener(this);
        zd_more.setOnClickListener(this);
        health_code_ll.setOnClickListener(this);

        // Opens the tapped channel's link in WebViewAct under the "url" extra; the position
        // indexes channelList directly.
        channel_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, WebViewAct.class);
                intent.putExtra("url", channelList.get(position).getLink());
                startActivity(intent);
            }
        });

        // Single taps reported by CustWebView send the ad saved in screen to toDensity, the same
        // route the image ad takes through onClick.
        webView.setOnSingleClickListener(new CustWebView.onSingleClickListener() {
            @Override
            public void onSingleClick() {
                toDensity(screen);
            }
        });

        ad_view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Records where the pager should finally rest and restarts the 3-second banner
                // timer, so a manual swipe resets the countdown.
                pageIndex = position;
                // Copy pages are mapped to real pages. With 3 ads, selecting page 0 (the copy of
                // ad 3) gives pageIndex 3, and selecting page 4 (the copy of ad 1) gives pageIndex
                // 1.
                if (position == 0) {
                    pageIndex = real_ad_count;
                } else if (position == real_ad_count + 1) {
                    pageIndex = 1;
                }
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessageDelayed(1, 3000);
            }


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //ViewPager.SCROLL_STATE_DRAGGING=1 拖拽滚动
                //SCROLL_STATE_SETTLING=2 放手滑动
                //SCROLL_STATE_IDLE=0 静止
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // A drag cancels the pending advance so the timer cannot move the page while
                    // the user is dragging it.
                    mHandler.removeMessages(1);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Once scrolling stops, the jump to pageIndex is made without animation, so
                    // landing on a copy page silently swaps in the matching real page and the
                    // carousel appears endless.
                    ad_view_pager.setCurrentItem(pageIndex, false);
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessageDelayed(1, 3000);
                }
            }
        });

        popular_dynamic_vp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a pager with more than one slide pauses on touch. Down and move cancel
                // message 3 and clear the flag the handler checks before rescheduling; up sets the
                // flag again and queues the next step after DYNAMIC_SCROLL_TIME. Returning false
                // leaves the event for the pager itself to treat as a swipe.
                if (mDynamicPagerAdapter.getCount() > 1) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            isDynamicAutoScroll = false;
                            mHandler.removeMessages(3);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            mHandler.removeMessages(3);
                            isDynamicAutoScroll = false;
                            break;
                        case MotionEvent.ACTION_UP:
                            isDynamicAutoScroll = true;
                            mHandler.sendEmptyMessageDelayed(3, DYNAMIC_SCROLL_TIME);
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        vip_card_vp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same pause-and-resume rule for the card pager, using message 2, isAutoScroll and
                // SCROLL_TIME; the touch is still passed on to the pager.
                if (mCardPagerAdapter.getCount() > 1) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            isAutoScroll = false;
                            mHandler.removeMessages(2);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            mHandler.removeMessages(2);
                            isAutoScroll = false;
                            break;
                        case MotionEvent.ACTION_UP:
                            isAutoScroll = true;
                            mHandler.sendEmptyMessageDelayed(2, SCROLL_TIME);
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        vip_card_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Updates the card indicator image for the newly selected page.
                setIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        all_articles_tv.setOnClickListener(this);

        articles_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Reads the article id by position from articlesInfoList, the adapter's own list,
                // and passes it in a Bundle under "id"; the analytics event is sent only for taps
                // that pass the fast-click filter.
                if (!AppUtil.isFastClick()) {
                    MobclickAgent.onEvent(mActivity, "umeng_article");
                    String id = articlesInfoList.get(position).getId();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    startActivity(ArticlesDetailActivity.class, bundle);
                }
            }
        });

        articles_more_layout.setOnClickListener(this);
    }

    /**
     * Loads the bottom ad for ad_location "4" from the same endpoint the banners use, and shows
     * only the first ad. Content type "0" shows it as an image whose tag holds the ad for onClick;
     * any other type loads its URL into the web view and keeps the ad in screen for single taps.
     * An empty list hides the whole bottom ad area.
     */
    private void getAddList() {
        Map<String, String> map = new HashMap<>();
        map.put("ad_location", "4");
        new HttpC(mActivity, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                //高度设置

                LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(DensityUtil.parserInfo(mActivity)[0], LinearLayout.LayoutParams.WRAP_CONTENT);
                // Both the web view and the image take element 0 of DensityUtil.parserInfo as
                // their width and wrap their content in height.
                webView.setLayoutParams(rl);
                LinearLayout.LayoutParams rl1 = new LinearLayout.LayoutParams(DensityUtil.parserInfo(mActivity)[0], LinearLayout.LayoutParams.WRAP_CONTENT);
                resource_img.setLayoutParams(rl1);

                Gson gson = new Gson();
                Type listType = new TypeToken<List<AdEvent>>() {
                }.getType();
                // The data field is read as a JSON string and mapped to AdEvent objects by Gson
                // through the list TypeToken.
                List<AdEvent> list = gson.fromJson(resp.optString("data"), listType);
                LogUtil.i(TAG, "list----:" + list.toString());
                if (!list.isEmpty() && list.size() > 0) {
                    AdEvent item = list.get(0);
                    if (item != null) {
                        if (item.getAd_content_type().equals("0")) {
                            buttom_ad_layout.setVisibility(View.VISIBLE);
                            resource_img.setVisibility(View.VISIBLE);
                            webView.setVisibility(View.GONE);
                            String ad_content_img = item.getAd_content_img();
                            String url = Config.IMG_URL_PRE + ad_content_img;
                            LogUtil.i(TAG, "url----:" + url);
                            // Glide refuses to start a load for a destroyed activity, so the load
                            // is skipped once the host is gone; the same guard comes before every
                            // Glide call in this class.
                            if (!mActivity.isDestroyed()) {
                                Glide.with(getActivity()).load(url).centerCrop()
                                        .placeholder(R.drawable.img_default01)
                                        .error(R.drawable.img_default01)
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .into(resource_img);
                            }
                            // The ad is stored under the resource_img key so onClick can pass it
                            // on to toDensity.
                            resource_img.setTag(R.id.resource_img, item);
                        } else {
                            buttom_ad_layout.setVisibility(View.VISIBLE);
                            resource_img.setVisibility(View.GONE);
                            webView.setVisibility(View.VISIBLE);
                            CMSUtils.setWebViewProp(webView, item.getAd_content_url());
                            screen = item;
                            webView.setTag(item);
                        }
                    }
                } else {
                    buttom_ad_layout.setVisibility(View.GONE);
                    resource_img.setVisibility(View.GONE);
                    webView.setVisibility(View.GONE);
                }
            }
        })
                .showToast(false)
                .doPost(Constant.START_INDEX_V101, map);
    }

    /**
     * Fetches the whole home page in one request. On success the refresh spinner stops, the raw
     * response is cached for the next start and parseResult redraws every section. A business
     * failure and a connection error both stop the spinner and, only when nothing has been shown
     * yet, switch to the failure view whose retry reruns the same loads as a refresh.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        new HttpC(getContext(), new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                ViewHelper.setRefreshing(refresh_layout, false);
                is_hasData = true;
                // The cache is written before parsing, so it holds the latest response even if
                // parsing later stops partway through.
                mPreferences.edit().putString(PRE_DATA_KEY, resp.toString()).apply();
                parseResult(resp);
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                ViewHelper.setRefreshing(refresh_layout, false);
                super.onBusinessFail(errorMessage);
                if (!is_hasData) {
                    setRequestFailure(new RefreshListener() {
                        @Override
                        public void onRefresh() {
                            if (mActivity != null) {
                                setRequestInit();
                                getAd();
                                getData();
                                getCurrentVersion();
                                getAddList();
                            }
                        }
                    });
                }
            }

            @Override
            public void onConnectError() {
                ViewHelper.setRefreshing(refresh_layout, false);
                super.onConnectError();
                if (!is_hasData) {
                    setRequestFailure(new RefreshListener() {
                        @Override
                        public void onRefresh() {
                            if (mActivity != null) {
                                setRequestInit();
                                getAd();
                                getData();
                                getCurrentVersion();
                                getAddList();
                            }
                        }
                    });
                }
            }
        }).doPost(Constant.MAIN_LIST_V106, map);
    }

    /**
     * Redraws all sections from one main-list response. Both pager loops are stopped first because
     * the card pager is rebuilt here and fillDynamic rebuilds the dynamic pager; without this,
     * each parse would add another self-repeating message chain and the pagers would step faster
     * and faster. The card pager is rebuilt only after fillManage and fillVipCard have both filled
     * cardPagerInfos.
     */
    private void parseResult(JSONObject resp) {
        mHandler.removeMessages(2);
        isAutoScroll = false;

        mHandler.removeMessages(3);
        isDynamicAutoScroll = false;

        cardPagerInfos.clear();
        // Leaves the loading or failure state as soon as any response, cached or fresh, is parsed,
        // even one without a data object.
        setRequestSuccess();
        JSONObject json = resp.optJSONObject("data");
        if (json != null) {
            fillHeadLinePage(json.optJSONArray("maker_headlines_list"));

            fillHealthCode(json.optJSONObject("health_code_info"));

            //经理
            fillManage(json.optJSONArray("manager_list"));

            //当前地址
            fillCurrentLocation(json.optJSONObject("current_location"));

            // data_list carries the sectioned content. When it is missing, the listed sections are
            // hidden, while the dynamic, service, article and enterprise sections keep whatever
            // they showed before.
            JSONObject json2 = json.optJSONObject("data_list");
            if (json2 != null) {
                //热门动态
                fillDynamic(json2.optJSONObject("top_dynamic"));
                //优选云制造
                fillProduct(json2.optJSONObject("preferred_product"));
                //精选服务
                fillService(json2.optJSONObject("choiceness_service"));
                //精彩Feed推荐
                fillFeed(json2.optJSONObject("hot_circlefeed"));
                //营地推荐
                fillLocation(json2.optJSONObject("locations"));
                //活动
                fillEvent(json2.optJSONObject("activities"));
                //频道
                fillChannel(json2.optJSONObject("channels"));
                //优秀团队
                fillTeam(json2.optJSONObject("star_teams"));
                //资接需求
                fillZb(json2.optJSONObject("crowdsource"));
                //资源需求问答
                fillZd(json2.optJSONObject("crowdsourcereward"));

                //金牌会议卡
                JSONObject meeting_cards = json2.optJSONObject("meeting_cards");
                if (meeting_cards != null) {
                    fillVipCard(meeting_cards);
                }

                //企业化风采/类别
                JSONObject enterprise_service = json2.optJSONObject("enterprise_service");
                if (enterprise_service != null) {
                    fillEnterprise(enterprise_service);
                } else {
                    enterprise_layout.setVisibility(View.GONE);
                }
                //文章
                fillArticle(json2.optJSONObject("articles"));
            } else {
                product_layout.setVisibility(View.GONE);
                coupon_layout.setVisibility(View.GONE);
                feed_layout.setVisibility(View.GONE);
                location_layout.setVisibility(View.GONE);
                event_layout.setVisibility(View.GONE);
                channel_layout.setVisibility(View.GONE);
                team_layout.setVisibility(View.GONE);
                zb_layout.setVisibility(View.GONE);
                zd_layout.setVisibility(View.GONE);
            }
            // A single card is shown alone: the adapter's item count is forced to 1 and
            // auto-scroll stays off. Otherwise the pager opens at index and message 2 starts the
            // timed loop every SCROLL_TIME.
            if (cardPagerInfos.size() == 1) {
                mCardPagerAdapter = new CardPagerAdapter(mActivity, cardPagerInfos);
                mCardPagerAdapter.setItemCount(1);
                vip_card_vp.setAdapter(mCardPagerAdapter);
                Log.i(TAG, "parseResult: " + cardPagerInfos.size());
                mCardPagerAdapter.notifyDataSetChanged();
                vip_card_vp.setCurrentItem(1);
            } else {
                mCardPagerAdapter = new CardPagerAdapter(mActivity, cardPagerInfos);
                vip_card_vp.setAdapter(mCardPagerAdapter);
                Log.i(TAG, "parseResult: " + cardPagerInfos.size());
                mCardPagerAdapter.notifyDataSetChanged();
                vip_card_vp.setCurrentItem(index);
                isAutoScroll = true;
                mHandler.sendEmptyMessageDelayed(2, SCROLL_TIME);
            }

        }
    }

    /**
     * Reports the OS type code, the OS version and the app version for a logged-in user; the
     * success callback does nothing beyond the base handling.
     */
    private void postDeviceInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("current_device_os_type", "02");
        map.put("current_device_os_version", RequestParamsUtil.getOsVersion());
        map.put("current_app_version", AppUtil.getVersionName(getActivity()));
        new HttpC(mActivity, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
            }
        }).showToast(false).doPost(Constant.SAVE_DEVICE_INFO, map);
    }

    /**
     * Card pager position used when there is more than one card. Message 2 adds one on each step,
     * so a later parse reopens the pager at the page the timed loop last reached; user swipes do
     * not change it.
     */
    private int index = 1000;
    /**
     * Row the headline ticker is on; reset to 0 whenever a new headline list arrives.
     */
    private int headline_index = 0;
    /**
     * Flags checked by messages 2 and 3 before they reschedule; clearing one ends its loop after
     * the step that is already queued.
     */
    private boolean isAutoScroll;
    private boolean isDynamicAutoScroll;

    private boolean is_new_year;
    /**
     * Set after the first location-permission request from the office shortcut; after that,
     * another request is made only when the system says a rationale should be shown, otherwise a
     * toast points to settings.
     */
    private boolean location_permission_asked;
    /**
     * Server version of the sensitive-word list waiting to be saved; getCurrentVersion sets it and
     * getSensitivewordList stores it together with the list.
     */
    private int pending_word_version;
    /**
     * Delays in milliseconds for the card loop (4 s), the dynamic loop (8 s) and the headline
     * ticker (2.5 s); the banner uses a fixed 3000 ms instead.
     */
    private long SCROLL_TIME = 4000;
    private long DYNAMIC_SCROLL_TIME = 8000;
    private long HEADLINE_SCROLL_TIME = 2500;
    /**
     * Created without a Looper argument, so it runs on the thread that constructs the fragment,
     * where the views may be touched. Messages 1 to 4 drive the banner, card pager, dynamic pager
     * and headline ticker, and onDestroy removes them all.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Past the last real page it jumps to page 1 without animation; otherwise it
                    // scrolls forward one page. With 3 ads, page 3 goes to page 4 (the copy of ad
                    // 1), which onPageSelected then maps back to 1. Message 1 never reschedules
                    // itself; onPageSelected and the idle state queue the next one.
                    int currentItem = ad_view_pager.getCurrentItem();
                    if (currentItem > real_ad_count) {
                        ad_view_pager.setCurrentItem(1, false);
                    } else {
                        ad_view_pager.setCurrentItem(currentItem + 1);
                    }
                    break;
                case 2:
                    //卡片自动轮播
                    int currentItem1 = vip_card_vp.getCurrentItem();
                    // Each step moves one page on and counts it in index, then queues the next
                    // step only while isAutoScroll is set, so touch listeners and parseResult stop
                    // the loop by clearing the flag and removing the message.
                    currentItem1++;
                    vip_card_vp.setCurrentItem(currentItem1);
                    index++;
                    if (isAutoScroll) {
                        mHandler.sendEmptyMessageDelayed(2, SCROLL_TIME);
                    }
                    break;
                case 3:
                    //热门动态图片自动轮播
                    int currentPosition = popular_dynamic_vp.getCurrentItem();
                    // Same pattern for the dynamic pager, counted in indexPos, on the longer
                    // DYNAMIC_SCROLL_TIME and with the doubled scroll duration set by
                    // setViewPagerScroller.
                    currentPosition++;
                    popular_dynamic_vp.setCurrentItem(currentPosition);
                    indexPos++;
                    if (isDynamicAutoScroll) {
                        mHandler.sendEmptyMessageDelayed(3, DYNAMIC_SCROLL_TIME);
                    }
                    break;
                case 4:
                    // Advances the ticker one row and wraps to the top at the end: with 3
                    // headlines it shows rows 1, 2, 0, 1 and so on. Each scroll takes 1000 ms and
                    // the next step is queued unconditionally, so only removeMessages(4) in
                    // fillHeadLinePage or onDestroy stops it.
                    ++headline_index;
                    if (headline_index >= headline_lv.getCount()) {
                        headline_index = 0;
                    }
                    Log.i(TAG, "headline_index: " + headline_index);
                    headline_lv.smoothScrollToPositionFromTop(headline_index, 0, 1000);
                    mHandler.sendEmptyMessageDelayed(4, HEADLINE_SCROLL_TIME);
                    break;
            }
        }
    };

    /**
     * Maps a card page to an indicator image by its position modulo the number of cards. With 2
     * cards, page 1001 gives 1 and shows jindu2, page 1000 gives 0 and shows jindu1; results other
     * than 0 and 1 leave the image as it was.
     */
    private void setIndicator(int currentItemPosition) {
        int newPosition = currentItemPosition % cardPagerInfos.size();
        switch (newPosition) {
            case 0:
                jindu_iv.setBackgroundResource(R.drawable.jindu1);
                break;
            case 1:
                jindu_iv.setBackgroundResource(R.drawable.jindu2);
                break;
        }
    }

    /**
     * Gson target for one headline row; Gson fills the fields by name, so they must match the JSON
     * keys.
     */
    public class HeadLinePageInfo {
        public String id;
        public String type_name;
        public String title;
        public String url;
        public String img;
    }

    /**
     * Resets the ticker to row 0 and cancels its pending step before loading the new list, because
     * message 4 reschedules itself. The section is hidden when the list is empty or resp is null.
     * resp is turned into text for Gson.
     */
    private void fillHeadLinePage(JSONArray resp) {

        headline_index = 0;
        mHandler.removeMessages(4);

        Gson gson = new Gson();
        Type listType = new TypeToken<List<HeadLinePageInfo>>() {
        }.getType();
        List<HeadLinePageInfo> infoList = resp == null ? null : gson.fromJson(resp.toString(), listType);

        if (infoList != null && !infoList.isEmpty()) {
            headline_layout.setVisibility(View.VISIBLE);
            setTitleDrawableStar(headline_title_tv);
            Tab1HeadlineLvAdapter adapter = new Tab1HeadlineLvAdapter(mActivity, infoList);
            headline_lv.setAdapter(adapter);
            mHandler.sendEmptyMessageDelayed(4, HEADLINE_SCROLL_TIME);
        } else {
            headline_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the health-code URL and picks the icon for status "0", "1" or "2"; other statuses
     * leave the icon unchanged, and a null block leaves both the URL and the icon as they were.
     */
    private void fillHealthCode(JSONObject resp) {
        if (resp != null) {
            mHealthCodeUrl = resp.optString("url");

            String status = resp.optString("status");
            switch (status) {
                case "0"://绿码
                    health_code_iv.setImageResource(R.drawable.green_code);
                    break;
                case "1": //黄码
                    health_code_iv.setImageResource(R.drawable.yellow_code);
                    break;
                case "2": //红码
                    health_code_iv.setImageResource(R.drawable.red_code);
                    break;
            }
        }
    }

    /**
     * Position reached by the dynamic pager's loop, seeded randomly in fillDynamic and incremented
     * by message 3.
     */
    private int indexPos;

    /**
     * Rebuilds the dynamic pager. The section shows when is_data is true and the list is
     * non-empty. One slide is shown alone with the adapter count forced to 1; two or more get the
     * slower scroller, a random start page and the message 3 loop. Earlier slides are cleared
     * first, so an empty response leaves dynamicPagerInfos empty.
     */
    private void fillDynamic(JSONObject resp) {
        dynamicPagerInfos.clear();
        if (mActivity != null) {
            if (resp == null) {
                popular_dynamic_ll.setVisibility(View.GONE);
            } else {
                boolean is_data = resp.optBoolean("is_data"); //是否有数据
                if (is_data) {
                    Type type = new TypeToken<List<DynamicPagerInfo>>() {
                    }.getType();
                    // The list arrives as a JSON string inside resp and is decoded by Gson into
                    // DynamicPagerInfo objects.
                    List<DynamicPagerInfo> infos = new Gson().fromJson(resp.optString("list"), type);
                    if (infos == null || infos.isEmpty()) {
                        popular_dynamic_ll.setVisibility(View.GONE);
                    } else {
                        popular_dynamic_ll.setVisibility(View.VISIBLE);
                        setTitleDrawableStar(popular_dynamic_title_tv);
                        dynamicPagerInfos.addAll(infos);
                    }
                } else {
                    popular_dynamic_ll.setVisibility(View.GONE);
                }
                Log.i(TAG, "parseResult: " + dynamicPagerInfos.size());
                if (dynamicPagerInfos.size() > 0) {
                    if (dynamicPagerInfos.size() == 1) {
                        mDynamicPagerAdapter = new DynamicPagerAdapter(mActivity, dynamicPagerInfos);
                        mDynamicPagerAdapter.setItemCount(1);
                        popular_dynamic_vp.setAdapter(mDynamicPagerAdapter);
                        mDynamicPagerAdapter.notifyDataSetChanged();
                        popular_dynamic_vp.setCurrentItem(1);
                    } else {
                        mDynamicPagerAdapter = new DynamicPagerAdapter(mActivity, dynamicPagerInfos);
                        setViewPagerScroller();
                        popular_dynamic_vp.setAdapter(mDynamicPagerAdapter);
                        mDynamicPagerAdapter.notifyDataSetChanged();
                        // nextInt(100) returns 0 to 99, so the start page is 1 to 100. The loop is
                        // started fresh here because parseResult removed message 3 before calling
                        // this method.
                        indexPos = new Random().nextInt(100) + 1;
                        popular_dynamic_vp.setCurrentItem(indexPos);
                        isDynamicAutoScroll = true;
                        mHandler.sendEmptyMessageDelayed(3, DYNAMIC_SCROLL_TIME);
                    }
                }
            }
        }
    }

    private void setTitleDrawableStar(TextView tv) {
    }

    /**
     * Saves the current location's name and id to the current_location preferences and shows the
     * name in the host activity; the cast expects the host to be MainAct.
     */
    private void fillCurrentLocation(JSONObject resp) {
        if (mActivity != null && resp != null) {
            String location_name = resp.optString("location_name");
            String location_id = resp.optString("location_id");
            mLocationPreferences.edit().putString("location_name", location_name).apply();
            mLocationPreferences.edit().putString("location_id", location_id).apply();
            if (mActivity != null) {
                ((MainAct) mActivity).setCurrentLocation(location_name);
            }
        }
    }

    /**
     * Shows the article list when is_data is true and the list parses to at least one item. The
     * list is cleared only inside the is_data branch, so when is_data is false the section is
     * hidden while the old rows stay in articlesInfoList.
     */
    private void fillArticle(JSONObject jsonObject) {
        if (mActivity != null) {
            if (jsonObject == null) {
                articles_layout.setVisibility(View.GONE);
            } else {
                boolean is_data = jsonObject.optBoolean("is_data", false);
                if (is_data) {
                    articlesInfoList.clear();
                    Type type = new TypeToken<List<ArticlesInfo>>() {
                    }.getType();
                    List<ArticlesInfo> articles = new Gson().fromJson(jsonObject.optString("list"), type);
                    if (articles == null || articles.isEmpty()) {
                        articles_layout.setVisibility(View.GONE);
                    } else {
                        articles_layout.setVisibility(View.VISIBLE);
                        setTitleDrawableStar(articles_title_tv);
                        articlesInfoList.addAll(articles);
                        mArticlesLvAdapter.notifyDataSetChanged();
                    }
                } else {
                    articles_layout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows the enterprise section when is_data is true and list is non-empty. Lists of one to
     * three entries set that many category IDs in order, political first, and blank the rest;
     * other lengths match no case and leave the IDs as they were.
     */
    private void fillEnterprise(JSONObject jsonObject) {
        boolean is_data = jsonObject.optBoolean("is_data", false);
        if (is_data) {
            JSONArray list = jsonObject.optJSONArray("list");
            if (list != null && list.length() > 0) {
                enterprise_layout.setVisibility(View.VISIBLE);
                setTitleDrawableStar(enterprise_title_tv);
                int length = list.length();
                switch (length) {
                    case 0:
                        mPoliticalID = "";
                        mMarketingID = "";
                        mFinanceID = "";
                        break;
                    case 1:
                        mPoliticalID = list.optJSONObject(0).optString("category_id");
                        mMarketingID = "";
                        mFinanceID = "";
                        break;
                    case 2:
                        mPoliticalID = list.optJSONObject(0).optString("category_id");
                        mMarketingID = list.optJSONObject(1).optString("category_id");
                        mFinanceID = "";
                        break;
                    case 3:
                        mPoliticalID = list.optJSONObject(0).optString("category_id");
                        mMarketingID = list.optJSONObject(1).optString("category_id");
                        mFinanceID = list.optJSONObject(2).optString("category_id");
                        break;
                }
            } else {
                enterprise_layout.setVisibility(View.GONE);
            }
        } else {
            enterprise_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Appends one card per list entry, marked as a card and carrying its type, id and available
     * time, after any manager card fillManage added. It does not clear the list; parseResult does
     * that before calling it.
     */
    private void fillVipCard(JSONObject jsonObject) {
        boolean is_data = jsonObject.optBoolean("is_data", false);
        if (is_data) {
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                CardPagerInfo cardPagerInfo = new CardPagerInfo();
                cardPagerInfo.setIs_card(true);
                cardPagerInfo.setCard_type(jsonArray.optJSONObject(i).optInt("card_type"));
                cardPagerInfo.setId(jsonArray.optJSONObject(i).optString("id"));
                cardPagerInfo.setAvailable_time(jsonArray.optJSONObject(i).optInt("available_time"));
                cardPagerInfos.add(cardPagerInfo);
            }
        }
    }

    /**
     * Rebuilds the product row with one inflated item per entry. Item boxes are (screen width - 40
     * dp) / 2 wide and icons are square at (screen width - 41 dp) / 2; on a 1080 px screen at
     * density 3 that gives 480 px and 478 px.
     */
    private void fillProduct(JSONObject jsonObject) {
        if (mActivity != null) {
            int screenWidth = App.getInstance().appData.getWidth();

            int w1 = (screenWidth - DensityUtil.dip2px(mActivity, 40)) / 2;
            int w2 = (screenWidth - DensityUtil.dip2px(mActivity, 41)) / 2;

            if (jsonObject == null) {
                product_layout.setVisibility(View.GONE);
            } else {
                boolean is_data = jsonObject.optBoolean("is_data", false);
                if (is_data) {
                    JSONArray jsonArray = jsonObject.optJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        product_layout.setVisibility(View.VISIBLE);
                        int size = jsonArray.length();
                        // Old items are removed first, so a refresh replaces the row instead of
                        // appending to it; the same step appears in every section built from
                        // inflated items.
                        product_root.removeAllViews();
                        for (int i = 0; i < size; i++) {
                            View view = LayoutInflater.from(mActivity).inflate(R.layout.main_product_item,
                                    product_root, false);

                            View product_line = view.findViewById(R.id.product_line);
                            ViewGroup product_view = view.findViewById(R.id.product_view);
                            ImageView product_icon = view.findViewById(R.id.product_icon);

                            ImageView btn_pintuan = view.findViewById(R.id.btn_pintuan);
                            TextView product_name = view.findViewById(R.id.product_name);
                            TextView product_price = view.findViewById(R.id.product_price);

                            LinearLayout.LayoutParams ps1 = new LinearLayout.LayoutParams(w1, ViewGroup.LayoutParams.WRAP_CONTENT);
                            product_view.setLayoutParams(ps1);
                            ViewGroup.LayoutParams ps2 = product_icon.getLayoutParams();
                            ps2.width = w2;
                            ps2.height = w2;
                            product_icon.setLayoutParams(ps2);

                            String is_fight = jsonArray.optJSONObject(i).optString("is_fight");

                            // btn_pintuan shows only when is_fight is exactly "1"; empty or any
                            // other value hides it.
                            if (StringUtil.isNotEmpty(is_fight) && TextUtils.equals(is_fight, "1")) {
                                btn_pintuan.setVisibility(View.VISIBLE);
                            } else {
                                btn_pintuan.setVisibility(View.GONE);
                            }

                            // Only the last item shows its divider view; the service, location,
                            // event and team sections follow the same rule.
                            product_line.setVisibility(i == (size - 1) ? View.VISIBLE : View.GONE);
                            if (!mActivity.isDestroyed()) {
                                Glide.with(mActivity)
                                        .load(Config.IMG_URL_PRE + jsonArray.optJSONObject(i).optString("pic"))
                                        .placeholder(R.drawable.img_default01)
                                        .error(R.drawable.img_default01)
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .centerCrop()
                                        .crossFade(1000)
                                        .into(product_icon);
                            }

                            product_name.setText(jsonArray.optJSONObject(i).optString("product_name"));
                            String price = jsonArray.optJSONObject(i).optString("price");
                            // org.json's optString returns the text "null" for a JSON null, which
                            // is shown as "--" after the currency sign.
                            String s = TextUtils.equals(price, "null") ? "--" : price;
                            product_price.setText("￥" + s);

                            product_root.addView(view);
                            // Values are captured as finals for the click handler: the entry's
                            // enterprise_id is sent as "id" and its obj_id as "product_id".
                            final String obj_id = jsonArray.optJSONObject(i).optString("obj_id");
                            final String enterprise_id = jsonArray.optJSONObject(i).optString("enterprise_id");
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!AppUtil.isFastClick()) {
                                        Intent intent = new Intent(mActivity, ResourceDetailV4Act.class);
                                        intent.putExtra("id", enterprise_id);
                                        intent.putExtra("product_id", obj_id);
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                    } else {
                        product_layout.setVisibility(View.GONE);
                    }
                } else {
                    product_layout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Rebuilds the service grid with square items (screen width - 50 dp) / 3 wide; 1080 px at
     * density 3 gives 310 px. Each item's name is stored as its tag and used as the search keyword
     * when tapped, with search_type "0".
     */
    private void fillService(JSONObject jsonObject) {
        if (mActivity != null) {
            int screenWidth = App.getInstance().appData.getWidth();
            int w = (screenWidth - DensityUtil.dip2px(mActivity, 50)) / 3;

            if (jsonObject == null) {
                service_layout.setVisibility(View.GONE);
            } else {
                boolean is_data = jsonObject.optBoolean("is_data", false);
                if (is_data) {
                    JSONArray jsonArray = jsonObject.optJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        service_layout.setVisibility(View.VISIBLE);
                        int size = jsonArray.length();
                        service_root.removeAllViews();
                        for (int i = 0; i < size; i++) {
                            View view = LayoutInflater.from(mActivity).inflate(R.layout.main_service_item,
                                    service_root, false);

                            View service_line = view.findViewById(R.id.service_line);
                            ViewGroup service_view = view.findViewById(R.id.service_view);
                            ImageView service_icon = view.findViewById(R.id.service_icon);
                            TextView service_name = view.findViewById(R.id.service_name);

                            LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(w, w);
                            service_view.setLayoutParams(ps);

                            service_line.setVisibility(i == (size - 1) ? View.VISIBLE : View.GONE);
                            if (!mActivity.isDestroyed()) {
                                Glide.with(mActivity).load(Config.IMG_URL_PRE + jsonArray.optJSONObject(i).optString("obj_img"))
                                        .placeholder(R.drawable.img_default01)
                                        .error(R.drawable.img_default01)
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .centerCrop()
                                        .crossFade(1000)
                                        .into(service_icon);
                            }
                            service_name.setText(jsonArray.optJSONObject(i).optString("obj_name"));
                            view.setTag(jsonArray.optJSONObject(i).optString("obj_name"));

                            service_root.addView(view);

                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (AppUtil.isFastClick()) {
                                        return;
                                    }
                                    String keyword = (String) v.getTag();
                                    Intent intent = new Intent(mActivity, ProductSearchResultAct.class);
                                    intent.putExtra("search_type", "0");
                                    intent.putExtra("keyWord", keyword);
                                    startActivity(intent);
                                }
                            });
                        }
                    } else {
                        service_layout.setVisibility(View.GONE);
                    }
                } else {
                    service_layout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Replaces feedList contents in place and refreshes through the recycler's notifyData. The
     * list is cleared in the is_data branch before the empty check, so an empty result both clears
     * old feeds and hides the section.
     */
    private void fillFeed(JSONObject jsonObject) {
        if (mActivity != null) {
            if (jsonObject == null) {
                feed_layout.setVisibility(View.GONE);
            } else {
                boolean is_data = jsonObject.optBoolean("is_data", false);
                if (is_data) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<Feed>>() {
                    }.getType();
                    List<Feed> list = gson.fromJson(jsonObject.optString("list"), listType);
                    feedList.clear();
                    if (list != null && !list.isEmpty()) {
                        feed_layout.setVisibility(View.VISIBLE);
                        feedList.addAll(list);
                        feed_listview.notifyData();
                    } else {
                        feed_layout.setVisibility(View.GONE);
                    }
                } else {
                    feed_layout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Location cards are (screen width - 30 dp) wide with images two thirds as tall: 1080 px at
     * density 3 gives 990 by 660 px. The score line joins the environment, service and transport
     * scores behind fixed labels.
     */
    private void fillLocation(JSONObject jsonObject) {
        if (mActivity != null) {
            int screenWidth = App.getInstance().appData.getWidth();
            int w = screenWidth - DensityUtil.dip2px(mActivity, 30);
            if (jsonObject == null) {
                location_layout.setVisibility(View.GONE);
            } else {
                boolean is_data = jsonObject.optBoolean("is_data", false);
                if (is_data) {
                    JSONArray jsonArray = jsonObject.optJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        location_layout.setVisibility(View.VISIBLE);
                        int size = jsonArray.length();
                        location_root.removeAllViews();
                        for (int i = 0; i < size; i++) {
                            View view = LayoutInflater.from(mActivity).inflate(R.layout.main_location_item,
                                    location_root, false);

                            View location_line = view.findViewById(R.id.location_line);
                            ViewGroup location_view = view.findViewById(R.id.location_view);
                            ImageView location_img = view.findViewById(R.id.location_img);
                            TextView location_score = view.findViewById(R.id.location_score);
                            TextView location_name = view.findViewById(R.id.location_name);
                            TextView location_address = view.findViewById(R.id.location_address);

                            location_line.setVisibility(i == (size - 1) ? View.VISIBLE : View.GONE);

                            LinearLayout.LayoutParams ps1 = new LinearLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
                            location_view.setLayoutParams(ps1);
                            ViewGroup.LayoutParams ps2 = location_img.getLayoutParams();
                            ps2.width = w;
                            ps2.height = w * 2 / 3;
                            location_img.setLayoutParams(ps2);

                            if (!mActivity.isDestroyed()) {
                                Glide.with(mActivity)
                                        .load(Config.IMG_URL_PRE + jsonArray.optJSONObject(i).optString("pic"))
                                        .placeholder(R.drawable.img_default01)
                                        .error(R.drawable.img_default01)
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .centerCrop()
                                        .crossFade(1000)
                                        .into(location_img);
                            }
                            String score = "环境:";
                            score += jsonArray.optJSONObject(i).optString("environment_score");
                            score += "    服务:";
                            score += jsonArray.optJSONObject(i).optString("service_score");
                            score += "    交通:";
                            score += jsonArray.optJSONObject(i).optString("transportation_score");
                            location_score.setText(score);

                            location_name.setText(jsonArray.optJSONObject(i).optString("location_name"));
                            location_address.setText(jsonArray.optJSONObject(i).optString("address"));

                            location_root.addView(view);

                            final String obj_id = jsonArray.optJSONObject(i).optString("obj_id");
                            final String office_space_type = jsonArray.optJSONObject(i).optString("office_space_type");
                            // Cards without obj_id get no click handler. Taps need a login;
                            // office_space_type "0" opens SpaceDetailV3Act, "1" opens
                            // ApartmentAct, and any other value opens nothing.
                            if (StringUtil.isNotEmpty(obj_id)) {
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!AppUtil.isFastClick()) {
                                            if (LoginAction.isLogin(mActivity)) {

                                                if (TextUtils.equals("0", office_space_type)) {

                                                    Intent intent = new Intent(mActivity, SpaceDetailV3Act.class);
                                                    intent.putExtra("id", obj_id);
                                                    startActivity(intent);
                                                } else if (TextUtils.equals("1", office_space_type)) {

                                                    Intent intent = new Intent(mActivity, ApartmentAct.class);
                                                    intent.putExtra("id", obj_id);
                                                    startActivity(intent);
                                                }

                                            } else {
                                                startActivity(LoginAct.class);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        location_layout.setVisibility(View.GONE);
                    }
                } else {
                    location_layout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Uses the same card width as locations with images three fifths as tall, 990 by 594 px on the
     * same screen. active_status "0" and "1" pick the status image, other values keep the layout's
     * image, and taps need a login and a non-empty obj_id.
     */
    private void fillEvent(JSONObject jsonObject) {
        if (mActivity != null) {
            int screenWidth = App.getInstance().appData.getWidth();
            int w = screenWidth - DensityUtil.dip2px(getContext(), 30);
            if (jsonObject == null) {
                event_layout.setVisibility(View.GONE);
            } else {
                boolean is_data = jsonObject.optBoolean("is_data", false);
                if (is_data) {
                    JSONArray jsonArray = jsonObject.optJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        event_layout.setVisibility(View.VISIBLE);
                        int size = jsonArray.length();
                        event_root.removeAllViews();
                        for (int i = 0; i < size; i++) {
                            View view = LayoutInflater.from(mActivity).inflate(R.layout.main_vent_item,
                                    event_root, false);

                            View event_line = view.findViewById(R.id.event_line);
                            ViewGroup event_view = view.findViewById(R.id.event_view);
                            ImageView event_img = view.findViewById(R.id.event_img);
                            ImageView event_status = view.findViewById(R.id.event_status);
                            TextView location_name = view.findViewById(R.id.location_name);
                            TextView event_address = view.findViewById(R.id.event_address);
                            TextView event_time = view.findViewById(R.id.event_time);

                            LinearLayout.LayoutParams ps1 = new LinearLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
                            event_view.setLayoutParams(ps1);

                            ViewGroup.LayoutParams ps2 = event_img.getLayoutParams();
                            ps2.width = w;
                            ps2.height = w * 3 / 5;
                            event_img.setLayoutParams(ps2);

                            event_line.setVisibility(i == (size - 1) ? View.VISIBLE : View.GONE);

                            if (!mActivity.isDestroyed()) {
                                Glide.with(mActivity)
                                        .load(Config.IMG_URL_PRE + jsonArray.optJSONObject(i).optString("image"))
                                        .placeholder(R.drawable.img_default01)
                                        .error(R.drawable.img_default01)
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .centerCrop()
                                        .crossFade(1000)
                                        .into(event_img);
                            }
                            location_name.setText(jsonArray.optJSONObject(i).optString("title"));
                            event_address.setText(jsonArray.optJSONObject(i).optString("address"));
                            event_time.setText(
                                    ViewHelper.getDisplayTime3(
                                            jsonArray.optJSONObject(i).optString("start_date")));

                            String status = jsonArray.optJSONObject(i).optString("active_status");
                            if (TextUtils.equals(status, "0")) {
                                event_status.setImageResource(R.drawable.main_event_ongoing);
                            } else if (TextUtils.equals(status, "1")) {
                                event_status.setImageResource(R.drawable.main_event_end);
                            }

                            event_root.addView(view);
                            final String obj_id = jsonArray.optJSONObject(i).optString("obj_id");
                            if (StringUtil.isNotEmpty(obj_id)) {
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!AppUtil.isFastClick()) {
                                            if (LoginAction.isLogin(mActivity)) {
                                                Intent intent = new Intent(mActivity, EventDetailAct.class);
                                                intent.putExtra("id", obj_id);
                                                startActivity(intent);
                                            } else {
                                                startActivity(LoginAct.class);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        event_layout.setVisibility(View.GONE);
                    }
                } else {
                    event_layout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows channels when is_data is true and the list decodes to at least one row; the shared
     * channelList is cleared inside that branch and refilled before the adapter is notified.
     */
    private void fillChannel(JSONObject jsonObject) {
        if (mActivity != null) {
            if (jsonObject == null) {
                channel_layout.setVisibility(View.GONE);
            } else {
                boolean is_data = jsonObject.optBoolean("is_data", false);
                if (is_data) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<Channel>>() {
                    }.getType();
                    List<Channel> list = gson.fromJson(jsonObject.optString("list"), listType);
                    channelList.clear();
                    if (list == null || list.isEmpty()) {
                        channel_layout.setVisibility(View.GONE);
                    } else {
                        channel_layout.setVisibility(View.VISIBLE);
                        channelList.addAll(list);
                        channelAdapter.notifyDataSetChanged();
                    }
                } else {
                    channel_layout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Team items are (screen width - 75 dp) / 2 wide, 427 px on a 1080 px screen at density 3.
     * is_attention "0" and "1" choose between the two focus icons; other values keep the layout's
     * icon.
     */
    private void fillTeam(JSONObject jsonObject) {
        if (mActivity != null) {
            int screenWidth = App.getInstance().appData.getWidth();
            int w = (screenWidth - DensityUtil.dip2px(getContext(), 75)) / 2;
            if (jsonObject == null) {
                team_layout.setVisibility(View.GONE);
            } else {
                boolean is_data = jsonObject.optBoolean("is_data", false);
                if (is_data) {
                    JSONArray jsonArray = jsonObject.optJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        team_layout.setVisibility(View.VISIBLE);
                        int size = jsonArray.length();
                        team_root.removeAllViews();
                        for (int i = 0; i < size; i++) {
                            View view = LayoutInflater.from(mActivity).inflate(R.layout.main_team_item2,
                                    team_root, false);

                            View team_line = view.findViewById(R.id.team_line);
                            ViewGroup team_view = view.findViewById(R.id.team_view);
                            ImageView item_icon = view.findViewById(R.id.item_icon);
                            TextView item_name = view.findViewById(R.id.item_name);
                            TextView item_content = view.findViewById(R.id.item_content);
                            ImageView item_like = view.findViewById(R.id.item_like);

                            LinearLayout.LayoutParams ps1 = new LinearLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
                            team_view.setLayoutParams(ps1);

                            String is_attention = jsonArray.optJSONObject(i).optString("is_attention");
                            if (TextUtils.equals(is_attention, "0")) {
                                item_like.setImageResource(R.drawable.main_team_focus_open);
                            } else if (TextUtils.equals(is_attention, "1")) {
                                item_like.setImageResource(R.drawable.main_team_focus_off);
                            }

                            team_line.setVisibility(i == (size - 1) ? View.VISIBLE : View.GONE);

                            if (!mActivity.isDestroyed()) {
                                Glide.with(mActivity)
                                        .load(Config.IMG_URL_PRE + jsonArray.optJSONObject(i).optString("company_picture"))
                                        .placeholder(R.drawable.img_default01)
                                        .error(R.drawable.img_default01)
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .centerCrop()
                                        .crossFade(1000)
                                        .into(item_icon);
                            }
                            item_name.setText(jsonArray.optJSONObject(i).optString("name"));
                            item_content.setText(jsonArray.optJSONObject(i).optString("company_overview"));
                            team_root.addView(view);

                            final String obj_id = jsonArray.optJSONObject(i).optString("obj_id");
                            if (StringUtil.isNotEmpty(obj_id)) {
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!AppUtil.isFastClick()) {
                                            if (LoginAction.isLogin(mActivity)) {
                                                Intent intent = new Intent(mActivity, MarkersDetailV4Act.class);
                                                intent.putExtra("id", obj_id);
                                                startActivity(intent);
                                            } else {
                                                startActivity(LoginAct.class);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        team_layout.setVisibility(View.GONE);
                    }
                } else {
                    team_layout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows only the first demand of the list, with a round avatar, duration in days, content,
     * price and a status label for codes "0" to "4"; other codes leave the label as it was. The
     * tap handler is set only when obj_id is non-empty.
     */
    private void fillZb(JSONObject jsonObject) {
        if (mActivity != null) {
            if (jsonObject == null) {
                zb_layout.setVisibility(View.GONE);
            } else {
                boolean is_data = jsonObject.optBoolean("is_data", false);
                if (is_data) {
                    JSONArray jsonArray = jsonObject.optJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        zb_layout.setVisibility(View.VISIBLE);
                        JSONObject jsonObject1 = jsonArray.optJSONObject(0);
                        if (!mActivity.isDestroyed()) {
                            Glide.with(mActivity).load(Config.IMG_URL_PRE + jsonObject1.optString("pub_photo"))
                                    .placeholder(R.drawable.group_member_index_img_avator)
                                    .error(R.drawable.group_member_index_img_avator)
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .bitmapTransform(new CropCircleTransformation(mActivity))
                                    .crossFade(1000)
                                    .into(zb_icon);
                        }
                        zb_pub_name.setText(jsonObject1.optString("pub_name"));
                        zb_item_name.setText(jsonObject1.optString("item_name"));
                        zb_need_time.setText("工期" + jsonObject1.optString("need_time") + "天");
                        zb_content.setText(jsonObject1.optString("content"));
                        zb_price.setText("￥" + ViewHelper.getShowPrice(jsonObject1.optString("price")));

                        // pub_time is parsed with the pattern "yyyy-MM-dd hh:mm:ss" and turned
                        // into relative text by TimeUtils.formatTime against the current time; a
                        // parse failure only prints the stack trace and leaves the text unchanged.
                        String end = jsonObject1.optString("pub_time");
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                        try {
                            Date parse = sdf.parse(end);
                            String endtime = TimeUtils.formatTime(mActivity, System.currentTimeMillis(), parse.getTime());
                            zd_time.setText(endtime + "发布了一条需求");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        String status = jsonObject1.optString("status");
                        if (TextUtils.equals(status, "0")) {
                            zb_status.setText("报名中");
                        } else if (TextUtils.equals(status, "1")) {
                            zb_status.setText("进行中");
                        } else if (TextUtils.equals(status, "2")) {
                            zb_status.setText("已完成");
                        } else if (TextUtils.equals(status, "3")) {
                            zb_status.setText("已评价");
                        } else if (TextUtils.equals(status, "4")) {
                            zb_status.setText("已关闭");
                        }

                        final String obj_id = jsonObject1.optString("obj_id");
                        if (StringUtil.isNotEmpty(obj_id)) {
                            zb_root.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!AppUtil.isFastClick()) {
                                        Intent intent = new Intent(mActivity, CrowdsourceAct.class);
                                        intent.putExtra("id", obj_id);
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                    } else {
                        zb_layout.setVisibility(View.GONE);
                    }
                } else {
                    zb_layout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows the first question of the list. When is_cryptonym is 1 the anonymous photo and
     * nickname fields are used in place of the regular ones; the time text is built from
     * create_time the same way demands use pub_time.
     */
    private void fillZd(JSONObject jsonObject) {
        if (mActivity != null) {
            if (jsonObject == null) {
                zd_layout.setVisibility(View.GONE);
            } else {
                boolean is_data = jsonObject.optBoolean("is_data", false);
                if (is_data) {
                    JSONArray jsonArray = jsonObject.optJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        zd_layout.setVisibility(View.VISIBLE);
                        JSONObject jsonObject1 = jsonArray.optJSONObject(0);

                        int is_cryptonym = jsonObject1.optInt("is_cryptonym");
                        String end = jsonObject1.optString("create_time");
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                        try {
                            Date parse = sdf.parse(end);
                            String endtime = TimeUtils.formatTime(mActivity, System.currentTimeMillis(), parse.getTime());
                            zd_time.setText(endtime + "提出一个问题");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        if (!mActivity.isDestroyed()) {
                            Glide.with(mActivity).load(Config.IMG_URL_PRE + (is_cryptonym == 1 ? jsonObject1.optString("cryptonym_photo") : jsonObject1.optString("photo")))
                                    .placeholder(R.drawable.group_member_index_img_avator)
                                    .error(R.drawable.group_member_index_img_avator)
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .bitmapTransform(new CropCircleTransformation(mActivity))
                                    .crossFade(1000)
                                    .into(zd_icon);
                        }
                        zd_nick_name.setText(jsonObject1.optString(is_cryptonym == 1 ? "cryptonym_nick_name" : "nick_name"));
                        zd_content.setText(jsonObject1.optString("content"));
                        zd_reward_money.setText("￥" + ViewHelper.getShowPrice(jsonObject1.optString("reward_money")));
                        zd_info_count.setText(jsonObject1.optString("info_count") + "个回答");

                        final String obj_id = jsonObject1.optString("obj_id");
                        if (StringUtil.isNotEmpty(obj_id)) {
                            zd_root.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!AppUtil.isFastClick()) {
                                        Intent intent = new Intent(mActivity, AnswerDetailAct.class);
                                        intent.putExtra("id", obj_id);
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                    } else {
                        zd_layout.setVisibility(View.GONE);
                    }
                } else {
                    zd_layout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Gson target for a manager entry; fillManage uses only the first entry, to build the manager
     * card.
     */
    public class Manage {
        public String id;
        public String member_id;
        public String member_name;
        public String post_name;
        public String praise_rate;
        public String photo;
        public String signs;
        public String login_name;
        public String hx_username;
        public int card_type;
        public int available_time;
    }

    /**
     * Turns the first manager into a card at the front of cardPagerInfos and keeps its member ID.
     * An empty or null array adds nothing, so the card pager then holds meeting cards only.
     */
    private void fillManage(JSONArray resp) {
        if (mActivity != null) {
            if (resp != null) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<Manage>>() {
                }.getType();
                List<Manage> list = gson.fromJson(resp.toString(), listType);
                if (list != null && !list.isEmpty()) {
                    Manage manage = list.get(0);
                    CardPagerInfo cardPagerInfo = new CardPagerInfo();
                    cardPagerInfo.setMember_name(manage.member_name);
                    cardPagerInfo.setMember_id(manage.member_id);
                    mMemberId = manage.member_id;
                    cardPagerInfo.setPost_name(manage.post_name);
                    cardPagerInfo.setPraise_rate(manage.praise_rate);
                    cardPagerInfo.setPhoto(manage.photo);
                    cardPagerInfo.setHx_username(manage.hx_username);
                    cardPagerInfos.add(cardPagerInfo);
                }
            }
        }
    }

    /**
     * Loads banners for ad_location "0", caches the raw response for the next start, then draws
     * it. The cache is written only while the activity is set, and fillTopAd checks the activity
     * again itself.
     */
    private void getAd() {
        Map<String, String> map = new HashMap<>();
        map.put("ad_location", "0");
        new HttpC(mActivity, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                if (mActivity != null) {
                    SharedPfrsUtil.applyValue(mActivity, AD_DATA, AD_CHILD_DATA, resp.toString());
                }
                fillTopAd(resp);
            }
        })
                .showToast(false)
                .doPost(Constant.START_INDEX_V101, map);
    }

    /**
     * Builds the banner pages. With n ads it makes n + 2 pages: a copy of ad n, ads 1 to n, and a
     * copy of ad 1, so the pager can wrap both ways; with one ad it makes a single page and starts
     * no timer. Every page stores its ad under the main_banner_img tag and sends taps to
     * toDensity.
     */
    private void fillTopAd(JSONObject resp) {
        if (mActivity != null) {
            //广告
            Gson gson = new Gson();
            Type listType = new TypeToken<List<AdEvent>>() {
            }.getType();
            List<AdEvent> list = gson.fromJson(resp.optString("data"), listType);
            List<View> adList = new ArrayList<>();
            if (list == null || list.isEmpty()) {
                view_pager_layout.setVisibility(View.GONE);
            } else {
                view_pager_layout.setVisibility(View.VISIBLE);
                real_ad_count = list.size();
                // 首尾各加一页，用于循环轮播
                View subView = LayoutInflater.from(mActivity).inflate(R.layout.item_main_banner, ad_view_pager, false);
                ImageView ad_img_first = (ImageView) subView.findViewById(R.id.ad_img);
                if (!mActivity.isDestroyed()) {
                    Glide.with(mActivity).load(Config.IMG_URL_PRE + list.get(list.size() - 1).getAd_content_img())
                            .centerCrop()
                            .placeholder(R.drawable.img_default01)
                            .error(R.drawable.img_default01)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(ad_img_first);
                }
                // The leading copy shows and opens the last ad; with a single ad it is built as
                // well and is the only page.
                subView.setTag(R.id.main_banner_img, list.get(list.size() - 1));
                subView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdEvent adEvent = (AdEvent) v.getTag(R.id.main_banner_img);
                        toDensity(adEvent);
                    }
                });
                adList.add(subView);
                if (list.size() > 1) {
                    for (int i = 0; i < list.size(); i++) {
                        subView = LayoutInflater.from(mActivity).inflate(R.layout.item_main_banner, ad_view_pager, false);
                        ImageView ad_img = (ImageView) subView.findViewById(R.id.ad_img);
                        if (!mActivity.isDestroyed()) {
                            Glide.with(mActivity).load(Config.IMG_URL_PRE + list.get(i).getAd_content_img())
                                    .centerCrop()
                                    .placeholder(R.drawable.img_default01)
                                    .error(R.drawable.img_default01)
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .into(ad_img);
                        }
                        subView.setTag(R.id.main_banner_img, list.get(i));
                        subView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final AdEvent adEvent = (AdEvent) v.getTag(R.id.main_banner_img);
                                toDensity(adEvent);
                            }
                        });
                        adList.add(subView);
                    }
                    // The trailing copy shows and opens the first ad, completing the wrap-around.
                    subView = LayoutInflater.from(mActivity).inflate(R.layout.item_main_banner, ad_view_pager, false);
                    ImageView ad_img_end = (ImageView) subView.findViewById(R.id.ad_img);
                    if (!mActivity.isDestroyed()) {
                        Glide.with(mActivity).load(Config.IMG_URL_PRE + list.get(0).getAd_content_img())
                                .centerCrop()
                                .placeholder(R.drawable.img_default01)
                                .error(R.drawable.img_default01)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(ad_img_end);
                    }
                    subView.setTag(R.id.main_banner_img, list.get(0));
                    subView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AdEvent adEvent = (AdEvent) v.getTag(R.id.main_banner_img);
                            toDensity(adEvent);
                        }
                    });
                    adList.add(subView);
                }
                // All pages are kept alive off screen, and with more than one page the pager opens
                // on page 1, the first real ad, before the first 3-second step is queued.
                ad_view_pager.setAdapter(new ViewPagerAdapter(adList));
                ad_view_pager.setOffscreenPageLimit(adList.size());
                ad_count = adList.size();
                if (ad_count > 1) {
                    ad_view_pager.setCurrentItem(1);
                    mHandler.sendEmptyMessageDelayed(1, 3000);
                }
            }
        }
    }

    /**
     * Opens the target of a banner or bottom ad. Skip type "1" opens the ad URL in WebViewAct with
     * the ad title; skip type "0" chooses a screen by business type and passes the business id and
     * title; any other skip type opens nothing, as does a null item.
     */
    private void toDensity(AdEvent item) {
        // The analytics event is sent before the fast-click check, so double taps that are ignored
        // are still counted.
        MobclickAgent.onEvent(mActivity, "umeng_banner");
        if (AppUtil.isFastClick()) {
            return;
        }
        if (item != null) {
            Intent in = new Intent();
            in.putExtra("id",item.getBusiness_id());
            in.putExtra("title", item.getBusiness_title());
            if(TextUtils.equals(item.getAd_skip_type(),"1")){
                in.putExtra("url", item.getAd_skip_url());
                in.putExtra("title",item.getAd_title());
                in.setClass(mActivity, WebViewAct.class);
                mActivity.startActivity(in);
            } else if(TextUtils.equals(item.getAd_skip_type(),"0")){
                if (item.getBusiness_type().equals("0")) {
                    in.setClass(mActivity, EntrepreneurshipMainAct.class);
                } else if (item.getBusiness_type().equals("1")) {
                    in.setClass(mActivity, EventDetailAct.class);
                } else if (item.getBusiness_type().equals("2")) {
                    // Business type "2" opens CMSDetailAct with a relative path that carries the
                    // business id as contentId.
                    in.putExtra("url", "view_V101?contentId="+ item.getBusiness_id());
                    in.setClass(mActivity, CMSDetailAct.class);
                } else if (item.getBusiness_type().equals("3")) {
                    in.setClass(mActivity, SpaceDetailV3Act.class);
                } else if (item.getBusiness_type().equals("4")) {
                    in.setClass(mActivity, ApartmentAct.class);
                } else if (item.getBusiness_type().equals("5")) {
                    in.setClass(mActivity, MarkersDetailV4Act.class);
                } else if (item.getBusiness_type().equals("6")) {
                    in.setClass(mActivity, ResourceDetailV4Act.class);
                } else if (item.getBusiness_type().equals("7")) {
                    resourceUtils.toResource();
                }
                // Business type "7" is handed to resourceUtils and leaves the intent without a
                // target, as do unknown types; the component check keeps such intents from being
                // started.
                if (in.getComponent() != null) {
                    mActivity.startActivity(in);
                }
            } else if(TextUtils.equals(item.getAd_skip_type(),"2")){

            }
        }
    }

    /**
     * Fetches the resident and role flags for the logged-in user. is_stay is written into the
     * cached User, and the three role flags go to the user_permission preferences, where the
     * air-conditioning shortcut reads them; the logout broadcast resets all of them to "0".
     */
    private void getUserPermission() {
        Map<String, String> map = new HashMap<>();
        new HttpC(mActivity, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                JSONObject json = resp.optJSONObject("data");
                if (json != null) {
                    String is_stay = json.optString("is_stay");
                    User user = AppPreference.I().getUser();
                    if (user != null) {
                        user.setIsStay(is_stay);
                    }

                    String is_location_manager = json.optString("is_location_manager");
                    String is_super = json.optString("is_super");
                    String is_administrator = json.optString("is_administrator");
                    SharedPreferences.Editor editor = mUserPermissionPreferences.edit();
                    editor.putString("is_location_manager", is_location_manager);
                    editor.putString("is_super", is_super);
                    editor.putString("is_administrator", is_administrator);

                    editor.apply();
                }
            }
        }).doPost(Constant.IS_MANAGER_PERMISSION, map);
    }

    /**
     * Fetches the sensitive-word list only when the server version is higher than the stored one,
     * which defaults to 0. A stored 3 against a server 5 triggers a fetch; 5 against 5 does not.
     * The new version is stored only once the list request succeeds.
     */
    private void getCurrentVersion() {
        Map<String, String> map = new HashMap<>();
        new HttpC(mActivity, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                int sensitiveword_version = word_preferences.getInt("sensitiveword_version", 0);
                JSONObject json = resp.optJSONObject("data");
                if (json != null) {
                    int version = json.optInt("version");
                    if (sensitiveword_version < version) {
                        pending_word_version = version;
                        getSensitivewordList();
                    }
                }
            }
        })
                .showToast(false)
                .doPost(Constant.GET_CURRENT_VERSION, map);
    }

    /**
     * 获取敏感词
     */
    private void getSensitivewordList() {
        Map<String, String> map = new HashMap<>();
        new HttpC(mActivity, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                JSONObject json = resp.optJSONObject("data");
                if (json != null) {
                    JSONArray ja = json.optJSONArray("sensitivewordList");
                    // commit writes synchronously, saving the list and its version in one edit so
                    // the stored version only moves forward together with the stored list.
                    word_preferences.edit().putString("sensitiveword_data", ja.toString())
                            .putInt("sensitiveword_version", pending_word_version).commit();
                }
            }
        })
                .showToast(false)
                .doPost(Constant.GET_SENSITIVEWORD_LIST, map);
    }

    private boolean is() {
        return true;
    }

    /**
     * Handles the fixed section buttons registered in initEvent. Most taps pass the fast-click
     * filter first; the headline link, the ad image and the three enterprise tiles do not. Links
     * to other tabs call MainAct only when the host really is one.
     */
    @Override
    public void onClick(View v) {

        // One bundle, built up front, serves the three enterprise tiles, which each pass their
        // category ID as typeId with both source flags set.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.service_more:
                if (!AppUtil.isFastClick()) {
                    startActivity(AllTypeAct.class);
                }
                break;
            case R.id.team_more:
                if (!AppUtil.isFastClick()) {
                    if (mActivity instanceof MainAct) {
                        ((MainAct) mActivity).setMainTab(3);
                    }
                }
                break;
            case R.id.resource_img:
                // The ad is read back from the tag set in getAddList; with no tag the value is
                // null and toDensity opens nothing after its analytics event.
                statisticsItem("1", "26", "0");
                toDensity((AdEvent) v.getTag(R.id.resource_img));
                break;
            case R.id.all_headline_tv:
                startActivity(HeadLineActivity.class);
                break;

            case R.id.health_code_ll:
                if (!AppUtil.isFastClick()) {
                    // A guest is sent to login and the method returns early; a logged-in user
                    // opens the stored URL only if one has arrived.
                    if (!LoginAction.isLogin(mActivity)) {
                        startActivity(LoginAct.class);
                        return;
                    }
                    if (!TextUtils.isEmpty(mHealthCodeUrl)) {
                        Bundle bun = new Bundle();
                        bun.putString("url", mHealthCodeUrl);
                        startActivity(WebViewAct.class, bun);
                    }
                }
                break;
            case R.id.all_enterprise_tv:
                if (!AppUtil.isFastClick()) {
                    startActivity(ResourceListAct.class);
                }
                break;
            case R.id.political_ll:
                MobclickAgent.onEvent(mActivity, "umeng_open_political");
                bundle.putString("typeId", mPoliticalID);
                bundle.putBoolean("fromServiceTab", true);
                bundle.putBoolean("fromMainTab", true);
                startActivity(ResourceListAct.class, bundle);
                break;
            case R.id.marketing_ll:
                MobclickAgent.onEvent(mActivity, "umeng_open_marketing");
                bundle.putString("typeId", mMarketingID);
                bundle.putBoolean("fromServiceTab", true);
                bundle.putBoolean("fromMainTab", true);
                startActivity(ResourceListAct.class, bundle);
                break;
            case R.id.finance_ll:
                MobclickAgent.onEvent(mActivity, "umeng_open_finance");
                bundle.putString("typeId", mFinanceID);
                bundle.putBoolean("fromServiceTab", true);
                bundle.putBoolean("fromMainTab", true);
                startActivity(ResourceListAct.class, bundle);
                break;
            case R.id.product_more:
                if (!AppUtil.isFastClick()) {
                    if (mActivity instanceof MainAct) {
                        ((MainAct) mActivity).setTab(1);
                    }
                }
                break;
            case R.id.coupon_more:
                if (!AppUtil.isFastClick()) {
                    if (LoginAction.isLogin(mActivity)) {
                        startActivity(CouponListAct.class);
                    } else {
                        startActivity(LoginAct.class);
                    }
                }
                break;
            case R.id.all_articles_tv:
            case R.id.articles_more_layout:
                if (!AppUtil.isFastClick()) {
                    MobclickAgent.onEvent(mActivity, "umeng_article");
                    startActivity(ArticlesActivity.class);
                }
                break;
            case R.id.feed_more:
                if (!AppUtil.isFastClick()) {
                    if (mActivity instanceof MainAct) {
                        ((MainAct) mActivity).setTab(2);
                    }
                }
                break;
            case R.id.location_more:
                if (!AppUtil.isFastClick()) {
                    if (mActivity instanceof MainAct) {
                        ((MainAct) mActivity).setMainTab(1);
                    }
                }
                break;
            case R.id.event_more:
                if (!AppUtil.isFastClick()) {
                    if (mActivity instanceof MainAct) {
                        ((MainAct) mActivity).setMainTab(2);
                    }
                }
                break;
            case R.id.channel_more:
                if (!AppUtil.isFastClick()) {
                    if (LoginAction.isLogin(mActivity)) {
                        startActivity(AllChannelAct.class);
                    } else {
                        startActivity(LoginAct.class);
                    }
                }
                break;
            case R.id.zb_more:
                if (!AppUtil.isFastClick()) {
                    if (LoginAction.isLogin(mActivity)) {
                        startActivity(DemandListActivity.class);
                    } else {
                        startActivity(LoginAct.class);
                    }
                }
                break;
            case R.id.zd_more:
                if (!AppUtil.isFastClick()) {
                    if (LoginAction.isLogin(mActivity)) {
                        statisticsItem("1", "28", "0");
                        startActivity(AnswerListAct.class);
                    } else {
                        startActivity(LoginAct.class);
                    }
                }
                break;
        }
    }

    /**
     * Undoes what initData set up: the receiver is unregistered and every pending Handler message
     * is removed, which stops all four timed loops before the views go away.
     */
    @Override
    public void onDestroy() {
        App.EVENTBUS.unregister(this);
        mActivity.unregisterReceiver(mReceiver);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Handles both the login and the logout broadcast. On logout it first marks the cached user as
     * non-resident and resets the three role flags to "0"; then, for either action, it rebuilds
     * the shortcut row, which depends on those states, and reloads all home data, adding device
     * info and permissions only when someone is logged in.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            if (intent.getAction().equals("com.cydaren.makerstar.logout")) {
                Log.i(TAG, "onReceive: 退出登录");

                String is_stay = "0";
                User user = AppPreference.I().getUser();
                if (user != null) {
                    user.setIsStay(is_stay);
                }

                String is_location_manager = "0";
                String is_super = "0";
                String is_administrator = "0";
                SharedPreferences.Editor editor = mUserPermissionPreferences.edit();
                editor.putString("is_location_manager", is_location_manager);
                editor.putString("is_super", is_super);
                editor.putString("is_administrator", is_administrator);

                editor.apply();
            }

            if (mActivity != null) {
                if (LoginAction.isLogin(mActivity)) {
                    postDeviceInfo();
                    getUserPermission();
                }
                setQuickEntryLayout();
                getAd();
                getData();
                getCurrentVersion();
                getAddList();
            }
        }
    };

    /**
     * Pull-to-refresh reload; unlike the receiver it leaves the shortcut row alone and sends no
     * device info. The spinner is stopped by getData's callbacks on success or failure.
     */
    @Override
    public void onRefresh() {
        if (mActivity != null) {
            if (LoginAction.isLogin(mActivity)) {
                getUserPermission();
            }
            getAd();
            getData();
            getCurrentVersion();
            getAddList();
        }
    }

    /**
     * Reloads banners and the main list on every resume, so the page is refreshed whenever the
     * user comes back to it.
     */
    @Override
    public void onResume() {
        super.onResume();
        System.out.println("---------onResume");
        getAd();
        getData();
    }

    /**
     * Gson target for a channel row; link is opened on tap and icon is appended to the image base
     * URL by the adapter.
     */
    public class Channel {
        private String icon;
        private String name;
        private String link;
        private String obj_id;
        private String remark;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getObj_id() {
            return obj_id;
        }

        public void setObj_id(String obj_id) {
            this.obj_id = obj_id;
        }
    }

    /**
     * Binds name, remark and icon for each channel row through the shared CommonAdapter holder,
     * using the same destroyed-activity guard before Glide.
     */
    public class ChannelAdapter extends CommonAdapter<Channel> {

        public ChannelAdapter(Context context, int layoutId, List<Channel> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, Channel channel) {
            holder.setText(R.id.item_name, channel.getName());
            holder.setText(R.id.item_remark, channel.getRemark());
            ImageView item_img = holder.getView(R.id.item_img);
            if (!mActivity.isDestroyed()) {
                Glide.with(mActivity).load(Config.IMG_URL_PRE + channel.getIcon())
                        .placeholder(R.drawable.img_default01)
                        .error(R.drawable.img_default01)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .centerCrop()
                        .crossFade(1000)
                        .into(item_img);
            }
        }
    }

    /**
     * Fetches the door-scan value and stores its data field as a string in the scan_door_data
     * preferences; initData runs it on every start, logged in or not.
     */
    public void saveDoorData() {
        Map<String, String> map = new HashMap<>();
        new HttpC(mActivity, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                SharedPreferences.Editor editor = door_Preferences.edit();
                editor.putString("scan_door_value", resp.optString("data"));
                editor.apply();
            }
        }).showToast(false).doPost(Constant.SCAN_OPEN_DOOR, map);
    }

    // 通过反射替换 ViewPager 的 Scroller，使滑动时长加倍
    private void setViewPagerScroller() {
        try {
            // Reads ViewPager's private mScroller and its static sInterpolator so the new Scroller
            // keeps the pager's own easing. If either field is not found, the exception is caught
            // and the pager keeps its default scroll speed.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);

            Scroller scroller = new Scroller(getActivity(), (Interpolator) interpolator.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    // Every scroll, including the ones started by setCurrentItem in message 3,
                    // runs for twice the duration the pager asks for.
                    super.startScroll(startX, startY, dx, dy, duration * 2);
                }
            };
            scrollerField.set(popular_dynamic_vp, scroller);
        } catch (NoSuchFieldException e) {

        } catch (IllegalAccessException e) {

        }
    }

    /**
     * Public entry that shows HealthCodeDialog; confirming sends guests to login and logged-in
     * users to the page at Constant.UP_HEALTH_STATUS in WebViewAct.
     */
    public void showHealthCodeDialog() {
        HealthCodeDialog healthCodeDialog = new HealthCodeDialog(getActivity());
        healthCodeDialog.setOnConfirmClickListener(new HealthCodeDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                if (!LoginAction.isLogin(mActivity)) {
                    startActivity(LoginAct.class);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", Constant.UP_HEALTH_STATUS);
                startActivity(WebViewAct.class, bundle);
            }
        });

        healthCodeDialog.show();
    }
}

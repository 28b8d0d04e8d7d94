/*
 * Runs the home tab: a header with four switchable child pages (desk, site, event, team), an
 * open-door button, a scan button, a popup advert and a shake-triggered red packet overlay. setTab
 * and initRadio swap lazily created child fragments and restyle the header, re-applying the
 * new-year or common theme chosen from the new_year_data preferences. HttpC results are cached in
 * SharedPreferences and then applied to the UI; the advert image and the lucky-draw result reach
 * the screen through mHandler messages 0 and MESSAGE_SUCCESS. The accelerometer, registered in
 * onStart and released in onStop, feeds MobikeView on every event and can start the red packet
 * drop. Opening a door passes login, location-service and permission checks before getDevice shows
 * the cached lock list and refreshes it.
 */
package com.cydaren.makerstar.ui.v3;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mobike.library.MobikeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseF;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.AdEvent;
import com.cydaren.makerstar.entity.RedPacketEntity;
import com.cydaren.makerstar.entity.User;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.app.WebViewAct;
import com.cydaren.makerstar.ui.cms.CMSDetailAct;
import com.cydaren.makerstar.ui.entrepreneurship.EntrepreneurshipMainAct;
import com.cydaren.makerstar.ui.event.EventDetailAct;
import com.cydaren.makerstar.ui.find.MarkersDetailV4Act;
import com.cydaren.makerstar.ui.home.QrCaptureActivity;
import com.cydaren.makerstar.ui.mainv3.ApartmentAct;
import com.cydaren.makerstar.ui.mainv4.ResourceUtils;
import com.cydaren.makerstar.ui.property.RepairSelectTypeAct;
import com.cydaren.makerstar.ui.space.SpaceDetailV3Act;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.ui.v4.ResourceDetailV4Act;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.DensityUtil;
import com.cydaren.makerstar.util.LockHelper;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.PicUtil;
import com.cydaren.makerstar.util.SoundPlayUtils;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.AdViewDialog;
import com.cydaren.makerstar.widget.ConfirmDialog;
import com.cydaren.makerstar.widget.RedPacketDialog;
import com.cydaren.makerstar.widget.RippleButton;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class Tab1FragmentV3 extends BaseF implements View.OnClickListener, SensorEventListener {
    /**
     * Key under which getCount stores the whole raw count response, inside the PRE_FILE_NAME
     * preferences file.
     */
    private static final String PRE_DATA_KEY2 = "count_data_v41";
    private static final String PRE_FILE_NAME = "home_http_data_v4";
    /**
     * ACTIVITY_DATA, STATION_DATA and TEAM_DATA are int keys in the "station" preferences that
     * hold the last counts seen, so parseResult2 can compare new server counts against them.
     */
    private static final String ACTIVITY_DATA = "activity_data";
    private static final String STATION_DATA = "station_data";
    private static final String TEAM_DATA = "team_data";
    @ViewInject(id = R.id.btn_scan)
    private ImageView btn_scan;       //扫一扫

    @ViewInject(id = R.id.desk_more)
    private ImageView desk_more;      //工位更多小圆点
    @ViewInject(id = R.id.site_more)
    private ImageView site_more;      //场地更多的小圆点
    @ViewInject(id = R.id.event_more)
    private ImageView event_more;     //活动更多
    @ViewInject(id = R.id.team_more)
    private ImageView team_more;      //团队更多

    @ViewInject(id = R.id.desk_layout)
    private ViewGroup desk_layout;   //工作台选择
    @ViewInject(id = R.id.site_layout)
    private ViewGroup site_layout;   //场地选择
    @ViewInject(id = R.id.event_layout)
    private ViewGroup event_layout;  //活动选择
    @ViewInject(id = R.id.team_layout)
    private ViewGroup team_layout;   //团队选择

    @ViewInject(id = R.id.health_code_enter_iv)
    private ImageView health_code_enter_iv;   //健康码展示

    @ViewInject(id = R.id.tv_desk)
    private TextView tv_desk;
    @ViewInject(id = R.id.tv_site)
    private TextView tv_site;
    @ViewInject(id = R.id.tv_event)
    private TextView tv_event;
    @ViewInject(id = R.id.tv_team)
    private TextView tv_team;
    @ViewInject(id = R.id.btn_open_door)
    private RippleButton btn_open_door;                //开门
    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    @ViewInject(id = R.id.location_name_tv)
    private TextView location_name_tv;
    /**
     * Red packet overlay: redPacketView is the packet image that falls and shakes, close hides the
     * overlay, clickImage is the tap area that starts the draw, and redPacketRoot is the container
     * shown and hidden around them.
     */
    @ViewInject(id = R.id.redPacketView)
    ImageView redPacketView;
    @ViewInject(id = R.id.close)
    ImageView close;
    @ViewInject(id = R.id.clickImage)
    ImageView clickImage;
    @ViewInject(id = R.id.redPacketRoot)
    ViewGroup redPacketRoot;
    /**
     * Container for the small packet images added by initViews; onSensorChanged passes every
     * accelerometer reading to its getmMobike() object.
     */
    @ViewInject(id = R.id.mobike_view)
    MobikeView mobike_view;
    /**
     * Child pages are created only the first time their tab is chosen in setTab, then kept and
     * switched with hide and show.
     */
    private FragmentManager fragmentManager;
    private Tab1DeskFragment tab1DeskFragment;
    private Tab1SiteFragment tab1SiteFragment;
    private Tab1EventFragment tab1EventFragment;
    private Tab1TeamFragment tab1TeamFragment;
    /**
     * mPreferences is the home_http_data_v4 file holding the cached count response; mPreferences1
     * is the ad_open file holding the popup flag and the cached popup response.
     */
    private SharedPreferences mPreferences;
    private SharedPreferences mPreferences1;
    /**
     * Entry value handed to toWidgetView from initData and refreshView; when set, it must be a
     * decimal string because toWidgetView parses it with Integer.parseInt.
     */
    public String widget_type; //返回的widget_type

    /**
     * The "station" preferences file holding the last seen counts under STATION_DATA,
     * ACTIVITY_DATA and TEAM_DATA.
     */
    private SharedPreferences preferences;

    SoundPlayUtils soundPlayUtils;

    /**
     * Screen width and height in pixels, read in initData and used to place the red packet views
     * and to set how far translate drops the packet from.
     */
    int w, h;

    /**
     * Flags loaded from new_year_data in initData: is_new_year picks the theme and enables the
     * tilt rotation, and is_new_shake enables the shake-to-drop red packet.
     */
    private boolean is_new_year;
    private boolean is_new_shake;
    boolean is_yindao;

    /**
     * Tilt values from the previous anim call, used as the start angle of the next rotation.
     */
    private float xOld;

    private float yOld;
    private SharedPreferences year_Preferences;



    /**
     * 展示保待的弹窗图片
     */
    private AdViewDialog dialog;

    /**
     * Tells whether the red packet has finished falling and is waiting to be tapped or closed;
     * translate sets it and closing or drawing clears it.
     */
    public boolean is_show() {
        return is_show;
    }

    public void setIs_show(boolean is_show) {
        this.is_show = is_show;
    }
    /**
     * Handler message code for showing a lucky-draw result; the popup advert uses code 0.
     */
    public static final int MESSAGE_SUCCESS = 1000;
    private static final int PERMISSION_CAMERA_REQUEST_CODE = 100;
    private static final int PERMISSION_LOCATION_REQUEST_CODE = 101;



    /**
     * Popup advert parsed by bombScreen; toDensity reads it when the advert image is tapped.
     */
    private AdEvent screen;

    /**
     * Advert image loaded by bombScreen and shown by mHandler; onDestroy recycles it.
     */
    private Bitmap bitmap;

    private ResourceUtils resourceUtils;

    /**
     * Routes a tap on the popup advert. A second tap soon after the first and a null item both do
     * nothing. The intent starts with the business id and title, and Ad_skip_type then decides
     * where it goes: "1" opens the external URL in WebViewAct, "0" maps Business_type to an in-app
     * screen, and "2" or any other value leaves the dialog open and does nothing.
     */
    private void toDensity(AdEvent item, AdViewDialog dialog) {
        if (AppUtil.isFastClick()) {
            return;
        }
        if (item == null) {
            return;
        }
        Intent in = new Intent();
        in.putExtra("id", item.getBusiness_id());
        in.putExtra("title", item.getBusiness_title());

        // For external links the title extra is overwritten with the advert title, replacing the
        // business title put above.
        if (TextUtils.equals(item.getAd_skip_type(), "1")) {//type为1的时候是跳转外部url
            if (dialog!=null)dialog.dismiss();
            in.putExtra("url", item.getAd_skip_url());
            in.putExtra("title", item.getAd_title());
            in.setClass(getActivity(), WebViewAct.class);
            getActivity().startActivity(in);
        } else if (TextUtils.equals(item.getAd_skip_type(), "0")) { //type为0的时候是跳转内部业务
            if (dialog!=null)dialog.dismiss();
            if (item.getBusiness_type().equals("0")) {
                in.setClass(getActivity(), EntrepreneurshipMainAct.class);
            } else if (item.getBusiness_type().equals("1")) {
                in.setClass(getActivity(), EventDetailAct.class);
            } else if (item.getBusiness_type().equals("2")) {
                in.putExtra("url", "view_V101?contentId=" + item.getBusiness_id());
                in.setClass(getActivity(), CMSDetailAct.class);
            } else if (item.getBusiness_type().equals("3")) {
                in.setClass(getActivity(), SpaceDetailV3Act.class);
            } else if (item.getBusiness_type().equals("4")) {
                in.setClass(getActivity(), ApartmentAct.class);
            } else if (item.getBusiness_type().equals("5")) {
                in.setClass(getActivity(), MarkersDetailV4Act.class);
            } else if (item.getBusiness_type().equals("6")) {
                in.setClass(getActivity(), ResourceDetailV4Act.class);
            } else if (item.getBusiness_type().equals("7")) {
                // Type "7" hands off to ResourceUtils and sets no component, so the check below
                // starts nothing for it.
                resourceUtils.toResource();
            }
            // An intent with no component, as for type "7" or an unknown business type, is not
            // started.
            if (in.getComponent() != null) getActivity().startActivity(in);
        } else if (TextUtils.equals(item.getAd_skip_type(), "2")) { // type为2时不做处理
        }
    }



    /**
     * Refreshes the lock list if the host activity is currently showing its dialog, decides
     * whether the popup advert may appear, and then requests it.
     */
    public void onResume2() {
        MainAct act = (MainAct) getActivity();
        // The cast assumes this fragment is always hosted by MainAct.
        if (act.isShowingDialog())
            getDevice();

        String last_open_time = mPreferences1.getString("is_open_time", "0");
        System.out.println("------------------last_open_time--" + last_open_time);
        // is_open is the flag mHandler reads before showing the advert: "0" allows it and "1"
        // blocks it. With no stored is_open_time the flag is "0". Otherwise ViewHelper.compareDate
        // compares the stored time with today's date; a true result writes "0" and a false result
        // writes "1".
        if (TextUtils.equals(last_open_time, "0")) {
            //没有存储时间，表示没有弹出过
            //保存弹出状态
            mPreferences1.edit().putString("is_open", "0").commit();
        } else {
            //有弹出过，判断是不是今天
            if (ViewHelper.compareDate(last_open_time, ViewHelper.getCurrentDate())) {
                //保存弹出状态为  可以弹窗
                mPreferences1.edit().putString("is_open", "0").commit();
            } else {
                //保存弹出状态为  不弹窗
                mPreferences1.edit().putString("is_open", "1").commit();
            }
        }
        // The request always goes out; whether the result is shown is decided later in mHandler
        // from the is_open flag written above.
        bombScreen();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab1_v3, container, false);
        return view;
    }

    /**
     * Sensor events closer together than this many milliseconds are not checked for a shake.
     */
    private final static int UPTATE_INTERVAL_TIME = 50;  //检测间隔
    private final static int SPEED_SHRESHOLD = 5000; //速度阈值
    private final static int SPEED_XYZ = 500; //x y z变化的阈值

    /********************************
     * [方法描述] 初始化传感器
     ********************************/
    private SensorManager sensorMgr = null; //传感器管理器对象
    /**
     * Accelerometer chosen in initSensor and registered in onStart.
     */
    private Sensor localSensor; //传感器
    /**
     * Previous accelerometer readings, starting at zero; onSensorChanged subtracts them from each
     * new reading to get the change.
     */
    float LX, LY, LZ;//上次的加速度值

    /**
     * Looks up the sensor service and the default accelerometer. onStart and onStop use both
     * fields, so this must run before the fragment starts.
     */
    public void initSensor() {

        //获取SensorManager对象,这个对象需要类型转换
        sensorMgr = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        //获取加速度传感器
        localSensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

    }

    /********************************
     * [方法描述] 开启传感器
     ********************************/
    @Override
    public void onStart() {
        // Listens at UI rate, which sets how often onSensorChanged and the MobikeView updates run.
        super.onStart();
        //注册监听器
        sensorMgr.registerListener(this, localSensor, SensorManager.SENSOR_DELAY_UI);
    }

    /********************************
     * [方法描述] 关闭传感器
     ********************************/
    @Override
    public void onStop() {
        // Pairs with the registration in onStart, so no sensor events arrive while the fragment is
        // stopped.
        super.onStop();
        //取消注册这个监听器
        sensorMgr.unregisterListener(this, localSensor);
    }

    /**
     * Sets up the red packet overlay layout, sensor, sound, theme, preferences and first tab, then
     * starts the count request and handles any pending widget_type.
     */
    @Override
    protected void initData() {

        //屏幕宽高
        w = DensityUtil.parserInfo(getActivity())[0];
        h = DensityUtil.parserInfo(getActivity())[1];

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centres the close button horizontally and puts it 120 dp below the screen centre. On a
        // 1080-pixel-wide screen where 20 dp converts to 60 px, leftMargin is 540 - 60 = 480.
        lp.leftMargin = w / 2 - DensityUtil.dip2px(getActivity(), 20); //居中，20是自身大小的一半
        lp.topMargin = h / 2 + DensityUtil.dip2px(getActivity(), 120); //120是红包的一半
        close.setPadding(10, 10, 10, 10);
        close.setLayoutParams(lp);
        // Tap area of 60 by 70 dp; subtracting half its width (30 dp) from w / 2 centres it
        // horizontally, and its top sits 25 dp above the screen centre.
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 60), DensityUtil.dip2px(getActivity(), 70));
        lp1.leftMargin = w / 2 - DensityUtil.dip2px(getActivity(), 30);
        lp1.topMargin = h / 2 - DensityUtil.dip2px(getActivity(), 25);
        clickImage.setLayoutParams(lp1); //红包的点击区域

        // Must come before onStart, which registers the listener on the sensor found here.
        initSensor();
        soundPlayUtils = SoundPlayUtils.init(getActivity());

        //新年，摇晃
        year_Preferences = getActivity().getSharedPreferences("new_year_data", Context.MODE_PRIVATE);
        // is_yindao defaults to true when the key is missing; the other two flags default to
        // false.
        is_new_year = year_Preferences.getBoolean("new_year_theme", false);
        is_new_shake = year_Preferences.getBoolean("new_year_shake", false);
        is_yindao = year_Preferences.getBoolean("yin_dao_year_value", true);

        // The new-year door button gets ripple colour 0, while the common button uses a fixed ARGB
        // colour.
        if (is_new_year) {
            //显示新年版本
            loadNewYearTheme();

            setOpenDoorButton(getResources().getDrawable(R.drawable.kaimen), 0);
        } else {
            //显示普通版本
            loadCommonTheme();

            setOpenDoorButton(getResources().getDrawable(R.drawable.ovu_index_icn_door), 0xfffeae8b);
        }

        // Must be assigned before onResume2 or the advert handler run, since both read it.
        mPreferences1 = getActivity().getSharedPreferences("ad_open", Context.MODE_PRIVATE);

        resourceUtils = new ResourceUtils(getActivity());

        fragmentManager = getChildFragmentManager();
        preferences = getActivity().getSharedPreferences("station", Context.MODE_PRIVATE);
        mPreferences = getActivity().getSharedPreferences(PRE_FILE_NAME, Context.MODE_PRIVATE);
        // Works only because fragmentManager is set just above and tab_index starts at -1, so
        // index 0 is not treated as the current tab.
        setTab(0); //进入页面默认显示工作台

        //开门按钮动画
        AnimationSet aniSet = new AnimationSet(true);
        // Grows the door button from 1% to 115% of its size about its own centre over 1200 ms.
        ScaleAnimation scaleAni = new ScaleAnimation(0.01f, 1.15f, 0.01f, 1.15f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAni.setDuration(1200);
        aniSet.addAnimation(scaleAni);
        btn_open_door.setAnimation(aniSet);

        // Runs on every initData, so the red dots are recomputed each time the view is set up.
        getCount();
        // Handles a widget_type that was set before the view existed; a null or empty value does
        // nothing.
        toWidgetView(widget_type);
    }

    /**
     * 加载普通版本
     */
    private void loadCommonTheme() {
        // Common theme: white title bar with dark status bar text, black location text and the
        // normal scan icon and tab colours.
        title_bar_ll.setBackgroundColor(getResources().getColor(R.color.white));
        mImmersionBar.statusBarDarkFont(true, 0.2f).titleBar(title_bar_ll).init();
        location_name_tv.setTextColor(Color.BLACK);

        btn_scan.setImageResource(R.drawable.saoma);

        ColorStateList colorStateList = getResources().getColorStateList(R.color.selector_main_top_tab);
        tv_desk.setTextColor(colorStateList);
        tv_site.setTextColor(colorStateList);
        tv_event.setTextColor(colorStateList);
        tv_team.setTextColor(colorStateList);

    }

    /**
     * 加载新年主题
     */
    private void loadNewYearTheme() {
        // New-year theme: background image title bar, light status bar text, white location text
        // and a scan icon tinted white.
        title_bar_ll.setBackgroundResource(R.drawable.new_year_bg1);
        mImmersionBar.statusBarDarkFont(false).titleBar(title_bar_ll).init();
        location_name_tv.setTextColor(Color.parseColor("#FFFFFFFF"));

        //图标换色
        btn_scan.setImageDrawable(PicUtil.tintDrawable(btn_scan.getDrawable(), getResources().getColor(R.color.white)));

        ColorStateList colorStateList = getResources().getColorStateList(R.color.selector_main_top_tab_new);
        tv_desk.setTextColor(colorStateList);
        tv_site.setTextColor(colorStateList);
        tv_event.setTextColor(colorStateList);
        tv_team.setTextColor(colorStateList);
    }

    /**
     * Changes the door button's background and ripple colour; initData and initRadio call it each
     * time the theme is applied.
     */
    private void setOpenDoorButton(Drawable drawable, int color) {
        btn_open_door.setBackground(drawable);
        btn_open_door.setRippleColor(color);
    }

    /**
     * Shows the location name and makes it open the location list, or the login screen when no
     * user is logged in.
     */
    public void setCurrentLocation(final String locationName) {
        // Does nothing when the view has not been injected yet, so it can be called before
        // initData.
        if (location_name_tv != null) {
            location_name_tv.setText(locationName);
            location_name_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LoginAction.isLogin(getActivity())) {
                        Intent intent = new Intent(getActivity(), LocationListActivity.class);
                        startActivity(intent);
                    } else {
                        startActivity(LoginAct.class);
                    }
                }
            });
        }
    }

    /**
     * Switches tab with no extra arguments.
     */
    public void setTab(int index) {
        setTab(index, null);
    }

    /**
     * Shows child page index (0 to 3) in R.id.tab1_home. The bundle is not read. Choosing the
     * current index returns at once, so repeated taps do not rebuild the transaction.
     */
    public void setTab(int index, Bundle bundle) {

        if (index == tab_index) {
            LogUtil.i(TAG, "点击当前");
            return;
        }

        // Records the choice and restyles the header before the transaction, so the highlight
        // changes even though the commit runs later.
        tab_index = index;
        initRadio(index);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction(); //every time must get new transaction，不然会抛异常

        /**
         * 注意isAdded  hide show replace用法
         */
        if (tab1DeskFragment != null)
            fragmentTransaction.hide(tab1DeskFragment);

        // Every existing page is hidden first, so exactly one page is shown once the chosen one is
        // shown below.
        if (tab1SiteFragment != null)
            fragmentTransaction.hide(tab1SiteFragment);

        if (tab1EventFragment != null)
            fragmentTransaction.hide(tab1EventFragment);

        if (tab1TeamFragment != null)
            fragmentTransaction.hide(tab1TeamFragment);

        // Each page is added to the container only once, on first use, and afterwards only shown,
        // so it keeps its state across switches. An index outside 0 to 3 leaves every page hidden.
        if (index == 0) {
            if (tab1DeskFragment == null) {
                tab1DeskFragment = new Tab1DeskFragment();
                fragmentTransaction.add(R.id.tab1_home, tab1DeskFragment);
            }
            fragmentTransaction.show(tab1DeskFragment);

        } else if (1 == index) {
            if (tab1SiteFragment == null) {
                tab1SiteFragment = new Tab1SiteFragment();
                fragmentTransaction.add(R.id.tab1_home, tab1SiteFragment);
            }
            fragmentTransaction.show(tab1SiteFragment);

        } else if (2 == index) {
            if (tab1EventFragment == null) {
                tab1EventFragment = new Tab1EventFragment();
                fragmentTransaction.add(R.id.tab1_home, tab1EventFragment);
            }
            fragmentTransaction.show(tab1EventFragment);

        } else if (3 == index) {
            if (tab1TeamFragment == null) {
                tab1TeamFragment = new Tab1TeamFragment();
                fragmentTransaction.add(R.id.tab1_home, tab1TeamFragment);
            }
            fragmentTransaction.show(tab1TeamFragment);
        }

        // Using commitAllowingStateLoss avoids the exception that commit() throws after the
        // activity has saved its state.
        fragmentTransaction.commitAllowingStateLoss();
    }


    /**
     * Requests the popup advert with no parameters and without toasts. On success it caches the
     * raw response under bomb_data, parses "data" into an AdEvent and, if that has an image path,
     * loads the image and tells mHandler to show it.
     */
    private void bombScreen() {
        Map<String, String> map = new HashMap<>();
        new HttpC(getActivity(), new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                if (resp != null) {
                    mPreferences1.edit().putString("bomb_data", resp.toString()).apply();
                    // 有弹窗广告时取图，取到后交给 mHandler 弹出（is_open 决定今天是否已弹过）
                    screen = new Gson().fromJson(resp.optString("data"), AdEvent.class);
                    // Responses without data or without an image path stop here, so neither bitmap
                    // nor screen leads to a popup.
                    if (screen != null && StringUtil.isNotEmpty(screen.getAd_content_img())) {
                        // The stored image path is relative and gets Config.IMG_URL_PRE prepended.
                        ImageLoader.getInstance().loadImage(Config.IMG_URL_PRE + screen.getAd_content_img(),
                                new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        // The handler shows the popup only if bitmap is set, so it
                                        // must be assigned before the message is sent.
                                        bitmap = loadedImage;
                                        mHandler.sendEmptyMessage(0);
                                    }
                                });
                    }
                }
            }
        }).showToast(false).doPost(Constant.POPUP_ADVERTISEMENT, map);
    }

    /**
     * Marks the tab index as selected, for example index 2 selects only event_layout and tv_event,
     * and enlarges and bolds its label.
     */
    private void initRadio(int index) {

        desk_layout.setSelected(index == 0);
        tv_desk.setSelected(index == 0);

        site_layout.setSelected(index == 1);
        tv_site.setSelected(index == 1);

        event_layout.setSelected(index == 2);
        tv_event.setSelected(index == 2);

        team_layout.setSelected(index == 3);
        tv_team.setSelected(index == 3);


        // The selected label is 22 sp, the others 17 sp.
        tv_desk.setTextSize(TypedValue.COMPLEX_UNIT_SP, index == 0 ? 22 : 17);
        tv_site.setTextSize(TypedValue.COMPLEX_UNIT_SP, index == 1 ? 22 : 17);
        tv_event.setTextSize(TypedValue.COMPLEX_UNIT_SP, index == 2 ? 22 : 17);
        tv_team.setTextSize(TypedValue.COMPLEX_UNIT_SP, index == 3 ? 22 : 17);

        // Fake bold on the text paint makes the selected label bold without changing typeface.
        TextPaint tp1 = tv_desk.getPaint();
        tp1.setFakeBoldText(index == 0);

        TextPaint tp2 = tv_site.getPaint();
        tp2.setFakeBoldText(index == 1);

        TextPaint tp3 = tv_event.getPaint();
        tp3.setFakeBoldText(index == 2);

        TextPaint tp4 = tv_team.getPaint();
        tp4.setFakeBoldText(index == 3);

        //新年主题下只有第0个页面使用新年标题栏
        if (is_new_year) {
            // Only tab 0 gets the new-year title bar, but every tab keeps the new-year door image
            // while the new-year flag is on.
            if (index == 0) {
                loadNewYearTheme();

                setOpenDoorButton(getResources().getDrawable(R.drawable.kaimen), 0);
            } else {
                loadCommonTheme();

                setOpenDoorButton(getResources().getDrawable(R.drawable.kaimen), 0);
            }
        } else {
            loadCommonTheme();

            setOpenDoorButton(getResources().getDrawable(R.drawable.ovu_index_icn_door), 0xfffeae8b);
        }
    }

    /**
     * True from the moment a packet starts to fall until it is closed or its result dialog is
     * dismissed; onSensorChanged does not start another drop while it is set.
     */
    private boolean has_red_packet = false;

    /**
     * Wires the red packet overlay, the door button, the scan button, the four tabs and the health
     * code icon to their handlers.
     */
    @Override
    protected void initEvent() {

        // Returning true consumes every touch on the overlay, so taps do not reach the views below
        // it while it is visible.
        redPacketRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        close.setOnClickListener(this);
        clickImage.setOnClickListener(this);

        // The door opens on finger up, after a login check. The click listener is also set on this
        // button, but onClick has no case for it.
        btn_open_door.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (LoginAction.isLogin(getActivity())) {
                            openDoor();
                        } else
                            startActivity(LoginAct.class);
                        break;
                }
                // Returning false lets the button keep receiving the touch, so its ripple and
                // click handling still run.
                return false;
            }
        });
        // Scan, tab, health code, close and clickImage taps all go to onClick.
        btn_scan.setOnClickListener(this);
        btn_open_door.setOnClickListener(this);

        desk_layout.setOnClickListener(this);
        site_layout.setOnClickListener(this);
        event_layout.setOnClickListener(this);
        team_layout.setOnClickListener(this);

        health_code_enter_iv.setOnClickListener(this);
    }


    private void getConfig() {
    }

    /**
     * Opens a door in steps. Taps in quick succession are dropped. With location services off the
     * user is asked to open the system location settings. Without location permission the
     * permission is requested, and onRequestPermissionsResult continues with getDevice. Only when
     * both checks pass is getDevice called here.
     */
    private void openDoor() {
        if (AppUtil.isFastClick()) {
            return;
        }
        ((MainAct) getActivity()).dismissSnowView();
        if (LoginAction.isLogin(getActivity())) {
            // Appends an entry to the app-wide App.stringBuffer before any checks run.
            App.stringBuffer.append("OpenDoor|" + ViewHelper.getCurrentTime() + ",");

            if (!isLocServiceEnable(getActivity())) {
                //未打开位置开关，可能导致定位失败或定位不准
                ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), new ConfirmDialog.OnConfirmEvent() {
                    @Override
                    public void onCancel() {
                        ToastUtil.show(Tab1FragmentV3.this.getContext(), "请打开启位置服务，获取精准定位");
                    }

                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                });
                // The text and button label are set after show().
                confirmDialog.show();
                confirmDialog.setContentText("打开启位置服务，获取精准定位");
                confirmDialog.setOkText("去开启");

            } else {
                //已打开位置开关,检查权限
                if (!hasPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    // The answer arrives in onRequestPermissionsResult under
                    // PERMISSION_LOCATION_REQUEST_CODE.
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_LOCATION_REQUEST_CODE);
                } else {
                    getDevice(); //开门
                }
            }
        } else
            startActivity(LoginAct.class);
    }

    //位置服务是否开启
    public static boolean isLocServiceEnable(Context context) {
        // True when either GPS or network location is on, so one provider is enough.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER); // 检测是否开启GPS定位
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER); // 检测是否开启网络定位
        return gps || network;
    }

    /**
     * Shows the lock list right away from the JSON cached under LoginAct.preDeviceKey() in
     * device_data, or with null when nothing is cached, then calls getAllDevice to refresh the
     * cache. The fresh list is not applied to the dialog already open; it is used the next time
     * this runs.
     */
    private void getDevice() {
        SharedPreferences mPreferences = getActivity().getSharedPreferences("device_data", Context.MODE_PRIVATE);
        String deviceList = mPreferences.getString(LoginAct.preDeviceKey(), null);
        MainAct act = (MainAct) getActivity();
        if (StringUtil.isEmpty(deviceList)) {
            act.showLockListDialog(null);
        } else {
            Type listType = new TypeToken<List<LockHelper.Lock>>() {
            }.getType();
            // The cache is a JSON array that Gson turns into LockHelper.Lock objects.
            List<LockHelper.Lock> list = new Gson().fromJson(deviceList, listType);
            act.showLockListDialog(list);
        }
        getAllDevice();
    }

    /**
     * Fetches all devices without toasts and stores the response's "data" string under the same
     * key that getDevice reads.
     */
    private void getAllDevice() {
        Map<String, String> map = new HashMap<String, String>();
        new HttpC(getActivity(), new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                SharedPreferences mPreferences = getActivity().getSharedPreferences("device_data", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putString(LoginAct.preDeviceKey(), resp.optString("data"));
                editor.apply();
            }
        }).showToast(false).doPost(Constant.GET_ALL_DEVICE, map);
    }

    //获取首页的个数
    private void getCount() {
        // Requests the home counts. The city code and name are sent only when a user is stored, so
        // a logged-out request has no parameters.
        Map<String, String> map = new HashMap<String, String>();
        User user = AppPreference.I().getUser();
        if (user != null) {
            map.put("cityId", user.getCityCode());
            map.put("cityName", user.getBusinessCity());
        }
        new HttpC(getActivity(), new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                // The raw response is cached before parsing, under PRE_DATA_KEY2.
                mPreferences.edit().putString(PRE_DATA_KEY2, resp.toString()).apply();
                parseResult2(resp);
            }
        }).showToast(false).doPost(Constant.MAIN_COUNT_V4, map);
    }

    //做小红点处理
    private void parseResult2(JSONObject resp) {
        // Shows a red dot on the site, event or team tab when the new count is higher than the
        // last saved one, then saves the new counts. A saved count of 0, as on first use, never
        // shows a dot. For example, saved station 5 and new station 7 shows site_more, while saved
        // 0 only stores 7. Counts must be decimal integer strings; a missing count is treated as
        // 0.
        JSONObject json = resp.optJSONObject("data");
        if (json != null) {
            int station = 0;
            int activity = 0;
            int teams = 0;

            if (StringUtil.isNotEmpty(json.optString("station")))
                station = Integer.valueOf(json.optString("station"));
            if (StringUtil.isNotEmpty(json.optString("activity")))
                activity = Integer.valueOf(json.optString("activity"));
            if (StringUtil.isNotEmpty(json.optString("team")))
                teams = Integer.valueOf(json.optString("team"));

            // Each saved count defaults to 0 when it has never been stored.
            int local_station = preferences.getInt(STATION_DATA, 0);
            int local_activity = preferences.getInt(ACTIVITY_DATA, 0);
            int local_team = preferences.getInt(TEAM_DATA, 0);

            System.out.println("-----------------teams--" + teams);
            System.out.println("-----------------TEAM_DATA--" + local_team);
            // Dots are only turned on here; they are hidden by the tab taps in onClick.
            if (local_station > 0) {
                if (station > local_station) {
                    site_more.setVisibility(View.VISIBLE);
                }
            }
            if (local_activity > 0) {
                if (activity > local_activity) {
                    event_more.setVisibility(View.VISIBLE);
                }
            }

            if (local_team > 0) {
                if (teams > local_team) {
                    team_more.setVisibility(View.VISIBLE);
                }
            }
            // Saving after the comparison means the next response is compared with this one.
            saveMessageCount(STATION_DATA, StringUtil.isEmpty(json.optString("station")) ? "0"
                    : json.optString("station"));
            saveMessageCount(ACTIVITY_DATA, StringUtil.isEmpty(json.optString("activity")) ? "0"
                    : json.optString("activity"));
            saveMessageCount(TEAM_DATA, StringUtil.isEmpty(json.optString("team")) ? "0"
                    : json.optString("team"));
        }
    }

    /**
     * Runs toWidgetView again with the current widget_type; the bundle is not read.
     */
    public void refreshView(Bundle bundle) {
        toWidgetView(widget_type);
    }

    /**
     * Gates the tilt rotation in onSensorChanged: anim's listener clears it while a rotation runs
     * and sets it back when it ends.
     */
    boolean is_start = true;


    /**
     * Requests a lucky draw. On success it clears is_show, plays the animated opening drawable and
     * posts the result to mHandler to show one second later. A response whose data parses to null
     * changes only is_show.
     */
    private void luckyDraw() {
        Map<String, String> map = new HashMap<String, String>();
        new HttpC(getActivity(), new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                RedPacketEntity redPacketEntity = new Gson().fromJson(resp.optString("data"), RedPacketEntity.class);

                is_show = false;
                if (redPacketEntity != null) {
                    // The cast to Animatable requires red_gif_anim to be an animated drawable.
                    redPacketView.setImageResource(R.drawable.red_gif_anim);
                    ((Animatable) redPacketView.getDrawable()).start();
                    //动画播放一秒后弹出结果
                    Message obtainMessage = mHandler.obtainMessage(MESSAGE_SUCCESS);
                    // The entity travels in the message's obj field and is read back in the
                    // MESSAGE_SUCCESS case.
                    obtainMessage.obj = redPacketEntity;
                    mHandler.sendMessageDelayed(obtainMessage, 1000);
                }
            }
        }).doPost(Constant.LUCKY_DRAW, map);
    }

    //展示
    public void showDialog(RedPacketEntity redPacketEntity) {
        // Shows the draw result and hides the overlay.
        RedPacketDialog dialog = new RedPacketDialog(getActivity());
        dialog.show();
        dialog.setData(redPacketEntity);
        // Clearing has_red_packet on dismiss allows another shake to start a new drop.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                has_red_packet = false;
            }
        });
        redPacketRoot.setVisibility(View.GONE);
        redPacketView.setVisibility(View.GONE);
        close.setVisibility(View.GONE);
    }

    /**
     * Runs the two delayed UI steps: code 0 shows the advert popup from bitmap and screen, and
     * MESSAGE_SUCCESS shows the red packet result carried in obj.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    // A missing flag counts as "0", so the popup is allowed when onResume2 has not
                    // written it.
                    String is_open = mPreferences1.getString("is_open", "0");
                    // The popup is shown only when an image was loaded and the flag is "0"; a tap
                    // on the image goes through toDensity with the parsed advert.
                    if (bitmap != null) {
                        if (TextUtils.equals("0", is_open)) {
                            dialog = new AdViewDialog(getActivity());
                            dialog.show();
                            dialog.loadImage(bitmap);
                            dialog.setClickImage(new AdViewDialog.ClickImage() {
                                @Override
                                public void clickListener() {
                                    toDensity(screen, dialog);
                                }
                            });
                        }
                    }
                    break;
                // Arrives from luckyDraw one second after the result came back.
                case MESSAGE_SUCCESS:
                    showDialog((RedPacketEntity) msg.obj);
                    break;
            }
        }
    };

    /**
     * Dispatches taps by view id. Tab taps switch page and hide that tab's red dot; scan,
     * clickImage and the health icon act only after their checks.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing hides the overlay and clears both flags, so a new shake can start a drop.
            case R.id.close:    //关闭弹窗
                LogUtil.e(TAG, "==close==");
                redPacketRoot.setVisibility(View.GONE);
                redPacketView.setVisibility(View.GONE);
                close.setVisibility(View.GONE);
                is_show = false;
                has_red_packet = false;
                break;
            // The site, event and team tabs also dismiss the host's snow view; the desk tab does
            // not.
            case R.id.event_layout:
                setTab(2);
                event_more.setVisibility(View.GONE);
                ((MainAct) getActivity()).dismissSnowView();
                break;
            case R.id.team_layout:
                setTab(3);
                team_more.setVisibility(View.GONE);
                ((MainAct) getActivity()).dismissSnowView();
                break;
            // The camera permission is checked only on Android 6.0 (API 23) and above, because
            // earlier versions grant it at install.
            case R.id.btn_scan: //扫一扫
                if (!AppUtil.isFastClick()) {
                    if (LoginAction.isLogin(getActivity())) {

                        // Runs before the permission check, so it runs even when the camera
                        // permission is then refused.
                        statisticsItem("1", "2", "0");

                        // Android6.0及以上需检查权限
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (hasPermission(getContext(), Manifest.permission.CAMERA)) {
                                toScan();//跳至扫描二维码页面
                            } else {
                                //动态检查相机权限
                                Log.w(TAG, "requestPermission ");
                                // The answer arrives in onRequestPermissionsResult under
                                // PERMISSION_CAMERA_REQUEST_CODE.
                                requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA_REQUEST_CODE);
                            }
                        } else {
                            //Android6.0以前
                            toScan();//跳至扫描二维码页面
                        }
                    } else {
                        startActivity(LoginAct.class);
                    }
                }
                break;
            case R.id.desk_layout:
                setTab(0);
                desk_more.setVisibility(View.GONE);
                break;
            case R.id.site_layout:
                setTab(1);
                site_more.setVisibility(View.GONE);
                ((MainAct) getActivity()).dismissSnowView();
                break;
            // Does nothing until the desk page has been created by setTab(0).
            case R.id.health_code_enter_iv:
                if (tab1DeskFragment != null) {
                    tab1DeskFragment.showHealthCodeDialog();
                }
                break;
            case R.id.clickImage:
                // Uses isLongFastClick rather than isFastClick, so repeated taps are dropped with
                // a separate guard before another draw request is sent.
                if (!AppUtil.isLongFastClick()) {
                    if (LoginAction.isLogin(getActivity())) {
                        luckyDraw();
                    } else {
                        startActivity(LoginAct.class);
                    }
                }
                break;
        }

    }

    /**
     * Opens the QR scanner with autoEnlarged set.
     */
    private void toScan() {
        Intent intent = new Intent(getActivity(), QrCaptureActivity.class);
        intent.putExtra("autoEnlarged", true);
        // Started from the host activity, so the result goes to the activity's onActivityResult,
        // not to this fragment's.
        getActivity().startActivityForResult(intent, 10000);
    }

    /**
     * -1 means no tab is shown yet, so the first setTab call always goes through.
     */
    private int tab_index = -1;

    //申请权限结果判断
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Finishes the scan or door flow once permission is granted, or shows a toast when it is
        // refused.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(TAG, "onRequestPermissionsResult: " + grantResults.length); //grantResults.length=0表示授权弹窗被中断
        switch (requestCode) {
            case PERMISSION_CAMERA_REQUEST_CODE: //相机权限申请结果
                // An empty grantResults array means the request was interrupted, and it is handled
                // like a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //用户同意使用
                    toScan();//跳至扫描二维码页面
                } else {
                    //用户拒绝使用或者授权弹窗被中断
                    Log.i(TAG, "拍照权限被拒绝: ");
                    ToastUtil.show(getContext(), "拍照权限被拒绝,请前往设置开启！");
                }
                break;
            case PERMISSION_LOCATION_REQUEST_CODE: //位置权限申请结果
                // Two location permissions were requested, but only the first result (fine
                // location) decides whether getDevice runs.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //用户同意使用
                    getDevice();
                } else {
                    //用户拒绝使用或者授权弹窗被中断
                    Log.i(TAG, "位置权限被拒绝: ");
                    ToastUtil.show(getContext(), "位置权限被拒绝,请前往设置开启！");
                }
                break;
        }
    }

    /**
     * Only logs; results from toScan go to the host activity, not here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult: ");
    }

    /**
     * Stores a count string as an int under key; Value must be a decimal integer string. commit()
     * writes synchronously.
     */
    private void saveMessageCount(String key, String Value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, Integer.valueOf(Value));
        editor.commit();
    }

    /**
     * Recycles the advert bitmap before releasing the sound pool, and the null assignment stops
     * the handler from showing a recycled image.
     */
    @Override
    public void onDestroy() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        SoundPlayUtils.release();

        super.onDestroy();
    }

    /**
     * Time of the previous sensor event; it starts at 0, so the first interval is the whole epoch
     * time and the first speed is close to zero.
     */
    private long lastShakeTime;
    /**
     * Written by translate, luckyDraw and the close tap; read through is_show().
     */
    public boolean is_show = false;

    /**
     * Handles each accelerometer reading. The reading always goes to MobikeView, and the tilt
     * rotation runs when its flags allow. Shake detection waits at least UPTATE_INTERVAL_TIME ms
     * between checks, and a drop starts only when no packet is showing or pending and the speed
     * reaches 30.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

        // The time is stored on every event, including those rejected below, so deltaT is always
        // the gap since the last event of any kind.
        long curShakeTime = System.currentTimeMillis();         //当前的时间
        long deltaT = curShakeTime - lastShakeTime;    //两次检测SENSOR_CHANGE的时间差
        lastShakeTime = curShakeTime;

        float CX = event.values[0];
        float CY = event.values[1];
        float CZ = event.values[2];

        // X is negated before it is passed on, while Y is passed unchanged.
        mobike_view.getmMobike().onSensorChanged(-CX, CY);

        // Previous readings are replaced on every event, so the change is always against the
        // latest reading.
        float deltaX = CX - LX;
        float deltaY = CY - LY;
        float deltaZ = CZ - LZ;

        LX = CX;
        LY = CY;
        LZ = CZ;

        // Change in acceleration per millisecond, scaled by 100. A change of (3, 4, 0) over 50 ms
        // gives 5 / 50 * 100 = 10; reaching 30 in 50 ms needs a change of magnitude 15.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / deltaT * 100;

        // Runs before the interval check, so the tilt rotation can run on every event.
        if (is_new_year && is_start) {
            anim(CX, CY);
        }
        // Events closer than UPTATE_INTERVAL_TIME stop here; the time and readings above are
        // already updated.
        if (deltaT < UPTATE_INTERVAL_TIME) return;

        if (is_new_shake) {
            // When hosted by MainAct a drop also needs its is_main flag set; any other host skips
            // that check.
            if (getActivity() instanceof MainAct) {
                MainAct mainAct = (MainAct) getActivity();
                if (mainAct.is_main) {
                    // A visible redPacketView means a packet is already showing, so no new drop
                    // starts.
                    if(redPacketView.getVisibility()!= View.VISIBLE){
                        // initViews adds fresh images before translate starts the drop, then
                        // MobikeView starts and sound 1 plays.
                        if (!has_red_packet && speed >= 30) {

                            initViews();
                            translate();
                            mobike_view.getmMobike().onStart();
                            mobike_view.setVisibility(View.VISIBLE);
                            SoundPlayUtils.play(1);
                        }
                    }
                }
            } else {
                if (redPacketView.getVisibility() != View.VISIBLE) {
                    if (!has_red_packet && speed >= 30) {

                        initViews();
                        translate();
                        mobike_view.getmMobike().onStart();
                        mobike_view.setVisibility(View.VISIBLE);
                        SoundPlayUtils.play(1);
                    }
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Builds a rotation from the tilt recorded by the previous call to the new one, then records
     * the new tilt for the next call. Its listener clears is_start while the rotation runs and
     * sets it back at the end.
     */
    public void anim(float x, float y) {
        RotateAnimation animation = getAnim(xOld, yOld, x, y);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                is_start = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                is_start = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Recorded after the rotation is built, so the next call starts from this tilt.
        xOld = x;
        yOld = y;
    }

    /**
     * Rotation between the angles getRotate gives for the two tilts, pivoting at the top centre of
     * the view (pivot type 1 is RELATIVE_TO_SELF), lasting 300 ms with a linear speed.
     */
    private RotateAnimation getAnim(float xOld, float yOld, float x, float y) {
        RotateAnimation localRotateAnimation = new RotateAnimation(getRotate(xOld, yOld), getRotate(x, y), Animation.RELATIVE_TO_SELF, 0.5F, 1, 0.0F);
        localRotateAnimation.setDuration(300);
        localRotateAnimation.setRepeatMode(Animation.REVERSE);
        // Fill after keeps the view at the end angle once the rotation ends.
        localRotateAnimation.setFillAfter(true);
        localRotateAnimation.setInterpolator(new LinearInterpolator());

        localRotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return localRotateAnimation;
    }

    /**
     * Maps an x/y tilt to an angle, halved at the end. When y is above zero, or x is above zero
     * and y is zero, the angle is 9x; otherwise it is -9(9 - y) for x <= 0 and 9(9 - y) for x > 0.
     */
    public float getRotate(float x, float y) {
        float rotate = 0.0f;
        if (x <= 0) {//第一象限和第三象限
            if (y > 0) {//第一象限
                // Example: x = -2, y = 5 gives -18, returned as -9.
                rotate = x * 9;
            } else {//第三象限
                // Example: x = -1, y = -2 gives -9 * 11 = -99, returned as -49.5.
                rotate = -9 * (9 - y);
            }

        } else {//第二象限和第四象限
            if (y >= 0) {//第二象限
                rotate = x * 9;
            } else {//第四象限
                // Example: x = 3, y = -4 gives 9 * 13 = 117, returned as 58.5.
                rotate = 9 * (9 - y);
            }
        }
        // Halving keeps the rotation to half of the raw value.
        return rotate / 2;
    }

    /**
     * 初始化背景图
     */
    void initViews() {
        // One layout object is shared by all 15 images, so they all start at the same random top
        // position.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        //随机选择红包的落下位置
        Random random1 = new Random();
        // Values 1 to 3 choose top-left, top-centre or top-right; 4 leaves the default gravity.
        int n = random1.nextInt(4) + 1;
        if (n == 1) {
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        } else if (n == 2) {
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else if (n == 3) {
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        }
        //移除上次生成的红包
        for (int i = mobike_view.getChildCount() - 1; i >= 0; i--) {
            // The loop runs from the last child to the first so removing a child does not shift
            // the ones not yet checked.
            View child = mobike_view.getChildAt(i);
            // Only children tagged by this method are removed, so other children of the container
            // stay.
            if (Boolean.TRUE.equals(child.getTag(R.id.mobike_view_circle_tag))) {
                mobike_view.removeView(child);
            }
        }
        //生成15个红包
        for (int i = 0; i < 15; i++) {
            Random random = new Random();
            // Values 1 to 3 choose red1, red2 or red3; 4 keeps red1, so red1 comes up about half
            // the time.
            int num = random.nextInt(4) + 1;
            int name = R.drawable.red1;
            if (num == 1) {
                name = R.drawable.red1;
            } else if (num == 2) {
                name = R.drawable.red2;
            } else if (num == 3) {
                name = R.drawable.red3;
            }
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageResource(name);
            // The tag marks the image so the next initViews call removes it.
            imageView.setTag(R.id.mobike_view_circle_tag, true);
            mobike_view.addView(imageView, layoutParams);
        }
    }

    /**
     * Shows the overlay and drops the packet from above the screen onto its place over one second;
     * when the drop ends the packet starts to shake, the close button appears and is_show becomes
     * true.
     */
    void translate() {
        // Set first so onSensorChanged does not start a second drop while this one runs.
        has_red_packet = true;
        redPacketView.setImageResource(R.drawable.red_bg_1);
        redPacketRoot.setVisibility(View.VISIBLE);
        redPacketView.setVisibility(View.VISIBLE);
        // Start offset above the final position: half the screen height plus 165 dp, so the packet
        // begins off screen.
        int y = h / 2 + DensityUtil.dip2px(getActivity(), 165);
        //先从上方落下
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -y, 0);
        // The listener is added after startAnimation, which still works because the animation only
        // begins when the view is next drawn.
        translateAnimation.setDuration(1000L);
        redPacketView.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Stops the shake left over from an earlier drop so only one shake runs.
                if (objectAnimator != null) {
                    objectAnimator.cancel();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animator is kept in objectAnimator so the next drop can cancel it.
                objectAnimator = ViewHelper.startShakeByPropertyAnim(redPacketView, 0.75f, 1.00f, 5F, 2000);
                close.setVisibility(View.VISIBLE);
                is_show = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Shake animator from the last drop, cancelled when a new drop starts.
     */
    ObjectAnimator objectAnimator;

    /**
     * Runs the action for a widget entry value: "0" opens the scanner, "1" the lock list, "2" the
     * repair screen, "3" shows a toast; other numbers do nothing, and a null or empty value
     * returns at once.
     */
    public void toWidgetView(String index) {
        System.out.println("------------------------ toWidgetView");
        if (!StringUtil.isEmpty(index)) {

            // Before acting it loads the user from the login preferences into AppPreference.
            SharedPreferences preferences = LoginAction.getPreferences(getActivity());
            User user = new Gson().fromJson(preferences.getString("user_info", null), User.class);
            // With no stored user an empty User is put, so AppPreference always holds a user after
            // this.
            if (user == null) user = new User();
            AppPreference.I().putUser(user);

            // Only a logged-in user gets a fresh user-info request.
            if (LoginAction.isLogin(getActivity())) {
                LoginAction.getUserInfo(getActivity());
            }

            // The value must be a decimal string; Integer.parseInt throws on anything else.
            switch (Integer.parseInt(index)) {
                case 0://扫描页面
                    if (LoginAction.isLogin(getActivity()))
                        startActivity(QrCaptureActivity.class);
                    else
                        startActivity(LoginAct.class);
                    break;
                case 1://开门
                    if (LoginAction.isLogin(getActivity())) {
                        MainAct act = (MainAct) getActivity();
                        // Shows the lock list with null, as getDevice does when nothing is cached.
                        act.showLockListDialog(null);
                    } else
                        startActivity(LoginAct.class);
                    break;
                case 2://报修页面
                    if (LoginAction.isLogin(getActivity()))
                        startActivity(RepairSelectTypeAct.class);
                    else
                        startActivity(LoginAct.class);
                    break;
                case 3:
                    ToastUtil.show(getActivity(), "敬请期待");
                    break;
            }
        }
    }


}

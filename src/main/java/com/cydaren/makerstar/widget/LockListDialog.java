/*
 * A full-screen dialog, anchored to the bottom, for opening doors: it lists nearby locks through
 * LockHelper.LockAdapter, which is backed by the caller's list, and switches between loading,
 * empty and list states. Above the list it shows either a square ad image loaded from a cached
 * JSON preference, or a control panel with a code image. onCreate sizes that square, binds all
 * views and loads the ad, and tapping the ad routes through toDensity. The caller then passes
 * server responses to parseData, setRecommendData, setRemindPermissionData and setBitmap, and
 * control() chooses ad or panel from another preference. All of these read views bound in
 * onCreate, so they must be called only after the dialog has been created.
 */
package com.cydaren.makerstar.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.AdEvent;
import com.cydaren.makerstar.ui.ImproveInfoAct;
import com.cydaren.makerstar.ui.app.WebViewAct;
import com.cydaren.makerstar.ui.circle.WorkTogetherActivity;
import com.cydaren.makerstar.ui.cms.CMSDetailAct;
import com.cydaren.makerstar.ui.entrepreneurship.EntrepreneurshipMainAct;
import com.cydaren.makerstar.ui.event.EventDetailAct;
import com.cydaren.makerstar.ui.find.MarkersDetailV4Act;
import com.cydaren.makerstar.ui.mainv3.ApartmentAct;
import com.cydaren.makerstar.ui.mainv4.ResourceUtils;
import com.cydaren.makerstar.ui.space.SpaceDetailV3Act;
import com.cydaren.makerstar.ui.v4.ResourceDetailV4Act;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.DensityUtil;
import com.cydaren.makerstar.util.LockHelper;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.http.HttpC;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class LockListDialog extends Dialog implements View.OnClickListener {

    private ViewGroup empty_layout;
    private ImageView tv_retry;
    private ListView lv_lock_list;
    private LockHelper.LockAdapter mAdapter;
    /**
     * Shared with the adapter; the caller changes this list and then calls notifyDataSetChanged.
     */
    private List<LockHelper.Lock> mList;
    private ProgressBar pb_lock_loading;
    private TextView tv_no_doors;
    private LockHelper.PrepareUnlockListener mListener;
    private Context mContext;
    private ImageView img;
    private ImageView ad_img, btn_close, info;
    private TextView time, content, eveyday, company;
    private ViewGroup control;
    private SharedPreferences mPreferences1, door_Preferences;
    private LinearLayout recommend_event_ll;
    private TextView remind_permission_tv;
    private LinearLayout work_together_ll;
    private TextView recommend_title;
    private LinearLayout recommend_ll;
    private ResourceUtils resourceUtils;

    public LockListDialog(Context context, List<LockHelper.Lock> list,
                          LockHelper.PrepareUnlockListener listener) {
        super(context);
        mContext = context;
        mList = list;
        mListener = listener;
    }

    /**
     * Used only as the toast offset in onClick.
     */
    int w;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before content is set, so this call has to stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_lock_list3);
        Window window = getWindow();
        // Window size, background and animation are set after the content, on the window that the
        // dialog now owns.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        setCanceledOnTouchOutside(true);
        window.setGravity(Gravity.BOTTOM);
        
        FrameLayout code_fl=(FrameLayout) findViewById(R.id.code_fl);
        ViewGroup.LayoutParams layoutParams2 = code_fl.getLayoutParams();
        int width = App.getInstance().appData.getWidth();
        int height = App.getInstance().appData.getHeight();
        if (height == 0||width==0) {

            // Casting mContext assumes the dialog was built with an Activity; getScreenSize is
            // expected to fill the cached size in appData.
            AppUtil.getScreenSize((Activity) mContext);
            width = App.getInstance().appData.getWidth();
            height = App.getInstance().appData.getHeight();
        }
        // The square side is the smaller of 7/24 of screen height and 3/5 of width. For 1080x1920:
        // height2 = 1920*7/24 = 560, width2 = 1080*3/5 = 648, so both become 560.
        int height2=height*7/24;
        int width2=width*3/5;
        // 取较小的边作为正方形边长
        if(width2>height2) {
        	width2=height2;
        }else if(width2<height2) {
        	height2=width2;
        }
        
        
        // The ad frame and the ad image get the same square size, so the image fills its frame.
        layoutParams2.width= width2;
        layoutParams2.height= height2;
        
        
        
        code_fl.setLayoutParams(layoutParams2);
        img = (ImageView) findViewById(R.id.ad);
        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
        layoutParams.width= width2;
        layoutParams.height= height2;
        
        img.setLayoutParams(layoutParams);
        control = (ViewGroup) findViewById(R.id.control);
        empty_layout = (ViewGroup) findViewById(R.id.short_car_empty);
        tv_retry = (ImageView) findViewById(R.id.tv_retry);
        lv_lock_list = (ListView) findViewById(R.id.lv_lock_list);
        // The adapter gets the unlock listener so that taps on lock rows can reach the caller.
        mAdapter = new LockHelper.LockAdapter(mContext, R.layout.lock_list_item,
                mList, mListener);
        lv_lock_list.setAdapter(mAdapter);
        pb_lock_loading = (ProgressBar) findViewById(R.id.pb_lock_loading);
        tv_no_doors = (TextView) findViewById(R.id.tv_no_doors);
        ad_img = (ImageView) findViewById(R.id.ad_img);
        btn_close = (ImageView) findViewById(R.id.btn_close);
        info = (ImageView) findViewById(R.id.info);
        eveyday = (TextView) findViewById(R.id.eveyday);
        time = (TextView) findViewById(R.id.time);
        content = (TextView) findViewById(R.id.content);
        company = (TextView) findViewById(R.id.company);
        recommend_title = (TextView) findViewById(R.id.recommend_title);
        recommend_event_ll = (LinearLayout) findViewById(R.id.recommend_event_ll);
        recommend_ll = (LinearLayout) findViewById(R.id.recommend_ll);
        remind_permission_tv = (TextView) findViewById(R.id.remind_permission_tv);
        work_together_ll = (LinearLayout) findViewById(R.id.work_together_ll);
        btn_close.setOnClickListener(this);
        tv_retry.setOnClickListener(this);
        info.setOnClickListener(this);
        recommend_event_ll.setOnClickListener(this);

        // Mode 0 is MODE_PRIVATE. This file holds the door-control setting that control() reads.
        door_Preferences = mContext.getSharedPreferences(
                "scan_door_data", 0);
        mPreferences1 = mContext.getSharedPreferences(
                "ad_open", 0);
        resourceUtils = new ResourceUtils((Activity) mContext);
        time.setText(StringUtil.getTime());
        // bomb_data is expected to be a JSON object whose "data" field holds the ad as a JSON
        // string. A missing field gives "", which Gson parses to null, and the screen check below
        // catches that.
        final String data = mPreferences1.getString("bomb_data", "");
        if (StringUtil.isNotEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                final AdEvent screen = new Gson().fromJson(json.optString("data"), AdEvent.class);
                if (screen != null) {

                    // The click-through is attached only when the ad has an image path, so an ad
                    // without an image is neither shown nor tappable.
                    if (StringUtil.isNotEmpty(screen.getAd_content_img())) {
                        int imageRadius = mContext.getResources()
                                .getDimensionPixelSize(
                                        R.dimen.home_sides_gap_v3);
                        if (mContext != null) {
                            Glide.with(mContext)
                                    .load(Config.IMG_URL_PRE +
                                            screen.getAd_content_img())
                                    .error(R.drawable.img_default02)
                                    .placeholder(R.drawable.img_default02)
                                    .crossFade(1000)
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .bitmapTransform(new RoundedCornersTransformation(mContext, imageRadius, 0, RoundedCornersTransformation.CornerType.TOP))
                                    .into(img);
                        }
                        img.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(mContext, "umeng_opendoor_dialog");
                                toDensity(screen);
                            }
                        });
                    }
                }
            } catch (JSONException e) {
                // Malformed cached JSON is logged and the ad image keeps its layout default.
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows the control panel and hides the ad only when scan_door_value parses and its
     * is_control_scan_open_door is "1". Any other value, empty data or a parse error shows the ad
     * instead.
     */
    public void control() {
        String door_data = door_Preferences.getString(
                "scan_door_value", "");
        if (StringUtil.isNotEmpty(door_data)) {
            JSONObject js;
            try {
                js = new JSONObject(door_data);

                if (js != null) {
                    String key = js
                            .optString("is_control_scan_open_door");

                    LogUtil.e("LockListDialog", "key=======" + key);
                    if (StringUtil.isNotEmpty(key) &&
                            TextUtils.equals(key, "1")) {
                        LogUtil.e("LockListDialog",
                                "isNotEmpty=======" + key);
                        img.setVisibility(View.GONE);
                        control.setVisibility(View.VISIBLE);
                    } else {
                        img.setVisibility(View.VISIBLE);
                        control.setVisibility(View.GONE);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
                img.setVisibility(View.VISIBLE);
                control.setVisibility(View.GONE);
            }

        } else {
            img.setVisibility(View.VISIBLE);
            control.setVisibility(View.GONE);
        }
    }

    /**
     * Builds an intent from the ad's business id and title, then routes by ad_skip_type: "1" opens
     * a web page, "0" opens an in-app screen chosen by business_type, and "2" or any other value
     * does nothing.
     */
    private void toDensity(AdEvent item) {

        // Returns without navigating when AppUtil.isFastClick() is true.
        if (AppUtil.isFastClick()) {
            return;
        }
        if (item == null) {
            return;
        }
        Intent in = new Intent();
        in.putExtra("id", item.getBusiness_id());
        in.putExtra("title", item.getBusiness_title());
        if (TextUtils.equals(
                item.getAd_skip_type(), "1")) {
            // For web ads the title extra is overwritten with the ad title, replacing the business
            // title set above.
            in.putExtra("url", item.getAd_skip_url());
            in.putExtra("title", item.getAd_title());
            in.setClass(mContext, WebViewAct.class);
            mContext.startActivity(in);
        } else if (TextUtils.equals(
                item.getAd_skip_type(), "0")) {
            if (item.getBusiness_type().equals("0")) {
                // 创新创业
                in.setClass(mContext, EntrepreneurshipMainAct.class);
            } else if (item.getBusiness_type().equals("1")) {
                // 活动
                in.setClass(mContext, EventDetailAct.class);
            } else if (item.getBusiness_type().equals("2")) {
                // 内容详情
                in.putExtra("url", "view_V101?contentId=" + item.getBusiness_id());
                in.setClass(mContext, CMSDetailAct.class);
            } else if (item.getBusiness_type().equals("3")) {
                // 空间
                in.setClass(mContext, SpaceDetailV3Act.class);
            } else if (item.getBusiness_type().equals("4")) {
                // 公寓
                in.setClass(mContext, ApartmentAct.class);
            } else if (item.getBusiness_type().equals("5")) {
                // 创客
                in.setClass(mContext, MarkersDetailV4Act.class);
            } else if (item.getBusiness_type().equals("6")) {
                // 资源
                in.setClass(mContext, ResourceDetailV4Act.class);
            } else if (item.getBusiness_type().equals("7")) {
                // 共享资源
                resourceUtils.toResource();
            }

            // An unknown business type or type "7" leaves the intent with no target class, so
            // nothing is started here.
            if (in.getComponent() != null) {
                mContext.startActivity(in);
            }
        } else if (TextUtils.equals(
                item.getAd_skip_type(), "2")) {
            // 不跳转
        }

    }

    /**
     * Call this after changing the list passed to the constructor so the rows refresh.
     */
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only flag "1" shows the control panel. The code image is then set from cut_off_time, read as
     * "yyyy-MM-dd HH:mm:ss": if that time is already past, the default image is shown, otherwise
     * the given bitmap. An unparsable time leaves ad_img unchanged. Any other flag shows the ad
     * instead.
     */
    public void setBitmap(Bitmap bitmap, String cut_off_time, String flag) {
        if (TextUtils.equals(flag, "1")) {
            img.setVisibility(View.GONE);
            control.setVisibility(View.VISIBLE);
            if (ad_img != null) {
                if (!TextUtils.equals(flag, "1")
                        && bitmap == null) {
                    ad_img.setImageResource(R.drawable.ma);
                    tv_no_doors.setText("");
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                    try {
                        Date date = sdf.parse(cut_off_time);

                        if (curDate.after(date)) {
                            // 当前时间已过截止时间
                            ad_img.setImageResource(R.drawable.ma);
                        } else {
                            if (TextUtils.equals(flag, "1")) {
                                ad_img.setImageBitmap(bitmap);
                            } else {
                                ad_img.setImageResource(R.drawable.ma);
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
            }

        } else {
            img.setVisibility(View.VISIBLE);
            control.setVisibility(View.GONE);
        }
    }

    /**
     * Loading state: shows the progress bar and hides the list and empty view. Like the three
     * state methods below, it does nothing while the dialog is not showing.
     */
    public void scanDevice() {
        if (isShowing()) {
            lv_lock_list.setVisibility(View.GONE);
            pb_lock_loading.setVisibility(View.VISIBLE);
            empty_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the list, progress bar and empty view together, leaving the lock area blank.
     */
    public void noData() {
        if (isShowing()) {
            lv_lock_list.setVisibility(View.GONE);
            pb_lock_loading.setVisibility(View.GONE);
            empty_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the empty view with the no-nearby-doors text and a retry button.
     */
    public void noDeviceFound() {
        if (isShowing()) {
            lv_lock_list.setVisibility(View.GONE);
            pb_lock_loading.setVisibility(View.GONE);
            empty_layout.setVisibility(View.VISIBLE);
            tv_no_doors.setText(getContext().getString(
                    R.string.makerstar_main_open_door_no_nearby));
        }
    }

    public void hasDeviceFound() {
        if (isShowing()) {
            lv_lock_list.setVisibility(View.VISIBLE);
            pb_lock_loading.setVisibility(View.GONE);
            empty_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info:
                // Shows a long toast, offset by w minus 70dp converted to pixels.
                ToastUtil.showLong(mContext, "目前仅部分站点支持扫码开门", w - DensityUtil.dip2px(mContext, 70.0F));
                break;
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.recommend_event_ll:
                MobclickAgent.onEvent(mContext, "umeng_new_functional_experience");
                checkMemberInfoIsConsummate();
                break;
            case R.id.tv_retry:
                if (mListener != null) {
                    // Retry is left to the caller, which is expected to scan again and call the
                    // state methods.
                    mListener.retry();
                }
                break;
        }
    }

    /**
     * Posts an empty parameter map to the member-info check. If "data" is true, the work-together
     * screen opens; if it is false or missing, since optBoolean defaults to false, the
     * improve-info screen opens with type "type1".
     */
    public void checkMemberInfoIsConsummate() {
        Map<String, String> params = new HashMap<>();
        new HttpC(mContext, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                boolean isConsummate = resp.optBoolean("data");
                if (isConsummate) {
                    mContext.startActivity(new Intent(mContext, WorkTogetherActivity.class));
                } else
                    mContext.startActivity(new Intent(mContext, ImproveInfoAct.class).putExtra("type", "type1"));
            }
        }).doPost(Constant.IS_MEMBER_INFO_CONSUMATE, params);
    }

    /**
     * Fills the daily-text card from the response's "data" object. Type "0" hides the company
     * line; any other type shows the company name after a dash. A response without "data" leaves
     * the card unchanged.
     */
    public void parseData(JSONObject json) {
        JSONObject js = json.optJSONObject("data");
        if (js != null) {
            eveyday.setText(js.optString("type_name"));
            content.setText(js.optString("content"));
            if (TextUtils.equals("0", js.optString("type"))) {
                company.setVisibility(View.GONE);
            } else {
                company.setVisibility(View.VISIBLE);
                company.setText("——" + js.optString("company_name"));
            }
        }
    }

    /**
     * Loads recommend photos into the ImageView children of recommend_ll that already exist, in
     * order, and crops each to a circle. The loop stops at the shorter of the two, so 5 URLs and 3
     * children load 3 images, and any extra children keep their previous image. Each child must be
     * an ImageView for the cast to hold.
     */
    public void setRecommendData(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            String title = data.optString("title");
            recommend_title.setText(title);
            JSONArray photos = data.optJSONArray("photos");
            if (photos != null) {
                Type type = new TypeToken<List<String>>() {
                }.getType();

                List<String> urls = new Gson().fromJson(photos.toString(), type);
                if (urls != null && !urls.isEmpty()) {
                    for (int i = 0; i < urls.size() && recommend_ll.getChildCount() > i; i++) {
                        ImageView photoIv = (ImageView) recommend_ll.getChildAt(i);
                        Glide.with(mContext)
                                .load(Config.IMG_URL_PRE + urls.get(i))
                                .error(R.drawable.default_avatar)
                                .placeholder(R.drawable.default_avatar)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .bitmapTransform(new CropCircleTransformation(mContext))
                                .into(photoIv);
                    }
                }

            }
        }
    }

    /**
     * The three listed error codes hide the work-together entry and show the server's errorMsg
     * instead. Any other code, including a missing one, shows the entry and hides the message.
     */
    public void setRemindPermissionData(JSONObject json) {
        String errorCode = json.optString("errorCode");
        if (TextUtils.equals(errorCode, "100901") || TextUtils.equals(errorCode, "100904")
                || TextUtils.equals(errorCode, "100905")) {
            work_together_ll.setVisibility(View.GONE);
            remind_permission_tv.setVisibility(View.VISIBLE);
            remind_permission_tv.setText(json.optString("errorMsg"));
        } else {
            work_together_ll.setVisibility(View.VISIBLE);
            remind_permission_tv.setVisibility(View.GONE);
        }
    }
}

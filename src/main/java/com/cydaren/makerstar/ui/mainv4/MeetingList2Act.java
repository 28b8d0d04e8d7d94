/*
 * Shows the meeting rooms of one location as a list with two day tabs and a calendar tab, lets the
 * user pick a time range on one room, and opens MeetingOrderConfirmActivity with the booking
 * details. When started with fromType "1" it loads the list for the given meeting straight away;
 * otherwise getLocationList first resolves locationId and station_name for App.city, then calls
 * requestData. requestData fills the day tabs through fillDate, while tab changes, calendar picks,
 * a new site from MeetingSiteAct and a PayResultEvent reload one day through requestData2.
 * locationId, useDate, lastIndex, days, station_name and point are shared between the network
 * callbacks, the tab listeners and the adapter's order button.
 */
package com.cydaren.makerstar.ui.mainv4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.calendar.CalendarDialog;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.MeetingListEntity;
import com.cydaren.makerstar.entity.MeetingSiteEntity;
import com.cydaren.makerstar.entity.PayResultEvent;
import com.cydaren.makerstar.ui.headline.WebDetailActivity;
import com.cydaren.makerstar.ui.user.MeetingSiteAct;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.HttpParamsBuilder;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.TimePickerView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * 会议列表
 */

@SuppressLint("ViewHolder")
public class MeetingList2Act extends BaseA {

    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;
    @ViewInject(id = R.id.meeting_list)
    private ListView meeting_list;
    /**
     * Adapter set up in initData; fillDate and requestData2 set a fresh MeetingAdapter on the list
     * through a local variable, so this field keeps the first instance.
     */
    private MeetingAdapter mAdapter;
    /**
     * Single backing list handed to every adapter; responses clear it and refill it in place
     * rather than replacing it, so adapters built earlier still see the current rows.
     */
    private List<MeetingListEntity.ListMeeting> mList;

    @ViewInject(id = R.id.rg_meeting_tab)
    private RadioGroup rg_meeting_tab;
    @ViewInject(id = R.id.rb_1)
    private RadioButton rb_1;
    @ViewInject(id = R.id.rb_2)
    private RadioButton rb_2;
    @ViewInject(id = R.id.rb_3)
    private RadioButton rb_3;
    /**
     * Day descriptors from the last requestData response; index 0 backs rb_1 and index 1 backs
     * rb_2, and the tab listener reads them to pick the day to request.
     */
    private List<MeetingListEntity.Days> days;
    /**
     * Day string sent as select_day and passed to the order screen; null until fillDate or a
     * calendar pick sets it, which onActivityResult uses to choose between requestData and
     * requestData2.
     */
    private String useDate;
    //可以通过此id定位"选择日期"的位置
    private int lastIndex;
    /**
     * Preferences file "current_location", read only for the saved location_id and location_name
     * when no location came with the intent.
     */
    private SharedPreferences mLocationPreferences;
    private String stay;
    /**
     * Value of "point" from the latest list response, forwarded as the "point" extra when an order
     * is started.
     */
    private String point;
    private String station_name;
    /**
     * When this is "1" the screen was opened for one meeting: the location lookup is skipped and
     * every list request also sends meet_id.
     */
    private String fromType;
    /**
     * Meeting id from the intent, sent as meet_id only in the fromType "1" case.
     */
    private String id;
    /**
     * Location sent with every list request; it comes from the intent extra, the preferences or
     * the location list, and is replaced by the "id" extra returned from MeetingSiteAct.
     */
    String locationId;
    MeetingSiteEntity.Location mlocation;
    @ViewInject(id = R.id.tv_right_text)
    private TextView tv_right_text;

    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    /**
     * Pads the custom title bar below the status bar and asks for dark status bar icons.
     */
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_meeting_list2);
    }

    @Override
    protected void initData() {
        // Opened before any request so that getLocationList can fall back to the saved location.
        mLocationPreferences = getSharedPreferences("current_location", Context.MODE_PRIVATE);
        initLeftIv();
        // The right-hand text opens a web page whose URL is read from the view's tag;
        // getLocationList sets that tag and shows the view only when the site entity has a usage
        // description URL.
        initRightTwo2(getResources().getString(R.string.makerstar_meeting_info), R.color
                .text_333, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(MeetingList2Act.this,WebDetailActivity.class);
                in.putExtra("url",(String)v.getTag());
                in.putExtra("title",getResources().getString(R.string.makerstar_meeting_use_info));
                startActivity(in);
            }
        });
        setRequestInit();
        rb_1.setText(getResources().getString(R.string.makerstar_meeting_today));
        rb_2.setText(getResources().getString(R.string.makerstar_meeting_tomorrow));
        rb_3.setText(getResources().getString(R.string.makerstar_meeting_select_date));
        // First tab checked and lastIndex 1 so that the calendar's dismiss handler restores this
        // tab if the user cancels before any other choice.
        rb_1.setChecked(true);
        lastIndex = 1;

        // The list and adapter exist before any request, so every success callback can clear and
        // refill mList safely.
        mList = new ArrayList<>();
        mAdapter = new MeetingAdapter(this, R.layout.item_meeting, mList);
        meeting_list.setAdapter(mAdapter);

        fromType = getIntent().getStringExtra("fromType");
        id = getIntent().getStringExtra("id");
        locationId = getIntent().getStringExtra("location_id");
        //从订单页面或跳转过来
        if (StringUtil.isNotEmpty(fromType) && TextUtils.equals(fromType, "1")) {
            //请求数据
            requestData();
            // In this path the title is plain text; the clickable title that opens the site picker
            // is only set after a location lookup or a site result.
            initTextTitle(getResources().getString(R.string.meeting_order_title));
        } else {
            // Normal entry: the location must be resolved first, and getLocationList itself calls
            // requestData.
            getLocationList();
        }
    }

    /**
     * Posts App.city to GET_CITY_LOCATION_LIST, parses "data" as a list of MeetingSiteEntity and
     * uses only the first entry. It chooses the location, shows or hides the usage link, then
     * calls requestData and makes the title open MeetingSiteAct with request code 10. On failure
     * the retry callback resets the page state and runs this lookup again.
     */
    private void getLocationList() {
        Map<String, String> map = new HashMap<>();
        map.put("city", App.city);
        new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                String s = resp.optString("data");
                Type listType = new TypeToken<List<MeetingSiteEntity>>() {
                }.getType();
                List<MeetingSiteEntity> list = new Gson().fromJson(s, listType);
                // An empty or missing list, or a first entry without locations, ends here with no
                // list request, so the page stays in its initial request state.
                if (list == null || list.isEmpty()) {
                    return;
                }
                MeetingSiteEntity entity = list.get(0);
                if (entity == null || entity.getLocation_list().isEmpty()) {
                    return;
                }
                String use_describle_url=entity.getUse_describe_url();
                if (StringUtil.isNotEmpty(use_describle_url)){
                    LogUtil.e(TAG,"======111===="+use_describle_url);
                    tv_right_text.setVisibility(View.VISIBLE);
                    tv_right_text.setTag(use_describle_url);
                }else {
                    tv_right_text.setVisibility(View.GONE);
                }
                // With no location from the intent, the saved preference wins and the first
                // location is only the fallback: if prefs hold location_id "A" that is used even
                // when the first location is "B".
                if (StringUtil.isEmpty(locationId)) {
                    mlocation = entity.getLocation_list().get(0);
                    locationId = mLocationPreferences.getString("location_id", mlocation
                            .getLocation_id());
                    station_name = mLocationPreferences.getString("location_name",
                            mlocation.getLocation_name());
                } else {
                    // With an intent location, the list is scanned for an equal id; the loop does
                    // not stop at a match, so the last match wins, and with no match mlocation and
                    // station_name keep their previous values while locationId is kept as given.
                    for (int i = 0; i < entity.getLocation_list().size(); i++) {
                        if (TextUtils.equals(entity.getLocation_list().get(i).getLocation_id(),
                                locationId)) {
                            mlocation = entity.getLocation_list().get(i);
                            locationId = mlocation.getLocation_id();
                            station_name = mlocation.getLocation_name();
                        }
                    }
                }
                requestData();
                // isFastClick guards against opening the site picker twice on a quick double tap.
                initTextTitle(station_name, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppUtil.isFastClick()) {
                            Intent in = new Intent(MeetingList2Act.this, MeetingSiteAct.class);
                            startActivityForResult(in, 10);
                        }
                    }
                });
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);
                // Retry goes back to the location lookup, not straight to the list request.
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        getLocationList();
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
                        getLocationList();
                    }
                });
            }
        }).showToast(false).doPost(Constant.GET_CITY_LOCATION_LIST, map);

    }


    /**
     * 获取会议列表数据
     */
    void requestData() {
        // A logged-out user gets the empty-list text and no request, because the request needs the
        // user token.
        if (!LoginAction.isLogin(this)) {
            setRequestSuccess();
            list_empty.setVisibility(View.VISIBLE);
            return;
        }
        // An empty select_day is sent here; the day tabs are then built from the "days" array of
        // the response by fillDate.
        Map<String, String> map = HttpParamsBuilder.begin().addToken().add
                ("location_id", locationId).add("select_day", "").getParamMap();
        //从订单页面或跳转过来
        if (StringUtil.isNotEmpty(fromType) && TextUtils.equals(fromType, "1")) {
            map.put("meet_id", id);
        }
        new HttpC(this, new HttpC.HandlerResultImpl() {

            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                // stay, point and locationName are read from the raw JSON before the Gson mapping;
                // locationName replaces station_name only when it is non-empty, so an empty value
                // keeps the name from the location lookup.
                setRequestSuccess();
                stay = resp.optString("stay");
                point = resp.optString("point");
                if (StringUtil.isNotEmpty(resp.optString("locationName"))) {
                    station_name = resp.optString("locationName");
                }

                MeetingListEntity entity = new Gson().fromJson(resp.toString(),
                        MeetingListEntity.class);
                if (entity != null) {
                    fillDate(entity);
                }
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);
                // Both failure paths retry by restarting from getLocationList, including when the
                // screen was opened with fromType "1".
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        getLocationList();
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
                        getLocationList();
                    }
                });
            }
        }).showToast(false).doPostV2(Constant.GET_MEETINGS, map);

    }

    /**
     * 根据日期去查询当天的数据
     *
     * @param day
     */
    void requestData2(String day) {
        // Same request as requestData, but for one chosen day. It only refills the room list and
        // leaves the day tabs as they are. It has no login check and no failure handlers, and it
        // does not switch off toasts, so HttpC's default toast behaviour applies.
        Map<String, String> map = HttpParamsBuilder.begin().addToken().add("location_id",
                locationId).add("select_day", day).getParamMap();
        //从订单页面或跳转过来
        if (StringUtil.isNotEmpty(fromType) && TextUtils.equals(fromType, "1")) {
            map.put("meet_id", id);
        }
        new HttpC(this, new HttpC.HandlerResultImpl() {

            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                stay = resp.optString("stay");
                point = resp.optString("point");
                if (StringUtil.isNotEmpty(resp.optString("locationName"))) {
                    station_name = resp.optString("locationName");
                }
                MeetingListEntity entity = new Gson().fromJson(resp.toString(),
                        MeetingListEntity.class);
                if (entity != null) {
                    List<MeetingListEntity.ListMeeting> list = entity.list;
                    // Clear first so that a response with no rooms leaves an empty list, and the
                    // empty view set below becomes visible.
                    mList.clear();
                    if (list != null && !list.isEmpty()) {
                        mList.addAll(list);
                    }
                    MeetingAdapter mAdapter = new MeetingAdapter(MeetingList2Act.this, R
                            .layout.item_meeting, mList);
                    meeting_list.setAdapter(mAdapter);
                    meeting_list.setEmptyView(list_empty);
                }
            }
        }).doPostV2(Constant.GET_MEETINGS, map);

    }

    /**
     * Labels the first two tabs from entity.days and stores the first day in useDate, then
     * replaces the room list with entity.list. Days after the second are ignored. With a null or
     * empty days array the tabs keep their current text and useDate is not changed.
     */
    void fillDate(MeetingListEntity entity) {

        days = entity.days;
        if (days != null && !days.isEmpty()) {
            for (int i = 0; i < days.size(); i++) {
                MeetingListEntity.Days day = days.get(i);
                // Drops the first five characters of the day value; for a value shaped like
                // yyyy-MM-dd this leaves MM-dd, which is appended to the tab prefix. A value
                // shorter than five characters makes subSequence throw.
                String d = day.day.subSequence(5, day.day.length()).toString();
                if (i == 0) {
                    // des values meaning "today" and "tomorrow" are swapped for the localized
                    // string resources; any other des is shown as sent.
                    if (TextUtils.equals(day.des, "今天")) {
                        rb_1.setText(getResources().getString(R.string
                                .makerstar_meeting_today) + d);
                    } else if (TextUtils.equals(day.des, "明天")) {
                        rb_1.setText(getResources().getString(R.string
                                .makerstar_meeting_tomorrow) + d);
                    } else {
                        rb_1.setText(day.des + d);
                    }
                    // The first day is the default request day, matching rb_1, which initData
                    // checked.
                    useDate = days.get(0).day;
                } else if (i == 1) {
                    if (TextUtils.equals(day.des, "今天")) {
                        rb_2.setText(getResources().getString(R.string
                                .makerstar_meeting_today) + d);
                    } else if (TextUtils.equals(day.des, "明天")) {
                        rb_2.setText(getResources().getString(R.string
                                .makerstar_meeting_tomorrow) + d);
                    } else {
                        rb_2.setText(day.des + d);
                    }
                }
            }
        }
        // The list is refilled even when days is empty, so rooms still show without tab labels.
        List<MeetingListEntity.ListMeeting> list = entity.list;
        mList.clear();
        if (list != null && !list.isEmpty()) {
            mList.addAll(list);
        }
        MeetingAdapter mAdapter = new MeetingAdapter(this, R.layout.item_meeting, mList);
        meeting_list.setAdapter(mAdapter);
        meeting_list.setEmptyView(list_empty);
    }


    @Override
    protected void initEvent() {

        // The calendar tab reacts to clicks rather than to check changes, because the
        // checked-change listener below handles only rb_1 and rb_2. The dialog receives the
        // literal 3 as an argument.
        rb_3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CalendarDialog dialog = new CalendarDialog(MeetingList2Act.this, 3,
                        new CalendarDialog.OnDateSelectedListener() {

                            @Override
                            public void onDateSelected(String date) {
                                // Drops the first two characters of each tab label and the first
                                // five of the picked date, so that month-day parts are compared.
                                // This lines up only when the tab prefix is two characters long,
                                // as with the Chinese labels that fillDate writes.
                                String t1 = rb_1.getText().toString().substring(2,
                                        rb_1.getText().toString().length());
                                String t2 = rb_2.getText().toString().substring(2,
                                        rb_2.getText().toString().length());
                                String t3 = date.substring(5, date.length());
                                // A date that equals an existing tab checks that tab, and its
                                // checked-change listener does the request; only other dates
                                // become the third tab's own selection, with lastIndex 3.
                                if (TextUtils.equals(t1, t3)) {
                                    rb_1.setChecked(true);
                                } else if (TextUtils.equals(t2, t3)) {
                                    rb_2.setChecked(true);
                                } else {
                                    lastIndex = 3;
                                    rb_3.setText(date.substring(5, date.length()));
                                    useDate = date;
                                    requestData2(useDate);
                                }
                            }

                        });
                // The dismiss listener re-checks the tab that lastIndex names. Clicking rb_3
                // checks it even when the user cancels, so without this listener the third tab
                // would look selected while the list still shows the earlier day.
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        switch (lastIndex) {
                            case 1:
                                rb_1.setChecked(true);
                                break;
                            case 2:
                                rb_2.setChecked(true);
                                break;
                            case 3:
                                rb_3.setChecked(true);
                                break;
                        }
                    }
                });
            }
        });

        // Choosing rb_1 or rb_2 resets the calendar tab label and reloads that day. If days has no
        // entry for the tab it returns before updating lastIndex, so a later dismiss restores the
        // earlier tab.
        rg_meeting_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_1) {
                    rb_3.setText(getResources().getString(R.string
                            .makerstar_meeting_select_date));
                    if (days == null || days.isEmpty()) {
                        return;
                    }
                    useDate = days.get(0).day;
                    requestData2(useDate);
                    lastIndex = 1;
                } else if (checkedId == R.id.rb_2) {
                    rb_3.setText(getResources().getString(R.string
                            .makerstar_meeting_select_date));
                    if (days == null || days.size() < 2) {
                        return;
                    }
                    useDate = days.get(1).day;
                    requestData2(useDate);
                    lastIndex = 2;
                }
            }
        });

    }

    /**
     * Any result that carries data is treated as a site choice from MeetingSiteAct; requestCode
     * and resultCode are not checked. The "name" and "id" extras become the title and locationId.
     * The current day is reloaded when useDate is set; otherwise the full request rebuilds the day
     * tabs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            String name = data.getStringExtra("name");
            locationId = data.getStringExtra("id");
            station_name = name;
            if (useDate != null) {
                requestData2(useDate);
            } else {
                requestData();
            }
            initTextTitle(name, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!AppUtil.isFastClick()) {
                        Intent in = new Intent(MeetingList2Act.this, MeetingSiteAct.class);
                        startActivityForResult(in, 10);
                    }
                }
            });
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reloads the rooms after a PayResultEvent, for the current day when one is set, so that
     * bookings made in the payment flow show up.
     */
    public void onEvent(PayResultEvent e) {
        if (StringUtil.isEmpty(useDate)) {
            requestData();
        } else {
            requestData2(useDate);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On destroy, empties Download/EnterpriseIcon on external storage: the directory is
        // created when absent, then each entry listFiles returns is deleted; a null listing is
        // only logged.
        String sdcard = Environment.getExternalStorageDirectory().toString();
        File dir = new File(sdcard + "/Download/" + "EnterpriseIcon");//定议那文件存储的路径
        if (!dir.exists()) dir.mkdirs();
        File[] files = dir.listFiles();

        if (files == null) {
            LogUtil.i(TAG , "dir not exsit");
        } else {
            for (File f : files) {
                f.delete();//删除文件
            }
        }
    }

    /**
     * List adapter over the shared mList; each room's select flag is the single selected row, and
     * setting it, binding and the order button all run through convert.
     */
    public class MeetingAdapter extends BaseAdapter {
        private Context mContext;
        private List<MeetingListEntity.ListMeeting> mList;

        /**
         * layoutId is accepted but ignored; getView always inflates item_meeting.
         */
        public MeetingAdapter(Context context, int layoutId, List<MeetingListEntity
                .ListMeeting> datas) {
            mContext = context;
            mList = datas;
        }

        HashMap<Integer, View> lmap = new HashMap<Integer, View>();

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public MeetingListEntity.ListMeeting getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int pos) {
            // Every row reports id 0; nothing here looks rows up by id.
            return 0;
        }


        /**
         * Holder pattern: child views are looked up once per inflated row and kept in the tag, so
         * recycled rows skip findViewById.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_meeting, parent,
                        false);
                holder = new ViewHolder();
                holder.item_img = convertView.findViewById(R.id.item_img);
                holder.item_name = convertView.findViewById(R.id.item_name);
                holder.item_size = convertView.findViewById(R.id.item_size);
                holder.item_type = convertView.findViewById(R.id.item_type);
                holder.item_unit = convertView.findViewById(R.id.item_unit);
                holder.item_unit2 = convertView.findViewById(R.id.item_unit2);
                holder.item_notice = convertView.findViewById(R.id.item_notice);
                holder.item_price = convertView.findViewById(R.id.item_price);
                holder.item_price2 = convertView.findViewById(R.id.item_price2);
                holder.price_title = convertView.findViewById(R.id.price_title);
                holder.price_title2 = convertView.findViewById(R.id.price_title2);
                holder.item_time_picker = convertView.findViewById(R.id.item_time_picker);
                holder.item_time_plus = convertView.findViewById(R.id.item_time_plus);
                holder.item_time_add = convertView.findViewById(R.id.item_time_add);
                holder.item_detail_root = convertView.findViewById(R.id.item_detail_root);
                holder.tv_meeting_order = convertView.findViewById(R.id.tv_meeting_order);
                holder.item_time1 = convertView.findViewById(R.id.item_time1);
                holder.item_time2 = convertView.findViewById(R.id.item_time2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            convert(holder, getItem(position), position);
            return convertView;
        }

        private void convert(final ViewHolder holder, final MeetingListEntity.ListMeeting t, final
        int position) {

            // Glide.with refuses a destroyed activity, so image loading is skipped once the
            // activity is gone.
            if (!isDestroyed()) {
                Glide.with(MeetingList2Act.this).load(Config
                        .IMG_URL_PRE + t.img).error(R.drawable.img_default01)
                        .placeholder(R.drawable.img_default01)
                        .crossFade(1000).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder
                        .item_img);
            }
            holder.item_name.setText(t.meetName);

            // Area and capacity are joined only when both are present: area "50" and holdNum "10"
            // give "50㎡/10" followed by the people string; with neither the text is cleared so a
            // recycled row shows no old value.
            if (StringUtil.isNotEmpty(t.area) && StringUtil.isNotEmpty(t.holdNum)) {
                holder.item_size.setText(t.area + "㎡/" + t.holdNum + getResources() .getString(R.string.people_activity));
            } else if (StringUtil.isNotEmpty(t.area)) {
                holder.item_size.setText(t.area + "㎡");
            } else if (StringUtil.isNotEmpty(t.holdNum)) {
                holder.item_size.setText(t.holdNum + getResources()
                        .getString(R.string.people_activity));
            } else {
                holder.item_size.setText("");
            }
            // Commas in the device list become three spaces, and the line is hidden when the list
            // is empty.
            holder.item_type.setText(t.device == null ? "" : t.device.replaceAll("\\,","   "));
            holder.item_type.setVisibility(StringUtil.isEmpty(t.device) ? View.GONE : View
                    .VISIBLE);
            List<MeetingListEntity.ModeList> modeList = t.modeList;

            // member_type "1" fills the first price line under the settled title and "2" fills the
            // second under the not-settled title. reserve_type "0" shows free, "1" shows points
            // with the points-per-time unit, and any other value shows priceHours in 元. Later
            // entries of the same member type overwrite earlier ones.
            if (modeList != null && !modeList.isEmpty()) {
                holder.price_title2.setText(getResources().getString(R.string
                        .makerstar_meeting_no_settled) + ":");
                holder.price_title.setText(getResources().getString(R.string
                        .makerstar_meeting_settled) + ":");
                for (int i = 0; i < modeList.size(); i++) {
                    if (TextUtils.equals(modeList.get(i).member_type, "1")) {
                        if (TextUtils.equals(modeList.get(i).reserve_type, "0")) {
                            holder.item_price.setText(getResources().getString(R.string
                                    .makerstar_meeting_free));
                            holder.item_unit.setText("");
                        } else if (TextUtils.equals(modeList.get(i).reserve_type, "1")) {
                            holder.item_price.setText(modeList.get(i).points);
                            holder.item_unit.setText(getResources().getString(R.string
                                    .makerstar_meeting_integral_time));
                        } else {
                            holder.item_price.setText(modeList.get(i).priceHours + "元");
                            holder.item_unit.setText(getResources().getString(R.string
                                    .makerstar_meeting_unit));
                        }
                    }

                    if (TextUtils.equals(modeList.get(i).member_type, "2")) {
                        if (TextUtils.equals(modeList.get(i).reserve_type, "0")) {
                            holder.item_price2.setText(getResources().getString(R.string
                                    .makerstar_meeting_free));
                            holder.item_unit2.setText("");
                        } else if (TextUtils.equals(modeList.get(i).reserve_type, "1")) {
                            holder.item_price2.setText(modeList.get(i).points);
                            holder.item_unit2.setText(getResources().getString(R.string
                                    .makerstar_meeting_integral_time));
                        } else {
                            holder.item_price2.setText(modeList.get(i).priceHours + "元");
                            holder.item_unit2.setText(getResources().getString(R.string
                                    .makerstar_meeting_money_time));
                        }
                    }

                }
            } else {
                holder.price_title2.setText("");
                holder.item_price2.setText("");
                holder.item_unit2.setText("");
                holder.price_title.setText("");
                holder.item_price.setText("");
                holder.item_unit.setText("");
            }

            String start;
            String end;
            // start and end are hours as decimal strings; doubling and truncating finds the half
            // hour. "9.5" gives 19, odd, so "9:30"; "13" gives 26, even, so "13:00"; "9.25" gives
            // 18, so "9:00". A value that is not a number makes parseDouble throw.
            if (((int) (Double.parseDouble(t.start) * 2)) % 2 == 0) {
                start = ((int) (Double.parseDouble(t.start) * 2)) / 2 + ":00-";
            } else {
                start = ((int) (Double.parseDouble(t.start) * 2)) / 2 + ":30-";
            }

            if (((int) (Double.parseDouble(t.end) * 2)) % 2 == 0) {
                end = ((int) (Double.parseDouble(t.end) * 2)) / 2 + ":00";
            } else {
                end = ((int) (Double.parseDouble(t.end) * 2)) / 2 + ":30";
            }
            String s = getResources().getString(R.string.makerstar_meeting_open_time);
            // The open-time template takes the formatted start, the end and the room's useDur.
            String s1 = String.format(s, start, end, t.useDur);
            holder.item_notice.setText(s1);
            // Only the row whose select flag is set shows the detail panel and its totals.
            // Unselected rows clear the picker, so at most one room keeps a time choice. The order
            // button is enabled only when the picker says it can submit.
            holder.item_time_picker.setParameter(t);
            if (t.select) {
                holder.item_detail_root.setVisibility(View.VISIBLE);
                String ss = getResources().getString(R.string.makerstar_meeting_total);
                String ss1 = String.format(ss, holder.item_time_picker.getNewTime());
                holder.item_time1.setText(ss1);
                holder.item_time2.setText(holder.item_time_picker.getTime());
                if (holder.item_time_picker.canSubmit()) {
                    holder.tv_meeting_order.setEnabled(true);
                } else {
                    holder.tv_meeting_order.setEnabled(false);
                }
            } else {
                holder.item_detail_root.setVisibility(View.GONE);
                holder.item_time1.setText("");
                holder.item_time2.setText("");
                holder.item_time_picker.cleanSelect();
            }
            // onSelect refreshes this row's total and range text; onClick makes this position the
            // only selected row, and notifyDataSetChanged rebinds every row so the others collapse
            // and clear their pickers.
            holder.item_time_picker.setOnSelectListener(new TimePickerView.OnSelectListener() {
                @Override
                public void onSelect() {
                    String ss = getResources().getString(R.string.makerstar_meeting_total);
                    String ss1 = String.format(ss, holder.item_time_picker.getNewTime());
                    holder.item_time1.setText(ss1);
                    holder.item_time2.setText(holder.item_time_picker.getTime());
                    notifyDataSetChanged();
                }

                @Override
                public void onClick() {
                    for (int i = 0; i < mList.size(); i++) {
                        if (i == position) {
                            mList.get(i).select = true;
                        } else {
                            mList.get(i).select = false;
                        }
                    }
                    notifyDataSetChanged();
                }
            });

            // Both buttons refresh the picker (argument 1 here, 0 below) and then redo the same
            // total and range text before rebinding the list.
            holder.item_time_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.item_time_picker.refresh(1);
                    String ss = getResources().getString(R.string.makerstar_meeting_total);
                    String ss1 = String.format(ss, holder.item_time_picker.getNewTime());
                    holder.item_time1.setText(ss1);
                    holder.item_time2.setText(holder.item_time_picker.getTime());
                    notifyDataSetChanged();
                }
            });

            holder.item_time_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.item_time_picker.refresh(0);
                    String ss = getResources().getString(R.string.makerstar_meeting_total);
                    String ss1 = String.format(ss, holder.item_time_picker.getNewTime());
                    holder.item_time1.setText(ss1);
                    holder.item_time2.setText(holder.item_time_picker.getTime());
                    notifyDataSetChanged();
                }
            });
            // The range text must split on "-" into exactly two parts, start and end; otherwise a
            // toast asks the user to choose a time and nothing opens.
            holder.tv_meeting_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtil.isFastClick()) {
                        return;
                    }
                    String[] times = holder.item_time2.getText().toString().trim().split("-");
                    if (times != null && times.length == 2) {
                        Intent intent = new Intent(mContext, MeetingOrderConfirmActivity.class);
                        intent.putExtra("meeting_id", t.meetId);
                        intent.putExtra("meeting_name", t.meetName);
                        intent.putExtra("station_name", station_name);
                        intent.putExtra("user_name", AppPreference.I().getUser().getName());
                        intent.putExtra("user_phone", AppPreference.I().getUser().getMobile());
                        intent.putExtra("meeting_address", t.detailAddress);
                        intent.putExtra("meeting_device", t.device);
                        intent.putExtra("meeting_number", t.holdNum);
                        intent.putExtra("useHour", holder.item_time_picker.getNewTime() + "");
                        intent.putExtra("useDate", useDate);
                        intent.putExtra("start", times[0]);
                        intent.putExtra("end", times[1]);
                        intent.putExtra("is_use_wallet", t.is_use_wallet);
                        intent.putExtra("is_use_quota", t.is_use_quota);
                        intent.putExtra("locationId", locationId);
                        List<MeetingListEntity.ModeList> modeList = t.modeList;
                        if (modeList != null && !modeList.isEmpty()) {

                            for (int i = 0; i < modeList.size(); i++) {
                                MeetingListEntity.ModeList mode = modeList.get(i);
                                // One pricing mode is sent: member type "1" when the room's
                                // is_use_quota is 1, otherwise member type "2"; when several modes
                                // match, the last one's extras overwrite the earlier ones.
                                if ((TextUtils.equals(mode.member_type, "1")  &&( t.is_use_quota==1))|| TextUtils
                                        .equals(mode.member_type, "2")&&( t.is_use_quota!=1) ) {
                                    intent.putExtra("member_type", mode.member_type);
                                    intent.putExtra("reserve_type", mode.reserve_type);
                                    intent.putExtra("points", mode.points);
                                    intent.putExtra("priceHours", mode.priceHours);
                                    intent.putExtra("point", point);
                                }
                            }
                        }
                        startActivity(intent);
                    } else {
                        ToastUtil.show(mContext, R.string.makerstar_meeting_use_time);
                    }

                }
            });

        }

        /**
         * Child views of one item_meeting row, filled once in getView and reused by convert.
         */
        class ViewHolder {
            ImageView item_img;
            TextView item_name;
            TextView item_size;
            TextView item_type;
            TextView item_unit;
            ViewGroup item_detail_root;
            TextView item_unit2;
            TextView item_notice;
            TextView item_price;
            TextView item_price2;
            TextView price_title;
            TextView price_title2;
            TimePickerView item_time_picker;
            ImageView item_time_plus;
            ImageView item_time_add;
            TextView tv_meeting_order;
            TextView item_time1;
            TextView item_time2;
        }

    }

}

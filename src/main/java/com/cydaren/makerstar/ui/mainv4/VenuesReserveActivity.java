/*
 * Lists the meeting rooms of one venue for a chosen day and lets the user pick a time span on a
 * single room, see its price and go on to order confirmation. initData reads the venue id, reserve
 * type and hourly price from the launching intent, then requestData loads the default day, and
 * fillDate labels the first two day tabs from the returned days and fills mList. A tab change or a
 * date picked in the calendar dialog calls requestData2 with that day, which refreshes only the
 * room list. The inner adapter shares mList with the activity and writes back into the activity's
 * views: the total amount text, the reserve button's enabled state and its click listener. A
 * PayResultEvent reloads the day that is currently shown.
 */
package com.cydaren.makerstar.ui.mainv4;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.calendar.CalendarDialog;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.MeetingListEntity;
import com.cydaren.makerstar.entity.PayResultEvent;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.HttpParamsBuilder;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.widget.TimePickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * Views marked with ViewInject are bound by id. BaseA supplies the overridden hooks initView,
 * initData, initEvent and initImmersionBar, plus the loading-state helpers setRequestInit,
 * setRequestSuccess and setRequestFailure.
 */
public class VenuesReserveActivity extends BaseA implements View.OnClickListener {

    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;

    @ViewInject(id = R.id.rb_1)
    private RadioButton rb_1;
    
    @ViewInject(id = R.id.rb_2)
    private RadioButton rb_2;

    @ViewInject(id = R.id.rb_3)
    private RadioButton rb_3;

    @ViewInject(id = R.id.rg_meeting_tab)
    private RadioGroup rg_meeting_tab;

    @ViewInject(id = R.id.venues_reserve_lv)
    private ListView venues_reserve_lv;

    @ViewInject(id = R.id.total_amount_ll)
    private LinearLayout total_amount_ll;

    @ViewInject(id = R.id.total_amount_tv)
    private TextView total_amount_tv;

    @ViewInject(id = R.id.reserve_tv)
    private TextView reserve_tv;

    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;

    /**
     * The same list instance is handed to every adapter built here, so each load clears and
     * refills it in place rather than replacing it. The adapter's select flags on these items also
     * live here.
     */
    private List<MeetingListEntity.ListMeeting> mList = new ArrayList<>();

    /**
     * Holds the days from the last requestData success; entry 0 backs rb_1 and entry 1 backs rb_2.
     * It stays null until the first success, and requestData2 never updates it.
     */
    private List<MeetingListEntity.Days> days;

    /**
     * 上次选中的标签：1、2、3
     */
    private int lastIndex;

    /**
     * Created once in initData. Later loads set a fresh adapter on the list view without updating
     * this field.
     */
    private  VenuesReserveLvAdapter mVenuesReserveLvAdapter;

    /**
     * Assigned before super.onCreate so that any hook the base class runs from onCreate already
     * sees it.
     */
    private Context mContext;

    /**
     * 场地id
     */
    private String mMeetingId;

    private String mLocationName;

    /**
     * 场地预约类型：0免费
     */
    private int mReserveType;

    /**
     * Falls back to -0.1 when the intent has no priceHours extra. The adapter multiplies it by the
     * number of selected half-hours.
     */
    private double mPriceHours;

    /**
     * 场地站点名
     */
    private String stay;

    /**
     * 场地站点名
     */
    private String station_name;

    /**
     * Taken from the "point" field of each successful response and forwarded to the order screen
     * only when a price mode matches.
     */
    private String point;

    /**
     * 选择的日期字符串
     */
    private String useDate;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Pads the title bar below the status bar and asks for dark status-bar icons; 0.2f is the
        // darkening ImmersionBar applies where dark icons are unsupported.
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_venues_reserve);
    }

    @Override
    protected void initData() {
        initLeftIv();
        // The defaults apply when an extra is missing: -1 for the reserve type and -0.1 for the
        // price.
        mMeetingId = getIntent().getStringExtra("meeting_id");
        mReserveType = getIntent().getIntExtra("reserve_type", -1);
        mPriceHours = getIntent().getDoubleExtra("priceHours", -0.1);

        rb_1.setText(getResources().getString(R.string.makerstar_meeting_today));
        rb_2.setText(getResources().getString(R.string.makerstar_meeting_tomorrow));
        rb_3.setText(getResources().getString(R.string.makerstar_meeting_select_date));
        // lastIndex mirrors the checked tab so the calendar dialog's dismiss listener can restore
        // it.
        rb_1.setChecked(true);
        lastIndex = 1;

        mVenuesReserveLvAdapter = new VenuesReserveLvAdapter(this, mList);
        venues_reserve_lv.setAdapter(mVenuesReserveLvAdapter);
        // Puts the base screen into its loading state; requestData moves it to success or failure.
        setRequestInit();
        requestData();

    }

    /**
     * Sends an empty select_day. Unlike requestData2, this drives the base loading and failure
     * states, keeps the dialog and toast off, and on success relabels the day tabs through
     * fillDate.
     */
    private void requestData() {
        AjaxParams params = HttpParamsBuilder.begin()
                .addToken()
                .add("meet_id",mMeetingId)
                .add("select_day", "")
                .end();
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                total_amount_ll.setVisibility(View.VISIBLE);
                // stay and point are overwritten on every success, but station_name changes only
                // when locationName is non-empty, so an earlier name is kept otherwise.
                stay = resp.optString("stay");
                point = resp.optString("point");
                if (StringUtil.isNotEmpty(resp.optString("locationName"))) {
                    station_name = resp.optString("locationName");
                }
                // The same response is parsed a second time with Gson to get the typed days and
                // room list.
                MeetingListEntity _MeetingListEntity = new Gson().fromJson(resp.toString(), MeetingListEntity.class);
                if(_MeetingListEntity != null){
                    fillDate(_MeetingListEntity);
                }
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                // The retry listener repeats the whole initial load, loading state included.
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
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
                        requestData();
                    }
                });
                super.onConnectError(extras);
            }
        }).configMethod(CommonHttp.Method.POST)
                .showDialog(false)
                .showToast(false)
                .sendRequest(Constant.GET_MEETINGS, params);
    }

    /**
     * Each day string loses its first five characters, so a yyyy-MM-dd value becomes MM-dd for the
     * tab label. A value shorter than five characters would throw here.
     */
    private void fillDate(MeetingListEntity _MeetingListEntity) {

        days = _MeetingListEntity.days;
        if(days != null && !days.isEmpty()){
            for (int i = 0; i <days.size(); i++){
                MeetingListEntity.Days _day = days.get(i);
                String d = _day.day.subSequence(5, _day.day.length()).toString();
                // Only the first two days are used, for rb_1 and rb_2; any further entries are
                // ignored. useDate starts out as the first day.
                if(i == 0){
                    // The server's des values for today and tomorrow are swapped for the localized
                    // resource strings. Any other des is shown as is, followed by MM-dd.
                    if(TextUtils.equals(_day.des, "今天")){
                        rb_1.setText(getResources().getString(R.string.makerstar_meeting_today) + d);
                    }else if(TextUtils.equals(_day.des, "明天")){
                        rb_1.setText(getResources().getString(R.string.makerstar_meeting_tomorrow) + d);
                    }else {
                        rb_1.setText(_day.des + d);
                    }
                    useDate = days.get(0).day;
                }else if(i == 1){
                    if(TextUtils.equals(_day.des, "今天")){
                        rb_2.setText(getResources().getString(R.string.makerstar_meeting_today) + d);
                    }else if(TextUtils.equals(_day.des, "明天")){
                        rb_2.setText(getResources().getString(R.string.makerstar_meeting_tomorrow) + d);
                    }else {
                        rb_2.setText(_day.des + d);
                    }
                }
            }
        }

        List<MeetingListEntity.ListMeeting> list = _MeetingListEntity.list;
        mList.clear();
        if (list != null && !list.isEmpty()) {
            mList.addAll(list);
        }
        // A new adapter over the same mList replaces the list view's adapter, and list_empty is
        // shown when mList is empty.
        VenuesReserveLvAdapter mAdapter = new VenuesReserveLvAdapter(mContext, mList);
        venues_reserve_lv.setAdapter(mAdapter);
        venues_reserve_lv.setEmptyView(list_empty);
    }

    @Override
    protected void initEvent() {
        reserve_tv.setOnClickListener(this);
        rb_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarDialog mCalendarDialog = new CalendarDialog(mContext, 3, new CalendarDialog.OnDateSelectedListener() {
                            @Override
                            public void onDateSelected(String date) {
                                // Dropping two characters from each tab label leaves its MM-dd
                                // part when the prefix is two characters long, matching the MM-dd
                                // cut from the picked date.
                                String t1 = rb_1.getText().toString().substring(2, rb_1.getText().toString().length());
                                String t2 = rb_2.getText().toString().substring(2, rb_2.getText().toString().length());
                                String t3 = date.substring(5, date.length());
                                // A date equal to tab 1's or tab 2's day checks that tab, so its
                                // change listener loads the day. The calendar path does not load
                                // it itself.
                                if(TextUtils.equals(t1, t3)){
                                    rb_1.setChecked(true);
                                }else if(TextUtils.equals(t2, t3)){
                                    rb_2.setChecked(true);
                                }else{
                                    // Any other date becomes tab 3: lastIndex moves to 3 so the
                                    // dismiss listener keeps tab 3 checked, the label shows MM-dd,
                                    // and that day's list is requested.
                                    lastIndex = 3;
                                    rb_3.setText(date.substring(5, date.length()));
                                    useDate = date;
                                    requestData2(useDate);
                                }
                            }
                        }
                );
                mCalendarDialog.show();
                // Clicking rb_3 checks it even if no new date is picked. On dismiss the tab
                // recorded in lastIndex is checked again, which undoes that or keeps the tab
                // chosen through the dialog.
                mCalendarDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        switch (lastIndex){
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
        rg_meeting_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // rb_3 has no branch here because its day comes from the calendar dialog. Choosing
                // tab 1 or 2 resets rb_3's label to the select-date text.
                if (checkedId == R.id.rb_1) {
                    rb_3.setText(getResources().getString(R.string.makerstar_meeting_select_date));
                    // A request is sent, and lastIndex moved, only when days has an entry for this
                    // tab. Otherwise the tab stays checked but the list is not reloaded.
                    if(days != null && !days.isEmpty()){
                        useDate = days.get(0).day;
                        requestData2(useDate);
                        lastIndex = 1;
                    }
                }else if (checkedId == R.id.rb_2) {
                    rb_3.setText(getResources().getString(R.string.makerstar_meeting_select_date));
                    if(days != null && days.size() > 1){
                        useDate = days.get(1).day;
                        requestData2(useDate);
                        lastIndex = 2;
                    }
                }
            }
        });
    }


    /**
     * Reloads only the room list for the given day and leaves the tabs and the days field
     * untouched. It uses CommonHttp's default dialog, toast and failure handling and none of the
     * base loading states.
     */
    void requestData2(String day) {
        AjaxParams params = HttpParamsBuilder.begin()
                .addToken()
                .add("meet_id",mMeetingId)
                .add("select_day", day)
                .end();
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // stay, point and station_name are refreshed the same way as in requestData.
                stay = resp.optString("stay");
                point = resp.optString("point");
                if (StringUtil.isNotEmpty(resp.optString("locationName"))) {
                    station_name = resp.optString("locationName");
                }
                MeetingListEntity _MeetingListEntity = new Gson().fromJson(resp.toString(), MeetingListEntity.class);
                if(_MeetingListEntity != null){
                    List<MeetingListEntity.ListMeeting> list = _MeetingListEntity.list;
                    mList.clear();
                    if (list != null && !list.isEmpty()) {
                        mList.addAll(list);
                    }
                    VenuesReserveLvAdapter mAdapter = new VenuesReserveLvAdapter(mContext, mList);
                    venues_reserve_lv.setAdapter(mAdapter);
                    venues_reserve_lv.setEmptyView(list_empty);
                }
            }

        }).configMethod(CommonHttp.Method.POST)
                .sendRequest(Constant.GET_MEETINGS, params);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reserve_tv:
                //预约
                if (AppUtil.isFastClick())
                    return;
                break;

        }
    }


    /**
     * useDate is empty only before any day has loaded. In that case the initial load runs again;
     * otherwise the list for the current day is reloaded.
     */
    public void onEvent(PayResultEvent event) {
        if(StringUtil.isEmpty(useDate)){
            requestData();
        }else{
            requestData2(useDate);
        }
    }

    @Override
    protected void onDestroy() {
        // Makes sure Download/EnterpriseIcon exists under external storage, then deletes each
        // entry listed directly inside it. File.delete does not remove a directory that still has
        // contents.
        super.onDestroy();
        String sdcard = Environment.getExternalStorageDirectory()
                .toString();
        File dir = new File(sdcard + "/Download/EnterpriseIcon");

        if (!dir.exists()) {
            dir.mkdirs();
        }

        File[] files = dir.listFiles();

        // listFiles returns null when the path is not a directory or cannot be read.
        if (files == null) {
            LogUtil.i(TAG, "dir not exsit");
        } else {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Each bind of a row reconfigures that row's TimePickerView and listeners and can change the
     * outer activity's total amount, reserve button state and reserve listener.
     */
    public class VenuesReserveLvAdapter extends BaseAdapter {

        private Context mContext;

        private List<MeetingListEntity.ListMeeting> mList;

        HashMap<Integer, View> lmap = new HashMap<>();

        public VenuesReserveLvAdapter(Context context, List<MeetingListEntity.ListMeeting> datas) {
            mContext = context;
            mList = datas;
        }

        @Override
        public int getCount() {
            // The count follows the shared mList, so the activity's clear and addAll take effect
            // on the next notify or new adapter.
            return mList.size();
        }

        @Override
        public MeetingListEntity.ListMeeting getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            VenuesReserveLvAdapter.ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.venues_reserve_lv_item, viewGroup, false);

                holder = new VenuesReserveLvAdapter.ViewHolder();

                holder.item_img = (ImageView) view.findViewById(R.id.item_img);
                holder.item_name = (TextView) view.findViewById(R.id.item_name);
                holder.item_notice = (TextView) view.findViewById(R.id.item_notice);
                holder.item_time_picker = (TimePickerView) view.findViewById(R.id.item_time_picker);
                holder.item_time_plus = (ImageView) view.findViewById(R.id.item_time_plus);
                holder.item_time_add = (ImageView) view.findViewById(R.id.item_time_add);
                holder.item_detail_root = (ViewGroup) view.findViewById(R.id.item_detail_root);
                holder.item_time1 = (TextView) view.findViewById(R.id.item_time1);
                holder.item_time2 = (TextView) view.findViewById(R.id.item_time2);
                view.setTag(holder);
            } else {
                holder = (VenuesReserveLvAdapter.ViewHolder) view.getTag();
            }
            convert(holder, getItem(position), position);
            return view;
        }

        /**
         * 布局填充
         *
         * @param holder      ViewHolder
         * @param t           for data
         * @param position    in list
         */
        private void convert(final VenuesReserveLvAdapter.ViewHolder holder, final MeetingListEntity.ListMeeting t, final int position) {
            // Glide.with on a destroyed activity throws, so image loading is skipped once the
            // activity is destroyed.
            if (!isDestroyed()) {
                Glide.with(mContext)
                        .load(Config.IMG_URL_PRE + t.img)
                        .error(R.drawable.img_default01)
                        .placeholder(R.drawable.img_default01)
                        .crossFade(1000)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(holder.item_img);
            }

            // station_name is placed before the room name. If it was never set, Java string
            // concatenation writes "null".
            holder.item_name.setText(station_name + t.meetName);
            String start;
            // Start and end are decimal hours rounded down to the half-hour. For example, "9.5"
            // doubles to 19, which is odd, so it prints 19/2 = 9 as "9:30-"; "14" doubles to 28,
            // which is even, giving "14:00-"; "9.75" truncates to 19 and also prints "9:30-".
            if((int)(Double.parseDouble(t.start) * 2) % 2 == 0){
                start = (int)(Double.parseDouble(t.start) * 2) / 2 + ":00-";
            }else{
                start = (int)(Double.parseDouble(t.start) * 2) / 2 + ":30-";
            }

            String end;
            if((int)(Double.parseDouble(t.end) * 2) % 2 == 0){
                end = (int)(Double.parseDouble(t.end) * 2) / 2 + ":00";
            }else{
                end = (int)(Double.parseDouble(t.end) * 2) / 2 + ":30";
            }

            String s = getResources().getString(R.string.makerstar_meeting_open_time);
            // The open-hours text is formatted with the start, the end and the item's useDur.
            String s1 = String.format(s, start, end, t.useDur);
            holder.item_notice.setText(s1);
            // The picker is rebound to this row's item on every bind, because recycled rows may
            // have shown another room.
            holder.item_time_picker.setParameter(t);
            // Only the selected row shows the picker's total and range and sets whether the
            // reserve button is enabled, using canSubmit. Every other row shows placeholder
            // values, and its picker selection is cleared.
            if(t.select){
                String ss = getResources().getString(R.string.makerstar_meeting_total);
                String ss1 = String.format(ss, holder.item_time_picker.getNewTime());
                holder.item_time1.setText(ss1);
                holder.item_time2.setText(holder.item_time_picker.getTime());
                if(holder.item_time_picker.canSubmit()){
                    reserve_tv.setEnabled(true);
                }else{
                    reserve_tv.setEnabled(false);
                }
            }else {
                holder.item_time1.setText("共0小时");
                holder.item_time2.setText("00:00-00:00");
                holder.item_time_picker.cleanSelect();
            }

            // After a span is chosen, the labels are updated and all rows are rebound. Then the
            // total is set to "free" for reserve type 0; otherwise it is the hours truncated to
            // whole half-hours times mPriceHours. For example, "1.5" gives 3 × mPriceHours, and
            // "1.7" also gives 3.
            holder.item_time_picker.setOnSelectListener(new TimePickerView.OnSelectListener() {
                @Override
                public void onSelect() {
                    String ss = getResources().getString(R.string.makerstar_meeting_total);
                    String ss1 = String.format(ss, holder.item_time_picker.getNewTime());
                    holder.item_time1.setText(ss1);
                    holder.item_time2.setText(holder.item_time_picker.getTime());
                    notifyDataSetChanged();
                    if(mReserveType == 0){
                        total_amount_tv.setText("免费");
                    } else {
                        double total_amount = ((int)((Double.parseDouble(holder.item_time_picker.getNewTime()))*2)) * mPriceHours;
                        total_amount_tv.setText(String.valueOf(total_amount)+"元");
                    }

                }

                @Override
                public void onClick() {
                    // Tapping a row's picker marks that row as selected and clears every other
                    // row. The rebind then resets the other rows' pickers and moves the reserve
                    // listener to this row.
                    for (int i = 0; i < mList.size(); i++) {
                        if(i == position){
                            mList.get(i).select = true;
                        }else{
                            mList.get(i).select = false;
                        }

                    }
                    notifyDataSetChanged();
                    if(mReserveType == 0){
                        total_amount_tv.setText("免费");
                    } else {
                        double total_amount = ((int)((Double.parseDouble(holder.item_time_picker.getNewTime()))*2)) * mPriceHours;
                        total_amount_tv.setText(String.valueOf(total_amount)+"元");
                    }
                }
            });
            // This runs only after a range has been chosen; while the placeholder range is shown,
            // a toast asks for a time. It uses the same refresh-and-reprice steps as item_time_add
            // but passes 1 instead of 0 to refresh.
            holder.item_time_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(TextUtils.equals(holder.item_time2.getText().toString(), "00:00-00:00")){
                        ToastUtil.show(mContext, R.string.makerstar_meeting_use_time);
                    }else{
                        holder.item_time_picker.refresh(1);
                        String ss = getResources().getString(R.string.makerstar_meeting_total);
                        String ss1 = String.format(ss, holder.item_time_picker.getNewTime());
                        holder.item_time1.setText(ss1);
                        holder.item_time2.setText(holder.item_time_picker.getTime());
                        notifyDataSetChanged();
                        if(mReserveType == 0){
                            total_amount_tv.setText("免费");
                        } else {
                            double total_amount = ((int)((Double.parseDouble(holder.item_time_picker.getNewTime()))*2)) * mPriceHours;
                            total_amount_tv.setText(String.valueOf(total_amount)+"元");
                        }

                    }

                }
            });

            // This mirrors item_time_plus, passing 0 to refresh.
            holder.item_time_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(TextUtils.equals(holder.item_time2.getText().toString(), "00:00-00:00")){
                        ToastUtil.show(mContext, R.string.makerstar_meeting_use_time);
                    }else{
                        holder.item_time_picker.refresh(0);
                        String ss = getResources().getString(R.string.makerstar_meeting_total);
                        String ss1 = String.format(ss, holder.item_time_picker.getNewTime());
                        holder.item_time1.setText(ss1);
                        holder.item_time2.setText(holder.item_time_picker.getTime());
                        notifyDataSetChanged();
                        if(mReserveType == 0){
                            total_amount_tv.setText("免费");
                        } else {
                            double total_amount = ((int)((Double.parseDouble(holder.item_time_picker.getNewTime()))*2)) * mPriceHours;
                            total_amount_tv.setText(String.valueOf(total_amount)+"元");
                        }

                    }
                }
            });

            // The selected row's bind, or any row's bind while no row is selected, replaces the
            // reserve button's listener, including the one set in initEvent. The listener keeps
            // that row's item and the range and duration shown when it was bound.
            if (t.select || !hasSelect()) {
            // The range and hours are captured when the row is bound, so a later tap acts on the
            // values shown at that bind, not on live picker state.
            final String range = holder.item_time2.getText().toString();
            final String useHour = "" + holder.item_time_picker.getNewTime();
            reserve_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppUtil.isFastClick())
                        return;
                    // Users who are not logged in are sent to LoginAct and nothing else happens.
                    // The placeholder range shows a toast instead of opening the order screen.
                    if (!LoginAction.isLogin(VenuesReserveActivity.this)) {
                        startActivity(LoginAct.class);
                    } else {
                        if(TextUtils.equals(range, "00:00-00:00")){
                            ToastUtil.show(mContext, R.string.makerstar_meeting_use_time);
                        }else{
                            // The bound range is split at "-" into start and end; for example,
                            // "09:00-11:30" gives "09:00" and "11:30".
                            String[] times = range.trim().split("-");
                            String user_name = AppPreference.I().getUser().getName();
                            String user_phone = AppPreference.I().getUser().getMobile();
                            Intent intent = new Intent(mContext, MeetingOrderConfirmActivity.class);
                            intent.putExtra("meeting_id", t.meetId);
                            intent.putExtra("meeting_name", t.meetName);
                            intent.putExtra("station_name", station_name);
                            intent.putExtra("user_name", user_name);
                            intent.putExtra("user_phone", user_phone);
                            intent.putExtra("meeting_address", t.detailAddress);
                            intent.putExtra("meeting_device", t.device);
                            intent.putExtra("meeting_number", t.holdNum);
                            intent.putExtra("useHour",useHour);
                            intent.putExtra("useDate",useDate);
                            intent.putExtra("start",times[0]);
                            intent.putExtra("end",times[1]);
                            // A price mode matches when member_type is "1" and stay is "1", or
                            // member_type is "2" and stay is "0". If more than one mode matches,
                            // the last one's extras overwrite the earlier ones. If none matches,
                            // the order screen gets no pricing extras.
                            List<MeetingListEntity.ModeList> modeList = t.modeList;
                            if (modeList != null && !modeList.isEmpty()) {
                                for (int i = 0; i < modeList.size(); i++) {
                                    if ((TextUtils.equals(modeList.get(i).member_type, "1") && TextUtils.equals(stay, "1")) || (TextUtils.equals(modeList.get(i).member_type, "2") && TextUtils.equals(stay, "0"))) {
                                        intent.putExtra("member_type", modeList.get(i).member_type);
                                        intent.putExtra("reserve_type", modeList.get(i).reserve_type);
                                        intent.putExtra("points", modeList.get(i).points);
                                        intent.putExtra("priceHours", modeList.get(i).priceHours);
                                        intent.putExtra("point", point);
                                    }
                                }
                            }
                            startActivity(intent);
                        }
                    }
                }
            });
            }


        }




        /**
         * Returns true as soon as any item in the shared list is selected. convert uses this so
         * that, before any selection, each bind installs the reserve listener and the last row
         * bound wins.
         */
        private boolean hasSelect() {
            for (MeetingListEntity.ListMeeting item : mList) {
                if (item.select) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Caches a row's child views so getView looks them up only when a row is first inflated.
         */
        class ViewHolder {
            ImageView item_img;
            TextView item_name;
            TextView item_notice;
            TimePickerView item_time_picker;
            ImageView item_time_plus;
            ImageView item_time_add;
            ViewGroup item_detail_root;
            TextView item_time1;
            TextView item_time2;
        }
    }


}

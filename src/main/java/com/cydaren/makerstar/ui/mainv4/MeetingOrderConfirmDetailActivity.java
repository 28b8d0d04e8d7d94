/*
 * Loads one meeting room reservation and fills the detail screen with it. initData reads the
 * reservation id from the launching intent and calls getReserveDetailData, which posts it to the
 * reserve detail endpoint through CommonHttp. On success the reply is parsed with Gson into
 * ReserveDetailInfo and its fields are written into the injected views, with either the card
 * discount row or the meeting fund discount row shown. On a connection error or a business failure
 * the page is put into its failure state with a retry that repeats the same request.
 */
package com.cydaren.makerstar.ui.mainv4;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.ReserveDetailInfo;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHelper;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 会议室预订详情
 */
public class MeetingOrderConfirmDetailActivity extends BaseA {

    /**
     * Handed to the immersion bar in initImmersionBar so the title bar sits clear of the status
     * bar.
     */
    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;

    @ViewInject(id = R.id.meeting_name_tv)
    private TextView meeting_name_tv;
    @ViewInject(id = R.id.location_name_tv)
    private TextView location_name_tv;
    @ViewInject(id = R.id.use_time_tv)
    private TextView use_time_tv;
    @ViewInject(id = R.id.device_tv)
    private TextView device_tv;
    @ViewInject(id = R.id.hold_num_tv)
    private TextView hold_num_tv;

    @ViewInject(id = R.id.total_amount_tv)
    private TextView total_amount_tv;

    /**
     * Shown only when the reservation used a card; meet_fund_discount_ll always takes the opposite
     * state, so exactly one discount row shows.
     */
    @ViewInject(id = R.id.card_discount_ll)
    private LinearLayout card_discount_ll;
    @ViewInject(id = R.id.card_no_tv)
    private TextView card_no_tv;
    @ViewInject(id = R.id.card_discount_amount_tv)
    private TextView card_discount_amount_tv;

    @ViewInject(id = R.id.meet_fund_discount_ll)
    private LinearLayout meet_fund_discount_ll;
    @ViewInject(id = R.id.meet_fund_discount_tv)
    private TextView meet_fund_discount_tv;

    @ViewInject(id = R.id.pay_amount_tv)
    private TextView pay_amount_tv;

    @ViewInject(id = R.id.reserve_person_tv)
    private TextView reserve_person_tv;
    @ViewInject(id = R.id.create_date_tv)
    private TextView create_date_tv;


    /**
     * Read from the "id" extra in initData, sent as reserve_id, and reused by every retry; it is
     * null if the extra is absent.
     */
    private String mReserveId;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(title_bar_ll)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_meeting_order_confirm_detail);
    }

    @Override
    protected void initData() {
        initLeftIv();
        // Puts the page into its start-of-request state, the same call each retry makes before
        // fetching again.
        setRequestInit();
        mReserveId = getIntent().getStringExtra("id");
        getReserveDetailData();
    }

    @Override
    protected void initEvent() {

    }

    private void getReserveDetailData() {
        AjaxParams ajaxParams = new AjaxParams();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("reserve_id", mReserveId);
        // The map is packed by RequestParamsUtil into one "params" field rather than sent as
        // separate fields.
        ajaxParams.put("params", RequestParamsUtil.getHttpParams(paramsMap));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onConnectError(Bundle bundle) {
                // Retry re-runs setRequestInit and the fetch with the same mReserveId; a business
                // failure below sets up the same retry.
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        getReserveDetailData();
                    }
                });
                super.onConnectError(bundle);
            }

            @Override
            public void onBusinessFail(JSONObject result, Bundle bundle) {

                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        getReserveDetailData();
                    }
                });

                super.onBusinessFail(result, bundle);
            }

            @Override
            public void onBusinessSuccess(JSONObject result, Bundle bundle) {
                setRequestSuccess();
                Gson gson = new Gson();
                // Gson parses the JSON text of the whole result, and every shown value comes from
                // its data bean.
                ReserveDetailInfo reserveDetailInfo = gson.fromJson(result.toString(), ReserveDetailInfo.class);
                ReserveDetailInfo.DataBean dataBean = reserveDetailInfo.getData();

                String location_name = dataBean.getLocation_name();
                String use_date = dataBean.getUse_date();
                String type_name = dataBean.getType_name();
                String device = dataBean.getDevice();
                // Start and end are hours as decimals, so 9.5 means half past nine; the start goes
                // through Double.valueOf before use.
                double use_start = Double.valueOf(dataBean.getUse_start());
                double use_end = dataBean.getUse_end();
                String hold_num = dataBean.getHold_num();
                double total_amount = dataBean.getTotal_amount();

                int is_use_card = dataBean.getIs_use_card();
                String card_no = dataBean.getCard_no();
                double card_discount_amount = dataBean.getCard_discount_amount();

                double meet_fund = dataBean.getMeet_fund();
                double pay_amount = dataBean.getPay_amount();
                String real_name = dataBean.getReal_name();
                String create_date = dataBean.getCreate_date();


                meeting_name_tv.setText(type_name);//会议室名称
                location_name_tv.setText(location_name);//会议室位置
                // With use_start 9.5 and use_end 11.0, String.valueOf gives "9.5" and "11.0",
                // timeTransition turns them into "9:30" and "11:00", and the duration prints as
                // 1.5 hours.
                use_time_tv.setText(ViewHelper.getDisplayTime11(use_date) + "  " + ViewHelper.getWeekOfDate(MeetingOrderConfirmDetailActivity.this, use_date) + "  " + timeTransition(String.valueOf(use_start)) + "-" + timeTransition(String.valueOf(use_end)) + " （" + (use_end - use_start) + "小时）");//预约时间
                // The device line is hidden when empty, yet its text is still set either way.
                device_tv.setVisibility(StringUtil.isNotEmpty(device) ? View.VISIBLE : View.GONE);
                device_tv.setText("设备：" + device);//设备
                hold_num_tv.setText("可容纳人数：" + hold_num + "人");//可容纳人数
                total_amount_tv.setText(ViewHelper.getShowPrice(total_amount) + "元");

                // An is_use_card of 0 shows the meeting fund row; any other value shows the card
                // row with its number and deduction.
                card_discount_ll.setVisibility(is_use_card == 0 ? View.GONE : View.VISIBLE);
                card_no_tv.setText("（" + card_no + "）");
                card_discount_amount_tv.setText("- " + ViewHelper.getShowPrice(card_discount_amount) + "元");

                meet_fund_discount_ll.setVisibility(is_use_card == 0 ? View.VISIBLE : View.GONE);
                meet_fund_discount_tv.setText("- " + ViewHelper.getShowPrice(meet_fund) + "元");

                pay_amount_tv.setText(ViewHelper.getShowPrice(pay_amount) + "元");

                // The phone number comes from the signed-in user stored in AppPreference, not from
                // the reservation data.
                reserve_person_tv.setText("预订人：" + real_name + " " + AppPreference.I().getUser().getMobile());
                create_date_tv.setText("支付时间：" + ViewHelper.getDisplayTime9(create_date));
            }
        }).configMethod(CommonHttp.Method.POST)
                .showToast(false)
                .showDialog(false)
                .sendRequest(Constant.RESERVE_DETAIL, ajaxParams);
    }

    /**
     * Turns a decimal hour string into "h:mm", turning the fraction of an hour into minutes. For
     * example, "9.5" gives "9:30".
     */
    @NonNull
    private String timeTransition(String time) {
        // Strings without a decimal point yield this empty string.
        String timeResult = "";
        if (!time.contains(".")) {
            return timeResult;
        }
        String[] times = time.split("\\.");
        if (times.length == 2) {
            // The fraction becomes minutes and is capped at 59, so "9.999" gives 59.94, rounds to
            // 60, is capped to 59, and ends as "9:59".
            int timeInt = (int) Math.min(59, Math.round(Double.parseDouble("0." + times[1]) * 60));
            // Minutes are written with two digits, so "11.0" gives "11:00".
            timeResult = times[0] + ":" + (timeInt < 10 ? "0" + timeInt : String.valueOf(timeInt));
        }
        // Any split other than two parts also leaves the result empty.
        return timeResult;
    }
}

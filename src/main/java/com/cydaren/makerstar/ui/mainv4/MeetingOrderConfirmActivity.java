/*
 * Builds a meeting-room booking confirmation from intent extras and prices it as twice the booked
 * hours (truncated to an int) times the "priceHours" extra. For reserve_type "0" or "1" the
 * booking goes straight to the server with pay type 4. For "2" it loads the member's fund balance
 * and meeting-room hour cards, then preselects one of two deductions. The two checkboxes exclude
 * each other, and their listeners keep mPayType, mIsUseMeetFund and mRealyPayNum up to date. The
 * pay button reads these fields to either submit the reservation or open MeetingPayAct, and a
 * PayResultEvent closes the page.
 */
package com.cydaren.makerstar.ui.mainv4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.LuckDrawEntity;
import com.cydaren.makerstar.entity.MeetRoomCardInfo;
import com.cydaren.makerstar.entity.PayResultEvent;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.HttpParamsBuilder;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.CardListDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * 会议订单确认页
 **/
public class MeetingOrderConfirmActivity extends BaseA {

    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    @ViewInject(id = R.id.meeting_name_tv)
    private TextView meeting_name_tv;
    @ViewInject(id = R.id.station_name_tv)
    private TextView station_name_tv;
    @ViewInject(id = R.id.use_time_tv)
    private TextView use_time_tv;
    @ViewInject(id = R.id.device_tv)
    private TextView device_tv;
    @ViewInject(id = R.id.hold_num_tv)
    private TextView hold_num_tv;
    @ViewInject(id = R.id.pay_amount_tv)
    private TextView pay_amount_tv;

    @ViewInject(id = R.id.remaining_amount_tv)
    private TextView remaining_amount_tv;//剩余额度
    @ViewInject(id = R.id.total_amount_tv)
    private TextView total_amount_tv;//总计

    @ViewInject(id = R.id.amount_of_deduction_ll)
    private LinearLayout amount_of_deduction_ll;
    @ViewInject(id = R.id.amount_of_deduction_cb)
    private CheckBox amount_of_deduction_cb;
    @ViewInject(id = R.id.amount_of_information_tv)
    private TextView amount_of_information_tv;
    @ViewInject(id = R.id.amount_of_information2_tv)
    private TextView amount_of_information2_tv;

    @ViewInject(id = R.id.hour_of_deduction_ll)
    private LinearLayout hour_of_deduction_ll;
    @ViewInject(id = R.id.hour_of_deduction_cb)
    private CheckBox hour_of_deduction_cb;
    @ViewInject(id = R.id.card_balance_tv)
    private TextView card_balance_tv;//卡内余额
    @ViewInject(id = R.id.card_consume_tv)
    private TextView card_consume_tv;//本次消费
    @ViewInject(id = R.id.card_change_tv)
    private TextView card_change_tv;//会议室卡切换按钮
    @ViewInject(id = R.id.nonsupport_tv)
    private TextView nonsupport_tv;
    @ViewInject(id = R.id.balance_deficiency_tv)
    private TextView balance_deficiency_tv;


    @ViewInject(id = R.id.to_pay_tv)
    private TextView to_pay_tv;

    private String useHour;
    private String mUseDate;
    private String mMeetId;
    private String mStart;
    private String mEnd;
    private String meeting_number;
    private String reserve_type;

    private int mIsUseWallet;
    private int mIsUseMeetFund;
    private double mFundBalance; // 基金额
    /**
     * Full price from getIntentData; the fund, card and cash paths are all measured against this
     * value and it never changes after it is set.
     */
    private double mNeadPayNum; // 本次需要支付金额
    /**
     * Amount still owed in cash after any deduction; 0 means the booking can be submitted without
     * MeetingPayAct.
     */
    private double mRealyPayNum; //实际支付金额
    /**
     * Chosen payment mode: -1 means no deduction, 0 means fund, 6 means hour card, and 4 is used
     * for reserve types "0" and "1".
     */
    private int mPayType = -1;
    /**
     * Copied from the "is_use_quota" extra (default -1); the fund row is offered only when it
     * equals 1.
     */
    private int mIsUseQuota; //是否使用额度
    private String mLocationId;
    private String mCardNo;//会议室卡卡号;
    private String mCardId;//会议室卡id;
    private int mCardType;//会议室卡类型
    private Context mContext;
    /**
     * Largest head count a small (type 0) card may book, parsed from the card-list response; it
     * stays 0 until that response arrives.
     */
    private int meet_room_size_standard;//会议室卡会议室容纳人数
    private boolean isOVUBrand;
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Pads the title bar below the status bar and switches the status-bar icons to dark.
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous listeners and the network callbacks can show toasts.
        mContext=this;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_meeting_order_confirm);
    }

    @Override
    protected void initData() {
        initLeftIv();
        getIntentData();
    }

    @Override
    protected void initEvent() {
        // Fund deduction. For example, with 150 due and a 100 fund, the cash due becomes 50 and
        // the button reads "去支付"; with a 200 fund, the cash due is 0 and the button reads "立即预定".
        amount_of_deduction_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Runs first on purpose: unchecking the card box fires its listener, which
                    // resets mPayType and mIsUseMeetFund. The assignments below then overwrite
                    // that reset; in the reverse order they would be lost.
                    hour_of_deduction_cb.setChecked(false);
                    mPayType = 0;
                    mIsUseMeetFund = 1;
                    if (mFundBalance < mNeadPayNum) {
                        mRealyPayNum = mNeadPayNum - mFundBalance;
                        to_pay_tv.setText("去支付");
                    } else {//不需要支付现金
                        mRealyPayNum = 0;
                        to_pay_tv.setText("立即预定");
                    }
                } else {
                    // Unchecking the box restores the no-deduction state, so the whole price is
                    // owed again.
                    mPayType = -1;
                    mIsUseMeetFund = 0;
                    mRealyPayNum = mNeadPayNum;
                    to_pay_tv.setText("去支付");
                }
                total_amount_tv.setText(ViewHelper.getShowPrice(mRealyPayNum));

            }
        });

        // The checkbox toggles and fires its checked-change listener before this click callback
        // runs. If a capacity or balance warning is showing for the current card, the box is
        // therefore unchecked again right after the user checks it.
        hour_of_deduction_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nonsupport_tv.getVisibility() == View.VISIBLE) {
                    ToastUtil.show(mContext, "小会议室卡无法预订容纳人数超过" + meet_room_size_standard + "人的大会议室");
                    hour_of_deduction_cb.setChecked(false);
                } else if (balance_deficiency_tv.getVisibility() == View.VISIBLE) {
                    ToastUtil.show(mContext, "会员卡剩余时间不足，无法抵扣");
                    hour_of_deduction_cb.setChecked(false);
                }
            }
        });

        hour_of_deduction_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Unchecking the fund box fires its listener first, which sets -1, the full
                    // price and "去支付". The three lines after it override those values, so this
                    // call must come before them.
                    amount_of_deduction_cb.setChecked(false);
                    mPayType = 6;
                    mRealyPayNum = 0;
                    to_pay_tv.setText("立即预定");
                } else {
                    mPayType = -1;
                    mRealyPayNum = mNeadPayNum;
                    to_pay_tv.setText("去支付");
                }
                // Set after the fund box's listener has run, so a card booking never reports fund
                // use.
                mIsUseMeetFund = 0;
                total_amount_tv.setText(ViewHelper.getShowPrice(mRealyPayNum));
            }
        });

        to_pay_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops rapid repeated taps so a reservation or payment page is not started twice.
                if (AppUtil.isFastClick()) {
                    return;
                }
                // reserve_type must be non-null, since a switch on a null String throws. Values
                // other than "0", "1" and "2" make the button do nothing.
                switch (reserve_type) {
                    case "0":
                    case "1":
                        submitReserve();
                        break;
                    case "2":
                        // An exact comparison works here because both deduction paths assign a
                        // literal 0 when no cash is due.
                        if (mRealyPayNum == 0) {
                            submitReserve();
                        } else {
                            toPay();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Card-switch handler, attached to card_change_tv only when getCardLimit finds more than one
     * card. It opens a dialog over cardListBeen and validates the tapped card before setCard
     * applies it.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CardListDialog dialog = new CardListDialog(MeetingOrderConfirmActivity.this, cardListBeen, meeting_number, meet_room_size_standard, mCardNo, useHour);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.setOnCardItemClickListener(new CardListDialog.OnCardItemClickListener() {
                @Override
                public void onCardItemClick(View view, int position) {
                    int card_type = cardListBeen.get(position).getCard_type();
                    double availableTime = cardListBeen.get(position).getAvailable_time();
                    switch (card_type) {
                        case 0://小会议室卡
                            // A small card is refused when the room holds more people than the
                            // standard, e.g. meeting_number "20" against a standard of 10.
                            if (meet_room_size_standard < Integer.parseInt(meeting_number)) {
                                ToastUtil.show(mContext, "小会议室卡无法预订容纳人数超过" + meet_room_size_standard + "人的大会议室");
                            } else {
                                setCard(position, availableTime, dialog);
                            }
                            break;
                        case 1://大会议室卡
                            setCard(position, availableTime, dialog);
                            break;
                    }
                }
            });
        }
    };

    /**
     * Applies a card picked in the dialog only if its hours cover the booking. For example, a card
     * with 1.0 h against useHour "2" is refused with a toast and the dialog stays open.
     */
    private void setCard(int position, double availableTime, CardListDialog dialog) {
        if (availableTime < Double.parseDouble(useHour)) {
            ToastUtil.show(mContext, "会员卡剩余时间不足，无法抵扣");
        } else {
            double available_time = cardListBeen.get(position).getAvailable_time();//客户卡余额
            // The card number and type must be stored before setHourOfDeductionView, which builds
            // its label and warnings from these fields.
            mCardNo = cardListBeen.get(position).getCard_no();
            mCardType = cardListBeen.get(position).getCard_type();
            mCardId = cardListBeen.get(position).getId();

            setHourOfDeductionView(available_time);
            // Checking the card box also unchecks the fund box and sets the cash due to 0 through
            // the listeners.
            hour_of_deduction_cb.setChecked(true);
            dialog.dismiss();
        }
    }

    /**
     * Hands the remaining cash payment to MeetingPayAct. The same mRealyPayNum is sent as a double
     * and as text, and the times are converted by getShowTime.
     */
    private void toPay() {
        Intent in = new Intent(this, MeetingPayAct.class);
        in.putExtra("amount", mRealyPayNum);
        in.putExtra("realMoney", mRealyPayNum);
        in.putExtra("pay_type", mPayType + "");
        in.putExtra("money", mRealyPayNum + "");
        in.putExtra("noticeType", "0");
        in.putExtra("meetId", mMeetId);
        in.putExtra("useDate", mUseDate);
        in.putExtra("start", getShowTime(mStart));
        in.putExtra("bussiness_type", "5");
        in.putExtra("end", getShowTime(mEnd));
        in.putExtra("remarks", "");
        in.putExtra("isUseMeetFund", mIsUseMeetFund + "");//是否使用基金
        // Sends the whole fund balance, not the part used; mIsUseMeetFund tells whether it
        // applies.
        in.putExtra("meetFund", mFundBalance + "");
        in.putExtra("memberId", AppPreference.I().getUser().getId());
        in.putExtra("meeting_name", station_name_tv.getText().toString());
        in.putExtra("is_use_wallet", mIsUseWallet); // 是否使用钱包
        Log.e(TAG, "meetFund: " + mFundBalance + "  isUseMeetFund: " + mIsUseMeetFund);
        startActivity(in);
    }

    /**
     * Books directly with the full price as amount, used when nothing is owed in cash or for
     * reserve types "0" and "1". card_id is the last card selected by getCardLimit or setCard, if
     * any.
     */
    private void submitReserve() {
        Map<String, String> map = HttpParamsBuilder.begin()
                .add("meetId", mMeetId)
                .add("useDate", mUseDate)
                .add("start", getShowTime(mStart))
                .add("end", getShowTime(mEnd))
                .add("noticeType", "0")
                .add("pay_type", mPayType)
                .add("amount", mNeadPayNum)
                .add("card_id", mCardId)
                .add("remarks", "")
                .add("isUseMeetFund", mIsUseMeetFund) // 决定是否使用基金
                .add("meetFund", mNeadPayNum).getParamMap();
        new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                // Only errorCode "0000" counts as a completed booking; any other code leaves the
                // page open with no message from this callback.
                if (resp.optString("errorCode").equals("0000")) {
                    MobclickAgent.onEvent(MeetingOrderConfirmActivity.this, "umeng_event_meeting");

                    Gson gson = new Gson();
                    // An optional prize coupon returned with the booking; it is forwarded only
                    // when is_prize_winning is not "0".
                    LuckDrawEntity entity = gson.fromJson(resp.optString("luckDrawCouponVo"), LuckDrawEntity.class);
                    JSONObject js = resp.optJSONObject("data");
                    if (null != js) {
                        // Stores the new order id in MeetingPayAct's static field, and the detail
                        // page is opened only when that id is non-empty.
                        MeetingPayAct.reserve_id = js.optString("reserve_id");

                        if (StringUtil.isNotEmpty(MeetingPayAct.reserve_id)) {
                            // Posts the same event that onEvent below answers with finish(), so
                            // this confirmation page closes once the booking succeeds.
                            App.EVENTBUS_ACTIVITY.post(new PayResultEvent());
                            Intent in = new Intent(MeetingOrderConfirmActivity.this, MeetingOrderConfirmDetailActivity.class);
                            in.putExtra("id", MeetingPayAct.reserve_id);//预定返回的订单id
                            if (entity != null) {
                                // TextUtils.equals treats a null flag as different from "0", so an
                                // entity without the flag is still passed on.
                                if (!TextUtils.equals("0", entity.getIs_prize_winning())) {
                                    in.putExtra("entity", entity);
                                }
                            }
                            startActivity(in);
                        }
                    }
                }
            }
        }).doPostV2(Constant.SUBMIT_RESERVE, map);
    }


    /**
     * Turns a clock time into the hour format the server expects: "09:00" becomes "09" and "09:30"
     * becomes "09.5". Any other minute value gives an empty string, and a null time throws.
     */
    private String getShowTime(String time) {
        String t = "";
        if (time.endsWith(":00")) {
            t = time.substring(0, time.length() - 3);
        } else if (time.endsWith(":30")) {
            t = time.substring(0, time.length() - 3) + ".5";
        }
        return t;
    }

    @SuppressLint("SetTextI18n")
    private void getIntentData() {

        String meeting_name = getIntent().getStringExtra("meeting_name");
        String station_name = getIntent().getStringExtra("station_name");
        mUseDate = getIntent().getStringExtra("useDate");
        mStart = getIntent().getStringExtra("start");
        mEnd = getIntent().getStringExtra("end");
        useHour = getIntent().getStringExtra("useHour");
        String meeting_device = getIntent().getStringExtra("meeting_device");
        meeting_number = getIntent().getStringExtra("meeting_number");
        String priceHours = getIntent().getStringExtra("priceHours");
        reserve_type = getIntent().getStringExtra("reserve_type");
        mMeetId = getIntent().getStringExtra("meeting_id");
        // Both integer extras default to -1 when absent, which keeps the fund row hidden in
        // getMemberFund.
        mIsUseWallet = getIntent().getIntExtra("is_use_wallet", -1);
        mIsUseQuota = getIntent().getIntExtra("is_use_quota", -1); // 是否使用额度
        mLocationId = getIntent().getStringExtra("locationId");

        // Counts half-hour units, truncating. For example, useHour "1.5" gives 3 and "1.25" gives
        // 2. With priceHours "50" the price is then 3 × 50 = 150, while an empty priceHours leaves
        // the price at 0.
        int hour = (int) (2 * Double.parseDouble(useHour));
        double priceHour = 0;
        if (!TextUtils.isEmpty(priceHours)) {
            priceHour = Double.parseDouble(priceHours);
        }

        mNeadPayNum = hour * priceHour;
        mRealyPayNum = mNeadPayNum;
        mIsUseMeetFund = 0;
        meeting_name_tv.setText(meeting_name);
        station_name_tv.setText(station_name);
        use_time_tv.setText(mUseDate + "  " + ViewHelper.getWeekOfDate(this, mUseDate) + "  " + mStart + "-" + mEnd + " （" + useHour + "小时）");
        device_tv.setText("设备：" + meeting_device);
        device_tv.setVisibility(StringUtil.isEmpty(meeting_device) ? View.GONE : View.VISIBLE);
        hold_num_tv.setText("可容纳人数：" + meeting_number + "人");
        pay_amount_tv.setText(ViewHelper.getShowPrice(mNeadPayNum) + "元");
        total_amount_tv.setText(ViewHelper.getShowPrice(mNeadPayNum) + "元");

        // Types "0" and "1" never use a deduction, so no fund or card requests are made. The total
        // label still shows the full price even though 0 is owed.
        switch (reserve_type) {
            case "0":
            case "1":
                mPayType = 4;
                mRealyPayNum = 0;
                to_pay_tv.setText("立即预定");
                break;
            case "2":
                // The two requests run concurrently and may answer in either order. Whichever
                // answer checks its box last decides the preselected deduction, because each box
                // unchecks the other.
                getMemberFund();
                getCardLimit();
                break;
        }

    }

    /**
     * Loads the fund balance for the location and shows the fund row when the balance is positive
     * and quota use is allowed.
     */
    private void getMemberFund() {
        Map<String, String> map = new HashMap<>();
        map.put("location_id", mLocationId);
        new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                JSONObject data = resp.optJSONObject("data");
                if (null == data) return;
                // optDouble gives NaN for a missing "fund", and NaN > 0 is false, so the fund row
                // stays hidden.
                mFundBalance = data.optDouble("fund");
                // The remark is split on the full-width stop, e.g. "A。B。C" shows "A" and "B". With
                // fewer than two parts, both notice views keep their current text.
                String[] remarkStr = data.optString("meet_fund_reserve_remark").split("。");
                if (remarkStr.length >= 2) {
                    amount_of_information_tv.setText("额度须知：" + remarkStr[0]);
                    amount_of_information2_tv.setText(remarkStr[1]);
                }

                if (mFundBalance > 0 && mIsUseQuota == 1) {
                    amount_of_deduction_ll.setVisibility(View.VISIBLE);
                    remaining_amount_tv.setText("剩余额度：" + mFundBalance + "元");
                    //设置额度抵扣默认选中
                    amount_of_deduction_cb.setChecked(true);
                    if (mFundBalance < mNeadPayNum) {
                        Log.i(TAG, "基金 < 需要支付金额: ");
                        // The fund alone falls short here, so the card list is requested again.
                        // The card preselection can then check the card box, which unchecks this
                        // fund box.
                        getCardLimit();
                    }
                } else {
                    amount_of_deduction_ll.setVisibility(View.GONE);
                }

            }
        }).doPost(Constant.MEET_FUND, map);


    }

    /**
     * 会议室卡抵扣信息
     */
    private List<MeetRoomCardInfo.DataBean.CardListBean> cardListBeen = new ArrayList<>();

    /**
     * Loads the member's hour cards and shows the first card by default. When the fund is missing
     * or short and there are several cards, it picks the first usable card instead, returning
     * early once one is found. Otherwise the card box is checked only if the first card triggers
     * no warning. This final step also runs when the fund covers the cost.
     */
    @SuppressLint("SetTextI18n")
    private void getCardLimit() {
        Map<String, String> map = new HashMap<>();
        map.put("select_location_id", mLocationId);
        new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                MeetRoomCardInfo cardInfo = new Gson().fromJson(resp.toString(), MeetRoomCardInfo.class);
                MeetRoomCardInfo.DataBean data = cardInfo.getData();
                meet_room_size_standard = Integer.parseInt(data.getMeet_room_size_standard());//容纳标准 小会议室小于规定人数，不可使用小会议室卡
                List<MeetRoomCardInfo.DataBean.CardListBean> card_list = data.getCard_list();//会议室卡
                // The list is cleared before it is refilled, so a second request (from
                // getMemberFund) does not leave duplicate cards.
                cardListBeen.clear();
                cardListBeen.addAll(card_list);
                if (!card_list.isEmpty() && card_list.size() > 0) {
                    hour_of_deduction_ll.setVisibility(View.VISIBLE);
                    //选中卡,发起预定的卡类型、卡号、卡id
                    mCardType = card_list.get(0).getCard_type();
                    mCardNo = card_list.get(0).getCard_no();
                    mCardId = card_list.get(0).getId();
                    //会议室卡显示
                    double available_time = card_list.get(0).getAvailable_time();
                    setHourOfDeductionView(available_time);
                    //基金预定，基金不够默认选中会议室卡
                    if (mFundBalance <= 0 || mFundBalance < mNeadPayNum) {
                        //只有一个会议室卡时不可切换
                        if(card_list.size() == 1){
                            // With a single card there is nothing to switch to, so the switch
                            // button gets no handler.
                            card_change_tv.setOnClickListener(null);
                        }else {
                            //多个会议室卡时切换
                            card_change_tv.setOnClickListener(listener);
                            for (int index = 0; index < card_list.size(); index++) {
                                int card_type = card_list.get(index).getCard_type();
                                double availableTime = card_list.get(index).getAvailable_time();
                                switch (card_type) {
                                    case 0://小会议室卡
                                        // If meeting_number cannot be parsed, a toast is shown and
                                        // maxNum stays 0, so the capacity test passes for this
                                        // card.
                                        int maxNum = 0;
                                        try {
                                            maxNum = Integer.parseInt(meeting_number);
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                            Toast.makeText(mContext, "人数限制转换异常！", Toast.LENGTH_SHORT).show();
                                        }
                                        // A small card qualifies only when the room fits its
                                        // standard and its hours cover the booking. A large card
                                        // only needs enough hours.
                                        if (meet_room_size_standard >= maxNum && availableTime >= Double.parseDouble(useHour)) {
                                            mCardType = card_list.get(index).getCard_type();
                                            mCardNo = card_list.get(index).getCard_no();
                                            mCardId = card_list.get(index).getId();
                                            setHourOfDeductionView(card_list.get(index).getAvailable_time());
                                            //是否使用会议室卡抵扣默认选中状态
                                            hour_of_deduction_cb.setChecked(true);
                                            return;
                                        }
                                        break;
                                    case 1://大会议室卡
                                        if (availableTime >= Double.parseDouble(useHour)) {
                                            mCardType = card_list.get(index).getCard_type();
                                            mCardNo = card_list.get(index).getCard_no();
                                            mCardId = card_list.get(index).getId();
                                            setHourOfDeductionView(card_list.get(index).getAvailable_time());
                                            //是否使用会议室卡抵扣默认选中状态
                                            hour_of_deduction_cb.setChecked(true);
                                            return;
                                        }
                                        break;
                                }
                            }
                        }
                    }

                    //是否使用会议室卡抵扣默认选中状态
                    if (nonsupport_tv.getVisibility() == View.VISIBLE || balance_deficiency_tv.getVisibility() == View.VISIBLE) {
                        hour_of_deduction_cb.setChecked(false);
                    } else {
                        hour_of_deduction_cb.setChecked(true);
                    }
                } else {
                    hour_of_deduction_ll.setVisibility(View.GONE);
                }
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);
            }

            @Override
            public void onConnectError() {
                super.onConnectError();
            }
        }).doPost(Constant.MEET_ROOM_CARD, map);

    }

    /**
     * 支付结果回调，关闭页面
     *
     * @param e
     */
    public void onEvent(PayResultEvent e) {
        // Reached after a booking or payment succeeds, and closes this page so the user does not
        // return to a spent order form.
        finish();
    }

    /**
     * Shows the selected card's label, balance and the hours this booking will use. The two
     * warning views it sets are read later by the card checkbox's click handler and by
     * getCardLimit's preselection.
     */
    @SuppressLint("SetTextI18n")
    private void setHourOfDeductionView(double available_time) {
        // Types other than 0 and 1 get an empty label.
        card_change_tv.setText(mCardType == 0 ? ("(小会议室卡" + mCardNo + ")") : mCardType == 1 ? ("(大会议室卡" + mCardNo + ")") : "");
        card_balance_tv.setText("卡内余额：" + available_time + "小时");
        // The warning's visibility changes only when the room capacity is above the
        // standard. Otherwise it keeps its previous state.
        if (Integer.parseInt(meeting_number) > meet_room_size_standard) {
            // For example, with meeting_number "20" and a standard of 10, a small card shows the
            // "nonsupport" warning and a large card hides it.
            nonsupport_tv.setVisibility(mCardType == 0 ? View.VISIBLE : View.GONE);
        }
        // For example, useHour "2" against 1.5 available hours shows the shortage warning, while
        // 2.0 available hours hides it.
        balance_deficiency_tv.setVisibility(Double.parseDouble(useHour) > available_time ? View.VISIBLE : View.GONE);

        card_consume_tv.setText("本次消费：" + useHour + "小时");
    }

}

/*
 * Lets the user pick a monthly-card renewal period for one car and hands off to PaymentActivity.
 * Car code, parking id, monthly price, subject and end time arrive as intent extras. The four
 * options show the monthly price times 1, 3, 6 and 12. Each option click sets mRenewalType and
 * mTotalAmount together and highlights only that option. toPay packs the chosen values and the
 * member id into the payment intent. The activity listens on EventBus from initData until
 * onDestroy and finishes when a PaymentSuccessEvent arrives.
 */
package com.cydaren.makerstar.ui.parking;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.User;
import com.cydaren.makerstar.ui.pay.PaymentActivity;
import com.cydaren.makerstar.util.AppPreference;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Description 续费
 */
public class RenewActivity extends BaseA implements View.OnClickListener {

    @ViewInject(id = R.id.car_code_tv)
    TextView car_code_tv;

    @ViewInject(id = R.id.abort_time_tv)
    TextView abort_time_tv;


    @ViewInject(id = R.id.renew_one_month)
    ViewGroup renew_one_month;

    @ViewInject(id = R.id.renew_three_month)
    ViewGroup renew_three_month;

    @ViewInject(id = R.id.renew_half_year)
    ViewGroup renew_half_year;

    @ViewInject(id = R.id.renew_one_year)
    ViewGroup renew_one_year;

    @ViewInject(id = R.id.one_month_price_tv)
    TextView one_month_price_tv;

    @ViewInject(id = R.id.three_month_price_tv)
    TextView three_month_price_tv;

    @ViewInject(id = R.id.half_year_price_tv)
    TextView half_year_price_tv;

    @ViewInject(id = R.id.one_year_price_tv)
    TextView one_year_price_tv;

    @ViewInject(id = R.id.to_pay_btn)
    TextView to_pay_btn;

    private String mParkingId;//停车场id
    private String mCarCode;//车牌号
    private double mMonthCardPrice;//月卡价格
    private String mSubject;//主题
    /**
     * Must stay in step with mTotalAmount; every branch of onClick sets both together.
     */
    private String mRenewalType = "0";//续费类型,0：月，1：三个月，2：半年，3：一年
    private double mTotalAmount;//最终金额

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar
                .titleBar(R.id.title_bar)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_renew);
    }

    @Override
    protected void initData() {
        initLeftIv();
        // Paired with unregister in onDestroy; greenrobot EventBus finds the handler by the
        // onEvent method name and parameter type.
        EventBus.getDefault().register(this);

        mParkingId = getIntent().getStringExtra("parking_id");
        mCarCode = getIntent().getStringExtra("car_code");
        // Defaults to -1 when the extra is missing, so every shown price and total would be a
        // negative multiple, e.g. -12.0 for a year.
        mMonthCardPrice = getIntent().getDoubleExtra("month_card_price", -1);
        mSubject = getIntent().getStringExtra("subject");
        String end_time = getIntent().getStringExtra("end_time");

        car_code_tv.setText(mCarCode);
        abort_time_tv.setText(String.format("上一期截止时间：%s", end_time));
        // Plain double concatenation: a price of 200 shows as "200.0", and the three-month option
        // as "600.0".
        one_month_price_tv.setText(mMonthCardPrice + "");
        three_month_price_tv.setText((mMonthCardPrice * 3.0) + "");
        half_year_price_tv.setText((mMonthCardPrice * 6.0) + "");
        one_year_price_tv.setText((mMonthCardPrice * 12.0) + "");

        // Starts on the one-month option, matching the first case in onClick.
        mRenewalType = "0";
        mTotalAmount = mMonthCardPrice * 1.0;
        setSelected(true, false, false, false);

    }

    @Override
    protected void initEvent() {
        renew_one_month.setOnClickListener(this);
        renew_three_month.setOnClickListener(this);
        renew_half_year.setOnClickListener(this);
        renew_one_year.setOnClickListener(this);
        to_pay_btn.setOnClickListener(this);
    }

    /**
     * 支付成功回调
     */
    public void onEvent(EventNotify.PaymentSuccessEvent e) {
        // Closes the renewal screen once payment has succeeded elsewhere.
        finish();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.renew_one_month:
                mRenewalType = "0";
                mTotalAmount = mMonthCardPrice * 1.0;
                setSelected(true, false, false, false);
                break;

            case R.id.renew_three_month:
                mRenewalType = "1";
                mTotalAmount = mMonthCardPrice * 3.0;
                setSelected(false, true, false, false);
                break;

            case R.id.renew_half_year:
                mRenewalType = "2";
                mTotalAmount = mMonthCardPrice * 6.0;
                setSelected(false, false, true, false);
                break;

            case R.id.renew_one_year:
                mRenewalType = "3";
                mTotalAmount = mMonthCardPrice * 12.0;
                setSelected(false, false, false, true);
                break;

            case R.id.to_pay_btn://去支付
                toPay();
                break;
        }
    }

    private void toPay() {
        // Falls back to an empty member id when no user is stored or the user has no id.
        User user = AppPreference.I().getUser();
        String memberId = "";
        if (user != null && user.getId() != null) {
            memberId = user.getId();
        }

        Map<String, String> businessData = new HashMap<>();
        businessData.put("parking_id", mParkingId);
        businessData.put("car_code", mCarCode);
        businessData.put("member_id", memberId);//会员id
        businessData.put("renewal_type", mRenewalType);//续费类型

        Intent intent = new Intent(this, PaymentActivity.class);
        // The cast selects the Serializable overload of putExtra for the map.
        intent.putExtra("bussiness_data", (Serializable) businessData);
        intent.putExtra("subject", mSubject);
        // The amount is the total computed by the last option click, not recomputed here.
        intent.putExtra("amount", mTotalAmount);
        intent.putExtra("bussiness_type", "100");
        startActivity(intent);
    }

    /**
     * 设置选择状态
     */
    private void setSelected(boolean one_month, boolean three_month, boolean half_year, boolean one_year) {
        // Each call site passes exactly one true, so only one option is highlighted at a time.
        renew_one_month.setSelected(one_month);
        renew_three_month.setSelected(three_month);
        renew_half_year.setSelected(half_year);
        renew_one_year.setSelected(one_year);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, ending the registration made in initData.
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Collects a workstation booking for one location and turns it into an unpaid order that is passed
 * to PaymentActivity. initData prefills the contact from the stored user and loads the bookable
 * room types. It builds one radio button per type, and each button's id equals that type's index
 * in typeList. submit reads the checked id back as that index and validates count, start date,
 * lease months, contact name and mobile number before posting them to SPACE_RESERVATION. On
 * success the returned order_id and amount go to PaymentActivity and this screen closes.
 */
package com.cydaren.makerstar.ui.space;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.SpaceHouseType;
import com.cydaren.makerstar.entity.User;
import com.cydaren.makerstar.ui.pay.PaymentActivity;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 工位预订：选房型、工位数、起租日期、租期和联系人，提交后生成未支付的订单，再去收银台支付
 */
public class StationReserveAct extends BaseA implements View.OnClickListener {

    /** 建单的业务类型：办公空间工位 */
    private static final String BUSSINESS_TYPE_STATION = "1";

    @ViewInject(id = R.id.rg_type)
    private RadioGroup rg_type;
    @ViewInject(id = R.id.et_count)
    private EditText et_count;
    @ViewInject(id = R.id.tv_start_date)
    private TextView tv_start_date;
    @ViewInject(id = R.id.et_months)
    private EditText et_months;
    @ViewInject(id = R.id.et_link_man)
    private EditText et_link_man;
    @ViewInject(id = R.id.et_link_tel)
    private EditText et_link_tel;
    @ViewInject(id = R.id.btn_submit)
    private TextView btn_submit;

    /**
     * location_id comes from the "id" extra and stationname from the "stationname" extra of the
     * launching Intent.
     */
    private String location_id, stationname;
    /**
     * Kept in step with rg_type's children: the type at position i has the radio button whose id
     * is i.
     */
    private List<StationType> typeList = new ArrayList<StationType>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_station_reserve);
    }

    @Override
    protected void initData() {
        initLeftIv();
        location_id = getIntent().getStringExtra("id");
        stationname = getIntent().getStringExtra("stationname");
        // Falls back to the scr4_station_title string when no name was passed.
        initTextTitle(StringUtil.isNotEmpty(stationname) ? stationname : getResources().getString(R.string.scr4_station_title));
        // 联系人默认填登录用户
        User user = AppPreference.I().getUser();
        if (user != null) {
            et_link_man.setText(user.getName());
            et_link_tel.setText(user.getMobile());
        }
        setRequestInit();
        requestTypes();
    }

    /** 该点位可预订的房型（会议室走会议室预订，不在这里） */
    private void requestTypes() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("location_id", location_id);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                Type listType = new TypeToken<List<StationType>>() {
                }.getType();
                // data is parsed as an array of StationType; on a missing payload the method
                // returns after clearing, leaving no buttons, so submit will ask for a type.
                List<StationType> list = new Gson().fromJson(resp.optString("data"), listType);
                typeList.clear();
                // Removing the old buttons before rebuilding keeps ids 0..n-1 unique when a retry
                // loads the types again.
                rg_type.removeAllViews();
                if (list == null) {
                    return;
                }
                for (StationType t : list) {
                    // Type "3" is skipped, so it never gets a button or an index in typeList.
                    if (TextUtils.equals(t.getType(), "3")) {
                        continue;
                    }
                    RadioButton rb = new RadioButton(StationReserveAct.this);
                    // 单选项的 id 即它在 typeList 里的下标
                    rb.setId(typeList.size());
                    // Example: a type with totalUsable 5 and first price 600 with unit 元/月 reads
                    // "<typename>  剩余5个  600元/月".
                    String text = t.getTypename() + "  剩余" + t.getTotalUsable() + "个";
                    if (t.getPrices() != null && !t.getPrices().isEmpty()) {
                        text += "  " + t.getPrices().get(0).getPrice() + t.getPrices().get(0).getUnit();
                    }
                    rb.setText(text);
                    rg_type.addView(rb);
                    typeList.add(t);
                }
                if (!typeList.isEmpty()) {
                    // Checking id 0 preselects the first listed type.
                    rg_type.check(0);
                }
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
                onFail();
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
                onFail();
            }
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false)
                .sendRequest(Constant.HOUSETYPE, params);
    }

    private void onFail() {
        setRequestFailure(new RefreshListener() {
            @Override
            public void onRefresh() {
                setRequestInit();
                requestTypes();
            }
        });
    }

    @Override
    protected void initEvent() {
        tv_start_date.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start_date:
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, so month index 0 is written as 01,
                        // giving yyyy-MM-dd; a fixed locale keeps the digit format independent of
                        // the device.
                        tv_start_date.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.btn_submit:
                // A rapid second tap is dropped, so one press sends one reservation request.
                if (!AppUtil.isFastClick()) {
                    submit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Empty or non-numeric text, and values outside int range, yield 0, which submit's positive
     * checks then reject.
     */
    private int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void submit() {
        int checked = rg_type.getCheckedRadioButtonId();
        // The id is -1 when nothing is checked, and the upper bound also covers an empty typeList.
        if (checked < 0 || checked >= typeList.size()) {
            ToastUtil.show(this, "请选择房型");
            return;
        }
        // Example: "abc" or a blank field parses to 0 and triggers the matching prompt below.
        int count = parseInt(ViewHelper.getTextViewContent(et_count));
        int months = parseInt(ViewHelper.getTextViewContent(et_months));
        String start = ViewHelper.getTextViewContent(tv_start_date);
        String link_man = ViewHelper.getTextViewContent(et_link_man);
        String link_tel = ViewHelper.getTextViewContent(et_link_tel);
        if (count <= 0) {
            ToastUtil.show(this, "请填写工位数量");
            return;
        }
        if (StringUtil.isEmpty(start)) {
            ToastUtil.show(this, getResources().getString(R.string.scr4_station_start_hint));
            return;
        }
        if (months <= 0) {
            ToastUtil.show(this, "请填写租期");
            return;
        }
        if (StringUtil.isEmpty(link_man) || !ViewHelper.isMobileNO(link_tel)) {
            ToastUtil.show(this, "请填写联系人和正确的手机号");
            return;
        }
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("location_id", location_id);
        // checked doubles as the typeList index because of how the radio ids were assigned.
        map.put("house_type_id", typeList.get(checked).getId());
        map.put("station_count", "" + count);
        map.put("start_date", start);
        map.put("lease_months", "" + months);
        // This screen always submits rent_type "1".
        map.put("rent_type", "1");
        map.put("link_man", link_man);
        map.put("link_tel", link_tel);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        // Only success is overridden; failures use the handler's default behaviour and the form
        // stays open for another try.
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONObject data = resp.optJSONObject("data");
                // Without data no payment screen opens and the form stays as filled.
                if (data == null) {
                    return;
                }
                // 订单已生成（未支付），到收银台付款
                Map<String, String> bussinessData = new HashMap<String, String>();
                bussinessData.put("order_id", data.optString("order_id"));
                bussinessData.put("location_id", location_id);
                Intent intent = new Intent(StationReserveAct.this, PaymentActivity.class);
                // HashMap is Serializable, so the cast lets the whole map travel as one extra.
                intent.putExtra("bussiness_data", (Serializable) bussinessData);
                intent.putExtra("bussiness_type", BUSSINESS_TYPE_STATION);
                intent.putExtra("subject", StringUtil.isNotEmpty(stationname) ? stationname : getResources().getString(R.string.scr4_station_title));
                // amount falls back to 0 when the response omits it.
                intent.putExtra("amount", data.optDouble("amount", 0));
                startActivity(intent);
                // Finishing removes the filled form from the back stack, so leaving the payment
                // screen does not return here.
                finish();
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.SPACE_RESERVATION, params);
    }

    /**
     * 可预订的房型，字段名即服务端的 key；id 为提交预订用的房型 id
     */
    static class StationType {
        /**
         * Gson fills these by key name; id is what submit sends as house_type_id.
         */
        private String id;
        private String type;
        private String typename;
        private String totalUsable;
        private List<SpaceHouseType.Price> prices;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTypename() {
            return typename;
        }

        public String getTotalUsable() {
            return totalUsable;
        }

        public List<SpaceHouseType.Price> getPrices() {
            return prices;
        }
    }
}

/*
 * Registers a visitor invitation. The screen loads the office locations the user may invite into
 * and preselects the first one. The user then picks a location, enters a guest name and mobile
 * number, and chooses a visit date, which defaults to today, before the invitation is posted. The
 * location choices and location_id both come from the location request, so no location can be
 * picked until that response arrives. A successful invitation clears the form and opens the
 * invitation records screen, which the title bar's right button also opens.
 */
package com.cydaren.makerstar.ui.v3;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.CommonSelector;
import com.cydaren.makerstar.ui.user.VisitorInvitationAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;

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
 * 访客管理：为访客登记门禁邀请（办公点位、姓名、手机号、到访日期），右上角看邀请记录
 */
public class VisitManageAct extends BaseA implements View.OnClickListener {

    @ViewInject(id = R.id.tv_location)
    private TextView tv_location;
    @ViewInject(id = R.id.et_guest_name)
    private EditText et_guest_name;
    @ViewInject(id = R.id.et_guest_mobile)
    private EditText et_guest_mobile;
    @ViewInject(id = R.id.tv_visit_date)
    private TextView tv_visit_date;
    @ViewInject(id = R.id.btn_invite)
    private TextView btn_invite;

    /**
     * Only getOfficeLocation fills this list. chooseLocation reads it by index, so the rows in the
     * dialog match this list's order.
     */
    private List<CommonSelector> mLocationList = new ArrayList<>();
    /**
     * Sent to the server as location_id. It stays null when no location has loaded, and invite()
     * rejects that case.
     */
    private String location_id;
    /**
     * Holds the yyyy-MM-dd string and is kept in step with tv_visit_date by setVisitDate.
     */
    private String visit_date;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_visit_manage);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr2_visit_manage_title));
        initRightTwo(0, getResources().getString(R.string.scr2_visit_records), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtil.isFastClick()) {
                    startActivity(VisitorInvitationAct.class);
                }
            }
        });
        // Today is set as the default, so visit_date already has a value before the user picks
        // anything.
        Calendar c = Calendar.getInstance();
        setVisitDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        getOfficeLocation();
    }

    @Override
    protected void initEvent() {
        tv_location.setOnClickListener(this);
        tv_visit_date.setOnClickListener(this);
        btn_invite.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Fast repeat taps are ignored for the three controls routed here; the records button has
        // its own check.
        if (AppUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_location:
                chooseLocation();
                break;
            case R.id.tv_visit_date:
                Calendar c = Calendar.getInstance();
                // The picker always opens on today, whatever date is already chosen.
                DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        setVisitDate(year, month, dayOfMonth);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                // 只能邀请今天及以后到访
                dialog.getDatePicker().setMinDate(c.getTimeInMillis() - 1000);
                dialog.show();
                break;
            case R.id.btn_invite:
                invite();
                break;
            default:
                break;
        }
    }

    private void setVisitDate(int year, int month, int day) {
        // DatePicker and Calendar months are zero-based, hence month + 1. For example, month 0 and
        // day 5 end in -01-05. The fixed locale keeps the number format independent of the device
        // locale.
        visit_date = String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day);
        tv_visit_date.setText(visit_date);
    }

    private void chooseLocation() {
        // Before locations have loaded, or when the server returned none, the tap does nothing.
        if (mLocationList.isEmpty()) {
            return;
        }
        String[] names = new String[mLocationList.size()];
        for (int i = 0; i < mLocationList.size(); i++) {
            names[i] = mLocationList.get(i).name;
        }
        // which is the tapped row's index into names, and therefore also its index into
        // mLocationList.
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                location_id = mLocationList.get(which).id;
                tv_location.setText(mLocationList.get(which).name);
            }
        }).show();
    }

    /**
     * 本人可邀请访客进入的办公点位，默认第一个
     */
    private void getOfficeLocation() {
        AjaxParams params = new AjaxParams();
        // The request carries only the common parameters built from an empty map.
        params.put("params", RequestParamsUtil.getHttpParams(new HashMap<String, String>()));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                Type listType = new TypeToken<List<CommonSelector>>() {
                }.getType();
                // data holds a JSON array of selector entries. When the field is missing or empty,
                // optString gives an empty string, fromJson returns null, and the null check below
                // handles it.
                List<CommonSelector> list = new Gson().fromJson(resp.optString("data"), listType);
                mLocationList.clear();
                if (list != null) {
                    mLocationList.addAll(list);
                }
                // With no locations, location_id is left unset, so invite() shows the same
                // no-location message.
                if (mLocationList.isEmpty()) {
                    tv_location.setText(R.string.scr2_visit_no_location);
                } else {
                    location_id = mLocationList.get(0).id;
                    tv_location.setText(mLocationList.get(0).name);
                }
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(false).sendRequest(Constant.OFFICE_LOCATION, params);
    }

    private void invite() {
        String name = ViewHelper.getTextViewContent(et_guest_name);
        String mobile = ViewHelper.getTextViewContent(et_guest_mobile);
        // The checks run in order: location, then name, then mobile. Only the first failure is
        // shown, and nothing is sent.
        if (StringUtil.isEmpty(location_id)) {
            ToastUtil.show(this, R.string.scr2_visit_no_location);
        } else if (StringUtil.isEmpty(name)) {
            ToastUtil.show(this, R.string.scr2_visit_name_empty);
        } else if (!ViewHelper.isMobileNO(mobile)) {
            ToastUtil.show(this, R.string.scr2_visit_mobile_invalid);
        } else {
            // visit_date always holds a value here because initData already set it to today.
            Map<String, String> map = new HashMap<>();
            map.put("location_id", location_id);
            map.put("guest_name", name);
            map.put("guest_mobile", mobile);
            map.put("visit_date", visit_date);
            AjaxParams params = new AjaxParams();
            params.put("params", RequestParamsUtil.getHttpParams(map));
            new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
                @Override
                public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                    ToastUtil.show(VisitManageAct.this, R.string.scr2_visit_invited);
                    // The fields are cleared so that coming back from the records screen shows an
                    // empty form.
                    et_guest_name.setText("");
                    et_guest_mobile.setText("");
                    ViewHelper.hideSoftInputFromWindow(VisitManageAct.this);
                    startActivity(VisitorInvitationAct.class);
                }
            }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.ADD_ENTERTRACE, params);
        }
    }
}

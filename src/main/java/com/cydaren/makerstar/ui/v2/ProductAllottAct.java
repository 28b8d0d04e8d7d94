/*
 * Booking form for a member service, reached once the membership deposit is paid. initData takes
 * reserve_id, reserve_name and enterprise_id from the intent and pre-fills the contact name and
 * mobile from the stored user. The date label is filled only through a date picker. submit checks
 * the contact, phone and date, posts them with the remarks, and on success opens
 * ResourceAppointmentAct and closes this screen.
 */
package com.cydaren.makerstar.ui.v2;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.User;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 会员服务预约（已缴纳会员押金）：填写联系人、预约日期和需求，提交后在“我的资源预约”里查看
 */
public class ProductAllottAct extends BaseA implements View.OnClickListener {

    @ViewInject(id = R.id.tv_reserve_name)
    private TextView tv_reserve_name;
    @ViewInject(id = R.id.et_link_man)
    private EditText et_link_man;
    @ViewInject(id = R.id.et_link_tel)
    private EditText et_link_tel;
    @ViewInject(id = R.id.tv_reserve_time)
    private TextView tv_reserve_time;
    @ViewInject(id = R.id.et_remarks)
    private EditText et_remarks;
    @ViewInject(id = R.id.btn_submit)
    private TextView btn_submit;

    private String reserve_id, reserve_name, enterprise_id;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_product_allott);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr4_reserve_title));
        reserve_id = getIntent().getStringExtra("reserve_id");
        reserve_name = getIntent().getStringExtra("reserve_name");
        enterprise_id = getIntent().getStringExtra("enterprise_id");
        tv_reserve_name.setText(reserve_name);
        // With no stored user, the contact fields start empty and must be typed in.
        User user = AppPreference.I().getUser();
        if (user != null) {
            et_link_man.setText(user.getName());
            et_link_tel.setText(user.getMobile());
        }
    }

    @Override
    protected void initEvent() {
        tv_reserve_time.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reserve_time:
                // The picker always opens on today's date, not on a date picked earlier.
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, hence month + 1: year Y, month 2, day
                        // 5 gives "Y-03-05". Locale.CHINA keeps the digits in ASCII whatever the
                        // device locale.
                        tv_reserve_time.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.btn_submit:
                // isFastClick filters double taps so the same booking is not posted twice.
                if (!AppUtil.isFastClick()) {
                    submit();
                }
                break;
            default:
                break;
        }
    }

    private void submit() {
        String link_man = ViewHelper.getTextViewContent(et_link_man);
        String link_tel = ViewHelper.getTextViewContent(et_link_tel);
        String reserve_time = ViewHelper.getTextViewContent(tv_reserve_time);
        // The name must be non-empty and the phone must pass ViewHelper.isMobileNO. Both failures
        // share one message and are checked before the date, so this message takes priority.
        if (StringUtil.isEmpty(link_man) || !ViewHelper.isMobileNO(link_tel)) {
            ToastUtil.show(this, "请填写联系人和正确的手机号");
            return;
        }
        // reserve_time is read back from the label text that the picker fills in.
        if (StringUtil.isEmpty(reserve_time)) {
            ToastUtil.show(this, getResources().getString(R.string.scr4_reserve_time_hint));
            return;
        }
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("enterprise_id", enterprise_id);
        // The intent's reserve_id is sent as service_id, matching the key OpenMemberAct uses for
        // the deposit.
        map.put("service_id", reserve_id);
        map.put("link_man", link_man);
        map.put("link_tel", link_tel);
        map.put("reserve_time", reserve_time);
        // Remarks are optional and are sent as read, possibly as an empty string.
        map.put("remarks", ViewHelper.getTextViewContent(et_remarks));
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                ToastUtil.show(ProductAllottAct.this, "预约已提交");
                // The appointments list opens and this form finishes, so pressing Back does not
                // land on the submitted form.
                startActivity(ResourceAppointmentAct.class);
                finish();
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.SUBMIT_SERVICE_RESERVE, params);
    }
}

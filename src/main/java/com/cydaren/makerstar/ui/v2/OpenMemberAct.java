/*
 * Collects a membership deposit before a member service can be booked. initData reads money,
 * reserve_id, reserve_name, enterprise_id and url from the intent and fills the labels, and the
 * submit button hands reserve_id, enterprise_id and money to DepositAct.payDeposit. onResume asks
 * the server for the deposit status each time the screen is shown. If the deposit is paid, it
 * forwards to ProductAllottAct with the same booking extras and closes this screen.
 */
package com.cydaren.makerstar.ui.v2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.base.CommonWebViewAct;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.util.AppUtil;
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
 * 开通会员：预约会员服务前须先缴纳会员押金；
 * 每次回到本页都向服务端查押金状态，已缴纳即转到服务预约
 */
public class OpenMemberAct extends BaseA {

    @ViewInject(id = R.id.tv_money)
    private TextView tv_money;
    @ViewInject(id = R.id.tv_state)
    private TextView tv_state;
    @ViewInject(id = R.id.tv_desc)
    private TextView tv_desc;
    @ViewInject(id = R.id.tv_info)
    private TextView tv_info;
    @ViewInject(id = R.id.btn_submit)
    private TextView btn_submit;

    /**
     * These intent extras are held for the life of the screen. reserve_id and enterprise_id go
     * both to payment and to the booking screen.
     */
    private String money, reserve_id, reserve_name, enterprise_id, url;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_deposit);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr4_open_member_title));
        money = getIntent().getStringExtra("money");
        reserve_id = getIntent().getStringExtra("reserve_id");
        reserve_name = getIntent().getStringExtra("reserve_name");
        enterprise_id = getIntent().getStringExtra("enterprise_id");
        url = getIntent().getStringExtra("url");
        // money is formatted by ViewHelper.getShowPrice and followed by the unit string.
        tv_money.setText(ViewHelper.getShowPrice(money) + getResources().getString(R.string.unit));
        tv_state.setText("会员押金");
        tv_desc.setText("缴纳会员押金开通会员后，即可预约“" + reserve_name + "”");
        // The info link is hidden when no url extra was given, so its click handler only runs when
        // a url exists.
        tv_info.setVisibility(StringUtil.isNotEmpty(url) ? View.VISIBLE : View.GONE);
        btn_submit.setVisibility(View.VISIBLE);
        btn_submit.setText("缴纳押金并开通");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs in onResume rather than initData, so it runs on first display and again
        // whenever the user comes back to this screen, for example after payment.
        checkHasDeposit();
    }

    /** 已缴纳押金则去预约该服务 */
    private void checkHasDeposit() {
        AjaxParams params = new AjaxParams();
        // An empty map is sent as the business data.
        params.put("params", RequestParamsUtil.getHttpParams(new HashMap<String, String>()));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONObject data = resp.optJSONObject("data");
                // Only "1" counts as paid. Any other value, or a missing data object, leaves the
                // user on this screen to pay.
                if (data != null && TextUtils.equals("1", data.optString("is_has_deposit"))) {
                    Intent intent = new Intent(OpenMemberAct.this, ProductAllottAct.class);
                    intent.putExtra("reserve_id", reserve_id);
                    intent.putExtra("reserve_name", reserve_name);
                    intent.putExtra("enterprise_id", enterprise_id);
                    intent.putExtra("type", "type");
                    startActivity(intent);
                    // finish removes this screen, so pressing Back on the booking screen does not
                    // return to the deposit prompt.
                    finish();
                }
            }
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false)
                .sendRequest(Constant.CHECK_HAS_DEPOSIT, params);
    }

    @Override
    protected void initEvent() {
        tv_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(OpenMemberAct.this, CommonWebViewAct.class);
                in.putExtra("url", url);
                in.putExtra("name", getResources().getString(R.string.scr4_member_info));
                startActivity(in);
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtil.isFastClick()) {
                    Map<String, String> bussinessData = new HashMap<String, String>();
                    bussinessData.put("service_id", reserve_id);
                    bussinessData.put("enterprise_id", enterprise_id);
                    // reserve_id is sent under the service_id key, the same key the booking
                    // submission in ProductAllottAct uses. money travels beside the map rather
                    // than inside it.
                    DepositAct.payDeposit(OpenMemberAct.this, bussinessData, money);
                }
            }
        });
    }
}

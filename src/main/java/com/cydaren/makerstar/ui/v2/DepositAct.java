/*
 * Shows the member card's deposit amount, description and state, and offers one button whose
 * action follows that state. requestData loads the detail for the card service id from the intent
 * and stores is_has_deposit. The click handler then either asks the user to confirm a refund
 * request or sends them to the payment screen through payDeposit. Both a submitted refund and a
 * delivered Recharge event reload the detail, so the screen reflects the new state.
 */
package com.cydaren.makerstar.ui.v2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.Recharge;
import com.cydaren.makerstar.ui.pay.PayHelper;
import com.cydaren.makerstar.ui.pay.PaymentActivity;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.widget.ConfirmDialog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 会员押金：查看押金状态；未缴纳的去收银台缴纳，已缴纳的可申请退还
 */
public class DepositAct extends BaseA {

    /** 建单的业务类型：会员押金 */
    static final String BUSSINESS_TYPE_DEPOSIT = "11";

    @ViewInject(id = R.id.tv_money)
    private TextView tv_money;
    @ViewInject(id = R.id.tv_state)
    private TextView tv_state;
    @ViewInject(id = R.id.tv_desc)
    private TextView tv_desc;
    @ViewInject(id = R.id.btn_submit)
    private TextView btn_submit;

    private String member_card_service_id;
    /**
     * money starts as the intent's money extra and is replaced by the server's member_card_deposit
     * when that is non-empty; payDeposit charges this value.
     */
    private String money;
    /** 押金状态：0 未缴纳，1 已缴纳，2 退还审核中 */
    private String is_has_deposit;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_deposit);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr4_deposit_title));
        // The id extra is the member_card_service_id sent with every request on this screen.
        member_card_service_id = getIntent().getStringExtra("id");
        money = getIntent().getStringExtra("money");
        setRequestInit();
        requestData();
    }

    private void requestData() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("member_card_service_id", member_card_service_id);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                JSONObject data = resp.optJSONObject("data");
                if (data == null) {
                    return;
                }
                is_has_deposit = data.optString("is_has_deposit");
                // Example: intent money "200" with an empty member_card_deposit keeps "200"; a
                // server value "300" replaces it before display and payment.
                if (StringUtil.isNotEmpty(data.optString("member_card_deposit"))) {
                    money = data.optString("member_card_deposit");
                }
                tv_money.setText(ViewHelper.getShowPrice(money) + getResources().getString(R.string.unit));
                tv_desc.setText(data.optString("card_desc"));
                // The button is made visible first and hidden again only for the state under
                // review.
                btn_submit.setVisibility(View.VISIBLE);
                if (TextUtils.equals("1", is_has_deposit)) {
                    tv_state.setText("已缴纳押金");
                    btn_submit.setText("申请退还押金");
                } else if (TextUtils.equals("2", is_has_deposit)) {
                    tv_state.setText("押金退还审核中");
                    btn_submit.setVisibility(View.GONE);
                } else {
                    // Any value other than "1" or "2", including "0", empty or missing, is treated
                    // as not paid.
                    tv_state.setText("未缴纳押金");
                    btn_submit.setText("缴纳押金");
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
                .sendRequest(Constant.GET_DEPOSIT_DETAIL, params);
    }

    private void onFail() {
        setRequestFailure(new RefreshListener() {
            @Override
            public void onRefresh() {
                setRequestInit();
                requestData();
            }
        });
    }

    @Override
    protected void initEvent() {
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) {
                    return;
                }
                // Only state "1" leads to a refund. In state "2" the button is hidden, so every
                // other click pays the deposit.
                if (TextUtils.equals("1", is_has_deposit)) {
                    ConfirmDialog dialog = new ConfirmDialog(DepositAct.this, new ConfirmDialog.OnConfirmEvent() {
                        @Override
                        public void onConfirm() {
                            refund();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.show();
                    dialog.setContentText("退还押金后将不能再使用会员服务，确定申请退还？");
                } else {
                    Map<String, String> bussinessData = new HashMap<String, String>();
                    bussinessData.put("member_card_service_id", member_card_service_id);
                    // A fresh map holding only the card service id is passed, and payDeposit adds
                    // member_id to it.
                    payDeposit(DepositAct.this, bussinessData, money);
                }
            }
        });
    }

    /** 到收银台缴纳押金；支付结果由支付回调发 Recharge 通知 */
    static void payDeposit(BaseA act, Map<String, String> bussinessData, String money) {
        // A null or unparsable money such as "abc" is caught and sent as amount 0 rather than
        // failing the click.
        double amount;
        try {
            amount = Double.parseDouble(money);
        } catch (Exception e) {
            amount = 0;
        }
        // The caller's map is changed in place: the logged-in user's member_id is added before it
        // is sent.
        bussinessData.put("member_id", AppPreference.I().getUser().getId());
        // Sets the shared static PayHelper.payBusiness to DEPOSIT before the payment screen opens,
        // so this marker is global rather than carried in the intent.
        PayHelper.payBusiness = PayHelper.PayBusiness.DEPOSIT;
        Intent intent = new Intent(act, PaymentActivity.class);
        // The cast selects the Serializable overload of putExtra. A map that is not Serializable
        // would throw here; the HashMap used by this screen passes.
        intent.putExtra("bussiness_data", (Serializable) bussinessData);
        intent.putExtra("bussiness_type", BUSSINESS_TYPE_DEPOSIT);
        intent.putExtra("subject", act.getResources().getString(R.string.scr4_deposit_title));
        intent.putExtra("amount", amount);
        act.startActivity(intent);
    }

    /**
     * Submits the refund request for this card service; on success it shows a toast and reloads
     * the detail to show the new state.
     */
    private void refund() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("member_card_service_id", member_card_service_id);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                ToastUtil.show(DepositAct.this, "已提交退还申请");
                requestData();
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.REFUNDDEPOSIT, params);
    }

    /** 押金支付成功后刷新状态 */
    public void onEvent(Recharge e) {
        // Any Recharge event triggers the reload; the event's contents are not read.
        requestData();
    }
}

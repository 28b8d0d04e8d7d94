/*
 * Shows the payment-method choice for a rental bill: it reads the amount and invoice data from the
 * launching Intent, lets the user pick WeChat or Alipay, and on confirm posts an order-creation
 * request. When the server returns an order id, it marks the business as SPACEOREDER and passes
 * the id, the chosen method code and a subject to PayHelper.excute11. The chosen method is held
 * twice, as the payType code and as PayHelper.payType. The screen closes when a PayResultEvent is
 * delivered to onEvent.
 */
package com.cydaren.makerstar.ui.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.BillInvoice;
import com.cydaren.makerstar.entity.PayResultEvent;
import com.cydaren.makerstar.ui.user.RechargeAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * Acts as the click listener for every payment row and button registered in initEvent.
 */
public class BillPayAct extends BaseA implements View.OnClickListener {

    @ViewInject(id=R.id.iv_pay_wechat)
    private ImageView iv_pay_wechat;
    @ViewInject(id=R.id.iv_pay_alipay)
    private ImageView iv_pay_alipay;
    @ViewInject(id = R.id.iv_pay_bag)
    private ImageView iv_pay_bag;
    @ViewInject(id = R.id.ll_pay_bag)
    private ViewGroup ll_pay_bag;
    @ViewInject(id = R.id.can_pay_amount)
    private TextView can_pay_amount;
    @ViewInject(id = R.id.btn_pay)
    private TextView btn_pay;
    @ViewInject(id=R.id.tv_pay_price)
    private TextView tv_pay_price;
    @ViewInject(id = R.id.img)
    ImageView img;

    /**
     * Method code passed to excute11: "0" means WeChat, "1" Alipay and "3" the wallet row. The
     * default "1" matches the Alipay row that initData preselects.
     */
    String payType = "1";
    String id;
    /**
     * When both entities are present, createOrder uses the personal one.
     */
    BillInvoice personalInfoEntity;
    BillInvoice enterriseInfoEntity;
    String money;
    /**
     * Both flags default to 0 when the extra is missing and are sent as the strings "0" or "1".
     */
    int is_apply_contract;
    int is_apply_invoice;
    String space_name;
    int invoice_title_type;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_choose_pay_mode);
    }

    @Override
    protected void initData() {
        // Created without an app id and used only to check whether WeChat is installed.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        initLeftIv();
        initTextTitle(getResources().getString(R.string.makerstar_pay_title));
        // Hides the wallet row, leaving WeChat and Alipay as the visible choices.
        ll_pay_bag.setVisibility(View.GONE);
        money = getIntent().getStringExtra("money");
        space_name = getIntent().getStringExtra("space_name");
        tv_pay_price.setText(ViewHelper.getShowPrice(money) + getResources().getString(R.string.unit));
        // An empty amount leaves PayHelper.payPrice unchanged. Non-numeric text makes
        // Double.valueOf throw; for example "12.50" is stored as 12.5.
        if (StringUtil.isNotEmpty(money)) {
            PayHelper.payPrice = Double.valueOf(money);
        }
        id = getIntent().getStringExtra("bill_id");
        personalInfoEntity = (BillInvoice) getIntent().getSerializableExtra("personalInfoEntity");
        enterriseInfoEntity = (BillInvoice) getIntent().getSerializableExtra("enterriseInfoEntity");
        is_apply_contract = getIntent().getIntExtra("is_apply_contract", 0);
        is_apply_invoice = getIntent().getIntExtra("is_apply_invoice", 0);
        invoice_title_type = getIntent().getIntExtra("invoice_title_type", 0);
        // Preselects Alipay in the UI and in PayHelper, consistent with payType "1".
        iv_pay_alipay.setSelected(true);
        PayHelper.payType = PayHelper.PayType.ALIPAY;
    }

    /**
     * Creates the bill order with its invoice data and starts the payment.
     */
    void createOrder() {
        // The request nests three maps: invoice fields inside bussiness_data inside the top-level
        // map. The whole structure is encoded by getHttpParamsV3 and sent as the single form field
        // "params".
        AjaxParams params = new AjaxParams();
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> bussinessData = new HashMap<String, Object>();
        Map<String, String> bussinessMap = new HashMap<>();
        // invoice_type is always "1"; only the title type varies.
        bussinessMap.put("invoice_type", "1");
        bussinessMap.put("invoice_title_type", invoice_title_type+ "");
        // If both entities are null, the invoice map carries only the two type keys.
        if (personalInfoEntity != null) {
            bussinessMap.put("person_name", personalInfoEntity.getPerson_name());
            bussinessMap.put("person_tel", personalInfoEntity.getPerson_tel());
            bussinessMap.put("person_card_id", personalInfoEntity.getPerson_card_id());
            bussinessMap.put("company_name", personalInfoEntity.getCompany_name());
            bussinessMap.put("tax_identification_code", personalInfoEntity.getTax_identification_code());
            bussinessMap.put("registered_address", personalInfoEntity.getRegistered_address());
            bussinessMap.put("registered_phone", personalInfoEntity.getRegistered_phone());
            bussinessMap.put("deposit_bank", personalInfoEntity.getDeposit_bank());
            bussinessMap.put("bank_account", personalInfoEntity.getBank_account());
        } else if (enterriseInfoEntity != null) {
            bussinessMap.put("company_name", enterriseInfoEntity.getCompany_name());
            bussinessMap.put("tax_identification_code", enterriseInfoEntity.getTax_identification_code());
            bussinessMap.put("registered_address", enterriseInfoEntity.getRegistered_address());
            bussinessMap.put("registered_phone", enterriseInfoEntity.getRegistered_phone());
            bussinessMap.put("deposit_bank", enterriseInfoEntity.getDeposit_bank());
            bussinessMap.put("bank_account", enterriseInfoEntity.getBank_account());
            bussinessMap.put("person_name", enterriseInfoEntity.getPerson_name());
            bussinessMap.put("person_tel", enterriseInfoEntity.getPerson_tel());
            bussinessMap.put("person_card_id", enterriseInfoEntity.getPerson_card_id());
        }
        bussinessData.put("bill_id", id);
        bussinessData.put("is_apply_contract", is_apply_contract + "");
        bussinessData.put("is_apply_invoice", is_apply_invoice + "");
        bussinessData.put("rent_order_bill_invoice", bussinessMap);
        // Business type "21" is fixed for this bill-payment request.
        map.put("bussiness_type", "21");
        map.put("total_amount", money);
        map.put("version_code", AppUtil.getVersionCode(this));
        map.put("version_name", AppUtil.getVersionName(this));
        map.put("device_os_type", "02");
        map.put("bussiness_data",bussinessData);
        params.put("params", RequestParamsUtil.getHttpParamsV3(map));

        // The request is a POST with a progress dialog. Only the business-success callback is
        // handled here.
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONObject jsonObject = resp.optJSONObject("data");
                // A response without a "data" object does nothing, so no payment starts.
                if (jsonObject != null) {
                    String order_id = jsonObject.optString("order_id");
                    // Selects the SPACEOREDER branch in AlipayPay's result handler. On success
                    // that branch posts PayResultEvent, the event onEvent below handles, and opens
                    // PayResultAct.
                    PayHelper.payBusiness = PayHelper.PayBusiness.SPACEOREDER;
                    String s;
                    // For example, a space_name of "A1" gives the subject "A1:空间订单"; an empty name
                    // gives just "空间订单".
                    if(StringUtil.isNotEmpty(space_name)){
                        s = space_name+":"+"空间订单";
                    }else {
                        s = "空间订单";
                    }
                    // Uses the server's order_id together with the payType code chosen at confirm
                    // time.
                    PayHelper.excute11(BillPayAct.this, order_id, payType, s, "");
                }
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.CREATE_ORDER, params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i(TAG, "onResume");
        // Runs on every return to this screen, including after leaving the Alipay or WeChat app.
        getOrderStatusByPayId();
    }

    private void getOrderStatusByPayId() {

    }

    @Override
    protected void initEvent() {
        findViewById(R.id.ll_pay_wechat).setOnClickListener(this);
        findViewById(R.id.ll_pay_alipay).setOnClickListener(this);
        findViewById(R.id.ll_pay_bag).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
        findViewById(R.id.btn_confirm_pay_mode).setOnClickListener(this);
    }

    /**
     * Read in onClick, and set in initData before any click can arrive.
     */
    private IWXAPI wxApi;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_pay_alipay:
                iv_pay_wechat.setSelected(false);
                iv_pay_alipay.setSelected(true);
                iv_pay_bag.setSelected(false);
                PayHelper.payType = PayHelper.PayType.ALIPAY;
                payType = "1";
                break;

            case R.id.ll_pay_wechat:
                iv_pay_wechat.setSelected(true);
                iv_pay_alipay.setSelected(false);
                iv_pay_bag.setSelected(false);
                PayHelper.payType = PayHelper.PayType.WX;
                payType = "0";
                break;
            case R.id.ll_pay_bag:
                iv_pay_wechat.setSelected(false);
                iv_pay_alipay.setSelected(false);
                iv_pay_bag.setSelected(true);
                // The wallet row still sets PayHelper.payType to ALIPAY; only payType "3" tells it
                // apart.
                PayHelper.payType = PayHelper.PayType.ALIPAY;
                payType = "3";
                break;
            case R.id.btn_pay:
                // AppUtil.isFastClick filters rapid repeat taps before the recharge screen opens.
                if (!AppUtil.isFastClick())
                    startActivity(RechargeAct.class);
                break;
            case R.id.btn_confirm_pay_mode:
                if (!AppUtil.isFastClick()) {
                    // Choosing WeChat without the app installed shows a toast and creates no
                    // order.
                    if (TextUtils.equals(payType, "0") && !wxApi.isWXAppInstalled()) {
                        ToastUtil.show(this, R.string.wx_not_install);
                        return;
                    }
                    createOrder();
                    // This break sits inside the if. A fast click falls through to default, which
                    // also just breaks.
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Closes the screen once a payment result is announced.
     */
    public void onEvent(PayResultEvent e) {
        finish();
    }
}

/*
 * Runs a payment flow in three server steps: the pay button creates an order from the business
 * data passed in the intent, the returned order_id is exchanged for a pay_id plus payment
 * properties, and that response starts either a WeChat Pay or an Alipay payment, depending on the
 * selected method. When a success callback or payEvent sees a successful payment, the activity
 * asks the server for the trade status of that pay_id, up to three times. A confirmed success
 * posts a PaymentSuccessEvent on EventBus and closes the screen. mPayType, mPayId and checkTime
 * are state shared across these asynchronous callbacks.
 */
package com.cydaren.makerstar.ui.pay;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.OnSuccessAndErrorListener;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.alipay.AliPayTools;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.util.wechat.WechatModel;
import com.cydaren.makerstar.util.wechat.WechatPayTools;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * 支付界面
 */
public class PaymentActivity extends BaseA implements View.OnClickListener {
    @ViewInject(id = R.id.pay_btn)
    Button pay_btn;

    @ViewInject(id = R.id.alipay_layout)
    ViewGroup alipay_layout;

    @ViewInject(id = R.id.wechat_pay_layout)
    ViewGroup wechat_pay_layout;

    @ViewInject(id = R.id.alipay_checkbox_iv)
    ImageView alipay_checkbox_iv;

    @ViewInject(id = R.id.wechat_checkbox_iv)
    ImageView wechat_checkbox_iv;

    @ViewInject(id = R.id.need_pay_amount_tv)
    TextView need_pay_amount_tv;

    /**
     * Business payload read from the intent and sent along with the amount when the order is
     * created.
     */
    private Map<String, String> mBussinessData;
    private String mBussinessType;
    private String mSubject;
    /**
     * Amount in yuan from the intent; it is 0 when the amount extra is missing.
     */
    private double mTotalAmount;
    /**
     * Set from the get-pay-id response; queryPayResult does not poll while it is empty.
     */
    private String mPayId;
    //支付方式   0--微信支付         1--支付宝支付
    private String mPayType = "1";
    /**
     * 查询支付结果的次数，最多查询3次
     */
    private int checkTime;
    /**
     * Created during activity construction, so it is bound to that thread's looper, and the
     * delayed status queries run there.
     */
    private Handler handler = new Handler();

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
        setContentView(R.layout.activity_payment);
    }

    @Override
    protected void initData() {
        initLeftIv();
        // Unchecked cast: the caller must put a serializable Map<String, String> under
        // bussiness_data.
        mBussinessData = (Map<String, String>) getIntent().getSerializableExtra("bussiness_data");
        mBussinessType = getIntent().getStringExtra("bussiness_type");
        mSubject = getIntent().getStringExtra("subject");
        mTotalAmount = getIntent().getDoubleExtra("amount", 0);
        // Shows the amount through ViewHelper.getDisplayPrice inside the fixed label, for example
        // 支付金额：<price>元.
        need_pay_amount_tv.setText(String.format("支付金额：%s元", ViewHelper.getDisplayPrice(mTotalAmount)));
        // Alipay starts selected, which matches the default mPayType of "1".
        setSelected(true, false);
    }

    /**
     * 创建订单，用于生成order_id
     */
    private void createOrder() {
        setRequestInit();
        Map<String, Object> map = new HashMap<>();
        map.put("bussiness_data", mBussinessData);
        map.put("bussiness_type", mBussinessType);
        map.put("amount", mTotalAmount);
        Map<String, String> paramsMap = new HashMap<>();
        // The three values are wrapped together by RequestParamsUtil.getHttpParamsV3 and sent as a
        // single params field.
        paramsMap.put("params", RequestParamsUtil.getHttpParamsV3(map));
        new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                setRequestSuccess();
                JSONObject js = resp.optJSONObject("data");
                // Without a data object the flow stops here, and no pay id is requested.
                if (js != null) {
                    String orderId = js.optString("order_id");
                    getPayId(orderId);
                }
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);
                setRequestSuccess();
            }

            @Override
            public void onConnectError() {
                super.onConnectError();
                // Only a connection error offers a refresh action, which reruns createOrder from
                // the start; a business failure ends the flow.
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        createOrder();
                    }
                });
            }
        }).showToast(true).doPostV2(Constant.CREATE_ORDER, paramsMap);
    }

    /**
     * 利用order_id获取支付Id
     */
    private void getPayId(String orderId) {
        setRequestInit();
        Map<String, String> map = new HashMap<>();
        map.put("order_id", orderId);
        // Sends the method selected when the order was confirmed; parseResult switches on mPayType
        // again to choose the payment library.
        map.put("pay_type", mPayType);
        new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                setRequestSuccess();
                JSONObject data = resp.optJSONObject("data");
                parseResult(data);
            }

            @Override
            public void onConnectError() {
                super.onConnectError();
                // Unlike createOrder, a connection error here offers no retry.
                setRequestSuccess();
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);
                setRequestSuccess();
            }
        }).showToast(true).doPost(Constant.GET_PAY_ID, map);
    }

    /**
     * Does nothing when data is null; otherwise it stores the payment properties, keeps pay_id for
     * later polling and hands the server amount to the library that matches mPayType.
     */
    private void parseResult(JSONObject data) {
        if (data != null) {
            //先保存支付属性
            savePayProperties(data);
            mPayId = data.optString("pay_id");
            double amount = data.optDouble("amount");
            String notifyUrl = data.optString("notify_url");
            switch (mPayType) {
                case "0":
                    // WeChat Pay needs whole fen as text: 1.01 yuan becomes 101.00000000000000088
                    // after the point is moved right, because new BigDecimal keeps the exact
                    // binary value of the double, and rounding half-up gives "101".
                    String amountStr = String.valueOf(new BigDecimal(amount).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
                    wechatPay(false, mPayId, mSubject, amountStr, notifyUrl);
                    break;
                case "1":
                    // Alipay receives the server amount in yuan, unconverted.
                    PayHelper.alipay(this, amount,notifyUrl,mPayId,mSubject);
                    break;
            }
        }
    }

    /**
     * 将支付参数保存在本地
     */
    private void savePayProperties(JSONObject js) {
        // These keys are the same ones WXConstants reads for APP_ID, MCH_ID and API_KEY.
        JSONObject payProperties = js.optJSONObject("payProperties");
        String app_id = payProperties.optString("app_id");
        String mch_id = payProperties.optString("mch_id");
        String api_key = payProperties.optString("api_key");
        String seller = payProperties.optString("seller");
        //根据后台返回的数据替换app_id，mch_id，api_key，seller
        AppPreference.I().putString("app_id", app_id);
        AppPreference.I().putString("mch_id", mch_id);
        AppPreference.I().putString("api_key", api_key);
        AppPreference.I().putString("seller", seller);
    }

    /**
     * 支付宝支付
     *
     * @param rsa2        是否为rsa2认证
     * @param out_trade_no 唯一的订单Id
     * @param subject     商品的标题/交易标题/订单标题/订单关键字等。
     * @param total_amount 订单总金额，单位为元
     * @param notify_url  异步通知路由
     */
    private void alipay(boolean rsa2, String out_trade_no, String subject, String total_amount, String notify_url) {
        // subject is passed for two text arguments. On success, status polling is scheduled 500 ms
        // later through the handler; onError only logs, so the user sees nothing and the server is
        // not queried.
        AliPayTools.aliPay(rsa2, this, out_trade_no, subject, subject, total_amount, notify_url, new OnSuccessAndErrorListener() {
            @Override
            public void onSuccess(final String s) {
                LogUtil.i(TAG, "----------------------onSuccess: " + s);
                //主动向服务端查询支付结果，最多三次
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryPayResult();
                    }
                }, 500);
            }

            @Override
            public void onError(String s) {
                LogUtil.i(TAG, "----------------------onError: " + s);
            }
        });
    }

    /**
     * 微信支付
     *
     * @param out_trade_no 唯一的订单Id
     * @param name         商品名称/交易标题/订单标题/订单关键字等。
     * @param amount       订单总金额，单位为分，如：1.01元---101。
     * @param notify_url   异步通知路由
     */
    private void wechatPay(boolean isLixiang, String out_trade_no, String name, String amount, String notify_url) {
        // The WechatModel uses name for both of its text fields, and amount must already be in
        // fen. Success schedules queryPayResult after 500 ms; an error is only logged.
        WechatPayTools.wechatPayUnifyOrder(this, new WechatModel(isLixiang, out_trade_no, amount, name, name), notify_url, new OnSuccessAndErrorListener() {
            @Override
            public void onSuccess(String s) {
                LogUtil.i(TAG, "---------------------onSuccess: " + s);
                //主动向服务端查询支付结果，最多三次
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryPayResult();
                    }
                }, 500);
            }

            @Override
            public void onError(String s) {
                LogUtil.i(TAG, "---------------------onError: " + s);
            }
        });
    }

    /**
     * 接收支付状态
     */
    public void payEvent() {
        // Reads the static PayHelper.payStatus, so the result comes from whatever payment step
        // last set it; any status other than SUCCESS triggers no query.
        if (PayHelper.payStatus != null && PayHelper.payStatus == PayHelper.PayStatus.SUCCESS) {
            //主动向服务端查询支付结果，最多三次
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    queryPayResult();
                }
            }, 500);
        }
    }

    /**
     * 查询支付结果
     */
    private void queryPayResult() {
        if (StringUtil.isEmpty(mPayId)) {
            LogUtil.i(TAG, "支付id为空，不查询");
        } else {
            // Each call restarts the count at 1, so every new polling round allows three queries.
            checkTime = 1;
            queryResult();
        }
    }

    /**
     * 查询支付结果
     */
    private void queryResult() {
        LogUtil.i(TAG, "第\t" + checkTime + "\t次查询支付结果");
        setRequestInit();
        Map<String, String> map = new HashMap<>();
        map.put("pay_id", mPayId);
        new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                // Only trade_status 1 counts as paid. Trace with no success: checkTime goes 1 to 2
                // and queries again, 2 to 3 and queries again, then 3 to 4, which stops and shows
                // the failure toast, so three queries in all. A success at any point sets it to 4
                // and ends with the event and finish().
                int trade_status = resp.optJSONObject("data").optInt("trade_status");
                if (trade_status == 1) {
                    LogUtil.e(TAG, "支付结果：成功");
                    //已成功，不再查询
                    checkTime = 4;
                } else {
                    LogUtil.e(TAG, "支付结果：失败");
                    //查询失败，再查，checkTime加1
                    checkTime++;
                }
                if (checkTime <= 3) {
                    queryResult();
                } else {
                    if (trade_status == 1) {//success
                        EventBus.getDefault().post(new EventNotify.PaymentSuccessEvent());
                        finish();
                    } else {//fail
                        ToastUtil.show(PaymentActivity.this, "支付失败，请重新支付!");
                    }

                }
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                // A business failure or connection error stops polling; no further query or
                // failure toast follows from here.
                super.onBusinessFail(errorMessage);
            }

            @Override
            public void onConnectError() {
                super.onConnectError();
            }
        }).showToast(true).doPost(Constant.GET_ORDER_STATUS, map);
    }

    @Override
    protected void initEvent() {
        alipay_layout.setOnClickListener(this);
        wechat_pay_layout.setOnClickListener(this);
        pay_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_btn:
                //业务类型100、101为车辆支付业务
                if (mBussinessType.equals("100") || mBussinessType.equals("101")) {
                    PayHelper.payBusiness = PayHelper.PayBusiness.CARPAY;
                }
                createOrder();
                break;
            case R.id.alipay_layout:
                setSelected(true, false);
                // Switching the method only updates mPayType and the check icons; it takes effect
                // at the next getPayId call.
                mPayType = "1";
                break;
            case R.id.wechat_pay_layout:
                setSelected(false, true);
                mPayType = "0";
                break;
        }
    }

    /**
     * Exactly one flag is true at each call site, so the two check icons act as a radio pair.
     */
    private void setSelected(boolean isAliPay, boolean isWechatPay) {
        alipay_checkbox_iv.setSelected(isAliPay);
        wechat_checkbox_iv.setSelected(isWechatPay);
    }
}

/*
 * Shows the result screen after a resource payment and routes the user onward from it. initData
 * first clears the shared PayHelper.payStatus and posts a PayResultEvent on the activity event
 * bus. It then reads the trade type, order, enterprise and amount extras from the launching Intent
 * and uses the trade type to set up the two buttons. onClick uses the same fields to open either
 * the order detail, the payment screen again or the resource detail, and it finishes this screen
 * after each navigation.
 */
package com.cydaren.makerstar.ui.v2;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.LuckDrawEntity;
import com.cydaren.makerstar.entity.PayResultEvent;
import com.cydaren.makerstar.ui.pay.PayHelper;
import com.cydaren.makerstar.ui.retailer.RetailerOrderDetailAct;
import com.cydaren.makerstar.ui.v4.ResourceDetailV4Act;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.widget.LuckDrawDialog;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

public class ResourcePayResultAct extends BaseA implements View.OnClickListener{


    @ViewInject(id = R.id.btn_order)private TextView btn_order;
    @ViewInject(id = R.id.btn_rebuy)private TextView btn_rebuy;
    LuckDrawDialog drawDialog;
    private String enterprise_id;
    private String order_id;
    private String trade_type;
    private String mPayMoney;
    LuckDrawEntity entity;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_resource_pay_result_v2);
    }

    @Override
    protected void initData() {

        initLeftIv(R.drawable.close_black, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The payment status is a static field on PayHelper, so it is reset here to stop a later
        // screen from reading this payment's status again.
        PayHelper.payStatus = null;
        App.EVENTBUS_ACTIVITY.post(new PayResultEvent());
        entity = (LuckDrawEntity) getIntent().getSerializableExtra("entity");

        trade_type = getIntent().getStringExtra("trade_type");
        order_id = getIntent().getStringExtra("order_id");
        enterprise_id = getIntent().getStringExtra("enterprise_id");
        mPayMoney = getIntent().getStringExtra("mPayMoney");
        // Only trade types "1" and "2" change the buttons and log the analytics event. Type "1"
        // hides the order button, and type "2" shows it. Any other value, including "3" or null,
        // leaves the layout's default visibility and button text.
        if(TextUtils.equals("1",trade_type)){
            MobclickAgent.onEvent(this, "umeng_pay_success");
            btn_order.setVisibility(View.GONE);
            btn_rebuy.setText(getResources().getString(R.string.makerstar_resource_continue_buy));

        }else if(TextUtils.equals("2",trade_type)){
            MobclickAgent.onEvent(this, "umeng_pay_success");
            btn_order.setVisibility(View.VISIBLE);
            btn_rebuy.setText(getResources().getString(R.string.makerstar_resource_continue_buy));
        }
    }


    @Override
    protected void initEvent() {
        btn_order.setOnClickListener(this);
        btn_rebuy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons are guarded by AppUtil.isFastClick, so a rapid double tap does not start
        // two activities. Each branch calls finish, so this result screen does not stay on the
        // back stack.
        switch (v.getId()){
            case R.id.btn_rebuy:
                // For trade type "3", "rebuy" reopens ResourcePayAct with from_type "2" and the
                // same enterprise, amount and order. The enterprise name comes from the static
                // PayHelper.businessName rather than from an Intent extra.
                if(TextUtils.equals("3",trade_type)) {
                    if (!AppUtil.isFastClick()) {

                        Intent intent = new Intent(ResourcePayResultAct.this,ResourcePayAct.class);
                        intent.putExtra("from_type","2");
                        intent.putExtra("enterprise_id",enterprise_id);
                        intent.putExtra("mPayMoney",mPayMoney);
                        intent.putExtra("enterprise_name",PayHelper.businessName);
                        intent.putExtra("order_id",order_id);
                        startActivity(intent);
                        finish();
                    }
                }else {
                    if (!AppUtil.isFastClick()) {

                        // For every other trade type, the PayResult notification is posted first
                        // so that listeners are told before the resource detail for enterprise_id
                        // is opened.
                        App.EVENTBUS_ACTIVITY.post(new EventNotify.PayResult());
                        Intent intent = new Intent(ResourcePayResultAct.this,ResourceDetailV4Act.class);
                        intent.putExtra("id",enterprise_id);
                        startActivity(intent);
                        finish();
                    }

                }



                break;
            case R.id.btn_order:
                if (!AppUtil.isFastClick()) {

                    // The order detail screen is keyed only by the order_id received from the
                    // launching Intent.
                    Intent intent = new Intent(ResourcePayResultAct.this,RetailerOrderDetailAct.class);
                    intent.putExtra("order_id",order_id);
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                break;

        }

    }
}

/*
 * Shows a payment receipt built only from intent extras: the payee, the amount, the payment method
 * and the time, each placed into a formatted string resource. The done button just closes the
 * page.
 */
package com.cydaren.makerstar.ui.crowdsourcing;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.util.ViewHelper;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 向服务商付款成功：收款方、金额（积分或元）、支付方式和时间
 */
public class PaySuccessAct extends BaseA {

    @ViewInject(id = R.id.tv_ent_name)
    private TextView tv_ent_name;
    @ViewInject(id = R.id.tv_pay_price)
    private TextView tv_pay_price;
    @ViewInject(id = R.id.tv_pay_way)
    private TextView tv_pay_way;
    @ViewInject(id = R.id.tv_create_date)
    private TextView tv_create_date;
    @ViewInject(id = R.id.btn_done)
    private TextView btn_done;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pay_success);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr2_pay_status_success));
        // pay_type：1 积分，3 钱包，4 微信，5 支付宝
        String pay_type = getIntent().getStringExtra("pay_type");
        String pay_price = getIntent().getStringExtra("pay_price");
        tv_ent_name.setText(String.format(getResources().getString(R.string.scr2_pay_to),
                getIntent().getStringExtra("ent_name")));
        int way;
        // Points are shown as the raw pay_price followed by the point unit; every other type is a
        // money amount, formatted by ViewHelper.getShowPrice and followed by the currency unit.
        if (TextUtils.equals("1", pay_type)) {
            tv_pay_price.setText(pay_price + getResources().getString(R.string.scr2_point_unit));
            way = R.string.scr2_pay_way_point;
        } else {
            tv_pay_price.setText(ViewHelper.getShowPrice(pay_price) + getResources().getString(R.string.unit));
            // Any pay_type other than 1, 4 or 5, including 3 and a missing extra, is shown as the
            // wallet.
            if (TextUtils.equals("4", pay_type)) {
                way = R.string.scr2_pay_way_wx;
            } else if (TextUtils.equals("5", pay_type)) {
                way = R.string.scr2_pay_way_alipay;
            } else {
                way = R.string.scr2_pay_way_wallet;
            }
        }
        // way holds a string resource id; it is resolved to text first and then put into the
        // scr2_pay_way format.
        tv_pay_way.setText(String.format(getResources().getString(R.string.scr2_pay_way), getResources().getString(way)));
        tv_create_date.setText(String.format(getResources().getString(R.string.scr2_pay_time),
                getIntent().getStringExtra("create_date")));
    }

    @Override
    protected void initEvent() {
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

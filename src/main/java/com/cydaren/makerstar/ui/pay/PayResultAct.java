/*
 * Shows the outcome of the last payment from PayHelper's static payStatus, payType and payPrice,
 * turning each into a string resource on the screen; the done button just closes it. It only reads
 * those fields, so they must be set before this screen starts.
 */
package com.cydaren.makerstar.ui.pay;

import android.view.View;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.util.ViewHelper;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 支付结果：按 PayHelper 记下的支付状态和支付方式，说明这笔支付是否完成、用的哪种方式
 */
public class PayResultAct extends BaseA {

    @ViewInject(id = R.id.tv_pay_status)
    private TextView tv_pay_status;
    @ViewInject(id = R.id.tv_pay_way)
    private TextView tv_pay_way;
    @ViewInject(id = R.id.tv_pay_amount)
    private TextView tv_pay_amount;
    @ViewInject(id = R.id.btn_done)
    private TextView btn_done;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pay_result);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr2_pay_result_title));

        int status;
        // Any status other than SUCCESS, CANCEL or FAIL shows the unknown text.
        if (PayHelper.payStatus == PayHelper.PayStatus.SUCCESS) {
            status = R.string.scr2_pay_status_success;
        } else if (PayHelper.payStatus == PayHelper.PayStatus.CANCEL) {
            status = R.string.scr2_pay_status_cancel;
        } else if (PayHelper.payStatus == PayHelper.PayStatus.FAIL) {
            status = R.string.scr2_pay_status_fail;
        } else {
            status = R.string.scr2_pay_status_unknown;
        }
        tv_pay_status.setText(status);

        int way;
        // Alipay is the fallback label for any pay type not listed here.
        if (PayHelper.payType == PayHelper.PayType.WX) {
            way = R.string.scr2_pay_way_wx;
        } else if (PayHelper.payType == PayHelper.PayType.UNION) {
            way = R.string.scr2_pay_way_union;
        } else if (PayHelper.payType == PayHelper.PayType.WALLET) {
            way = R.string.scr2_pay_way_wallet;
        } else if (PayHelper.payType == PayHelper.PayType.ENTERPRISE) {
            way = R.string.scr2_pay_way_enterprise;
        } else {
            way = R.string.scr2_pay_way_alipay;
        }
        // scr2_pay_way is a format string; its placeholder takes the method name picked above.
        tv_pay_way.setText(String.format(getResources().getString(R.string.scr2_pay_way),
                getResources().getString(way)));

        // A price of zero or below hides the amount row entirely.
        if (PayHelper.payPrice > 0) {
            tv_pay_amount.setVisibility(View.VISIBLE);
            // The shown text is ViewHelper's formatted price with the unit string appended.
            tv_pay_amount.setText(ViewHelper.getShowPrice(PayHelper.payPrice) + getResources().getString(R.string.unit));
        } else {
            tv_pay_amount.setVisibility(View.GONE);
        }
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

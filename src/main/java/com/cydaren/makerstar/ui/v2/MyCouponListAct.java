/*
 * Shows the coupons the user has already claimed by reusing CouponListAct with its own title and
 * list URL. Each row's button is bound either to a "used" label or to an action that sends the
 * coupon to toUse.
 */
package com.cydaren.makerstar.ui.v2;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.Coupon;
import com.cydaren.makerstar.util.AppUtil;

/**
 * 我的卡券：已领取的优惠券（分页），未使用的去发券服务商使用
 */
public class MyCouponListAct extends CouponListAct {

    @Override
    protected int titleRes() {
        return R.string.scr4_my_coupon_title;
    }

    @Override
    protected String listUrl() {
        return Constant.COUPON_MY_LIST;
    }

    @Override
    protected void bindButton(TextView btn, final Coupon t) {
        // A has_use value of "1" marks a used coupon. Setting the listener to null removes any
        // click action the button got from an earlier binding.
        if (TextUtils.equals("1", t.getHas_use())) {
            btn.setText("已使用");
            btn.setOnClickListener(null);
            return;
        }
        btn.setText("去使用");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtil.isFastClick()) {
                    toUse(t);
                }
            }
        });
    }
}

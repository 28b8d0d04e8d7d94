/*
 * Fills a coupon card from a LuckDrawEntity and reports how the user leaves it. setData keeps the
 * entity and writes its amount, unit, name, minimum-spend rule, enterprise name and end date into
 * the text views. The OK button then passes the kept entity's enterprise id to onConfirm. The
 * close button and a cancel by back both end in onCancel, and a tap outside does nothing.
 */
package com.cydaren.makerstar.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.entity.LuckDrawEntity;

import java.math.BigDecimal;

/**
 * Shows the coupon won in a lucky draw. "去使用" closes it and hands the coupon's enterprise id to
 * the listener, which opens that shop; close calls onCancel.
 */
public class LuckDrawDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private OnConfirmEvent mListener;
    private LuckDrawEntity mEntity;
    private TextView coupon_amount_tv, coupon_unit_tv, coupon_name_tv, coupon_rule_tv;
    private TextView enterprise_name_tv, use_end_time_tv;

    public LuckDrawDialog(Context context, OnConfirmEvent onConfirmEvent) {
        super(context, R.style.MakerDialog);
        this.mContext = context;
        this.mListener = onConfirmEvent;
        setContentView(R.layout.dialog_luck_draw);
        coupon_amount_tv = (TextView) findViewById(R.id.coupon_amount_tv);
        coupon_unit_tv = (TextView) findViewById(R.id.coupon_unit_tv);
        coupon_name_tv = (TextView) findViewById(R.id.coupon_name_tv);
        coupon_rule_tv = (TextView) findViewById(R.id.coupon_rule_tv);
        enterprise_name_tv = (TextView) findViewById(R.id.enterprise_name_tv);
        use_end_time_tv = (TextView) findViewById(R.id.use_end_time_tv);
        findViewById(R.id.dialog_cancel_tv).setOnClickListener(this);
        findViewById(R.id.dialog_ok_tv).setOnClickListener(this);
        // Back counts as close, so a caller waiting on onCancel goes on; outside taps are ignored.
        setCanceledOnTouchOutside(false);
        // dismiss does not fire this listener, so onClick calls onCancel itself. This listener
        // covers only a cancel such as back, so the two paths never both run for one close.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
    }

    /**
     * Coupon type 2 is a discount ("折"); any other type, or none, is an amount in yuan. The rule
     * line gives the minimum spend.
     */
    public void setData(LuckDrawEntity entity) {
        mEntity = entity;
        // A null entity is still stored, so a later OK tap goes to onCancel instead of onConfirm.
        if (entity == null) {
            return;
        }
        coupon_amount_tv.setText(entity.getAmount());
        // The null check keeps the Integer from being unboxed when the type is missing.
        if (entity.getCoupon_type() != null && entity.getCoupon_type() == 2) {
            coupon_unit_tv.setText(mContext.getResources().getString(R.string.makerstar_tab4_member_coupon_discount));
        } else {
            coupon_unit_tv.setText(mContext.getResources().getString(R.string.unit));
        }
        coupon_name_tv.setText(entity.getCoupon_name());
        // The minimum spend is shown without trailing zeros or an exponent: 100.0 becomes 100, and
        // 12.50 becomes 12.5.
        String money = new BigDecimal(String.valueOf(entity.getFull_use_money())).stripTrailingZeros().toPlainString();
        coupon_rule_tv.setText(String.format(mContext.getResources().getString(R.string.makerstar_coupon_avaiable1), money));
        enterprise_name_tv.setText(entity.getEnterprise_name());
        // A missing end time is filled in as empty text.
        use_end_time_tv.setText(String.format(mContext.getResources().getString(R.string.dlg_luck_end_time),
                entity.getUse_end_time() == null ? "" : entity.getUse_end_time()));
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mListener == null) {
            return;
        }
        // Only OK with data present gives onConfirm; the close button, or OK before any data,
        // gives onCancel. The dialog is dismissed first in every case, even with no listener.
        if (v.getId() == R.id.dialog_ok_tv && mEntity != null) {
            mListener.onConfirm(mEntity.getEnterprise_id());
        } else {
            mListener.onCancel();
        }
    }

    public interface OnConfirmEvent {
        void onConfirm(String id);

        void onCancel();
    }
}

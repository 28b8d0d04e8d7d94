/*
 * Fills each order row with the location plus the building name, the open time, the booked room or
 * unit names with commas replaced by 、, the amount in yuan and a status label.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.entity.AirOrder;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.ViewHolder;

import java.util.List;

public class AirOrderAdapter extends CommonAdapter<AirOrder> {

    public AirOrderAdapter(Context context, int layoutId, List<AirOrder> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, AirOrder t) {
        // The two names are joined with no separator.
        holder.setText(R.id.item_location_name, t.location_name + t.fname);
        holder.setText(R.id.item_open_time, "空调开放时间：" + t.fmt_Reserve_time);
        holder.setText(R.id.item_reserve_air_names, "预定房间/空调：" + t.reserve_air_names.replace(",", "、"));
        holder.setText(R.id.item_total_amount, "金额：" + t.total_amount + "元");
        holder.setText(R.id.item_order_status, getStatusText(t.order_status));
    }

    /**
     * Maps codes "0" to "3" to not started, in progress, ended and cancelled; any other value,
     * null included, gives an empty label.
     */
    private String getStatusText(String status) {
        String str = "";
        if (TextUtils.equals("0", status)) {
            str = "未开始";
        } else if (TextUtils.equals("1", status)) {
            str = "进行中";
        } else if (TextUtils.equals("2", status)) {
            str = "已结束";
        } else if (TextUtils.equals("3", status)) {
            str = "已取消";
        }
        return str;
    }
}

/*
 * Binds one row per air-conditioner order: location, formatted start time, booked hours, the real
 * name or else the nickname, the price in yuan, and a detail button that opens SapceOrderAct with
 * type "air". Each row embeds a grid driven by a new AirItemControlAdapter over that order's
 * units. refresh redraws the rows together with the last grid adapter created.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.entity.AirOrderControl;
import com.cydaren.makerstar.ui.user.SapceOrderAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.widget.GridViewForScrollView;

import java.util.List;
import java.util.Timer;

public class AirControlAdapter extends CommonAdapter<AirOrderControl> {

    private Context mContext;
    /**
     * Overwritten on every convert call, so it only ever holds the grid adapter of the most
     * recently bound row.
     */
    private AirItemControlAdapter adapter;
    private Timer timer;

    public AirControlAdapter(Context context, int layoutId, List<AirOrderControl> datas) {
        super(context, layoutId, datas);
        mContext = context;
    }

    @Override
    public void convert(ViewHolder holder, AirOrderControl airOrderControl) {
        TextView item_location = holder.getView(R.id.item_location);
        TextView item_time = holder.getView(R.id.item_time);
        TextView item_hour = holder.getView(R.id.item_hour);
        TextView item_name = holder.getView(R.id.item_name);
        TextView item_amount = holder.getView(R.id.item_amount);
        TextView btn_detail = holder.getView(R.id.btn_detail);
        item_location.setText(airOrderControl.location_name);
        item_time.setText(ViewHelper.getDisplayTime9(airOrderControl.begin_time));
        item_hour.setText(airOrderControl.reserve_hours + "H");
        item_name.setText(StringUtil.isNotEmpty(airOrderControl.real_name) ? airOrderControl.real_name : airOrderControl.nick_name);
        item_amount.setText(ViewHelper.getShowPrice(airOrderControl.total_amount) + "元");
        btn_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick stops rapid repeated taps from opening the detail screen more than
                // once.
                if (!AppUtil.isFastClick()) {
                    Intent intent = new Intent(mContext, SapceOrderAct.class);
                    intent.putExtra("type", "air");
                    mContext.startActivity(intent);
                }
            }
        });
        GridViewForScrollView item_air_control_grid = holder.getView(R.id.item_air_control_grid);
        // Each bind of a row builds a new item adapter, replacing whatever grid adapter that row
        // had before.
        adapter = new AirItemControlAdapter(mContext, R.layout.item_air_control_view, airOrderControl);
        item_air_control_grid.setAdapter(adapter);
    }
    public void refresh(){
        notifyDataSetChanged();
        if (adapter!=null)adapter.notifyDataSetChanged();
    }
}

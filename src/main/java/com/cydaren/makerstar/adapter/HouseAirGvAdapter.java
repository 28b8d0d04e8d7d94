/*
 * Shows each settled air-conditioner entry as a name cell and switches its text colour and
 * background drawable according to the entry's selected flag.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.entity.AirListInfo;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.ViewHolder;

import java.util.List;

public class HouseAirGvAdapter extends CommonAdapter<AirListInfo.DataBean.SettledHouseAirListBean> {
    private Context mContext;

    public HouseAirGvAdapter(Context context, int layoutId, List<AirListInfo.DataBean.SettledHouseAirListBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;

    }

    @Override
    public void convert(final ViewHolder holder, AirListInfo.DataBean.SettledHouseAirListBean beanAirConditioner) {
        TextView name_tv = (TextView) holder.getView(R.id.name_tv);
        name_tv.setText(beanAirConditioner.getAir_conditioner_name());
        // Each branch sets both the colour and the background, so a cell's look depends only on
        // the item it is currently bound to.
        if(beanAirConditioner.isSelected()){
            name_tv.setTextColor(mContext.getResources().getColor(R.color.color_ff71b54f));
            name_tv.setBackground(mContext.getResources().getDrawable(R.drawable.air_item_bg_selected));
        }else{
            name_tv.setTextColor(mContext.getResources().getColor(R.color.black));
            name_tv.setBackground(mContext.getResources().getDrawable(R.drawable.air_item_bg_normal));
        }

    }
}

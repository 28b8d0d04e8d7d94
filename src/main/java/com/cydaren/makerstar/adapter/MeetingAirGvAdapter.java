/*
 * Binds each air conditioner's name into a grid cell and styles it by the item's selected flag:
 * colored text on the selected background when set, black text on the normal background otherwise.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.entity.AirListInfo;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.ViewHolder;

import java.util.List;

public class MeetingAirGvAdapter extends CommonAdapter<AirListInfo.DataBean.MeetingHouseAirListBean> {

    private Context mContext;
    public MeetingAirGvAdapter(Context context, int layoutId, List<AirListInfo.DataBean.MeetingHouseAirListBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
    }

    @Override
    public void convert(ViewHolder holder, AirListInfo.DataBean.MeetingHouseAirListBean meetingHouseAirListBean) {
        TextView name_tv = (TextView) holder.getView(R.id.name_tv);
        name_tv.setText(meetingHouseAirListBean.getAir_conditioner_name());
        // Both branches set text colour and background, so a reused cell never keeps the other
        // state's look.
        if(meetingHouseAirListBean.isSelected()){
            name_tv.setTextColor(mContext.getResources().getColor(R.color.color_ff71b54f));
            name_tv.setBackground(mContext.getResources().getDrawable(R.drawable.air_item_bg_selected));
        }else {
            name_tv.setTextColor(mContext.getResources().getColor(R.color.black));
            name_tv.setBackground(mContext.getResources().getDrawable(R.drawable.air_item_bg_normal));
        }
    }

}

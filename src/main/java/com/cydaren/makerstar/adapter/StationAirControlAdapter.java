/*
 * Binds FloorAirListInfo.DataBean items to a single name label, styled by each item's selected
 * flag. CommonAdapter calls convert with a holder and one data item.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.entity.FloorAirListInfo;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.ViewHolder;

import java.util.List;

public class StationAirControlAdapter extends CommonAdapter<FloorAirListInfo.DataBean> {
    private Context mContext;
    public StationAirControlAdapter(Context context, int layoutId, List<FloorAirListInfo.DataBean> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
    }

    @Override
    public void convert(ViewHolder holder, FloorAirListInfo.DataBean dataBean) {
        TextView name_tv = holder.getView(R.id.name_tv);
        name_tv.setText(dataBean.getAir_conditioner_name());
        // Both branches set the colour and the background so a reused view does not keep the
        // previous item's selected look. Selected items use the green colour and the selected
        // background, and others use black and the normal background.
        if(dataBean.isSelected()) {
            name_tv.setTextColor(mContext.getResources().getColor(R.color.color_ff71b54f));
            name_tv.setBackground(mContext.getResources().getDrawable(R.drawable.air_item_bg_selected));
        } else {
            name_tv.setTextColor(mContext.getResources().getColor(R.color.black));
            name_tv.setBackground(mContext.getResources().getDrawable(R.drawable.air_item_bg_normal));
        }
    }
}

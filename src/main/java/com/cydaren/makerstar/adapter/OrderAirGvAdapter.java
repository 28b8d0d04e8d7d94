/*
 * Shows each air-conditioner entry of an order as a name label in a CommonAdapter-backed grid. A
 * selected entry gets green text and the selected background; an unselected one gets black text
 * and the normal background. The selection flag lives on the bean, so toggling it only shows after
 * the adapter is refreshed.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.entity.AirListInfo;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.ViewHolder;

import java.util.List;

public class OrderAirGvAdapter extends CommonAdapter<AirListInfo.DataBean.OrderListBean> {


    private Context mContext;


    public OrderAirGvAdapter(Context context, int layoutId, List<AirListInfo.DataBean.OrderListBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
    }

    @Override
    public void convert(ViewHolder holder, final AirListInfo.DataBean.OrderListBean orderListBean) {
        TextView name_tv = holder.getView(R.id.name_tv);
        name_tv.setText(orderListBean.getAir_conditioner_name());
        // Both branches set the text colour and the background, so a recycled cell keeps nothing
        // from an earlier entry.
        if (orderListBean.isSelected()) {
            name_tv.setTextColor(mContext.getResources().getColor(R.color.color_ff71b54f));
            name_tv.setBackground(mContext.getResources().getDrawable(R.drawable.air_item_bg_selected));
        } else {
            name_tv.setTextColor(mContext.getResources().getColor(R.color.black));
            name_tv.setBackground(mContext.getResources().getDrawable(R.drawable.air_item_bg_normal));
        }

    }
}

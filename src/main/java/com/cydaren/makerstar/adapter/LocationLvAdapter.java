/*
 * Shows a list of cities, each with a flow of tappable location names, and keeps one location
 * selected across all cities. Each row is filled from one city bean. Tapping a name sets checked
 * to 1 on the matching location and 0 on every other one in the shared list. The list is then
 * redrawn and the id goes to the OnLocationSelected listener. The constructor's list is the same
 * one the rows draw from, and it is changed in place.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.entity.LocationInfo;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.widget.FlowLayout;

import java.util.List;

public class LocationLvAdapter extends CommonAdapter<LocationInfo.DataBean> {
    private Context mContext;
    /**
     * Gets the id of each tapped location; selectLocation calls it without a null check, so it
     * must be set through setOnLocationSelected before any name is tapped.
     */
    private OnLocationSelected onLocationSelected;
    /** 数据list */
    private List<LocationInfo.DataBean> dataBeanList;
    public LocationLvAdapter(Context context, int layoutId, List<LocationInfo.DataBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
        dataBeanList = datas;
    }

    @Override
    public void convert(ViewHolder holder, LocationInfo.DataBean data) {
        holder.setText(R.id.city_name_tv, data.getCity_name());
        List<LocationInfo.DataBean.LocationListBean> locationList = data.getLocation_list();
        FlowLayout flowLayout = (FlowLayout) holder.getView(R.id.location_fl);
        // Clears chips left from an earlier bind of this row view, so names don't pile up when the
        // row is drawn again.
        flowLayout.removeAllViews();
        if (locationList == null || locationList.isEmpty()) return;
        for (int i = 0; i < locationList.size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.location_name,
                    flowLayout, false);
            TextView name_tv = (TextView) view.findViewById(R.id.name_tv);
            LocationInfo.DataBean.LocationListBean location = locationList.get(i);
            // The selected state follows checked == 1, so only the location marked by
            // selectLocation shows as chosen.
            name_tv.setSelected(location.getChecked() == 1);
            name_tv.setText(location.getName());
            // The id travels in the tag and is cast back to String in the click handler.
            name_tv.setTag(location.getId());
            name_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String location_id = (String)v.getTag();
                    selectLocation(location_id);
                }
            });
            flowLayout.addView(view);
        }
    }

    private void selectLocation(String location_id) {
        // Example: tapping id "5" sets checked 1 on every location with id "5" and 0 on all the
        // rest in every city, so a choice in one city clears a choice made in another.
        for (int i = 0; i < dataBeanList.size(); i++) {
            List<LocationInfo.DataBean.LocationListBean> locationList = dataBeanList.get(i).getLocation_list();
            if (locationList == null || locationList.isEmpty()) continue;
            for (int j = 0; j < locationList.size(); j++) {
                if (locationList.get(j).getId().equals(location_id)) {
                    locationList.get(j).setChecked(1);
                } else {
                    locationList.get(j).setChecked(0);
                }
            }
        }
        // Redraws the rows so convert reads the new checked flags before the listener is told.
        notifyDataSetChanged();
        onLocationSelected.onSelected(location_id);
    }

    public void setOnLocationSelected(OnLocationSelected onLocationSelected) {
        this.onLocationSelected = onLocationSelected;
    }

    public interface OnLocationSelected {
        void onSelected(String locationId);
    }

}

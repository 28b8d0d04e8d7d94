/*
 * Shows a list of city names in a RecyclerView, one TextView per row, with each row's selected
 * state taken from its bean's isSelected flag. Taps are not handled here: each row forwards its
 * position to the OnItemClickListener set through setOnItemClickListener, so the caller decides
 * what a selection means and updates the beans.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.entity.CityInfo;

import java.util.List;

/**
 * 市级列表集合适配器
 */

public class CityRvAdapter extends RecyclerView.Adapter<CityRvAdapter.CityRvViewHolder> {
    private List<CityInfo.DataBean> cityList;
    private Context mContext;

    /**
     * The list is stored as given; a null list yields zero rows through getItemCount.
     */
    public CityRvAdapter(List<CityInfo.DataBean> cityList, Context mContext) {
        this.cityList = cityList;
        this.mContext = mContext;
    }

    @Override
    public CityRvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.city_rv_item, parent, false);

        return new CityRvViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CityRvViewHolder holder, final int position) {
        holder.name_tv.setText(cityList.get(position).getName());
        // The selected state is set on every bind, so a rebound view always follows the bean's
        // flag.
        holder.name_tv.setSelected(cityList.get(position).isSelected());
        holder.name_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured at bind time, and setOnItemClickListener must have been
                // called before the user taps a row.
                onItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cityList == null ? 0 : cityList.size();
    }

    class CityRvViewHolder extends RecyclerView.ViewHolder {
        TextView name_tv;

        public CityRvViewHolder(View itemView) {
            super(itemView);
            name_tv = (TextView) itemView.findViewById(R.id.name_tv);
        }
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}

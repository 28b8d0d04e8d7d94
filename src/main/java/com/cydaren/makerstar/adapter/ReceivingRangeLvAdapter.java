/*
 * Lists groups of ranges, where each row shows a group name above a three-column grid of its
 * entries served by a ReceivingRangeRvAdapter. A tap on an entry reaches the child adapter's
 * listener, which forwards the group position and the entry position to the OnChildClickListener
 * set here. A null list counts as empty.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.entity.CrowdSourcingFacilitatorInfo;

import java.util.List;

/**
 * 发单或接单范围适配器
 */

public class ReceivingRangeLvAdapter extends BaseAdapter {
    private Context mContext;
    private List<CrowdSourcingFacilitatorInfo.DataBean> dataBeanList;
    /**
     * Must be set before any entry is tapped, because the forwarding listener calls it without a
     * null check.
     */
    private OnChildClickListener onChildClickListener;


    public ReceivingRangeLvAdapter(Context mContext, List<CrowdSourcingFacilitatorInfo.DataBean> dataBeanList) {
        this.mContext = mContext;
        this.dataBeanList = dataBeanList;
    }

    @Override
    public int getCount() {
        return dataBeanList == null ? 0 : dataBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ReceivingRangeLvViewHolder holder;
        if (convertView == null) {
            holder = new ReceivingRangeLvViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.receiving_range_lv_item, parent, false);
            holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.receiving_range_rv = (RecyclerView) convertView.findViewById(R.id.receiving_range_rv);
            convertView.setTag(holder);
        } else {
            holder = (ReceivingRangeLvViewHolder) convertView.getTag();
        }

        holder.title_tv.setText(dataBeanList.get(position).getName());

        // A new layout manager and child adapter are created on every getView, so a recycled row
        // is fully rebound to the new group's entries.
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.receiving_range_rv.setLayoutManager(manager);
        ReceivingRangeRvAdapter rvAdapter = new ReceivingRangeRvAdapter(mContext, dataBeanList.get(position).getData());
        rvAdapter.setOnItemClickListener(new ReceivingRangeRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int childPosition) {
                // position is the row's position captured at this bind, and childPosition comes
                // from the grid holder's adapter position.
                onChildClickListener.onChildClick(view, position, childPosition);
            }
        });

        holder.receiving_range_rv.setAdapter(rvAdapter);
        return convertView;
    }

    class ReceivingRangeLvViewHolder {
        TextView title_tv;
        RecyclerView receiving_range_rv;


    }

    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }
    public interface OnChildClickListener{
        void onChildClick(View view,int groupPosition,int childPosition);
    }

}

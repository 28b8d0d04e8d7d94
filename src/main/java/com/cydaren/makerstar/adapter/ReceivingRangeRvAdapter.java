/*
 * Shows a group's entries as name labels in a RecyclerView grid, with each label's selected state
 * taken from its entry's isSelected flag. Taps on a label are reported to the OnItemClickListener
 * with the holder's current adapter position. ReceivingRangeLvAdapter supplies that listener and
 * adds the group position.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.entity.CrowdSourcingFacilitatorInfo;

import java.util.List;

/**
 * 发单或接单范围lv下面 rv适配器
 */

public class ReceivingRangeRvAdapter extends RecyclerView.Adapter<ReceivingRangeRvAdapter.MyViewHolder> {
    private Context mContext;
    private List<CrowdSourcingFacilitatorInfo.DataBean> dataBeanList;
    /**
     * The call site has no null check, so this must be set before labels are tapped.
     */
    private OnItemClickListener onItemClickListener;

    public ReceivingRangeRvAdapter(Context mContext, List<CrowdSourcingFacilitatorInfo.DataBean> dataBeanList) {
        this.mContext = mContext;
        this.dataBeanList = dataBeanList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.receiving_range_rv_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.name_tv.setText(dataBeanList.get(position).getName());
        // The click is attached to the label, not the whole item view, and the position is read
        // through the holder at tap time.
        holder.name_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(view,holder.getAdapterPosition());
            }
        });
        // The selected state is reapplied on every bind, so a recycled label never keeps another
        // entry's state.
        holder.name_tv.setSelected(dataBeanList.get(position).isSelected());
    }

    @Override
    public int getItemCount() {
        return dataBeanList == null ? 0 : dataBeanList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name_tv;

        public MyViewHolder(View itemView) {
            super(itemView);
            name_tv = (TextView) itemView.findViewById(R.id.name_tv);

        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }


}

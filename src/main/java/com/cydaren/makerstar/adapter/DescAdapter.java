/*
 * Binds a list of QuickDescription entries to RecyclerView rows, each showing its quick
 * description text. Every row's holder is also its click handler. On a click it looks up the entry
 * at the holder's current adapter position and hands that entry's text and id to the
 * OnDescClickListener given at construction.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.entity.QuickDescription;

import java.util.List;

public class DescAdapter extends RecyclerView.Adapter<DescAdapter.DescViewHolder> {

    private List<QuickDescription> data;

    private Context context;

    private OnDescClickListener mListener;

    /**
     * data must be non-null, since getItemCount calls size on it directly.
     */
    public DescAdapter(Context context,
                       int layoutId,
                       List<QuickDescription> data,
                       OnDescClickListener listener) {
        this.data = data;
        this.context = context;
        this.mListener = listener;
    }

    @Override
    public DescViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DescViewHolder myViewHolder = new DescViewHolder(LayoutInflater.from(context).inflate(R.layout.item_repair_quick, parent, false));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final DescViewHolder holder, final int position) {
        if (holder instanceof DescViewHolder) {
            holder.item_name.setText(data.get(position).getQuick_description());
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public class DescViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView item_name;

        public DescViewHolder(View itemView) {
            super(itemView);
            item_name = (TextView) itemView.findViewById(R.id.item_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time rather than captured at bind time, so it follows
            // inserts and removals. A NO_POSITION value, seen while the item is being removed or
            // awaiting layout, is ignored, as is a null listener.
            int position = getAdapterPosition();
            if (mListener != null && position != RecyclerView.NO_POSITION) {
                QuickDescription description = data.get(position);
                mListener.onClick(description.getQuick_description(), description.getDescribe_id());
            }
        }
    }

    /**
     * Receives the clicked entry's description text first and its describe id second.
     */
    public interface OnDescClickListener {
        void onClick(String describe, String describeId);
    }

}

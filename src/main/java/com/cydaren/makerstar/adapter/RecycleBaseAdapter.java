package com.cydaren.makerstar.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter that keeps its own list; getMlist returns that live list, not a copy.
 */
public abstract class RecycleBaseAdapter<T> extends RecyclerView.Adapter {
    protected List<T> mlist = new ArrayList<>();

    public RecycleBaseAdapter() {
    }

    public List<T> getMlist() {
        return mlist;
    }

    /**
     * With a null or empty dataSet the list is cleared and appendData returns before
     * notifyDataSetChanged, so the notification is sent here instead.
     */
    public void updateData(List dataSet) {
        mlist.clear();
        appendData(dataSet);
        if (dataSet == null || dataSet.isEmpty()) notifyDataSetChanged();
    }

    public void appendData(List dataSet) {
        // Null or empty input adds nothing and sends no change notification.
        if (dataSet == null || dataSet.isEmpty()) return;
        mlist.addAll(dataSet);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }
}

package com.cydaren.makerstar.adapter;

import android.app.Activity;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.entity.Feed;

import java.util.List;

/**
 * The circle feed shown on the home desk. Each row is the feed_item2 row of FeedAdapter, bound
 * by it in compact mode: no separator, and a tap on the avatar, media, like, share or location
 * opens the feed detail, like a tap on the row.
 */
public class FeedMainRecyclerAdapter extends RecyclerView.Adapter<FeedMainRecyclerAdapter.FeedHolder> {
    private Activity mContext;
    private List<Feed> mList;
    private FeedAdapter mRows;

    public FeedMainRecyclerAdapter(Activity context, List<Feed> list) {
        this.mContext = context;
        this.mList = list;
        mRows = new FeedAdapter(context, R.layout.feed_item2, list, false);
        mRows.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public FeedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout box = new FrameLayout(mContext);
        box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new FeedHolder(box);
    }

    @Override
    public void onBindViewHolder(FeedHolder holder, int position) {
        FrameLayout box = (FrameLayout) holder.itemView;
        View old = box.getChildCount() > 0 ? box.getChildAt(0) : null;
        // 复用上一次的行视图，FeedAdapter只重新绑定数据
        View row = mRows.getView(position, old, box);
        if (row != old) {
            box.removeAllViews();
            box.addView(row);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class FeedHolder extends RecyclerView.ViewHolder {
        FeedHolder(View itemView) {
            super(itemView);
        }
    }
}

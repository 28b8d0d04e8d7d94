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
 * A member's circle feed in a RecyclerView. Each row is the feed_item2 row of FeedAdapter, bound
 * by it in full mode: avatar, media, like, share and location each do their own action. A like
 * changes the feed and FeedAdapter's notifyDataSetChanged, which is passed on to this adapter.
 */
public class FeedRecyclerAdapter extends RecyclerView.Adapter<FeedRecyclerAdapter.FeedHolder> {
    private Activity mContext;
    private List<Feed> mList;
    private FeedAdapter mRows;

    public FeedRecyclerAdapter(Activity context, List<Feed> list) {
        this.mContext = context;
        this.mList = list;
        mRows = new FeedAdapter(context, R.layout.feed_item2, list, true);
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

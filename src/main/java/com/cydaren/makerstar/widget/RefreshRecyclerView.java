/*
 * A RecyclerView that wraps the caller's adapter so that one footer row can follow its rows, and
 * asks the listener for more data when the list is scrolled to its end. The footer is shown only
 * while load-more is on and a footer layout has been set. On every scroll step checkLoadMore
 * compares the last visible position with the wrapped row count. If the end is reached it calls
 * the listener once, then stays quiet until notifyData clears the loading flag.
 */
package com.cydaren.makerstar.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A RecyclerView that loads more when pulled up: while load-more is on, a footer
 * (setFooterResource) ends the list and reaching it calls the OnLoadMoreListener once; the next
 * notifyData allows the next call.
 */
public class RefreshRecyclerView extends RecyclerView {

    /**
     * View type that marks the footer row: getItemViewType returns it for every position past the
     * inner rows, and onCreateViewHolder inflates the footer layout for it.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    /**
     * Null until setAdapter gets a non-null adapter; the notify paths and checkLoadMore do nothing
     * while it is null.
     */
    private WrapAdapter mWrapAdapter;
    private int mFooterResource;
    private boolean mLoadMoreEnable;
    /**
     * Set when the listener is called; only notifyData clears it, so further scrolling to the end
     * calls nothing in between.
     */
    private boolean mLoading;
    private OnLoadMoreListener mListener;

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Runs on every scroll step, however small; the guards in checkLoadMore keep this to one
        // listener call per load.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    /**
     * The given adapter is shown with the footer after its rows.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        // The wrapper registers an observer on the given adapter, so changes announced there also
        // reach this list.
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    public void setFooterResource(int layoutRes) {
        mFooterResource = layoutRes;
        notifyData();
    }

    public void setLoadMoreEnable(boolean enable) {
        // The footer row exists only when both the flag and a non-zero layout are set, so the list
        // is refreshed only if the row count really changes; enabling with no footer layout set
        // changes nothing.
        boolean hadFooter = hasFooter();
        mLoadMoreEnable = enable;
        if (mWrapAdapter != null && hadFooter != hasFooter()) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mListener = listener;
    }

    /**
     * Redraws after the data changed and ends the pending load-more.
     */
    public void notifyData() {
        // Clearing the flag first lets the next scroll to the end call the listener again;
        // setFooterResource goes through here too, so setting a footer also ends a pending load.
        mLoading = false;
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    private boolean hasFooter() {
        return mLoadMoreEnable && mFooterResource != 0;
    }

    private void checkLoadMore() {
        if (!mLoadMoreEnable || mLoading || mListener == null || mWrapAdapter == null) {
            return;
        }
        LayoutManager lm = getLayoutManager();
        if (!(lm instanceof LinearLayoutManager)) {
            return;
        }
        // The last visible position is compared with the wrapped count, footer included: with 10
        // rows and a footer the count is 11 and position 10 triggers; with no footer, position 9
        // does.
        int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        if (last != NO_POSITION && last >= mWrapAdapter.getItemCount() - 1) {
            // Set before the call, so a scroll that happens during the callback does not call the
            // listener a second time.
            mLoading = true;
            mListener.loadMoreListener();
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter<ViewHolder> mInner;

        WrapAdapter(Adapter<ViewHolder> inner) {
            mInner = inner;
            // Changes the caller announces on its own adapter reach the list too.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    // Inner positions need no mapping because the inner rows come first and the
                    // footer follows them.
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // A move is reported as a full refresh, not as a move.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Adds one row for the footer only while hasFooter holds.
            return mInner.getItemCount() + (hasFooter() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // Any position at or past the inner count can only be the footer.
            if (position >= mInner.getItemCount()) {
                return TYPE_FOOTER;
            }
            return mInner.getItemViewType(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                View footer = LayoutInflater.from(parent.getContext()).inflate(mFooterResource, parent, false);
                // ViewHolder is abstract, so an empty anonymous subclass holds the footer view.
                return new ViewHolder(footer) {
                };
            }
            return mInner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The footer row has no data, so it is not bound.
            if (position < mInner.getItemCount()) {
                mInner.onBindViewHolder(holder, position);
            }
        }
    }

    /**
     * Called once each time the end is reached; the caller ends the load with notifyData.
     */
    public interface OnLoadMoreListener {
        void loadMoreListener();
    }
}

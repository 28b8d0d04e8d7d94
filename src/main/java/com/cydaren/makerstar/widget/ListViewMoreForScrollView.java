/*
 * A ListView that listens to its own scrolling and asks its onLoadListener for the next page once
 * scrolling stops with the last row in view, but only while a load-more state is armed.
 * addFooterView() inflates a footer that the other public methods switch between hidden (zero
 * height), a spinning progress image, and a tappable text row. Each of those methods also sets
 * pullLoadMore, which gates the scroll trigger. addFooterView() must run before any of them, since
 * they all read footerView. onMeasure asks for the full content height so the list can sit inside
 * another scrolling container.
 */
package com.cydaren.makerstar.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.util.LogUtil;

/**
 * @Description 底部加载更多的列表,需要实现接口onLoadListener
 */
public class ListViewMoreForScrollView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Adapter position of the last visible row, written by onScroll and compared in
     * onScrollStateChanged.
     */
    private int mLastItem;
    private int mFooterHeight;
    private onLoadListener mListener;
    /**
     * Gate for the automatic next-page request: true only after onLoadingMore or onLoadingMore2,
     * false after hideFooterView, hideFooterView2 or onLoadingFail.
     */
    private boolean pullLoadMore;
    private View footerView;
    @SuppressWarnings("unused")
	boolean moreData;

    public void setLoadListener(onLoadListener listener) {
        mListener = listener;
    }

    public ListViewMoreForScrollView(Context context) {
        super(context);
        init();
        // The list is its own scroll listener; a later setOnScrollListener call would replace it
        // and stop automatic loading.
        setOnScrollListener(this);
    }

    public ListViewMoreForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        setOnScrollListener(this);
    }

    private void init() {
        mFooterHeight = getResources().getDimensionPixelSize(R.dimen.footer_view_h);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        ListAdapter adapter = getAdapter();
        LogUtil.e("View", pullLoadMore + "===log=============" + mListener);
        if (adapter != null) {
            LogUtil.e("View", mLastItem + "===log=============" + (adapter.getCount() - 1) + "=====" + scrollState);

            // Once a footer is added, getAdapter() returns the wrapping adapter, so the count
            // includes the footer. With 20 data rows plus the footer the count is 21, and the last
            // visible index must reach 20, meaning the footer is on screen.
            if (mLastItem >= (adapter.getCount() - 1) // 滑动到最后一个
                    && scrollState == SCROLL_STATE_IDLE // 且该页滑动停止状态，防止滑动一次调用多次接口
                    && pullLoadMore
                    && mListener != null) {
                LogUtil.i("ListViewMore", "加载下一页数据...");
                mListener.loadNextPage();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // For example, first visible 5 with 8 rows visible gives 5 + 8 - 1 = 12.
        mLastItem = firstVisibleItem + visibleItemCount - 1; // 最后一个可见项的位置
        // moreData is true only when the rows do not all fit on screen.
        if (totalItemCount > visibleItemCount) {
            moreData = true;
        } else {
            moreData = false;
        }
        LogUtil.e("View", "moreData=======" + moreData);


    }

    /**
     * Tap handler for the footer text set in addFooterView: it shows the spinner and reloads the
     * current page, not the next one.
     */
    private OnClickListener loadMoreListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // 加载更多数据
            onLoadingMore();
            if (mListener!=null) {
                mListener.loadCurrentPage();
            }
        }
    };

    // 添加 footerview
    public void addFooterView() {
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.foot_view, this, false);
        addFooterView(footerView);
        TextView tvLoadMore = (TextView) footerView.findViewById(R.id.tv_lv_load_more);
        tvLoadMore.setOnClickListener(loadMoreListener);

        // The footer starts collapsed, and automatic loading starts disarmed.
        hideFooterView();
    }

    // 隐藏 footerview
    public void hideFooterView() {
        ImageView progressBar = (ImageView) footerView.findViewById(R.id.load_more_circle);
        progressBar.setVisibility(View.GONE);
        TextView tvLoadMore = (TextView) footerView.findViewById(R.id.tv_lv_load_more);
        tvLoadMore.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = footerView.getLayoutParams();
        // A height of 0 keeps the footer in the list but takes no space, so no removeFooterView is
        // needed.
        params.height = 0;
        footerView.setLayoutParams(params);
        pullLoadMore = false;
    }
    
    // 隐藏 footerview
    public void hideFooterView2() {
        ImageView progressBar = (ImageView) footerView.findViewById(R.id.load_more_circle);
        progressBar.setVisibility(View.GONE);
        TextView tvLoadMore = (TextView) footerView.findViewById(R.id.tv_lv_load_more);
        tvLoadMore.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = footerView.getLayoutParams();
        params.height = 0;
        footerView.setLayoutParams(params);
        pullLoadMore = false;
    }

    // 加载更多...
    public void onLoadingMore() {
        ImageView progressBar = (ImageView) footerView.findViewById(R.id.load_more_circle);
        progressBar.setVisibility(View.VISIBLE);
        // The progress image's drawable must be an AnimationDrawable, or this cast throws.
        AnimationDrawable drawable = (AnimationDrawable) progressBar.getDrawable();
        drawable.start();
        TextView tvLoadMore = (TextView) footerView.findViewById(R.id.tv_lv_load_more);
        tvLoadMore.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = footerView.getLayoutParams();
        params.height = mFooterHeight;
        footerView.setLayoutParams(params);
        // This clears the listener on the footer's root view only; the text view keeps its
        // listener but is hidden here.
        footerView.setOnClickListener(null);
        pullLoadMore = true;
    }

    // 加载更多...
    public void onLoadingMore2() {
        ImageView progressBar = (ImageView) footerView.findViewById(R.id.load_more_circle);
        progressBar.setVisibility(View.GONE);
        TextView tvLoadMore = (TextView) footerView.findViewById(R.id.tv_lv_load_more);
        tvLoadMore.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = footerView.getLayoutParams();
        params.height = mFooterHeight;
        footerView.setLayoutParams(params);
        // This replaces the listener from addFooterView, so from now on tapping the text loads the
        // next page, and later onLoadingFail calls keep this behavior.
        tvLoadMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.loadNextPage();
                }
            }
        });
        pullLoadMore = true;
    }

    // 加载失败
    public void onLoadingFail() {
        ImageView progressBar = (ImageView) footerView.findViewById(R.id.load_more_circle);
        progressBar.setVisibility(View.GONE);
        TextView tvLoadMore = (TextView) footerView.findViewById(R.id.tv_lv_load_more);
        tvLoadMore.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = footerView.getLayoutParams();
        params.height = mFooterHeight;
        footerView.setLayoutParams(params);
        // Disarms the scroll trigger, so after a failure only a tap on the visible text starts a
        // new load.
        pullLoadMore = false;
    }

    /**
     * listview加载后台数据的接口
     *
     */
    public interface onLoadListener {

        /**
         * 加载下一页数据
         */
        void loadNextPage();

        /**
         * 加载当前页数据
         */
        void loadCurrentPage();

    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec. With AT_MOST the
        // list measures all its rows and does not scroll by itself.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

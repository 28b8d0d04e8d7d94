/*
 * Extends ListView with a footer that loads further pages. onScroll records the last visible index
 * and whether the rows overflow the screen, and it passes a scroll distance to the listener. When
 * scrolling stops at the end while pullLoadMore is true, onScrollStateChanged calls loadNextPage.
 * While the user drags past an edge, touch handling shows the footer's bottom layout; this uses
 * the overScrolled flag, which onOverScrolled sets and every onScroll clears. The footer methods
 * switch between collapsed, loading, tap-to-load and failed states, and each one also sets
 * pullLoadMore. addFooterView must run before any footer or touch method, because those read
 * footerView and buttom_view_layout.
 */
package com.cydaren.makerstar.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.LogUtil;

public class WListViewMore extends ListView implements AbsListView.OnScrollListener {
    private int mFooterHeight;
    private onLoadListener mListener;
    /**
     * Index of the last visible row as of the latest onScroll; compared with the adapter count to
     * tell whether the end is reached.
     */
    private int mLastItem;
    private Context mContext;
    ViewGroup buttom_view_layout;
    private View footerView;
    /**
     * True only while the footer is loading (after onLoadingMore or setLoadState(true)); it gates
     * both the automatic loadNextPage call and the drag indicator.
     */
    private boolean pullLoadMore;
    /**
     * Vertical overscroll limit in pixels, which is MAX_Y scaled by screen density in init.
     */
    private int mMaxYOverscrllDistance;
    private int MAX_Y = 200;
    /**
     * Y of the last touch; 0 means no drag is in progress, and it is reset on up or cancel.
     */
    private float y;
    /**
     * Set by onOverScrolled and cleared on each onScroll, so it is true only if the list hit an
     * edge since the last regular scroll.
     */
    boolean overScrolled = false;
    boolean moreData = false;

    public WListViewMore(Context context) {
        super(context);
        init();
    }

    public WListViewMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // Only this constructor registers the view as its own scroll listener, so the paging
        // callbacks run only for instances built with attributes.
        setOnScrollListener(this);

    }

    public void setLoadListener(onLoadListener mListener) {

        this.mListener = mListener;
    }

    private void init() {
        // 修改刷新布局的高度
        mFooterHeight = getResources().getDimensionPixelSize(R.dimen.footer_view_h);

        DisplayMetrics metrics = getContext().getResources()
                .getDisplayMetrics();
        float desity = metrics.density;
        // With density 2.0 this is 200 * 2.0 = 400 pixels of allowed vertical overscroll.
        mMaxYOverscrllDistance = (int) (MAX_Y * desity);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        ListAdapter adapter = getAdapter();
        // Fires once scrolling settles, when the last visible index is at or past the final
        // adapter position and loading is allowed. Once a footer is added, ListView's getAdapter
        // returns a wrapper whose count includes it, so the footer row is the last position.
        if (adapter != null && mLastItem >= adapter.getCount() - 1
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && pullLoadMore) {
            if (mListener != null) {
                LogUtil.i("ListViewMore", "加载下一页数据...");
                mListener.loadNextPage();
            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // For example, first visible 10 with 6 visible rows gives 15.
        mLastItem = firstVisibleItem + visibleItemCount - 1;
        overScrolled = false;
        // With 20 items and 8 visible this is true; when all rows fit on screen it is false, which
        // keeps the drag indicator off.
        if (totalItemCount > visibleItemCount) {
            moreData = true;
        } else {
            moreData = false;
        }
        // With no child rows there is nothing to measure, so the listener gets no height.
        View c = view.getChildAt(0);
        if (c == null) {
            return;
        }
        int scrolledHeight = getScrollYd();
        if (mListener != null) {
            mListener.scrolledHeight(scrolledHeight);
        }
        Log.i("wangw", "onScroll: " + getScrollYd());
    }

    public interface onLoadListener {
        void loadNextPage();

        void loadCurrentPage();

        /**
         * Default no-op, so listeners need only implement the two load callbacks.
         */
        default void scrolledHeight(int height) {
        }
    }

    /**
     * ListView 底部和顶部弹回时执行
     */
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        overScrolled = true;
    }

    /**
     * 获取ListView第一个child被滚动过的距离
     */
    public int getScrollYd() {
        View c = getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = getFirstVisiblePosition();
        int top = c.getTop();
        // Once the first row has scrolled off, the list's own height is added on top.
        int height = firstVisiblePosition >= 1 ? getHeight() : 0;
        // This assumes every row is as tall as the first visible one. Example: first visible 2,
        // row height 100, top -30 and list height 800 give 30 + 200 + 800 = 1030; at position 0
        // with top -30 it returns 30.
        int scrolled_y = -top + c.getHeight() * firstVisiblePosition;

        return scrolled_y + height;
    }

    public void addFooterView() {
        // Inflating with this view as parent but without attaching gives the footer layout params,
        // which the hide and loading methods then resize.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.foot_view,
                this, false);
        addFooterView(footerView);
        TextView tv = (TextView) footerView.findViewById(R.id.tv_lv_load_more);
        // This first listener on the text retries the current page; onLoadingMore2 later replaces
        // it.
        tv.setOnClickListener(loadMoreListener);
        //启动隐藏加载更多
        hideFooterView();
    }


    /**
     * Collapses the footer to zero height with all its parts hidden and stops automatic loading;
     * it also stores buttom_view_layout for the touch handler.
     */
    public void hideFooterView() {
        ImageView pb = (ImageView) footerView.findViewById(R.id.load_more_circle);
        pb.setVisibility(GONE);

        TextView tv = (TextView) footerView.findViewById(R.id.tv_lv_load_more);
        tv.setVisibility(GONE);

        buttom_view_layout = (ViewGroup) footerView.findViewById(R.id.buttom_view_layout);
        buttom_view_layout.setVisibility(GONE);

        ViewGroup.LayoutParams lp = footerView.getLayoutParams();
        lp.height = 0;
        footerView.setLayoutParams(lp);

        pullLoadMore = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        commOnTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    public void commOnTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                y = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // y is 0 at the first move after up or cancel, so the first delta is measured from
                // the current point and comes out 0.
                float startY = y == 0 ? ev.getY() : y;
                float nowY = ev.getY();
                // Positive when the finger moves up: going from 500 to 480 gives 20.
                int deltaY = (int) (startY - nowY);
                y = nowY;
                // Shows the bottom layout only when all of these hold: the user is dragging past
                // an edge, no load is running, there are more rows than fit on screen, and the
                // last adapter position is reached.
                if (getAdapter() != null && isNeedMove(deltaY) && !pullLoadMore && moreData
                        && mLastItem >= getAdapter().getCount() - 1) {
                    buttom_view_layout.setVisibility(VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting y marks the next move as the start of a new drag.
                y = 0;
                buttom_view_layout.setVisibility(GONE);
                break;
            default:
                break;
        }
    }


    /**
     * Because && binds before ||, this reads: overScrolled and children present, and either at the
     * last position dragging up or at the first position dragging down.
     */
    public boolean isNeedMove(float deltaY) {
        return overScrolled && getChildCount() > 0
                && (getLastVisiblePosition() == getCount() - 1 && deltaY > 0
                || getFirstVisiblePosition() == 0 && deltaY < 0);
    }


    /**
     * Same as hideFooterView, but it also removes any click listener on the footer itself.
     */
    public void hideFooterView2() {
        ImageView pb = (ImageView) footerView.findViewById(R.id.load_more_circle);
        pb.setVisibility(GONE);

        TextView tv = (TextView) footerView.findViewById(R.id.tv_lv_load_more);
        tv.setVisibility(GONE);

        buttom_view_layout = (ViewGroup) footerView.findViewById(R.id.buttom_view_layout);
        buttom_view_layout.setVisibility(GONE);

        ViewGroup.LayoutParams lp = footerView.getLayoutParams();
        lp.height = 0;
        footerView.setLayoutParams(lp);
        footerView.setOnClickListener(null);

        pullLoadMore = false;
    }

    /**
     * Same as hideFooterView2, but it also paints the bottom layout white before hiding it.
     */
    public void hideFooterView3() {
        ImageView pb = (ImageView) footerView.findViewById(R.id.load_more_circle);
        pb.setVisibility(GONE);

        TextView tv = (TextView) footerView.findViewById(R.id.tv_lv_load_more);
        tv.setVisibility(GONE);

        buttom_view_layout = (ViewGroup) footerView.findViewById(R.id.buttom_view_layout);
        buttom_view_layout.setBackgroundColor(getResources().getColor(R.color.white));
        buttom_view_layout.setVisibility(GONE);

        ViewGroup.LayoutParams lp = footerView.getLayoutParams();
        lp.height = 0;
        footerView.setLayoutParams(lp);
        footerView.setOnClickListener(null);

        pullLoadMore = false;
    }


    public void onLoadingMore() {//显示加载中状态
        ImageView pb = (ImageView) footerView.findViewById(R.id.load_more_circle);
        pb.setVisibility(VISIBLE);
        // The spinner's drawable must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) pb.getDrawable();
        animationDrawable.start();

        TextView tv = (TextView) footerView.findViewById(R.id.tv_lv_load_more);
        tv.setVisibility(GONE);

        buttom_view_layout = (ViewGroup) footerView.findViewById(R.id.buttom_view_layout);
        buttom_view_layout.setVisibility(GONE);

        ViewGroup.LayoutParams lp = footerView.getLayoutParams();
        // Restoring the full height makes the footer show again after a hide set it to 0.
        lp.height = mFooterHeight;
        footerView.setLayoutParams(lp);
        footerView.setOnClickListener(null);
        // Lets the next idle stop at the end call loadNextPage.
        pullLoadMore = true;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
                                   int scrollY, int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                scrollRangeX, scrollRangeY, maxOverScrollX, mMaxYOverscrllDistance,
                isTouchEvent);
    }

    /**
     * Requires buttom_view_layout to be set; passing true also needs a non-null adapter.
     */
    public void setLoadState(boolean loadState) {
        pullLoadMore = loadState;
        if (pullLoadMore) {
            buttom_view_layout.setPadding(0, 0, 0, 0);
            // Selecting past the last position scrolls the list to its end.
            setSelection(getAdapter().getCount() + 1);
        } else {
            // A negative top padding equal to the footer height shifts the bottom layout's content
            // up by that amount.
            buttom_view_layout.setPadding(0, -mFooterHeight, 0, 0);
        }
    }


    /**
     * Shows the tap-to-load text. A tap calls loadNextPage only when AppUtil.isLongFastClick
     * returns false, and this listener replaces the retry listener set in addFooterView.
     */
    public void onLoadingMore2() {
        ImageView pb = (ImageView) footerView.findViewById(R.id.load_more_circle);
        pb.setVisibility(GONE);

        TextView tv = (TextView) footerView.findViewById(R.id.tv_lv_load_more);
        tv.setVisibility(VISIBLE);

        ViewGroup.LayoutParams lp = footerView.getLayoutParams();
        lp.height = mFooterHeight;
        footerView.setLayoutParams(lp);
        footerView.setOnClickListener(null);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtil.isLongFastClick()) {
                    if (mListener != null) {
                        mListener.loadNextPage();
                    }
                }
            }
        });
        // Keeps automatic loading off, so the next page comes only from the tap.
        pullLoadMore = false;
    }



    /**
     * Retry: switches to the loading state first so pullLoadMore is true, then asks for the
     * current page again.
     */
    private OnClickListener loadMoreListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            onLoadingMore();
            if (mListener != null) {
                mListener.loadCurrentPage();
            }
        }
    };

    /**
     * Shows the text at full height without the spinner; the text keeps whichever click listener
     * it had last.
     */
    public void onLoadingFail() {
        ImageView pb = (ImageView) footerView.findViewById(R.id.load_more_circle);
        pb.setVisibility(GONE);

        TextView tv = (TextView) footerView.findViewById(R.id.tv_lv_load_more);
        tv.setVisibility(VISIBLE);

        ViewGroup.LayoutParams lp = footerView.getLayoutParams();
        lp.height = mFooterHeight;
        footerView.setLayoutParams(lp);
        pullLoadMore = false;
    }

    /**
     * 判断是否有更多数据
     */
    public boolean isHasMoreData() {
        // Reports only what the last onScroll saw, namely whether there were more rows than fit on
        // screen.
        return moreData;
    }

}

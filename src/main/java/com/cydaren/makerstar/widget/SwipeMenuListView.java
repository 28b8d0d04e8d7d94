/*
 * Wraps every row of the caller's adapter in a MenuLayout that holds the row's view with the
 * creator-built menu parked just past its right edge, and swipes shift both left by translation.
 * startTouch resets the per-gesture fields on each down. checkSwipeStart then fixes the gesture as
 * a swipe or a scroll once movement passes the touch slop. onInterceptTouchEvent and onTouchEvent
 * share those fields, and mOpenView names the single row left open between gestures. A release
 * snaps the touched row open or closed through smoothTo. MenuAdapter.getView closes reused rows so
 * an open menu never moves onto another item.
 */
package com.cydaren.makerstar.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * A list with swipe menus: each row carries the menu built by the SwipeMenuCreator. Swiping a row
 * left opens its menu (more than half uncovered stays open), tapping elsewhere closes it, and a tap
 * on a menu item reports the row position, the menu and the item index; when the listener returns
 * false the row closes. Without a creator it is a plain list.
 */
public class SwipeMenuListView extends ListView {

    /**
     * Per-gesture mode: NONE until movement passes the slop, then SWIPE or SCROLL for the rest of
     * the gesture.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_SWIPE = 1;
    private static final int STATE_SCROLL = 2;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * Smallest movement in pixels that counts as a drag, taken from the platform's scaled touch
     * slop for this context.
     */
    private final int mTouchSlop;

    private int mState = STATE_NONE;
    /**
     * Point where the current gesture went down; swipe distance and direction are measured from
     * here.
     */
    private float mDownX, mDownY;
    /**
     * Row under the down point, or null when the point is not on a MenuLayout row.
     */
    private MenuLayout mTouchView;
    /**
     * At most one row is open, and this is it or null; it is set when a release leaves a row more
     * than half open, and cleared by closeMenu, a closing release or a rebind to another position.
     */
    private MenuLayout mOpenView;
    /**
     * The touched row's offset at down, so dragging an open row continues from where it stands: at
     * offset 200 a 50px drag right gives 150.
     */
    private int mStartOffset;
    /**
     * The current gesture only closes the open row; it is not passed to the list.
     */
    private boolean mCloseOnly;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        // Rows that already have a menu keep it, because ensureMenu builds only while menuView is
        // null.
        mMenuCreator = menuCreator;
        ListAdapter adapter = getAdapter();
        if (adapter != null) {
            // Rows already shown get their menus on the next draw.
            invalidateViews();
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every non-null adapter is wrapped in a MenuAdapter so each row view passes through its
        // getView.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /**
     * Closes the open row, if any.
     */
    public void closeMenu() {
        if (mOpenView != null) {
            // mOpenView is cleared at once while the row is still sliding, so the next gesture
            // does not treat it as open.
            mOpenView.smoothTo(0);
            mOpenView = null;
        }
    }

    /**
     * The adapter position from pointToPosition minus the first visible position gives the child
     * index; for example, position 12 with 10 first visible is child 2.
     */
    private void startTouch(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mState = STATE_NONE;
        mCloseOnly = false;
        mTouchView = null;
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        if (position != INVALID_POSITION) {
            View row = getChildAt(position - getFirstVisiblePosition());
            if (row instanceof MenuLayout) {
                mTouchView = (MenuLayout) row;
            }
        }
        // A down on any other row, or off the rows, closes the open row and makes the whole
        // gesture a close-only one.
        if (mOpenView != null && mOpenView != mTouchView) {
            closeMenu();
            mCloseOnly = true;
        }
        mStartOffset = mTouchView == null ? 0 : mTouchView.getOffset();
    }

    /**
     * Decides from a move whether this gesture swipes the row or scrolls the list.
     */
    private boolean checkSwipeStart(MotionEvent ev) {
        // Once decided, the mode holds for the rest of the gesture and later moves just report it.
        if (mState != STATE_NONE) {
            return mState == STATE_SWIPE;
        }
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        // Vertical wins only when strictly greater: dx 20, dy 20 with slop 16 falls through to the
        // swipe test.
        if (dy > mTouchSlop && dy > dx) {
            mState = STATE_SCROLL;
        } else if (dx > mTouchSlop && mTouchView != null && mTouchView.canSwipe()) {
            mState = STATE_SWIPE;
            if (getParent() != null) {
                // Keeps an enclosing scrolling parent from taking over the drag once the swipe has
                // begun.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return mState == STATE_SWIPE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true routes the rest of the gesture to this view's onTouchEvent instead of the
        // row's children, such as a menu button.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                // Intercepting at down sends the whole close-only gesture to onTouchEvent, where
                // it is swallowed.
                if (mCloseOnly) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (checkSwipeStart(ev)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Swallows every event of a close-only gesture and ends that mode at up or cancel.
        if (mCloseOnly) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mCloseOnly = false;
            }
            return true;
        }
        // When no child took the down, moves arrive here without passing onInterceptTouchEvent, so
        // the swipe can first be decided here.
        if (action == MotionEvent.ACTION_MOVE && mState == STATE_NONE && checkSwipeStart(ev)) {
            // The list drops the press it started on this row.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (mState == STATE_SWIPE && mTouchView != null) {
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // Dragging left makes the difference negative and raises the offset; with a
                    // 240px menu, a 300px drag left from 0 clamps to 240.
                    mTouchView.setOffset((int) (mStartOffset - (ev.getX() - mDownX)));
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Snaps by halves: with a 240px menu, an offset of 121 opens fully and 120
                    // closes.
                    if (mTouchView.getOffset() > mTouchView.getMenuWidth() / 2) {
                        mTouchView.smoothTo(mTouchView.getMenuWidth());
                        mOpenView = mTouchView;
                    } else {
                        mTouchView.smoothTo(0);
                        if (mOpenView == mTouchView) {
                            mOpenView = null;
                        }
                    }
                    mState = STATE_NONE;
                    return true;
            }
            // Other actions during a swipe, such as a second pointer, are consumed and never reach
            // the list.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * With no listener the row always closes; the open row closes through closeMenu so mOpenView
     * is cleared, and any other row just slides back.
     */
    private void onMenuItemClick(MenuLayout layout, int index) {
        boolean keepOpen = false;
        if (mOnMenuItemClickListener != null) {
            keepOpen = mOnMenuItemClickListener.onMenuItemClick(layout.position, layout.menu, index);
        }
        if (!keepOpen && layout == mOpenView) {
            closeMenu();
        } else if (!keepOpen) {
            layout.smoothTo(0);
        }
    }

    /**
     * One row: the adapter's view with the menu to its right, both shifted left by the offset.
     */
    private class MenuLayout extends FrameLayout {

        View contentView;
        LinearLayout menuView;
        SwipeMenu menu;
        /**
         * Adapter position this row last showed, set in getView; it is passed to the listener and
         * decides whether an open row stays open.
         */
        int position;
        /**
         * Rewritten for each bind in getView.
         */
        boolean swipeEnabled = true;
        /**
         * Pixels the row is shifted left, kept within 0 to the menu width by setOffset; 0 is
         * closed.
         */
        private int mOffset;
        private ValueAnimator mAnimator;

        MenuLayout(Context context, View content) {
            super(context);
            setContentView(content);
        }

        /**
         * The new view is detached from any former parent first, since addView rejects a view that
         * still has one; passing the same view again does nothing, which happens when the wrapped
         * adapter returns the convertView it was given.
         */
        void setContentView(View content) {
            if (content == contentView) {
                return;
            }
            if (contentView != null) {
                removeView(contentView);
            }
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            contentView = content;
            addView(content, 0);
        }

        /**
         * Builds the menu once a creator is known.
         */
        void ensureMenu() {
            // Built once per row and kept across rebinds, so every position that reuses this row
            // shares one SwipeMenu; without a creator the row has no menu and cannot swipe.
            if (menuView != null || mMenuCreator == null) {
                return;
            }
            menu = new SwipeMenu(getContext());
            mMenuCreator.create(menu);
            menuView = new LinearLayout(getContext());
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                // Copied to a final local so each click listener reports its own item index.
                final int index = i;
                SwipeMenuItem item = items.get(i);
                TextView tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setText(item.getTitle());
                tv.setTextColor(item.getTitleColor());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                if (item.getBackground() != null) {
                    tv.setBackgroundDrawable(item.getBackground());
                }
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClick(MenuLayout.this, index);
                    }
                });
                // The menu's total width is the sum of these item widths, as measured in
                // onMeasure.
                menuView.addView(tv, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            }
            addView(menuView);
        }

        boolean canSwipe() {
            // Also false before the first measure, since the menu width then reads 0, and for a
            // menu with no items.
            return swipeEnabled && menuView != null && getMenuWidth() > 0;
        }

        int getMenuWidth() {
            return menuView == null ? 0 : menuView.getMeasuredWidth();
        }

        int getOffset() {
            return mOffset;
        }

        void setOffset(int offset) {
            // Clamped: with a 240px menu, -30 becomes 0 and 300 becomes 240; only translation
            // changes, so measurement and layout stay as they are.
            mOffset = Math.max(0, Math.min(getMenuWidth(), offset));
            contentView.setTranslationX(-mOffset);
            if (menuView != null) {
                menuView.setTranslationX(-mOffset);
            }
        }

        /**
         * Any running slide is cancelled first so two animators never fight over the offset; each
         * frame goes through setOffset, so the clamp still applies.
         */
        void smoothTo(int target) {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            mAnimator = ValueAnimator.ofInt(mOffset, target);
            mAnimator.setDuration(200);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setOffset((Integer) animation.getAnimatedValue());
                }
            });
            mAnimator.start();
        }

        /**
         * Jumps straight to closed, for rows being rebound where a slide would show on the new
         * item.
         */
        void closeNow() {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            setOffset(0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The row takes the full offered width and the content's height, and the menu adds to
            // neither.
            measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = contentView.getMeasuredHeight();
            if (menuView != null) {
                // The menu is as tall as the row and as wide as its items.
                menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            int width = right - left;
            int height = bottom - top;
            contentView.layout(0, 0, width, height);
            if (menuView != null) {
                // Starts just past the right edge and comes in as the row is shifted.
                menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
            }
        }
    }

    /**
     * Wraps each row of the caller's adapter in a MenuLayout.
     */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The wrapped adapter gets back its own inner view to recycle, not the MenuLayout
            // around it.
            MenuLayout layout;
            if (convertView instanceof MenuLayout) {
                layout = (MenuLayout) convertView;
                layout.setContentView(mAdapter.getView(position, layout.contentView, parent));
            } else {
                layout = new MenuLayout(parent.getContext(), mAdapter.getView(position, null, parent));
            }
            layout.ensureMenu();
            // A row reused for another position starts closed; the open row keeps its menu open
            // while it shows the same position.
            if (layout != mOpenView || layout.position != position) {
                // Keeps mOpenView from pointing at a row that now shows another item.
                if (layout == mOpenView) {
                    mOpenView = null;
                }
                layout.closeNow();
            }
            layout.position = position;
            // BaseSwipListAdapter is asked per position, and any other adapter allows swiping on
            // every row.
            layout.swipeEnabled = !(mAdapter instanceof BaseSwipListAdapter)
                    || ((BaseSwipListAdapter) mAdapter).getSwipEnableByPosition(position);
            return layout;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered with the wrapped adapter, so its notifyDataSetChanged
            // refreshes this list directly.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types come straight from the wrapped adapter, so a MenuLayout is recycled only
            // into rows of the same type, and its inner view suits that adapter.
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }

    /**
     * The return value means keep open: true leaves the row as it is and false slides it closed;
     * index is the item's place in menu.getMenuItems().
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}

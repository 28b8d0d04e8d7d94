/*
 * Shows a given list of views as pager pages, with page i being view i; a null list gives no
 * pages. Each page is keyed by the view itself.
 */
package com.cydaren.makerstar.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over ready-made page views, one page per view.
 */
public class MyPagerAdapter extends PagerAdapter {

    private List<View> mViews;

    public MyPagerAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view still attached to another parent is detached first, because addView throws for a
        // child that already has a parent.
        View view = mViews.get(position);
        // A page view can only have one parent.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only taken out of the pager; the list keeps it, so it is added again when
        // the page comes back.
        container.removeView((View) object);
    }
}

/*
 * Subclasses WebView to pass each scroll-position change, after the WebView has handled it, to one
 * optional ScrollInterface set through setOnCustomScroolChangeListener.
 */
package com.cydaren.makerstar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its scroll changes to a ScrollInterface.
 */
public class MyWebView extends WebView {

    private ScrollInterface mScrollInterface;

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A later call replaces the earlier listener; passing null stops the reports.
     */
    public void setOnCustomScroolChangeListener(ScrollInterface scrollInterface) {
        mScrollInterface = scrollInterface;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollInterface != null) {
            mScrollInterface.onSChanged(l, t, oldl, oldt);
        }
    }

    public interface ScrollInterface {
        /**
         * l and t are the new horizontal and vertical scroll offsets, oldl and oldt the previous
         * ones, as View.onScrollChanged gives them.
         */
        void onSChanged(int l, int t, int oldl, int oldt);
    }
}

package com.cydaren.makerstar.widget;

import android.text.Layout;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * Runs once after the TextView is laid out: when the text needs more lines than the view's
 * maxLines, it is cut at the end of the last allowed line and "..." is appended.
 */
public class MyOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private TextView mTextView;
    private String mContent;

    public MyOnGlobalLayoutListener(TextView textView, String content) {
        mTextView = textView;
        mContent = content;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        mTextView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        Layout layout = mTextView.getLayout();
        int maxLines = mTextView.getMaxLines();
        if (layout == null || mContent == null || maxLines <= 0 || layout.getLineCount() < maxLines) {
            return;
        }
        // The layout holds at most maxLines lines, so text left after the last one is what does
        // not fit.
        int end = layout.getLineEnd(maxLines - 1);
        if (end >= mContent.length()) {
            return;
        }
        // Three characters make room for the ellipsis on the last line.
        end = Math.max(0, Math.min(end, mContent.length()) - 3);
        mTextView.setText(mContent.substring(0, end) + "...");
    }
}

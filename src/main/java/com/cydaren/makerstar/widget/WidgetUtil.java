/*
 * Sets text on a TextView and registers a MyOnGlobalLayoutListener built from the same view and
 * text, so that listener runs on the view's following layout passes.
 */
package com.cydaren.makerstar.widget;

import android.view.ViewTreeObserver;
import android.widget.TextView;

public class WidgetUtil {


    /**
     *  处理TextView
     * @param brief_conetnt
     * @param contentStr
     */
    public static void handleTextView(TextView brief_conetnt,String contentStr) {
        brief_conetnt.setText(contentStr);
        ViewTreeObserver vto = brief_conetnt.getViewTreeObserver();
        MyOnGlobalLayoutListener layoutListener = new MyOnGlobalLayoutListener(brief_conetnt,contentStr);
        vto.addOnGlobalLayoutListener(layoutListener);
    }
}

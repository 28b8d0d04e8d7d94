/*
 * Holds the look of one menu button as plain settable fields, and SwipeMenuListView reads them
 * when it builds a row's menu.
 */
package com.cydaren.makerstar.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One button of a SwipeMenu: title, its colour and size (sp), background and width (px).
 */
public class SwipeMenuItem {

    private String title;
    private int titleColor = Color.WHITE;
    /**
     * Read as sp, so 14 shows as 14sp text at any screen density.
     */
    private int titleSize = 14;
    /**
     * May stay null, in which case the button keeps the TextView's default background.
     */
    private Drawable background;
    /**
     * Pixels, and used as the exact width of the button; on a density 2.625 screen the default is
     * 80 × 2.625 = 210.0, plus 0.5, truncated to 210.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        // Until set, an item is 80dp wide.
        width = (int) (80 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}

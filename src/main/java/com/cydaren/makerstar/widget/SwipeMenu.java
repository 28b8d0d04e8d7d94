package com.cydaren.makerstar.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A swipe menu: the items behind one SwipeMenuListView row, left to right.
 */
public class SwipeMenu {

    private List<SwipeMenuItem> mItems = new ArrayList<>();

    public SwipeMenu(Context context) {
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}

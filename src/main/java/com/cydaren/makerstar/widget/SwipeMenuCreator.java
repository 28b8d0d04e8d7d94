package com.cydaren.makerstar.widget;

/**
 * Builds the menu of a SwipeMenuListView row: create adds the items to the given menu.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}

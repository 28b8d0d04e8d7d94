package com.cydaren.makerstar.widget;

/**
 * Supplies one icon resource per page; getCount bounds the valid indices.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    /**
     * @return The number of pages in the adapter.
     */
    int getCount();
}

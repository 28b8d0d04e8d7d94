/*
 * Caches the child views of a list row in a SparseArray stored as the row's tag, so findViewById
 * runs once per id per row. The row's tag must not be used for anything else.
 */
package com.cydaren.makerstar.view;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行内控件的查找缓存：以 SparseArray 存在行 View 的 tag 上
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        // A row whose tag holds another type fails here with ClassCastException.
        SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            convertView.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = convertView.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}

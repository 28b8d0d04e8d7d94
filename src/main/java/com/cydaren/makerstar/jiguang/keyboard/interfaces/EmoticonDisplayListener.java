/*
 * Callback that binds one emoticon item, or the delete button when isDelBtn is true, into an
 * EmoticonsAdapter view holder.
 */
package com.cydaren.makerstar.jiguang.keyboard.interfaces;

import android.view.ViewGroup;

import com.cydaren.makerstar.jiguang.keyboard.adpater.EmoticonsAdapter;

public interface EmoticonDisplayListener<T> {

    void onBindView(int position, ViewGroup parent, EmoticonsAdapter.ViewHolder viewHolder, T object, boolean isDelBtn);

}

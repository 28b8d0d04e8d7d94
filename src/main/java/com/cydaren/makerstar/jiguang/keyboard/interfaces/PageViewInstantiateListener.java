/*
 * Callback that builds the view for a page entity at a given position inside a container;
 * PageEntity both implements it and delegates to it.
 */
package com.cydaren.makerstar.jiguang.keyboard.interfaces;

import android.view.View;
import android.view.ViewGroup;

import com.cydaren.makerstar.jiguang.keyboard.data.PageEntity;

public interface PageViewInstantiateListener<T extends PageEntity> {

    View instantiateItem(ViewGroup container, int position, T pageEntity);

}

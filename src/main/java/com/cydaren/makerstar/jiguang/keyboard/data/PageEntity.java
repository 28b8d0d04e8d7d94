/*
 * Page model that can supply its own view: instantiateItem hands off to a listener set through
 * setIPageViewInstantiateItem when there is one, and otherwise returns the stored root view.
 */
package com.cydaren.makerstar.jiguang.keyboard.data;

import android.view.View;
import android.view.ViewGroup;

import com.cydaren.makerstar.jiguang.keyboard.interfaces.PageViewInstantiateListener;

public class PageEntity<T extends PageEntity> implements PageViewInstantiateListener<T> {

    protected PageViewInstantiateListener mPageViewInstantiateListener;
    protected View mRootView;

    public void setIPageViewInstantiateItem(PageViewInstantiateListener pageViewInstantiateListener) {
        this.mPageViewInstantiateListener = pageViewInstantiateListener;
    }

    public View getRootView() {
        return mRootView;
    }

    public void setRootView(View rootView) {
        this.mRootView = rootView;
    }

    public PageEntity(View rootView) {
        this.mRootView = rootView;
    }

    public PageEntity() {

    }

    @Override
    public View instantiateItem(ViewGroup container, int position, T pageEntity) {
        // The pageEntity argument is ignored, and the listener always receives this entity. With
        // no listener the result is mRootView, which stays null if the no-argument constructor was
        // used and setRootView was never called.
        return mPageViewInstantiateListener != null ? mPageViewInstantiateListener.instantiateItem(container, position, this) : getRootView();
    }
}

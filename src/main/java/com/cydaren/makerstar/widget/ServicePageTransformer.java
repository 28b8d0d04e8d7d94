/*
 * Applies one of three ViewPager page effects, chosen by a view type held in a Build. Build.create
 * is the only way to make a transformer, and the transformer keeps that Build object, so later
 * setViewType calls on it change the effect. transformPage first resets alpha, translation and
 * scale. Type 1 then shrinks and dims side pages; type 2 stretches them and moves pages on the
 * right back onto the current page's spot; type 3 hides every page. Any other type leaves pages
 * plain.
 */
package com.cydaren.makerstar.widget;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cydaren.makerstar.data.Constant;

public class ServicePageTransformer implements ViewPager.PageTransformer {

    private Build mBuild;
    private static final float MIN_SCALE = 0.93f;

    private ServicePageTransformer(Build build) {
        mBuild = build;
    }

    public static Build getBuild() {
        return new Build();
    }


    @SuppressLint("NewApi")
    @Override
    public void transformPage(View view, float position) {
        // The reset is needed because the same view comes back at new positions, and each branch
        // sets only some properties.
        int pageWidth = view.getWidth();
        view.setAlpha(1);
        view.setTranslationX(0);
        view.setScaleX(1);
        view.setScaleY(1);
        switch (mBuild.mViewType) {
            case 1:
                //使左边的页面显示效果不被拉伸
                if (position < 0) {
                    view.setAlpha(0.9f);
                    // Scale falls linearly from 1 at the center to MIN_SCALE 0.93 one page away,
                    // e.g. 0.965 at position -0.5, and keeps shrinking past that: 0.86 at -2.
                    float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
                    view.setScaleX(scaleFactor);
                    view.setScaleY(scaleFactor);
                    view.setTranslationX(0);
                } else if (position == 0) {
                    //设置完全显示效果
                    view.setAlpha(1f);
                    //使view的所占空间不变
                    view.setTranslationX(0);
                    //设置显示大小为原来的大小
                    view.setScaleX(1);
                    view.setScaleY(1);
                } else {
                    view.setAlpha(0.9f);
                    float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
                    view.setScaleX(scaleFactor);
                    view.setScaleY(scaleFactor);
                    view.setTranslationX(0);
                }
                break;
            case 2:

                if (position < 0) {
                    view.setAlpha(0.9f);
                    float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
                    // Width is stretched by the inverse while height shrinks, e.g. 1/0.93 ≈ 1.075
                    // one page to the left.
                    view.setScaleX(1 / scaleFactor);
                    view.setScaleY(scaleFactor);

                } else if (position == 0) {
                    //设置完全显示效果
                    view.setAlpha(1f);
                    //使view的所占空间不变
                    view.setTranslationX(0);
                    //设置显示大小为原来的大小
                    view.setScaleX(1);
                    view.setScaleY(1);
                } else if (position > 0 && position < 3) {
                    System.out.println();
                    view.setAlpha(0.9f);
                    float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
                    view.setScaleX(1 / scaleFactor);
                    view.setScaleY(scaleFactor);
                    System.out.println("--------ScaleX--------" + (1 / scaleFactor));
                    // Subtracting position times page width cancels the pager's own horizontal
                    // offset, so the page is drawn where the current page sits.
                    view.setTranslationX(-position * pageWidth);
                } else {
                    // From position 3 on, both axes use the same factor, which is 0.79 at position
                    // 3.
                    view.setAlpha(0.9f);
                    float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
                    view.setScaleX(scaleFactor);
                    view.setScaleY(scaleFactor);
                    System.out.println("--------ScaleX--------" + (1 / scaleFactor));
                    view.setTranslationX(-position * pageWidth);
                }
                break;
            case 3:
                // Only alpha is set, so pages are invisible at every position, the centered one
                // included.
                view.setAlpha(0f);
                break;
        }
    }


    public static class Build {
        private int mViewType = 1;

        public int getViewType() {
            return mViewType;
        }

        /**
         * Returns this so calls can be chained before create.
         */
        public Build setViewType(@Constant.ViewType int viewType) {
            mViewType = viewType;
            return this;
        }

        public ViewPager.PageTransformer create() {
            return new ServicePageTransformer(this);
        }


    }


}

package com.cydaren.makerstar.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The banner page transformer: the side pages shrink and fade a little, the centre page shows at
 * full size.
 */
public class MyPageTransform implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;
    private static final float MIN_ALPHA = 0.7f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
            page.setAlpha(MIN_ALPHA);
        } else {
            // Position 0 is the centre page; one page away gives the minimum scale and alpha.
            float offset = 1 - Math.abs(position);
            float scale = MIN_SCALE + (1 - MIN_SCALE) * offset;
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(MIN_ALPHA + (1 - MIN_ALPHA) * offset);
        }
    }
}

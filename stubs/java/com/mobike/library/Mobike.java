/*
 * Plain stand-in of the Mobike library's Mobike (the motion of a MobikeView's children): each
 * child is shifted from its laid-out place toward where the phone leans, at most a quarter of
 * the view's size, and onStart puts them all back in place.
 */
package com.mobike.library;

import android.view.View;
import android.view.ViewGroup;

public class Mobike {
    /** Gravity (m/s²) at which a child is shifted the most. */
    private static final float FULL_TILT = 9.81f;

    private final ViewGroup view;

    Mobike(ViewGroup view) {
        this.view = view;
    }

    /** Puts every child back where the layout placed it. */
    public void onStart() {
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            child.setTranslationX(0);
            child.setTranslationY(0);
        }
    }

    /**
     * @param x gravity along the screen's width (positive: toward the right)
     * @param y gravity along the screen's height (positive: toward the bottom)
     */
    public void onSensorChanged(float x, float y) {
        float dx = clamp(x / FULL_TILT) * view.getWidth() / 4f;
        float dy = clamp(y / FULL_TILT) * view.getHeight() / 4f;
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            child.setTranslationX(dx);
            child.setTranslationY(dy);
        }
    }

    private static float clamp(float f) {
        return Math.max(-1f, Math.min(1f, f));
    }
}

/*
 * Plain stand-in of the Mobike library's MobikeView (a layout whose children roll around with the
 * phone's tilt): a FrameLayout that lays its children out as usual; its Mobike shifts them
 * toward the side the phone leans to.
 */
package com.mobike.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MobikeView extends FrameLayout {
    private final Mobike mMobike = new Mobike(this);

    public MobikeView(Context context) {
        super(context);
    }

    public MobikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MobikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Mobike getmMobike() {
        return mMobike;
    }
}

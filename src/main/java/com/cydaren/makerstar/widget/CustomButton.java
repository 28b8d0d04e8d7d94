package com.cydaren.makerstar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button: dims while pressed and when disabled, so a tap and a disabled state show without a
 * separate background per state.
 */
public class CustomButton extends Button {

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (!isEnabled()) {
            setAlpha(0.5f);
        } else if (isPressed()) {
            setAlpha(0.7f);
        } else {
            setAlpha(1f);
        }
    }
}

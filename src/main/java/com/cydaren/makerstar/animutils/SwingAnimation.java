/*
 * Animation subclass adding nothing, so it acts as plain Animation.
 */
package com.cydaren.makerstar.animutils;

import android.view.animation.Animation;

public class SwingAnimation extends Animation {
}

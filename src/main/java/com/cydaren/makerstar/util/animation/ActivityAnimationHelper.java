/*
 * Makes an opened page grow out of the view that was tapped and shrink back into it on close.
 * startActivity stores the source view's screen bounds as Intent extras and turns off the system
 * transition. animScaleUp then scales the new page's content view from those bounds up to full
 * size, and animScaleDown scales it back down. Both report to an OnAnimationListener in the order
 * prepare, start, end. When there are no bounds or the content has no size, they call start and
 * end together at once.
 */
package com.cydaren.makerstar.util.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * 页面从点击的控件处放大打开、关闭时缩回该控件处的转场动画。
 * 打开时把控件在屏幕上的位置和大小放进 Intent，新页面在 onStart 里 animScaleUp，finish 时 animScaleDown。
 */
public class ActivityAnimationHelper {

    /**
     * These extras are written only when startActivity receives a source view, and the animations
     * check EXTRA_LEFT alone to decide whether bounds exist.
     */
    private static final String EXTRA_LEFT = "animation_helper_left";
    private static final String EXTRA_TOP = "animation_helper_top";
    private static final String EXTRA_WIDTH = "animation_helper_width";
    private static final String EXTRA_HEIGHT = "animation_helper_height";

    private static final long DURATION = 300;

    /**
     * 记下 sourceView 的位置后打开页面，关闭系统默认转场
     */
    public static void startActivity(Activity activity, Intent intent, View sourceView) {
        if (sourceView != null) {
            int[] location = new int[2];
            sourceView.getLocationOnScreen(location);
            intent.putExtra(EXTRA_LEFT, location[0]);
            intent.putExtra(EXTRA_TOP, location[1]);
            intent.putExtra(EXTRA_WIDTH, sourceView.getWidth());
            intent.putExtra(EXTRA_HEIGHT, sourceView.getHeight());
        }
        activity.startActivity(intent);
        // Both the enter and exit animations are set to none, so only the scale animation is
        // visible.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 入场：页面内容从来源控件的位置放大到全屏。没有来源位置时直接显示
     */
    public static void animScaleUp(final Activity activity, final Intent intent, final OnAnimationListener listener) {
        final View content = activity.findViewById(android.R.id.content);
        if (listener != null) {
            listener.onAnimationPrepare();
        }
        if (content == null || intent == null || !intent.hasExtra(EXTRA_LEFT)) {
            notifyStartAndEnd(listener);
            return;
        }
        // Posted so that the content has been laid out and has a width and height before the scale
        // is computed.
        content.post(new Runnable() {
            @Override
            public void run() {
                // The starting scale and pivot are set first, so the first frame already shows the
                // page at the source view's size; the animation then grows it to 1.
                if (!setPivotAndScale(content, intent)) {
                    notifyStartAndEnd(listener);
                    return;
                }
                content.animate().scaleX(1f).scaleY(1f).setDuration(DURATION)
                        .setListener(new Listener(listener)).start();
            }
        });
    }

    /**
     * 退场：页面内容缩回来源控件的位置，结束后回调 onAnimationEnd（在其中真正 finish）
     */
    public static void animScaleDown(final Activity activity, final OnAnimationListener listener) {
        final View content = activity.findViewById(android.R.id.content);
        Intent intent = activity.getIntent();
        if (listener != null) {
            listener.onAnimationPrepare();
        }
        if (content == null || intent == null || !intent.hasExtra(EXTRA_LEFT) || content.getWidth() == 0) {
            notifyStartAndEnd(listener);
            return;
        }
        // The target scale is source size over content size. For example, a 270-wide source over
        // 1080-wide content gives 0.25.
        float scaleX = intent.getIntExtra(EXTRA_WIDTH, 0) / (float) content.getWidth();
        float scaleY = intent.getIntExtra(EXTRA_HEIGHT, 0) / (float) content.getHeight();
        setPivot(content, intent);
        content.animate().scaleX(scaleX).scaleY(scaleY).setDuration(DURATION)
                .setListener(new Listener(listener) {
                    @Override
                    void onDone() {
                        super.onDone();
                        // This runs after the listener's end callback, where the caller finishes
                        // the page, so the exit uses no system animation.
                        activity.overridePendingTransition(0, 0);
                    }
                }).start();
    }

    private static boolean setPivotAndScale(View content, Intent intent) {
        if (content.getWidth() == 0 || content.getHeight() == 0) {
            return false;
        }
        setPivot(content, intent);
        content.setScaleX(intent.getIntExtra(EXTRA_WIDTH, 0) / (float) content.getWidth());
        content.setScaleY(intent.getIntExtra(EXTRA_HEIGHT, 0) / (float) content.getHeight());
        return true;
    }

    /**
     * 缩放中心放在来源控件上，使缩小后的页面正好盖住来源控件
     */
    private static void setPivot(View content, Intent intent) {
        int[] location = new int[2];
        content.getLocationOnScreen(location);
        int left = intent.getIntExtra(EXTRA_LEFT, 0) - location[0];
        int top = intent.getIntExtra(EXTRA_TOP, 0) - location[1];
        float scaleX = intent.getIntExtra(EXTRA_WIDTH, 0) / (float) content.getWidth();
        float scaleY = intent.getIntExtra(EXTRA_HEIGHT, 0) / (float) content.getHeight();
        // With scale s, a point x maps to pivot + (x - pivot) * s, so for the left edge to land on
        // left the pivot must be left / (1 - s). Example: left 540 and s 0.25 give pivot 720, and
        // 720 - 720 * 0.25 = 540. At s of 1 or more this division has no meaning, so the pivot is
        // 0.
        content.setPivotX(scaleX >= 1f ? 0 : left / (1f - scaleX));
        content.setPivotY(scaleY >= 1f ? 0 : top / (1f - scaleY));
    }

    private static void notifyStartAndEnd(OnAnimationListener listener) {
        if (listener != null) {
            listener.onAnimationStart();
            listener.onAnimationEnd();
        }
    }

    private static class Listener extends AnimatorListenerAdapter {
        private final OnAnimationListener listener;
        /**
         * A cancelled Android animator calls onAnimationCancel and then onAnimationEnd, so without
         * this flag the listener would receive onAnimationEnd twice.
         */
        private boolean done;

        Listener(OnAnimationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (listener != null) {
                listener.onAnimationStart();
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            onDone();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            onDone();
        }

        void onDone() {
            if (done) {
                return;
            }
            done = true;
            if (listener != null) {
                listener.onAnimationEnd();
            }
        }
    }
}

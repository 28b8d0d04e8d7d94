/*
 * Draws a coloured block behind a translucent status bar. The constructor adds a full-width View
 * to the top of the window's decor view, sized to the system status bar height and hidden at
 * first. The two setters then show or hide it and set its background. The added View is kept in
 * one field and every call acts on that same instance.
 */
package com.cydaren.makerstar.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 半透明状态栏下，在窗口顶部放一块与状态栏等高的着色 View
 */
public class SystemBarTintManager {

    private final View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        // The decor view is a FrameLayout, so the FrameLayout params and TOP gravity below pin the
        // view to the top edge. Being added last, it draws above the content.
        ViewGroup decorViewGroup = (ViewGroup) activity.getWindow().getDecorView();
        mStatusBarTintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        params.gravity = Gravity.TOP;
        mStatusBarTintView.setLayoutParams(params);
        // The view starts hidden, so nothing shows until setStatusBarTintEnabled(true) is called.
        mStatusBarTintView.setVisibility(View.GONE);
        decorViewGroup.addView(mStatusBarTintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * @param res 颜色或图片资源
     */
    public void setStatusBarTintResource(int res) {
        mStatusBarTintView.setBackgroundResource(res);
    }

    private static int getStatusBarHeight(Activity activity) {
        // The status bar height is read from the platform's own dimension resource. If the
        // resource is not found, the height is 0 and the tint view takes no space.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }
}

/*
 * Configures a window's status and navigation bars through a fluent builder: the setters only
 * record fields, and init() applies them. init() sets bar flags and colors by API level, grows the
 * title bar once by the status bar height, and adds or removes a global-layout listener that pads
 * content for the soft keyboard. Instances are cached in a static map keyed by the strings of the
 * activity, fragment or dialog, so repeated with() calls share one configuration. Setter changes
 * take effect on the next init(), and destroy() drops both the listener and the cache entry.
 */
package com.cydaren.makerstar.util.bar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.cydaren.makerstar.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 沉浸式状态栏：状态栏透明（或指定颜色），内容延伸到状态栏下面，
 * 标题栏(titleBar)加上状态栏的高度；可选深色状态栏文字和软键盘弹出时抬高内容。
 * <p>
 * 用法：ImmersionBar.with(activity).titleBar(view).statusBarDarkFont(true, 0.2f).init();
 * 同一个页面(或 Fragment、Dialog)多次 with 得到同一个对象，页面销毁时调用 destroy()。
 */
public class ImmersionBar {

    /**
     * Keyed by the toString values that with() concatenates; reads and writes go through the
     * synchronized get() or the ImmersionBar.class block in destroy().
     */
    private static final Map<String, ImmersionBar> sBars = new HashMap<String, ImmersionBar>();

    /** 可见区域被遮住超过窗口高度的这一比例时，认为软键盘已弹出 */
    private static final float KEYBOARD_MIN_RATIO = 0.15f;

    private final Activity mActivity;
    /**
     * Null unless the bar came from with(Fragment); titleBar(int) searches this fragment's view
     * first.
     */
    private final Fragment mFragment;
    private final Window mWindow;
    private final String mKey;

    private int mStatusBarColor = Color.TRANSPARENT;
    private boolean mDarkFont;
    /** 系统不支持深色状态栏文字时，状态栏颜色向黑色加深的比例 */
    private float mDarkFontAlpha;
    /**
     * Null means init() leaves the navigation bar color as it is.
     */
    private Integer mNavigationBarColor;
    private boolean mNavigationBarEnable = true;
    private View mTitleBarView;
    private boolean mKeyboardEnable;

    /**
     * Non-null exactly while a listener is attached to the decor view, so registering twice adds
     * it only once.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardLayoutListener;
    /** 内容原有的底部内边距，软键盘收起时恢复 */
    private int mContentPaddingBottom = -1;

    private ImmersionBar(Activity activity, Fragment fragment, Window window, String key) {
        mActivity = activity;
        mFragment = fragment;
        mWindow = window;
        mKey = key;
    }

    /**
     * A cached bar keeps the activity, fragment and window from its first creation; arguments to
     * later calls with the same key are ignored.
     */
    private static synchronized ImmersionBar get(Activity activity, Fragment fragment, Window window, String key) {
        ImmersionBar bar = sBars.get(key);
        if (bar == null) {
            bar = new ImmersionBar(activity, fragment, window, key);
            sBars.put(key, bar);
        }
        return bar;
    }

    public static ImmersionBar with(Activity activity) {
        return get(activity, null, activity.getWindow(), activity.toString());
    }

    public static ImmersionBar with(Fragment fragment) {
        Activity activity = fragment.getActivity();
        // Adding the fragment string gives each fragment its own bar while it shares the
        // activity's window.
        return get(activity, fragment, activity.getWindow(), activity.toString() + fragment.toString());
    }

    /**
     * 作用于 Dialog 的窗口，tag 区分同一个 Dialog 的不同配置
     */
    public static ImmersionBar with(Activity activity, Dialog dialog, String tag) {
        // The window is the dialog's, but mActivity is still the activity, which supplies colors
        // and the status bar height.
        return get(activity, null, dialog.getWindow(), activity.toString() + dialog.toString() + tag);
    }

    public static int getStatusBarHeight(Activity activity) {
        return getStatusBarHeight((Context) activity);
    }

    private static int getStatusBarHeight(Context context) {
        // The framework dimen is looked up by name; if it is missing the id is 0, the height is 0,
        // and fitTitleBar then adds nothing.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public ImmersionBar transparentStatusBar() {
        mStatusBarColor = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        return statusBarDarkFont(isDarkFont, 0f);
    }

    /**
     * @param statusAlpha 系统不支持深色文字(6.0以下)时，把状态栏加深的比例，保证白色文字看得清
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        mDarkFont = isDarkFont;
        // The alpha is kept only while dark text is requested; statusBarDarkFont(false, x) stores
        // 0.
        mDarkFontAlpha = isDarkFont ? statusAlpha : 0f;
        return this;
    }

    /**
     * @param colorRes 导航栏颜色资源
     */
    public ImmersionBar navigationBarColor(int colorRes) {
        // The color is resolved now against the activity, so a resource id is expected, not a
        // color int.
        mNavigationBarColor = ContextCompat.getColor(mActivity, colorRes);
        return this;
    }

    /**
     * 是否修改导航栏颜色
     */
    public ImmersionBar navigationBarWithKitkatEnable(boolean enable) {
        mNavigationBarEnable = enable;
        return this;
    }

    /**
     * 标题栏延伸到状态栏下面：高度和上内边距各加上状态栏高度
     */
    public ImmersionBar titleBar(View view) {
        mTitleBarView = view;
        return this;
    }

    public ImmersionBar titleBar(int viewId) {
        View view = null;
        // Searching the fragment's view first stops a view with the same id elsewhere in the
        // activity from matching; the result may still be null, which fitTitleBar ignores.
        if (mFragment != null && mFragment.getView() != null) {
            view = mFragment.getView().findViewById(viewId);
        }
        if (view == null) {
            view = mActivity.findViewById(viewId);
        }
        return titleBar(view);
    }

    /**
     * 软键盘弹出时给内容加上底部内边距，避免输入框被挡住
     */
    public ImmersionBar keyboardEnable(boolean enable) {
        mKeyboardEnable = enable;
        return this;
    }

    /**
     * 按当前配置设置窗口
     */
    public void init() {
        // A dialog without a window leaves nothing to configure.
        if (mWindow == null) {
            return;
        }
        View decorView = mWindow.getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // These flags lay content out under the status bar while keeping the layout stable
            // when bars change.
            int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            int color = mStatusBarColor;
            if (mDarkFont) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    // Below API 23 the light-status flag is unavailable, so the bar is darkened
                    // instead; a transparent bar with alpha 0.2 becomes black at alpha 51.
                    color = blendToBlack(color, mDarkFontAlpha);
                }
            }
            // setStatusBarColor only takes effect with translucent status cleared and system bar
            // backgrounds drawn by the window.
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            mWindow.setStatusBarColor(color);
            if (mNavigationBarEnable && mNavigationBarColor != null) {
                mWindow.setNavigationBarColor(mNavigationBarColor);
            }
            // Bits that hide bars are stripped so both bars stay visible.
            decorView.setSystemUiVisibility(applyBarHide(uiFlags));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat only translucency is set; the color, dark text and navigation settings are
            // not applied.
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            decorView.setSystemUiVisibility(applyBarHide(decorView.getSystemUiVisibility()));
        }

        fitTitleBar();
        // init() with keyboardEnable(false) removes a listener that an earlier init() registered.
        if (mKeyboardEnable) {
            registerKeyboardListener();
        } else {
            unregisterKeyboardListener();
        }
    }

    /**
     * 页面销毁时调用：移除软键盘监听并释放
     */
    public void destroy() {
        unregisterKeyboardListener();
        synchronized (ImmersionBar.class) {
            // After removal, the next with() for this key builds a fresh bar with default
            // settings.
            sBars.remove(mKey);
        }
    }

    /**
     * Every other bit of uiFlags is kept as is.
     */
    private int applyBarHide(int uiFlags) {
        return uiFlags & ~(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Each channel is scaled by 1 - ratio and alpha is raised to at least 255 * ratio; opaque
     * white with 0.2 gives 0xFFCCCCCC, and ratio 0 returns the color unchanged.
     */
    private static int blendToBlack(int color, float ratio) {
        float keep = 1 - ratio;
        return Color.argb(Math.max(Color.alpha(color), (int) (255 * ratio)),
                (int) (Color.red(color) * keep),
                (int) (Color.green(color) * keep),
                (int) (Color.blue(color) * keep));
    }

    /**
     * The first child of android.R.id.content is the root of the set content view; if it is absent
     * or not a ViewGroup, keyboard padding is skipped.
     */
    private ViewGroup getContentChild() {
        ViewGroup content = (ViewGroup) mWindow.getDecorView().findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0 && content.getChildAt(0) instanceof ViewGroup) {
            return (ViewGroup) content.getChildAt(0);
        }
        return null;
    }

    /**
     * 每个标题栏只加一次状态栏高度（init 可能被多次调用）
     */
    private void fitTitleBar() {
        // The tag on the view itself blocks a second fit, even from another bar or a later init().
        if (mTitleBarView == null || Boolean.TRUE.equals(mTitleBarView.getTag(R.id.immersion_title_bar_fitted))) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(mActivity);
        ViewGroup.LayoutParams lp = mTitleBarView.getLayoutParams();
        // A fixed height such as 144px with a 72px status bar becomes 216px; match_parent and
        // wrap_content (negative) are left alone and only the padding grows.
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight;
            mTitleBarView.setLayoutParams(lp);
        }
        mTitleBarView.setPadding(mTitleBarView.getPaddingLeft(),
                mTitleBarView.getPaddingTop() + statusBarHeight,
                mTitleBarView.getPaddingRight(), mTitleBarView.getPaddingBottom());
        mTitleBarView.setTag(R.id.immersion_title_bar_fitted, Boolean.TRUE);
    }

    private void registerKeyboardListener() {
        if (mKeyboardLayoutListener != null) {
            return;
        }
        final View decorView = mWindow.getDecorView();
        mKeyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int windowHeight = decorView.getHeight();
                if (windowHeight <= 0 || r.bottom <= 0) {
                    // 窗口还没有尺寸
                    return;
                }
                // This is the gap between the bottom of the visible frame and the window bottom:
                // window 1920, r.bottom 1200 gives 720, above 288 (15%), so content is padded by
                // 720; smaller gaps count as no keyboard.
                int keyboardHeight = windowHeight - r.bottom;
                boolean showing = keyboardHeight > windowHeight * KEYBOARD_MIN_RATIO;
                ViewGroup child = getContentChild();
                if (child != null) {
                    if (mContentPaddingBottom < 0) {
                        mContentPaddingBottom = child.getPaddingBottom();
                    }
                    int bottom = showing ? keyboardHeight : mContentPaddingBottom;
                    // Padding is set only when it changes, because setPadding causes another
                    // layout pass that calls this listener again.
                    if (child.getPaddingBottom() != bottom) {
                        child.setPadding(child.getPaddingLeft(), child.getPaddingTop(),
                                child.getPaddingRight(), bottom);
                    }
                }
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardLayoutListener);
    }

    private void unregisterKeyboardListener() {
        if (mKeyboardLayoutListener != null) {
            // The listener is removed from the same decor view's observer it was added to.
            mWindow.getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mKeyboardLayoutListener);
            mKeyboardLayoutListener = null;
        }
    }
}

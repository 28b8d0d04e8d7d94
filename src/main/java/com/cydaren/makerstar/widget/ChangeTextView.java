/*
 * A text view whose one-argument setTextSize makes the requested size one smaller on narrow
 * screens, using the screen width cached in App's appData.
 */
package com.cydaren.makerstar.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.LogUtil;

public class ChangeTextView extends AppCompatTextView {

    private String TAG = "ChangeTextView";
    private Context mContext;

    public ChangeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
    }

    public ChangeTextView(Context context) {
        this(context, null);
    }

    public ChangeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setTextSize(float size) {
        int screenWidth = App.getInstance().appData.getWidth();
        // A width of 0 means the cache is not filled yet, so getScreenSize is asked to fill it;
        // the cast requires the context to be an Activity.
        if (screenWidth==0){
            LogUtil.i("app","app force close...");
            AppUtil.getScreenSize((Activity) mContext);
            screenWidth = App.getInstance().appData.getWidth();
        }
        LogUtil.w(TAG,"screenWidth = "+screenWidth);
        // Example: at width 720 a size of 14 becomes 13, and at width 1080 it stays 14; sizes of 1
        // or less are passed on unchanged.
        if (screenWidth <= 750) {
            LogUtil.w(TAG,"小屏手机  字号减一"+" 当前字号"+(size-1));
            super.setTextSize(size > 1 ? size - 1 : size);
        } else {
            LogUtil.w(TAG,"大屏手机  字号不变"+" 当前字号"+size);
            super.setTextSize(size);
        }
    }
}

/*
 * A tab item that inflates custom_tab_item into itself and styles its icon, label text, label
 * colour selector and label visibility from XML attributes. setMessageCount toggles a notification
 * dot; no count is shown.
 */
package com.cydaren.makerstar.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydaren.makerstar.R;

public class CustomTabView extends RelativeLayout {
    private ImageView mIconIv;
    private TextView mNameTv;
    private ImageView mNotificationIv;

    public CustomTabView(Context ctx) {
        super(ctx);
        initView(ctx, null);
    }

    public CustomTabView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        initView(ctx, attrs);
    }

    private void initView(Context ctx, AttributeSet attrs) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.custom_tab_item, this);
        mIconIv = (ImageView) view.findViewById(R.id.icon_iv);
        mNameTv = (TextView) view.findViewById(R.id.name_tv);
        mNotificationIv = (ImageView) view.findViewById(R.id.notification_iv);
        // With a null attribute set, as from the one-argument constructor, the defaults below
        // apply.
        TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.CustomTabView);
        // styleable indices: 0 icon, 1 name, 2 name color selector, 3 name visibility
        Drawable icon = a.getDrawable(0);
        String tabName = a.getString(1);
        // Falls back to selector_main_tab_new when no colour selector is given, and the resource
        // id is resolved into a ColorStateList.
        int textColorId = a.getResourceId(2, R.color.selector_main_tab_new);
        ColorStateList cslText = ctx.getResources().getColorStateList(textColorId);
        boolean visible = a.getBoolean(3, true);
        // All values are read before this line, because the TypedArray must not be used after
        // recycle.
        a.recycle();
        mIconIv.setImageDrawable(icon);
        mNameTv.setText(tabName);
        mNameTv.setTextColor(cslText);
        mNameTv.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Any count above zero shows the dot; zero or a negative count hides it.
     */
    public void setMessageCount(int messageCount) {
        if (messageCount > 0) {
            mNotificationIv.setVisibility(View.VISIBLE);
        } else {
            mNotificationIv.setVisibility(View.GONE);
        }
    }
}

/*
 * Draws the cart icon with a numeric badge at its right edge. The icon drawable comes from the
 * styled attribute at index 3, and setMessageCount picks the badge background by digit count and
 * shows 99+ from 100 up.
 */
package com.cydaren.makerstar.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.DensityUtil;

/**
 * 购物车数量角标，超过99显示99+
 */

public class CartCountTextView extends RelativeLayout {
    private TextView countView;
    private ImageView moreView;
    private int mCount;
    private ImageView imageView;

    /**
     * Returns the icon view created in the two-argument constructor.
     */
    public ImageView getImageView() {
        return imageView;
    }

    /**
     * This constructor delegates to the two-argument constructor, which creates the child views.
     */
    public CartCountTextView(Context context) {
        this(context, null);
    }

    public CartCountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Theme);
        int textId = a.getResourceId(0, R.color.main_tab_text);
        ColorStateList csl = context.getResources().getColorStateList(textId);

        int textSize = a.getInt(1, 9);
        String text = a.getString(2);
        // Index 3 supplies the icon drawable; an unset attribute gives null and an empty icon.
        Drawable drawable = a.getDrawable(3);
        a.recycle();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(linearLayout, lp2);
        imageView = new ImageView(context);
        // The icon is fixed at 26 by 24 dp, converted to pixels by DensityUtil.dip2px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 26), DensityUtil.dip2px(getContext(), 24));
        layoutParams.gravity = Gravity.LEFT;
        imageView.setLayoutParams(layoutParams);
        imageView.setImageDrawable(drawable);
        linearLayout.addView(imageView);
        countView = new TextView(context);
        countView.setTextColor(context.getResources().getColor(R.color.white));
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        countView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A zero cached width triggers AppUtil.getScreenSize, which requires the context to be an
        // Activity.
        int width = App.getInstance().appData.getWidth();
        if (width == 0) {
            AppUtil.getScreenSize((Activity) context);
            width = App.getInstance().appData.getWidth();
        }
        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // countView and moreView share lp1, so both sit at the right edge; both start hidden until
        // setMessageCount runs.
        addView(countView, lp1);
        countView.setVisibility(GONE);

        moreView = new ImageView(context);
        moreView.setImageResource(R.drawable.ico_dot1);
        addView(moreView, lp1);
        moreView.setVisibility(GONE);
    }

    /**
     * Stores the raw count and picks the badge: 0 or less hides it, 1 to 9 use cart_bg, 10 to 99
     * use cart_bg_more, and 100 or more use cart_bg_more with the text 99+. For example, 150 shows
     * 99+ while getMessageCount still returns 150. moreView is only hidden here, never shown.
     */
    public void setMessageCount(int count) {
        mCount = count;
        countView.setText(String.valueOf(count));
        if (count <= 0) {
            countView.setVisibility(GONE);
            moreView.setVisibility(GONE);
        } else if (count < 10) {
            countView.setBackgroundResource(R.drawable.cart_bg);
            countView.setVisibility(VISIBLE);
        } else if (count < 100) {
            countView.setBackgroundResource(R.drawable.cart_bg_more);
            countView.setVisibility(VISIBLE);
        } else {
            countView.setBackgroundResource(R.drawable.cart_bg_more);
            countView.setText("99+");
            countView.setVisibility(VISIBLE);
        }
    }

    public int getMessageCount() {
        return mCount;
    }
}

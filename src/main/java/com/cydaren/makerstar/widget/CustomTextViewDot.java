/*
 * A TextView with a helper that shortens its text with a trailing "..." so it fits a given width.
 */
package com.cydaren.makerstar.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 解决android TextView换行后末尾以省略号（...）结尾的不足
 *
 */

public class CustomTextViewDot extends TextView {

    public CustomTextViewDot(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomTextViewDot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextViewDot(Context context) {
        super(context);
    }

    /**
     * Measures des with this view's paint against widthLL minus the left padding. If it is too
     * wide, it tries prefixes from length-4 downward and sets the first that fits with "..."
     * appended. For example, a 10-character des first tries 6 characters. Text that already fits,
     * text of four characters or fewer, or a case where no prefix fits leaves the text unchanged.
     */
    public void isOverFlowed(String des, int widthLL){
        int off = 4;
        Paint paint = this.getPaint();
        float sunWidth = paint.measureText(des);
        int num = widthLL - this.getPaddingLeft();
        if (sunWidth>num){
            for (int i = des.length()-off;i>0;i--){
                String str = des.substring(0,i)+"...";
                if (paint.measureText(str)<=num){
                    this.setText(des.substring(0,i)+"...");
                    break;
                }
            }
        }
    }

}

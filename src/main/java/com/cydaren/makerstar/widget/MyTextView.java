package com.cydaren.makerstar.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A feed's text: its clickable names and links work even after the text is made selectable (which
 * replaces the link movement method). A tap on a link runs only the link; a tap elsewhere is the
 * view's own click, and a long press its long click.
 */
public class MyTextView extends TextView {

    /**
     * The link under the finger since ACTION_DOWN, or null.
     */
    private ClickableSpan mPressedLink;

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CharSequence text = getText();
        if (text instanceof Spannable) {
            Spannable buffer = (Spannable) text;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mPressedLink = TextViewFixTouchConsume.LocalLinkMovementMethod.findLink(this, buffer, event);
                    if (mPressedLink != null) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mPressedLink != null) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mPressedLink != null) {
                        ClickableSpan link = TextViewFixTouchConsume.LocalLinkMovementMethod.findLink(this, buffer, event);
                        // Runs only when the finger is lifted on the link it went down on.
                        if (link == mPressedLink) {
                            link.onClick(this);
                        }
                        mPressedLink = null;
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (mPressedLink != null) {
                        mPressedLink = null;
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
}

/*
 * Replacement of EaseUI's EaseSmileUtils doing the real work: shows the emoji codes in a text
 * ("[微笑]", "[赞]"... see EMOJIS) as emoji. The codes stay in the text (its length and cursor
 * positions do not change); each is drawn as its emoji in the text's own font and size.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.style.ReplacementSpan;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EaseSmileUtils {
    private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]{1,4}\\]");
    private static final Map<String, String> EMOJIS = new HashMap<String, String>();

    static {
        EMOJIS.put("[微笑]", "\uD83D\uDE42");
        EMOJIS.put("[大笑]", "\uD83D\uDE04");
        EMOJIS.put("[害羞]", "\uD83D\uDE0A");
        EMOJIS.put("[眨眼]", "\uD83D\uDE09");
        EMOJIS.put("[色]", "\uD83D\uDE0D");
        EMOJIS.put("[酷]", "\uD83D\uDE0E");
        EMOJIS.put("[惊讶]", "\uD83D\uDE2E");
        EMOJIS.put("[哭]", "\uD83D\uDE22");
        EMOJIS.put("[生气]", "\uD83D\uDE20");
        EMOJIS.put("[睡]", "\uD83D\uDE34");
        EMOJIS.put("[赞]", "\uD83D\uDC4D");
        EMOJIS.put("[鼓掌]", "\uD83D\uDC4F");
        EMOJIS.put("[OK]", "\uD83D\uDC4C");
        EMOJIS.put("[握手]", "\uD83E\uDD1D");
        EMOJIS.put("[爱心]", "\u2764");
        EMOJIS.put("[玫瑰]", "\uD83C\uDF39");
    }

    public static Spannable getSmiledText(Context context, CharSequence text) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
        Matcher matcher = CODE.matcher(spannable);
        while (matcher.find()) {
            String emoji = EMOJIS.get(matcher.group());
            if (emoji != null) {
                spannable.setSpan(new EmojiSpan(emoji), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /** Draws one emoji in place of the characters it covers. */
    private static class EmojiSpan extends ReplacementSpan {
        private final String emoji;

        EmojiSpan(String emoji) {
            this.emoji = emoji;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            return Math.round(paint.measureText(emoji));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            canvas.drawText(emoji, x, y, paint);
        }
    }
}

/*
 * Formats card-number input into groups of four characters separated by spaces as the user types,
 * through a TextWatcher attached in each constructor. The watcher rebuilds the text, re-registers
 * itself and places the cursor; getTextWithoutSpace gives back the bare characters.
 */
package com.cydaren.makerstar.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 用于输入信用卡 EditText. 每4个数字添加一个空格
 *
 */

public class CardInputEditText extends EditText {

    public CardInputEditText(Context context) {
        this(context, null);
    }

    public CardInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(watcher);
    }

    public CardInputEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addTextChangedListener(watcher);
    }

    /**
     * Field initializers run after the super constructor and before the rest of the constructor
     * body, so watcher is already set when the constructors register it.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (charSequence != null) {
                // 是否有中间字符插入
                boolean isMiddle = (start + count) < charSequence.length();
                // 是否需要插入空格：在末尾输入且长度达到对齐边界时
                boolean isNeedSpace = !isMiddle && charSequence.length() > 0 && charSequence.length() % 5 == 0;

                // 根据条件处理信用卡
                if (isMiddle || isNeedSpace) {

                    // Reformatting runs for any edit not at the end, or when an end edit makes the
                    // length a multiple of 5; e.g. typing the fifth digit after 1234 gives 12345,
                    // which becomes 1234 5 with the cursor at the end.
                    String string = charSequence.toString().replace(" ", "");
                    // 卡字符串构建
                    StringBuilder builder = new StringBuilder();
                    // Rebuilds from the space-free text in chunks of four, the last possibly
                    // shorter: 1234567 becomes 1234 567.
                    for (int i = 0; i < string.length(); i += 4) {
                        if (i > 0) builder.append(" ");
                        if (i + 4 <= string.length()) {
                            builder.append(string.substring(i, i + 4));
                        } else {
                            builder.append(string.substring(i, string.length()));
                        }
                    }
                    // 注销监听器
                    CardInputEditText.this.removeTextChangedListener(watcher);
                    // 设置文本
                    CardInputEditText.this.setText(builder);
                    // 设置光标位置
                    if (isMiddle && count <= 1) {
                        // A deletion (count 0) puts the cursor at start-before+1, or at
                        // start-before when that sum is a multiple of 5; e.g. deleting the 6 from
                        // 1234 5678 gives start 6, before 1, so the cursor lands at 6, just before
                        // the 7 in 1234 578.
                        if (count == 0) {
                            if ((start - before + 1) % 5 == 0) {
                                CardInputEditText.this.setSelection((start - before) > 0 ? start - before : 0);
                            } else {
                                CardInputEditText.this.setSelection((start - before + 1) > builder.length() ? builder.length() : (start - before + 1));
                            }
                        } else {
                            // A one-character insertion moves one extra place when it ends on a
                            // group edge; e.g. typing 9 at index 4 of 1234 5678 gives 1234 9567 8,
                            // and (4+1)%5 == 0 sends the cursor to 6, just after the 9.
                            if (((start - before + count) % 5) == 0) {
                                CardInputEditText.this.setSelection((start + count - before + 1) < builder.length() ? (start + count - before + 1) : builder.length());
                            } else {
                                CardInputEditText.this.setSelection((start + count - before));
                            }
                        }
                    } else {
                        // Edits at the end and multi-character insertions put the cursor at the
                        // end.
                        CardInputEditText.this.setSelection(builder.length());
                    }
                    // 添加监听器
                    CardInputEditText.this.addTextChangedListener(watcher);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Returns the text with every space removed, undoing the grouping.
     */
    public String getTextWithoutSpace() {
        String string = super.getText().toString().replace(" ", "");
        return string;
    }
}

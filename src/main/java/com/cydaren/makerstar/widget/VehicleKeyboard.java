/*
 * Builds each keyboard page as rows of TextView keys and rebuilds it from scratch on every page
 * switch. Each tap goes through onKey, which handles the two page-switch keys itself and sends
 * every other key to the listener as input, delete or done. The helper creates one keyboard for
 * its field the first time the keyboard is shown, adds it at the bottom of the activity's content
 * frame, and then reuses it. It keeps the page in step with the text: the province page while the
 * field is empty, the letter page once it holds a character.
 */
package com.cydaren.makerstar.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The plate keyboard: one page of province abbreviations for the first character of a plate, one
 * page of digits, letters (no I or O) and the special endings. Keys are reported to the
 * OnKeyboardListener; VehicleKeyboardHelper binds a keyboard to an EditText in place of the system
 * keyboard.
 */
public class VehicleKeyboard extends LinearLayout {

    /**
     * These labels also serve as identifiers, because onKey and isSpecial compare a tapped key's
     * text against them, so a character key with the same text would act as a control key.
     */
    private static final String KEY_SWITCH_LETTER = "ABC";
    private static final String KEY_SWITCH_PROVINCE = "省份";
    private static final String KEY_DELETE = "删除";
    private static final String KEY_DONE = "完成";

    /**
     * Each inner array is one row of keys. Rows may differ in length because keys share a row by
     * layout weight: the last row here weighs 1.5+1+1+1+1.5+1.5 = 7.5, so its plain keys are wider
     * than the keys in the ten-key rows above.
     */
    private static final String[][] PROVINCE_ROWS = {
            {"京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘"},
            {"皖", "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋"},
            {"蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "川", "宁"},
            {KEY_SWITCH_LETTER, "琼", "使", "领", KEY_DELETE, KEY_DONE}};
    /**
     * The last row weighs 1.5 + 8×1 + 1.5 + 1.5 = 12.5, so each plain key there takes 1/12.5 of
     * the width, against 1/10 in the rows above.
     */
    private static final String[][] LETTER_ROWS = {
            {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"},
            {"Q", "W", "E", "R", "T", "Y", "U", "P", "港", "澳"},
            {"A", "S", "D", "F", "G", "H", "J", "K", "L", "学"},
            {KEY_SWITCH_PROVINCE, "Z", "X", "C", "V", "B", "N", "M", "警", KEY_DELETE, KEY_DONE}};

    private OnKeyboardListener mListener;
    /**
     * Matches the page most recently built by showPage; the helper reads it to decide when to flip
     * pages.
     */
    private boolean mProvincePage = true;

    public VehicleKeyboard(Context context) {
        this(context, null);
    }

    public VehicleKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.rgb(0xd1, 0xd5, 0xdb));
        int pad = dp(3);
        setPadding(pad, pad, pad, pad);
        // Touches on the keyboard's gaps must not reach the screen below it.
        setClickable(true);
        // The keyboard always opens on the province page, and the helper picks the page again each
        // time it shows the keyboard.
        showPage(true);
    }

    public void setOnKeyboardListener(OnKeyboardListener listener) {
        mListener = listener;
    }

    public boolean isProvincePage() {
        return mProvincePage;
    }

    /**
     * true: province abbreviations; false: digits and letters.
     */
    public void showPage(boolean province) {
        mProvincePage = province;
        // Every key view and its click listener from the previous page are dropped, so each switch
        // builds new views.
        removeAllViews();
        String[][] rows = province ? PROVINCE_ROWS : LETTER_ROWS;
        for (String[] row : rows) {
            LinearLayout line = new LinearLayout(getContext());
            line.setOrientation(HORIZONTAL);
            for (String key : row) {
                line.addView(makeKey(key));
            }
            // Each row is 46dp tall, so a four-row page is 184dp plus the 3dp padding above and
            // below.
            addView(line, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(46)));
        }
    }

    private View makeKey(final String key) {
        TextView tv = new TextView(getContext());
        tv.setText(key);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        boolean special = isSpecial(key);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, special ? 14 : 18);
        tv.setBackgroundColor(special ? Color.rgb(0xad, 0xb3, 0xbc) : Color.WHITE);
        // Width 0 with a weight splits the row by weight, so special keys are 1.5 times as wide as
        // character keys.
        LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, special ? 1.5f : 1f);
        int m = dp(3);
        lp.setMargins(m, m, m, m);
        tv.setLayoutParams(lp);
        // The listener reports the key string captured here, not the view's current text.
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onKey(key);
            }
        });
        return tv;
    }

    private static boolean isSpecial(String key) {
        return KEY_SWITCH_LETTER.equals(key) || KEY_SWITCH_PROVINCE.equals(key)
                || KEY_DELETE.equals(key) || KEY_DONE.equals(key);
    }

    /**
     * Page switches are checked before the listener, so they work even with no listener set, while
     * delete, done and character keys are dropped until one is set.
     */
    private void onKey(String key) {
        if (KEY_SWITCH_LETTER.equals(key)) {
            showPage(false);
        } else if (KEY_SWITCH_PROVINCE.equals(key)) {
            showPage(true);
        } else if (mListener == null) {
            return;
        } else if (KEY_DELETE.equals(key)) {
            mListener.onDelete();
        } else if (KEY_DONE.equals(key)) {
            mListener.onDone();
        } else {
            mListener.onInput(key);
        }
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, dp(3) gives 8.25 + 0.5 = 8.75, which becomes
     * 8, and dp(46) gives 126.5 + 0.5 = 127.
     */
    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnKeyboardListener {
        void onInput(String key);

        void onDelete();

        void onDone();
    }

    /**
     * Puts a VehicleKeyboard under an EditText's screen in place of the system keyboard: it opens
     * when the field is focused or tapped, types into the field at the cursor (at most 8
     * characters, a plate with its new-energy digit), shows the province page while the field is
     * empty and the letter page after that, and closes on 完成 or when the field loses focus.
     */
    public static class VehicleKeyboardHelper {

        /**
         * Longest plate: province, letter and six characters of a new-energy plate.
         */
        private static final int MAX_LENGTH = 8;

        private final EditText mEditText;
        private VehicleKeyboard mKeyboard;

        private VehicleKeyboardHelper(EditText editText) {
            mEditText = editText;
        }

        /**
         * Replaces the field's focus-change and click listeners. The helper is reachable only
         * through these two listeners.
         */
        public static void bind(EditText editText) {
            final VehicleKeyboardHelper helper = new VehicleKeyboardHelper(editText);
            // Stops the system keyboard from opening when the field gains focus.
            editText.setShowSoftInputOnFocus(false);
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        helper.show();
                    } else {
                        helper.hide();
                    }
                }
            });
            // A tap on a field that already has focus fires no focus change, so this reopens the
            // keyboard after 完成 has hidden it.
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helper.show();
                }
            });
        }

        private void show() {
            InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Closes any system keyboard that is already open for this window before the plate
                // keyboard appears.
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            }
            if (mKeyboard == null) {
                // The content frame is a FrameLayout, which is why FrameLayout params with
                // Gravity.BOTTOM are used. If it is not found, nothing is shown, mKeyboard stays
                // null, and the next show tries again.
                ViewGroup content = (ViewGroup) mEditText.getRootView().findViewById(android.R.id.content);
                if (content == null) {
                    return;
                }
                mKeyboard = new VehicleKeyboard(mEditText.getContext());
                mKeyboard.setOnKeyboardListener(new OnKeyboardListener() {
                    @Override
                    public void onInput(String key) {
                        input(key);
                    }

                    @Override
                    public void onDelete() {
                        delete();
                    }

                    @Override
                    public void onDone() {
                        hide();
                    }
                });
                content.addView(mKeyboard, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            }
            // The page comes from the current text: an empty field gets the province page, and any
            // other field gets the letter page.
            mKeyboard.showPage(mEditText.length() == 0);
            mKeyboard.setVisibility(View.VISIBLE);
        }

        private void hide() {
            if (mKeyboard != null) {
                mKeyboard.setVisibility(View.GONE);
            }
        }

        private void input(String key) {
            Editable edit = mEditText.getText();
            // Input is refused once the field holds MAX_LENGTH characters, even when a selection
            // would be replaced.
            if (edit.length() >= MAX_LENGTH) {
                return;
            }
            // A selection start of -1 means the field has no cursor; it is clamped to 0, so the
            // key is then inserted at the start of the text.
            int start = Math.max(0, mEditText.getSelectionStart());
            int end = Math.max(start, mEditText.getSelectionEnd());
            edit.replace(start, end, key);
            // Any character typed on the province page, including 使 or 领, flips the keyboard to
            // the letter page.
            if (mKeyboard.isProvincePage()) {
                mKeyboard.showPage(false);
            }
        }

        private void delete() {
            Editable edit = mEditText.getText();
            int start = mEditText.getSelectionStart();
            int end = mEditText.getSelectionEnd();
            // With no cursor, delete acts at the end of the text.
            if (start < 0) {
                start = end = edit.length();
            }
            // The selection may run backwards (start > end), hence the min and max.
            if (start != end) {
                edit.delete(Math.min(start, end), Math.max(start, end));
            } else if (start > 0) {
                edit.delete(start - 1, start);
            }
            // A field that has been emptied goes back to the province page for its first
            // character.
            if (edit.length() == 0 && !mKeyboard.isProvincePage()) {
                mKeyboard.showPage(true);
            }
        }
    }
}

package com.cydaren.makerstar.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cydaren.makerstar.R;

/**
 * The pay password box: six one-digit boxes filled in order. Each digit moves on to the next box,
 * delete on an empty box goes back one, and when the sixth digit is in, the listener gets the six
 * digits.
 */
public class PasswordView extends LinearLayout {

    private static final int[] BOX_IDS = {R.id.number_1, R.id.number_2, R.id.number_3,
            R.id.number_4, R.id.number_5, R.id.number_6};

    private final EditText[] mBoxes = new EditText[BOX_IDS.length];
    private PasswordListener mListener;
    private boolean mHidePassword = true;
    /**
     * Set by getLockTime: while locked no digit is taken and no completion is reported.
     */
    private long mLockTime;

    private final Runnable mShowKeyboard = new Runnable() {
        @Override
        public void run() {
            EditText box = firstEmptyBox();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(box, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    };

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_password, this, true);
        for (int i = 0; i < BOX_IDS.length; i++) {
            final int index = i;
            mBoxes[i] = (EditText) findViewById(BOX_IDS[i]);
            mBoxes[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() > 0) {
                        onDigit(index);
                    }
                }
            });
            mBoxes[i].setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                            && mBoxes[index].length() == 0 && index > 0) {
                        mBoxes[index - 1].setText("");
                        mBoxes[index - 1].requestFocus();
                        return true;
                    }
                    return false;
                }
            });
            // A tap on any box goes to the next box to fill, so the digits stay in order.
            mBoxes[i].setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP && mLockTime == 0) {
                        firstEmptyBox().requestFocus();
                        post(mShowKeyboard);
                    }
                    return true;
                }
            });
        }
        setHidePassword(mHidePassword);
    }

    private void onDigit(int index) {
        if (mLockTime != 0) {
            mBoxes[index].setText("");
            return;
        }
        if (index < mBoxes.length - 1) {
            mBoxes[index + 1].requestFocus();
        } else if (inputDone() && mListener != null) {
            mListener.onInputComplete(getPassword());
        }
    }

    private EditText firstEmptyBox() {
        for (EditText box : mBoxes) {
            if (box.length() == 0) {
                return box;
            }
        }
        return mBoxes[mBoxes.length - 1];
    }

    private String getPassword() {
        StringBuilder sb = new StringBuilder();
        for (EditText box : mBoxes) {
            sb.append(box.getText().toString());
        }
        return sb.toString();
    }

    public void setListener(PasswordListener listener) {
        mListener = listener;
    }

    /**
     * true shows dots, false shows the digits.
     */
    public void setHidePassword(boolean hide) {
        mHidePassword = hide;
        int type = InputType.TYPE_CLASS_NUMBER
                | (hide ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : InputType.TYPE_NUMBER_VARIATION_NORMAL);
        for (EditText box : mBoxes) {
            box.setInputType(type);
        }
    }

    /**
     * Empties every box, unlocks the input and puts the cursor in the first box with the keyboard
     * up.
     */
    public void cleanEdit() {
        mLockTime = 0;
        // From the last box back, so no box is refilled by a focus move while clearing.
        for (int i = mBoxes.length - 1; i >= 0; i--) {
            mBoxes[i].setText("");
        }
        mBoxes[0].requestFocus();
        removeCallbacks(mShowKeyboard);
        postDelayed(mShowKeyboard, 200);
    }

    /**
     * True when all six digits are in.
     */
    public boolean inputDone() {
        for (EditText box : mBoxes) {
            if (box.length() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Locks the input (the screen is closing): the pending keyboard is cancelled, focus leaves the
     * boxes and no more digits are taken until cleanEdit. Returns when it was locked.
     */
    public long getLockTime() {
        removeCallbacks(mShowKeyboard);
        if (mLockTime == 0) {
            mLockTime = System.currentTimeMillis();
        }
        for (EditText box : mBoxes) {
            box.clearFocus();
        }
        return mLockTime;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mShowKeyboard);
        super.onDetachedFromWindow();
    }

    public interface PasswordListener {
        void onInputComplete(String passWord);
    }
}

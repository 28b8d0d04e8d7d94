/*
 * Replacement of EaseUI's EaseBaseActivity: the base of the app's BaseA screens, an AppCompat
 * activity (screens such as ResourceDetailV4Act use getSupportActionBar; the app theme is an
 * AppCompat NoActionBar theme). The screens call its hideSoftKeyboard().
 */
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class EaseBaseActivity extends AppCompatActivity {

    /** Hides the soft keyboard from the view that has the focus. */
    protected void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}

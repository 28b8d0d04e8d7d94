/*
 * Replacement of EaseUI's EaseBaseActivity: the base of the app's BaseA screens, an AppCompat
 * activity (screens such as ResourceDetailV4Act use getSupportActionBar; the app theme is an
 * AppCompat NoActionBar theme). The screens call nothing of its own.
 */
package com.hyphenate.easeui.ui;

import android.support.v7.app.AppCompatActivity;

public class EaseBaseActivity extends AppCompatActivity {
}

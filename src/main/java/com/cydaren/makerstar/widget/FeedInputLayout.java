package com.cydaren.makerstar.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.hyphenate.easeui.domain.EaseEmojicon;

import java.util.List;

/**
 * The comment bar of a feed's detail: comment box (edit_content), send button (btn_send) and an
 * emoji button that opens an emoji panel under the bar. Send (the button or the keyboard's send
 * key) hands the text to ChatInputMenuListener.onSendMessage; cleanEdit switches between commenting
 * and replying.
 */
public class FeedInputLayout extends LinearLayout {

    private EditText mEditText;
    private ImageView mSendBtn;
    private ImageView mEmojiBtn;
    private FeedInputToolBar.EmojiPanel mEmojiPanel;
    private ChatInputMenuListener mListener;

    public FeedInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflated here, so the screen can bind edit_content and btn_send when its layout is set.
        LayoutInflater.from(context).inflate(R.layout.view_feed_input, this, true);
        mEditText = (EditText) findViewById(R.id.edit_content);
        mSendBtn = (ImageView) findViewById(R.id.btn_send);
        mEmojiBtn = (ImageView) findViewById(R.id.vw_feed_emoji_btn);
    }

    /**
     * Builds the emoji panel and hooks up sending. null gives the default emoji set.
     */
    public void init(List<String> emojis) {
        if (mEmojiPanel == null) {
            mEmojiPanel = new FeedInputToolBar.EmojiPanel(getContext(), emojis);
            mEmojiPanel.setVisibility(GONE);
            addView(mEmojiPanel);
        }
        mEmojiPanel.setListener(new FeedInputToolBar.EmojiPanel.EmojiListener() {
            @Override
            public void onEmoji(CharSequence emoji) {
                Editable edit = mEditText.getEditableText();
                int index = mEditText.getSelectionStart();
                if (index < 0 || index >= edit.length()) {
                    edit.append(emoji);
                } else {
                    edit.insert(index, emoji);
                }
            }

            @Override
            public void onDelete() {
                if (!TextUtils.isEmpty(mEditText.getText())) {
                    mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                }
            }
        });
        mEmojiBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEmojiPanel.getVisibility() == VISIBLE) {
                    mEmojiPanel.setVisibility(GONE);
                } else {
                    FeedInputToolBar.hideKeyboard(mEditText);
                    mEmojiPanel.setVisibility(VISIBLE);
                }
            }
        });
        mEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmojiPanel.setVisibility(GONE);
            }
        });
        // The send button reacts to the finger being lifted on it rather than to a click listener,
        // which the screen may set on btn_send for its own use.
        mSendBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP
                        && event.getX() >= 0 && event.getX() <= v.getWidth()
                        && event.getY() >= 0 && event.getY() <= v.getHeight()) {
                    send();
                }
                return false;
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    send();
                    return true;
                }
                return false;
            }
        });
    }

    private void send() {
        if (mListener != null) {
            mListener.onSendMessage(mEditText.getText().toString());
        }
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        mListener = listener;
    }

    /**
     * type 0 empties the box, type 1 keeps what is typed and puts the cursor in it. A name makes
     * the box a reply to that name, an empty one a comment on the feed.
     */
    public void cleanEdit(int type, String name) {
        if (type == 0) {
            mEditText.setText("");
        } else {
            mEditText.requestFocus();
            mEditText.setSelection(mEditText.length());
        }
        if (TextUtils.isEmpty(name)) {
            mEditText.setHint(getResources().getString(R.string.makerstar_circle_write_comment));
        } else {
            mEditText.setHint("回复" + name);
        }
        if (mEmojiPanel != null) {
            mEmojiPanel.setVisibility(GONE);
        }
    }

    public interface ChatInputMenuListener {
        /**
         * The send button or the keyboard's send key was used.
         */
        void onSendMessage(String content);

        /**
         * A big expression was chosen.
         */
        void onBigExpressionClicked(EaseEmojicon emojicon);

        /**
         * A touch on the press-to-speak button; true when it was handled.
         */
        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);
    }
}

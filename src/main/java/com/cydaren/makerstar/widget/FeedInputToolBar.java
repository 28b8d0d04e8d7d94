/*
 * Inflates its buttons in the constructor, but none of them respond until init runs. init creates
 * the emoji panel once, adds it after the inflated bar, and wires every button. The listener is
 * read when each event fires, so setToolBarListener may come before or after init; events that
 * happen while no listener is set are dropped. EmojiPanel and hideKeyboard are package-level so
 * that FeedInputLayout can reuse them for its own emoji panel.
 */
package com.cydaren.makerstar.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;

import java.util.Arrays;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * The bottom tool bar for posting a feed: picture, @ and circle buttons report to the
 * ToolBarListener; the emoji button opens an emoji panel under the bar (and closes the keyboard),
 * whose emojis and delete key are reported too.
 */
public class FeedInputToolBar extends LinearLayout {

    private ImageView mImageBtn;
    private View mAtBtn;
    private ImageView mEmojiBtn;
    private ImageView mCircleBtn;
    /**
     * Null until init. hintEmojiView checks for that, so it may be called at any time.
     */
    private EmojiPanel mEmojiPanel;
    private ToolBarListener mListener;

    public FeedInputToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_feed_tool_bar, this, true);
        mImageBtn = (ImageView) findViewById(R.id.vw_tool_image);
        mAtBtn = findViewById(R.id.vw_tool_at);
        mEmojiBtn = (ImageView) findViewById(R.id.vw_tool_emoji);
        mCircleBtn = (ImageView) findViewById(R.id.vw_tool_circle);
    }

    /**
     * Builds the emoji panel and hooks up the buttons. null gives the default emoji set.
     */
    public void init(List<String> emojis) {
        // On later calls the first panel and its emoji list are kept, and only the listeners are
        // replaced.
        if (mEmojiPanel == null) {
            mEmojiPanel = new EmojiPanel(getContext(), emojis);
            mEmojiPanel.setVisibility(GONE);
            // Added after the inflated bar in a vertical layout, so the panel opens below the
            // buttons.
            addView(mEmojiPanel);
        }
        // The bar holds no text of its own, so inserting an emoji or deleting a character is left
        // to the listener.
        mEmojiPanel.setListener(new EmojiPanel.EmojiListener() {
            @Override
            public void onEmoji(CharSequence emoji) {
                if (mListener != null) {
                    mListener.onEmojiconInputEvent(emoji);
                }
            }

            @Override
            public void onDelete() {
                if (mListener != null) {
                    mListener.onEmojiconDeleteEvent();
                }
            }
        });
        mImageBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onImageClick();
                }
            }
        });
        mAtBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAtClick();
                }
            }
        });
        mCircleBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCircleClick();
                }
            }
        });
        // Toggles the panel: a second tap closes it through hintEmojiView.
        mEmojiBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEmojiPanel.getVisibility() == VISIBLE) {
                    hintEmojiView();
                } else {
                    // Closes the keyboard, using this bar's window token, before opening the panel
                    // so the two are not shown together.
                    hideKeyboard(FeedInputToolBar.this);
                    mEmojiPanel.setVisibility(VISIBLE);
                }
            }
        });
    }

    public void setToolBarListener(ToolBarListener listener) {
        mListener = listener;
    }

    /**
     * Closes the emoji panel.
     */
    public void hintEmojiView() {
        if (mEmojiPanel != null) {
            mEmojiPanel.setVisibility(GONE);
        }
    }

    /**
     * Shows the chosen circle's icon (a path under the image host, or a full URL) on the circle
     * button.
     */
    public void setBtnCirleIcon(String icon) {
        // Null or empty puts back the default drawable, which also clears an icon from an earlier
        // circle.
        if (TextUtils.isEmpty(icon)) {
            mCircleBtn.setImageResource(R.drawable.vw_ic_tool_circle);
            return;
        }
        // For example, "a/b.png" becomes Config.IMG_URL_PRE followed by "a/b.png". Anything that
        // starts with "http", including https, is loaded as it is.
        String url = icon.startsWith("http") ? icon : Config.IMG_URL_PRE + icon;
        // Cropped to a circle. The default icon is shown while loading and also if the load fails.
        Glide.with(getContext()).load(url)
                .bitmapTransform(new CropCircleTransformation(getContext()))
                .placeholder(R.drawable.vw_ic_tool_circle)
                .error(R.drawable.vw_ic_tool_circle)
                .into(mCircleBtn);
    }

    public void setBtnImageVisibility(int visibility) {
        mImageBtn.setVisibility(visibility);
    }

    /**
     * Only the view's window token is used, so any attached view in the window will do. A missing
     * InputMethodManager is skipped.
     */
    static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public interface ToolBarListener {
        void onEmojiconInputEvent(CharSequence emojiContent);

        void onEmojiconDeleteEvent();

        void onImageClick();

        void onAtClick();

        void onCircleClick();
    }

    /**
     * The emoji panel: a grid of emoji characters ending with a delete key.
     */
    static class EmojiPanel extends GridView {

        /**
         * Text of the last cell. It is never passed to onEmoji.
         */
        private static final String DELETE = "⌫";
        /**
         * The default set has 52 emojis. With the delete key that makes 53 cells, or seven rows of
         * eight with five in the last row.
         */
        private static final List<String> DEFAULT_EMOJIS = Arrays.asList(
                "😀", "😁", "😂", "😃", "😄", "😅", "😆", "😉",
                "😊", "😋", "😎", "😍", "😘", "🙂", "🤗", "🤔",
                "😐", "😏", "😣", "😥", "😮", "😪", "😫", "😴",
                "😌", "😛", "😜", "😝", "😒", "😓", "😔", "😕",
                "😲", "😞", "😟", "😤", "😢", "😭", "😨", "😩",
                "😬", "😰", "😱", "😳", "😡", "😷", "👍", "👏",
                "🙏", "💪", "🌹", "🎉");

        private final List<String> mEmojis;
        private EmojiListener mListener;

        EmojiPanel(Context context, List<String> emojis) {
            super(context);
            // Null or empty falls back to the defaults. Any other list is used by reference and
            // read on every draw and tap.
            mEmojis = emojis == null || emojis.isEmpty() ? DEFAULT_EMOJIS : emojis;
            setNumColumns(8);
            // Eight dp converted to px. At a density of 2.0 this gives 16 px on each side.
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
            setBackgroundColor(Color.rgb(0xf6, 0xf6, 0xf6));
            // The height is fixed at 200 dp. The default set's seven 40 dp rows do not fit inside
            // it, so the grid scrolls.
            setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (200 * context.getResources().getDisplayMetrics().density)));
            setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    // One more than the emojis, for the delete key in the last cell.
                    return mEmojis.size() + 1;
                }

                @Override
                public Object getItem(int position) {
                    // The position equal to mEmojis.size() is the delete key.
                    return position < mEmojis.size() ? mEmojis.get(position) : DELETE;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Every cell is created below as a TextView, so a recycled cell casts back to
                    // one.
                    TextView tv = (TextView) convertView;
                    if (tv == null) {
                        tv = new TextView(parent.getContext());
                        tv.setGravity(Gravity.CENTER);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                        tv.setTextColor(Color.DKGRAY);
                        tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                (int) (40 * parent.getResources().getDisplayMetrics().density)));
                    }
                    tv.setText((String) getItem(position));
                    return tv;
                }
            });
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // With no listener set, taps on the panel do nothing.
                    if (mListener == null) {
                        return;
                    }
                    // With the default set, positions 0 to 51 send an emoji and position 52 calls
                    // onDelete.
                    if (position < mEmojis.size()) {
                        mListener.onEmoji(mEmojis.get(position));
                    } else {
                        mListener.onDelete();
                    }
                }
            });
        }

        void setListener(EmojiListener listener) {
            mListener = listener;
        }

        interface EmojiListener {
            void onEmoji(CharSequence emoji);

            void onDelete();
        }
    }
}

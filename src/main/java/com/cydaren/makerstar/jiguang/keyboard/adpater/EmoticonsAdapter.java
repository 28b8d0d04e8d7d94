package com.cydaren.makerstar.jiguang.keyboard.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.jiguang.keyboard.interfaces.EmoticonClickListener;
import com.cydaren.makerstar.jiguang.keyboard.interfaces.EmoticonDisplayListener;

import java.util.List;

/**
 * One page of emoticons. The cells show the page's emoticons and, when the page has one, a delete
 * button in the last cell. How a cell looks is left to the display listener; a tap goes to the
 * click listener with the emoticon (null for the delete button).
 */
public class EmoticonsAdapter<T> extends BaseAdapter {
    /**
     * actionType handed to the click listener for a tap on a cell.
     */
    public static final int ACTION_CLICK = 0;
    private LayoutInflater mInflater;
    private List<T> mData;
    private boolean mHasDelBtn;
    private EmoticonDisplayListener<T> mOnDisPlayListener;
    private EmoticonClickListener<T> mOnEmoticonClickListener;

    public EmoticonsAdapter(Context context, List<T> data, boolean hasDelBtn, EmoticonClickListener<T> onEmoticonClickListener) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mHasDelBtn = hasDelBtn;
        this.mOnEmoticonClickListener = onEmoticonClickListener;
    }

    public void setOnDisPlayListener(EmoticonDisplayListener<T> onDisPlayListener) {
        this.mOnDisPlayListener = onDisPlayListener;
    }

    @Override
    public int getCount() {
        return mData.size() + (mHasDelBtn ? 1 : 0);
    }

    @Override
    public T getItem(int position) {
        return isDelBtn(position) ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean isDelBtn(int position) {
        return mHasDelBtn && position == mData.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_emoticon, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final T item = getItem(position);
        final boolean isDelBtn = isDelBtn(position);
        if (mOnDisPlayListener != null) {
            mOnDisPlayListener.onBindView(position, parent, viewHolder, item, isDelBtn);
        }
        viewHolder.ly_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEmoticonClickListener != null) {
                    mOnEmoticonClickListener.onEmoticonClick(item, ACTION_CLICK, isDelBtn);
                }
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        public View rootView;
        public LinearLayout ly_root;
        public ImageView iv_emoticon;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            ly_root = (LinearLayout) rootView.findViewById(R.id.ly_root);
            iv_emoticon = (ImageView) rootView.findViewById(R.id.iv_emoticon);
        }
    }
}

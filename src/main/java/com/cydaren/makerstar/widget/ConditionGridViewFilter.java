/*
 * Builds the popup and its grid the first time showFilterWindow runs and reuses both after that,
 * so every later show only refreshes the grid. The list is held by reference, not copied, and is
 * changed in place: each tap rewrites the selection flags of the caller's own items. onItemClick
 * dismisses popWindow and notifies mAdapter, so it depends on showFilterWindow having run at least
 * once. The activity's text_1 or text_3 field is set before the matching refresh call, so that
 * call can already read the chosen name.
 */
package com.cydaren.makerstar.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.entity.DemandFilterEntity;
import com.cydaren.makerstar.ui.answer.AnswerListAct;

import java.util.List;

/**
 * Filter options shown as a grid in a popup below referView. Only DemandFilterEntity items are
 * drawn or acted on. The tapped option becomes the only selected one and is sent to
 * AnswerListAct: type 0 as the sort order (refreshData), any other type as the status
 * (refreshData1). The arrow image is deselected when the popup closes.
 */
public class ConditionGridViewFilter<T> implements AdapterView.OnItemClickListener {

    private Context mContext;
    private List<T> mData;
    private View referView;
    private AnswerListAct activity;
    /**
     * 0 routes a tap to text_1 and refreshData; any other value routes it to text_3 and
     * refreshData1.
     */
    private int mType;
    private ImageView imageView;
    /**
     * Null until the first showFilterWindow; created once and kept.
     */
    private PopupWindow popWindow;
    private GridAdapter mAdapter;

    public ConditionGridViewFilter(List<T> data, Context context, View referView, AnswerListAct activity, int type, ImageView image) {
        mContext = context;
        mData = data;
        this.referView = referView;
        this.activity = activity;
        this.mType = type;
        this.imageView = image;
    }

    public void showFilterWindow() {
        // Later calls skip this block and keep the same grid, adapter and listeners.
        if (popWindow == null) {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_condition_grid, null);
            GridView grid = (GridView) contentView.findViewById(R.id.vw_condition_grid);
            mAdapter = new GridAdapter();
            grid.setAdapter(mAdapter);
            grid.setOnItemClickListener(this);
            // The last argument makes the popup focusable, so it takes key input such as back
            // while it is shown.
            popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.translucence_9)));
            // A tap on vw_condition_down closes the popup and leaves the selection unchanged.
            contentView.findViewById(R.id.vw_condition_down).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popWindow.dismiss();
                }
            });
            // Runs on every dismissal, including the one in onItemClick, so the arrow resets
            // however the popup closes.
            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (imageView != null) {
                        imageView.setSelected(false);
                    }
                }
            });
        }
        // Redraws the grid from mData on every show, so flags changed in the shared list since the
        // last show appear.
        mAdapter.notifyDataSetChanged();
        popWindow.showAsDropDown(referView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup closes even when the tapped item is not a DemandFilterEntity and nothing else
        // happens.
        popWindow.dismiss();
        if (!(mData.get(position) instanceof DemandFilterEntity)) {
            return;
        }
        // Keeps a single selection. For example, a tap at position 2 in a four-item list sets the
        // flags to false, false, true, false. Items of other types are skipped.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i) instanceof DemandFilterEntity) {
                ((DemandFilterEntity) mData.get(i)).setSelect(i == position);
            }
        }
        // The grid is hidden by now, but notifying here keeps it in step with the new flags.
        mAdapter.notifyDataSetChanged();
        DemandFilterEntity bean = (DemandFilterEntity) mData.get(position);
        if (mType == 0) {
            activity.text_1 = bean.getName();
            activity.refreshData(bean);
        } else {
            activity.text_3 = bean.getName();
            activity.refreshData1(bean);
        }
    }

    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list shows an empty grid.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused as they are, so the root of item_condition_grid must be a
            // TextView for this cast to hold.
            TextView tv = (TextView) convertView;
            if (tv == null) {
                tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_condition_grid, parent, false);
            }
            T t = mData.get(position);
            // Cells for other item types come back with no new text or state set.
            if (t instanceof DemandFilterEntity) {
                DemandFilterEntity bean = (DemandFilterEntity) t;
                tv.setText(bean.getName());
                tv.setSelected(bean.isSelect());
                // A selected cell gets the selected state and text_color_1577c7. All other cells
                // get text_333.
                tv.setTextColor(mContext.getResources().getColor(bean.isSelect() ? R.color.text_color_1577c7 : R.color.text_333));
            }
            return tv;
        }
    }
}

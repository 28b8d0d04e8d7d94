/*
 * Shows filter options in a drop-down popup under a reference view. Tapping one marks it selected,
 * closes the popup and passes it to AnswerListAct. showFilterWindow builds a new popup and adapter
 * on each call, and this instance is the list's item click listener. onItemClick dismisses the
 * popup, updates the flags through SortAdapter, and by mType writes either text_1 and calls
 * refreshData, or text_3 and calls refreshData1. Only DemandFilterEntity items are drawn or acted
 * on. Dismissal clears the arrow image's selected state and drops the popup reference.
 */
package com.cydaren.makerstar.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.entity.DemandFilterEntity;
import com.cydaren.makerstar.ui.answer.AnswerListAct;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.DensityUtil;
import com.cydaren.makerstar.util.ViewHolder;

import java.util.List;

public class CrowdsourceFilter<T> implements AdapterView.OnItemClickListener {

    PopWindow popWindow;
    Context mContext;
    /**
     * Static, so each new instance overwrites the value that every instance sees.
     */
    static int[] displaySize;

    List<T> mData;
    private View referView;
    AnswerListAct activity;
    /**
     * 0 routes the choice to the first filter, through text_1 and refreshData. Any other value
     * routes it to the second, through text_3 and refreshData1.
     */
    int mType;
    /**
     * Its selected state is cleared whenever the popup is dismissed.
     */
    ImageView imageView;


    public CrowdsourceFilter(List<T> data, Context context, View referView, AnswerListAct activity, int type, ImageView image) {
        mContext = context;
        displaySize = DensityUtil.parserInfo(mContext);
        mData = data;
        this.referView = referView;
        this.activity = activity;
        this.mType = type;
        this.imageView = image;
    }

    /**
     * Inflates a fresh layout and adapter each time, so row state comes only from the flags stored
     * on the items.
     */
    public void showFilterWindow() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_project_3, null);
        ListView pop_list_view = (ListView) contentView.findViewById(R.id.pop_list_view);
        SortAdapter adapter = new SortAdapter(mContext, R.layout.pop_sort_item, mData);
        pop_list_view.setAdapter(adapter);
        pop_list_view.setOnItemClickListener(this);
        popWindow = new PopWindow(contentView);
        popWindow.showAsDropDown(referView);
        // Set after showing. The listener nulls popWindow so a later onItemClick does not dismiss
        // a popup that is already gone.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                imageView.setSelected(false);
                popWindow = null;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (popWindow != null) {
            // Dismissing runs the onDismiss listener, which nulls popWindow and deselects the
            // arrow image before the selection below is applied.
            popWindow.dismiss();
        }
        Adapter adapter = parent.getAdapter();
        // Flags are only updated when the list's adapter is this class's SortAdapter.
        if (adapter instanceof CrowdsourceFilter.SortAdapter) {
            ((CrowdsourceFilter.SortAdapter) adapter).setPositionStatus(position);
        }

        if (mType == 0) {
            // Items of other types are ignored, so the activity is not updated for them.
            if (mData.get(position) instanceof DemandFilterEntity) {
                DemandFilterEntity bean = (DemandFilterEntity) mData.get(position);
                activity.text_1 = bean.getName();
                activity.refreshData(bean);
            }

        } else {
            if (mData.get(position) instanceof DemandFilterEntity) {
                DemandFilterEntity bean = (DemandFilterEntity) mData.get(position);
                activity.text_3 = bean.getName();
                activity.refreshData1(bean);
            }
        }
    }

    /**
     * ListView排序适配器
     */
    public class SortAdapter extends CommonAdapter<T> {

        public SortAdapter(Context context, int layoutId, List<T> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, T t) {
            if (t instanceof DemandFilterEntity) {
                DemandFilterEntity bean = (DemandFilterEntity) t;
                TextView pop_sort_text = (TextView) holder.getView(R.id.pop_sort_text);
                pop_sort_text.setText(bean.getName());
                ImageView select = (ImageView)holder.getView(R.id.select);

                // A selected option gets the text_666 colour and a visible tick; the others get
                // text_222 and no tick.
                if(bean.isSelect()){
                    pop_sort_text.setTextColor(mContext.getResources().getColor(R.color.text_666));
                    select.setVisibility(View.VISIBLE);
                }else {
                    pop_sort_text.setTextColor(mContext.getResources().getColor(R.color.text_222));
                    select.setVisibility(View.GONE);
                }

            }
        }

        /**
         * For example, pos 2 in four items leaves only index 2 true. It loops getCount() times but
         * reads items from mData, the list this adapter is built from in showFilterWindow. Every
         * item must be a DemandFilterEntity or the cast throws ClassCastException.
         */
        public void setPositionStatus(int pos) {
            int count = getCount();
            for (int i = 0; i < count; i++) {
                DemandFilterEntity ce = (DemandFilterEntity) mData.get(i);
                if (i == pos) {
                    ce.setSelect(true);
                } else {
                    ce.setSelect(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Full width, content height, and focusable through the last constructor argument, with a
     * translucent colour as its background.
     */
    private static class PopWindow extends PopupWindow {
        public PopWindow(View view) {
            super(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            setOutsideTouchable(false);
            setBackgroundDrawable(view.getContext().getResources().getDrawable(R.color.translucence_9));
            // The pop_down view in the layout closes the popup, which also runs the owner's
            // onDismiss listener.
            view.findViewById(R.id.pop_down).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
}

/*
 * Shows a list of ConfigEntity categories in a drop-down popup anchored under a given view and
 * reports which one is tapped. The adapter is built once in the constructor, but showFilterWindow
 * inflates a new list and popup on every call. A tap closes the popup, marks the row as selected,
 * stores the entity in id and passes it to the RefreshData callback, which must be set with
 * setRefreshData before any tap.
 */
package com.cydaren.makerstar.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.CategoryAdapter;
import com.cydaren.makerstar.entity.ConfigEntity;

import java.util.List;

public class CategoryFilter implements AdapterView.OnItemClickListener {
    Context mContext;
    List<ConfigEntity> mData;
    /**
     * Holds the last chosen category; a tap or setId writes it and getId reads it.
     */
    ConfigEntity id;

    public ConfigEntity getId() {
        return id;
    }

    public void setId(ConfigEntity id) {
        this.id = id;
    }

    CategoryAdapter adapter;
    PopWindow popWindow;
    RefreshData refreshData;

    private View referView;

    public CategoryFilter(List<ConfigEntity> data, Context ctx, View v) {
        mContext = ctx;
        mData = data;
        referView = v;
        adapter = new CategoryAdapter(mContext, mData);
    }

    public void showFilterWindow() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_category_filter, null);
        ListView pop_list_view = (ListView) contentView.findViewById(R.id.gridView);
        pop_list_view.setAdapter(adapter);
        pop_list_view.setOnItemClickListener(this);
        // The popup is assigned before it is shown so that the tap handler can dismiss it; the
        // dismiss listener clears it so that a popup that has already closed is not dismissed
        // again.
        popWindow = new PopWindow(contentView);
        popWindow.showAsDropDown(referView);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popWindow = null;
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (popWindow != null) {
            popWindow.dismiss();
        }
        adapter.setSelect(position);
        // this.id is needed because the parameter id, the row id, hides the field.
        this.id = (ConfigEntity) adapter.getMlist().get(position);
        refreshData.loadData(this.id);
    }

    public interface RefreshData {
        void loadData(ConfigEntity id);
    }

    public void setRefreshData(RefreshData r) {
        refreshData = r;
    }

    private static class PopWindow extends PopupWindow {
        public PopWindow(View view) {
            super(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            setBackgroundDrawable(view.getContext().getResources().getDrawable(R.drawable.bg_search_bombox));
        }
    }
}

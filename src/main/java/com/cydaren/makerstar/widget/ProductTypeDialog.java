/*
 * Shows category names in a simple list filled by setList. The adapter holds only the names, while
 * mList keeps the ProductCategory objects in the same order, so a tapped position indexes both
 * alike. A tap closes the dialog, then passes the whole list and that position to the listener.
 */
package com.cydaren.makerstar.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.entity.ProductCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a shop's product categories. A tap closes the dialog and hands the list and the tapped
 * index to the listener, which scrolls the products to that category.
 */
public class ProductTypeDialog extends Dialog {

    private OnTypeClickListener mListener;
    private ArrayAdapter<String> adapter;
    /**
     * Starts empty, so a tap before setList hands over an empty list rather than null. setList
     * stores the caller's list object itself.
     */
    private List<ProductCategory> mList = new ArrayList<>();

    public ProductTypeDialog(Context context, OnTypeClickListener listener) {
        super(context, R.style.MakerDialog);
        this.mListener = listener;
        setContentView(R.layout.dialog_product_type);
        ListView type_lv = (ListView) findViewById(R.id.type_lv);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        type_lv.setAdapter(adapter);
        type_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (mListener != null) {
                    mListener.onTypeClick(mList, position);
                }
            }
        });
    }

    public void setList(List<ProductCategory> list) {
        // A null list is treated as empty: the adapter is cleared and shows no rows.
        mList = list == null ? new ArrayList<ProductCategory>() : list;
        adapter.clear();
        // Names are added in list order, so row n shows the name of mList.get(n).
        for (ProductCategory c : mList) {
            adapter.add(c.getName());
        }
        adapter.notifyDataSetChanged();
    }

    public interface OnTypeClickListener {
        void onTypeClick(List<ProductCategory> list, int index);
    }
}

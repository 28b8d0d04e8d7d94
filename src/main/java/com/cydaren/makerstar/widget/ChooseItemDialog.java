/*
 * A generic bottom-sheet picker that lists the items of a list the caller supplies and returns the
 * tapped one through ChooseItemListener. onCreate sets up a full-screen window with no title and
 * no dimming, fills the ListView through DialogAdapter, and makes cancel and the root view close
 * the dialog without a selection.
 */
package com.cydaren.makerstar.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.entity.NameType;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.ViewHolder;

import java.util.List;

public class ChooseItemDialog<T> extends Dialog implements View.OnClickListener{

    private ChooseItemListener<T> mListener;
    private List<T> mList;
    private Context mContext;
    public interface ChooseItemListener<T> {
        void itemSelect(T item);
    }

    public ChooseItemDialog(Context context, ChooseItemListener<T> listener, List<T> list) {
        super(context);
        mListener = listener;
        mList = list;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_item);
        Window window = getWindow();
        window.getAttributes().gravity = Gravity.BOTTOM;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawableResource(R.color.translucence_b);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_root).setOnClickListener(this);
        ListView ll_dialog = (ListView) findViewById(R.id.ll_dialog);
        // The adapter is given mList, the same list the click handler indexes by position, so both
        // must keep the same order and size.
        ll_dialog.setAdapter(new DialogAdapter<>(mContext,R.layout.choose_item,mList));
        ll_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes before the callback runs; mListener has no null check here, so
                // a listener must be passed to the constructor.
                dismiss();
                mListener.itemSelect(mList.get(position));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only cancel and the root view are registered, so any other view id has no effect here.
        switch (v.getId()) {
            case R.id.tv_cancel:
            case R.id.dialog_root:
                dismiss();
                break;
        }

    }

    private static class DialogAdapter<T> extends CommonAdapter<T>{

        public DialogAdapter(Context context, int layoutId, List<T> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, T t) {
            // NameType items show getName() and any other type shows toString(); for example, a
            // list of Strings shows the strings themselves.
            if (t instanceof NameType){
                NameType name = (NameType) t;
                holder.setText(R.id.tv_choose_item, name.getName());
            }else {
                holder.setText(R.id.tv_choose_item, t.toString());
            }
        }
    }
}

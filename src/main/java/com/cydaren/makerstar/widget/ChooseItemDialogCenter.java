/*
 * A centred version of the generic list picker with the same item display and selection callback.
 * Its window is as wide as the screen width cached in App's appData, and it uses its own layouts
 * and a different translucent background. Only taps on the root view close it without a choice.
 */
package com.cydaren.makerstar.widget;

import android.app.Activity;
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
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.entity.NameType;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.ViewHolder;

import java.util.List;

public class ChooseItemDialogCenter<T> extends Dialog implements View.OnClickListener{

    private ChooseItemListener<T> mListener;
    private List<T> mList;
    private Context mContext;
    public interface ChooseItemListener<T> {
        void itemSelect(T item);
    }

    public ChooseItemDialogCenter(Context context, ChooseItemListener<T> listener, List<T> list) {
        super(context);
        mListener = listener;
        mList = list;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_item1);
        Window window = getWindow();
        window.getAttributes().gravity = Gravity.CENTER;
        int screenWidth = App.getInstance().appData.getWidth();
        // A value of 0 means the width cache is empty; getScreenSize fills it, and the cast needs
        // the context to be an Activity.
        if (screenWidth==0){
            LogUtil.i("app","app force close...");
            AppUtil.getScreenSize((Activity) mContext);
            screenWidth = App.getInstance().appData.getWidth();
        }
        // Multiplying by 1 leaves the cached width unchanged, so a width of 1080 gives a window
        // 1080 wide at full height.
        window.setLayout(screenWidth*1, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawableResource(R.color.translucence_1);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // A tap that reaches the root outside any list row closes the dialog with no selection.
        findViewById(R.id.dialog_root).setOnClickListener(this);
        ListView ll_dialog = (ListView) findViewById(R.id.ll_dialog);
        // Each list position maps to the same index in mList, which is also the adapter's data.
        ll_dialog.setAdapter(new DialogAdapter<>(mContext,R.layout.choose_item2,mList));
        ll_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes first, then reports mList.get(position); mListener must be
                // non-null because it is not checked.
                dismiss();
                mListener.itemSelect(mList.get(position));
            }
        });
    }

    @Override
    public void onClick(View v) {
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
            // NameType rows show their name, and other items show their toString().
            if (t instanceof NameType){
                NameType name = (NameType) t;
                holder.setText(R.id.tv_choose_item, name.getName());
            }else {
                holder.setText(R.id.tv_choose_item, t.toString());
            }
        }
    }
}

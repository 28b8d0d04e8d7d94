/*
 * Provides a centred list dialog shell with a title and a close button, sized to 90% of the screen
 * width. The item click listener passed in at construction is attached to the list in onCreate.
 * setTitle works only after the dialog has been shown.
 */
package com.cydaren.makerstar.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.LogUtil;

public class CurrencyListDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView dialog_title;
    private ImageView btn_close;
    private ListView dialog_list;
    private AdapterView.OnItemClickListener mListener;


    public CurrencyListDialog(Context context) {
        // Passes a null listener, so tapping a list row does nothing.
        this(context, null);
    }

    public CurrencyListDialog(Context context, AdapterView.OnItemClickListener itemClickListener) {
        super(context);
        mContext = context;
        mListener = itemClickListener;
    }

    /**
     * dialog_title is found in onCreate, so calling this before show() hits a null field.
     */
    public void setTitle(String title){
        dialog_title.setText(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_currency_list);

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity= Gravity.CENTER;
        int width = App.getInstance().appData.getWidth();
        // A zero cached width is measured through an Activity cast of the context, so an Activity
        // context is needed here.
        if (width == 0) {
            LogUtil.i("app", "app force close...");
            AppUtil.getScreenSize((Activity)mContext);
            width = App.getInstance().appData.getWidth();
        }
        window.setLayout((int) (width*0.9), WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(R.color.transparent);

        dialog_list = (ListView)findViewById(R.id.dialog_list);
        dialog_title = (TextView)findViewById(R.id.dialog_title);
        btn_close = (ImageView)findViewById(R.id.btn_close);
        btn_close.setOnClickListener(this);
        // Set only once, here, so changing mListener after the dialog has been created has no
        // effect.
        dialog_list.setOnItemClickListener(mListener);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the close button is registered with this listener, so this is the only case.
            case R.id.btn_close:
                dismiss();
                break;
        }
    }
}

/*
 * Runs two requests in order: the constructor loads the impression texts into the list, and the ok
 * button sends the checked ones with the typed reason. Both go through HttpC, and the work happens
 * in each handler's onBusinessSuccess. The only link between the steps is the list's check state,
 * which support reads by position against the adapter's current items.
 */
package com.cydaren.makerstar.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.Impression;
import com.cydaren.makerstar.util.http.HttpC;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Supporting an enterprise show: the member picks impressions from RAND_IMPRESSIONS and may add a
 * reason, then SUPPORT is sent. Only after the server accepts it does the dialog close and call
 * onComplete.
 */
public class TagDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept for building each HttpC request.
     */
    private Context mContext;
    private String enterprise_id;
    private ListView tag_lv;
    private TextView tag_empty_tv;
    private EditText tag_comment_et;
    /**
     * Holds the impression texts in reply order; checked positions in tag_lv index into it.
     */
    private ArrayAdapter<String> adapter;
    private OnCompleteListener mListener;

    public TagDialog(Context context, String enterprise_id) {
        super(context, R.style.MakerDialog);
        this.mContext = context;
        this.enterprise_id = enterprise_id;
        setContentView(R.layout.dialog_tag);
        tag_lv = (ListView) findViewById(R.id.tag_lv);
        tag_empty_tv = (TextView) findViewById(R.id.tag_empty_tv);
        tag_comment_et = (EditText) findViewById(R.id.tag_comment_et);
        // Starts empty so the list can be set up at once; getImpressions fills it when the reply
        // arrives.
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        tag_lv.setAdapter(adapter);
        findViewById(R.id.dialog_cancel_tv).setOnClickListener(this);
        findViewById(R.id.dialog_ok_tv).setOnClickListener(this);
        // The request starts while the dialog is still being built, before it is shown.
        getImpressions();
    }

    public void setCompleteListener(OnCompleteListener listener) {
        this.mListener = listener;
    }

    /**
     * The "data" array holds the impressions offered for this enterprise.
     */
    private void getImpressions() {
        Map<String, String> map = new HashMap<>();
        map.put("enterprise_id", enterprise_id);
        new HttpC(mContext, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                Type type = new TypeToken<List<Impression>>() {
                }.getType();
                // optString gives an empty string when "data" is absent, and Gson turns that into
                // null, hence the null check below.
                List<Impression> list = new Gson().fromJson(resp.optString("data"), type);
                // Clearing first makes a reply replace the list rather than add to it.
                adapter.clear();
                if (list != null) {
                    for (Impression i : list) {
                        adapter.add(i.getContent());
                    }
                }
                adapter.notifyDataSetChanged();
                // The empty hint shows whenever nothing came back, including a null list.
                tag_empty_tv.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }).showToast(false).doPost(Constant.RAND_IMPRESSIONS, map);
    }

    /**
     * impressions: the picked impression texts joined by commas (may be empty); content: the reason.
     */
    private void support() {
        // Walks positions in list order, so picks at 0 and 2 of [a, b, c] give "a,c", and no picks
        // give an empty string.
        StringBuilder sb = new StringBuilder();
        SparseBooleanArray checked = tag_lv.getCheckedItemPositions();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getCheckedItemPositions returns null when the list has no choice mode, and the check
            // treats that as nothing picked.
            if (checked != null && checked.get(i)) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(adapter.getItem(i));
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("enterprise_id", enterprise_id);
        map.put("impressions", sb.toString());
        // Trimmed, so a reason of only spaces is sent as empty.
        map.put("content", tag_comment_et.getText().toString().trim());
        new HttpC(mContext, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                // Dismissed before onComplete, so the listener runs with the dialog already
                // closed.
                dismiss();
                if (mListener != null) {
                    mListener.onComplete();
                }
            }
        }).doPost(Constant.SUPPORT, map);
    }

    @Override
    public void onClick(View v) {
        // Any other view using this listener, here the cancel button, just closes the dialog
        // without sending.
        if (v.getId() == R.id.dialog_ok_tv) {
            support();
        } else {
            dismiss();
        }
    }

    /**
     * Called once for each accepted support, after the dialog has closed.
     */
    public interface OnCompleteListener {
        void onComplete();
    }
}

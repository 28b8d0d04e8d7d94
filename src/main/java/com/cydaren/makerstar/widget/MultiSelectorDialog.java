/*
 * Drives a two-pane picker over a list of CommonSelector groups. The left list names the groups.
 * Choosing a group fills mItems and the right list with its entries, or with the group alone when
 * it has none. Taps on the right change mSelected, which is kept across group switches, and
 * refreshChecks then redraws the right-hand checks from it. OK joins mSelected into names and ids
 * for onSelect, or shows a message when nothing is picked. The cancel button closes the dialog and
 * calls onCancel.
 */
package com.cydaren.makerstar.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.entity.CommonSelector;
import com.cydaren.makerstar.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks entries from a two-level list, e.g. cities and their locations: the groups on the left,
 * the entries (a group's map) of the chosen group on the right. A group without entries is itself
 * the entry. Up to maxCount entries may be picked across groups; with 1 a new pick replaces the
 * old one. OK hands the picked names and ids, each joined by commas in picking order, to onSelect.
 */
public class MultiSelectorDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private List<CommonSelector> mList;
    private int maxCount;
    private OnSelectEvent mListener;
    private TextView dialog_title_tv;
    private ListView item_lv;
    private ArrayAdapter<String> itemAdapter;
    // Entries of the group shown on the right.
    private List<CommonSelector> mItems = new ArrayList<>();
    // Picked entries, in the order they were picked.
    private List<CommonSelector> mSelected = new ArrayList<>();

    public MultiSelectorDialog(Context context, ArrayList<CommonSelector> list, int maxCount, OnSelectEvent onSelectEvent) {
        super(context, R.style.MakerDialog);
        this.mContext = context;
        // A null list gives an empty dialog with no group shown, and later code can rely on mList
        // not being null.
        this.mList = list == null ? new ArrayList<CommonSelector>() : list;
        this.maxCount = maxCount;
        this.mListener = onSelectEvent;
        setContentView(R.layout.dialog_multi_selector);
        dialog_title_tv = (TextView) findViewById(R.id.dialog_title_tv);
        final ListView group_lv = (ListView) findViewById(R.id.group_lv);
        item_lv = (ListView) findViewById(R.id.item_lv);

        List<String> groupNames = new ArrayList<>();
        for (CommonSelector g : mList) {
            groupNames.add(g.name);
        }
        group_lv.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_activated_1, groupNames));
        group_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showGroup(position);
            }
        });

        // Any maxCount of 1 or less, 0 included, gives single choice with radio rows; above 1 the
        // rows have check boxes.
        item_lv.setChoiceMode(maxCount <= 1 ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        itemAdapter = new ArrayAdapter<String>(context, maxCount <= 1 ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        item_lv.setAdapter(itemAdapter);
        item_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // By now the ListView has already toggled its own check. pick then rebuilds every
                // check from mSelected, so a refused pick is unchecked again.
                pick(mItems.get(position));
            }
        });

        findViewById(R.id.dialog_cancel_tv).setOnClickListener(this);
        findViewById(R.id.dialog_ok_tv).setOnClickListener(this);

        // Opens on the first group, so the right pane has entries from the start.
        if (!mList.isEmpty()) {
            group_lv.setItemChecked(0, true);
            showGroup(0);
        }
    }

    public void setTitleText(String text) {
        dialog_title_tv.setText(text);
    }

    private void showGroup(int index) {
        CommonSelector group = mList.get(index);
        mItems.clear();
        // Example: a city with no locations shows just the city in the right pane, and picking it
        // picks the city.
        if (group.map != null && !group.map.isEmpty()) {
            mItems.addAll(group.map);
        } else {
            mItems.add(group);
        }
        itemAdapter.clear();
        for (CommonSelector c : mItems) {
            itemAdapter.add(c.name);
        }
        itemAdapter.notifyDataSetChanged();
        refreshChecks();
    }

    /**
     * A second tap on a picked entry drops it.
     */
    private void pick(CommonSelector c) {
        // Entries are matched with contains, that is, by CommonSelector's equals.
        if (mSelected.contains(c)) {
            mSelected.remove(c);
        } else if (maxCount <= 1) {
            mSelected.clear();
            mSelected.add(c);
        } else if (mSelected.size() >= maxCount) {
            ToastUtil.show(mContext, String.format(mContext.getResources().getString(R.string.dlg_select_most), maxCount));
        } else {
            mSelected.add(c);
        }
        refreshChecks();
    }

    private void refreshChecks() {
        // Choices are cleared first because row positions refer only to the current group. An
        // entry picked in another group stays in mSelected with no check here.
        item_lv.clearChoices();
        for (int i = 0; i < mItems.size(); i++) {
            item_lv.setItemChecked(i, mSelected.contains(mItems.get(i)));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_ok_tv) {
            // With nothing picked, the message shows and the dialog stays open.
            if (mSelected.isEmpty()) {
                ToastUtil.show(mContext, mContext.getResources().getString(R.string.dlg_select_first));
                return;
            }
            StringBuilder names = new StringBuilder();
            StringBuilder ids = new StringBuilder();
            // Example: picking A (id 5) and then B (id 9) gives "A,B" and "5,9". The comma goes
            // into both strings together, so names and ids stay aligned.
            for (CommonSelector c : mSelected) {
                if (names.length() > 0) {
                    names.append(",");
                    ids.append(",");
                }
                names.append(c.name);
                ids.append(c.id);
            }
            dismiss();
            if (mListener != null) {
                mListener.onSelect(names.toString(), ids.toString());
            }
        } else {
            // Any clicked view other than OK, here the cancel button, closes the dialog and
            // reports onCancel. Back closes it with no listener call, since no cancel listener is
            // set.
            dismiss();
            if (mListener != null) {
                mListener.onCancel();
            }
        }
    }

    public interface OnSelectEvent {
        void onSelect(String names, String ids);

        void onCancel();
    }
}

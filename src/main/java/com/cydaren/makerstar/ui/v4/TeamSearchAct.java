/*
 * Runs the team search screen: it keeps past keywords under module "4" in the local database and
 * shows them as tappable chips. initData copies the stored history into mlist, and initEvent wires
 * typing, the keyboard search action and the buttons. Typing hides the history and shows a "search
 * for this text" row; clearing the text brings the history back. Each way out (a history chip, a
 * search or cancel) sets RESULT_OK with the keyword in the "data" extra, finishes the screen and
 * posts a ResourceSearch event with the same keyword on App.EVENTBUS.
 */
package com.cydaren.makerstar.ui.v4;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.database.DBManager;
import com.cydaren.makerstar.database.HistoryEntity;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.widget.ConfirmDialog;
import com.cydaren.makerstar.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class TeamSearchAct extends BaseA implements View.OnClickListener {
    @ViewInject(id = R.id.search_edit)
    private EditText search_edit;
    @ViewInject(id = R.id.search_text)
    private TextView search_text;
    @ViewInject(id = R.id.btn_cancel)
    private TextView btn_cancel;
    @ViewInject(id = R.id.search_content)
    private ViewGroup search_content;
    @ViewInject(id = R.id.btn_delete)
    private ImageView btn_delete;
    @ViewInject(id = R.id.search_history_layout)
    private ViewGroup search_history_layout;
    @ViewInject(id = R.id.search_history_word)
    private FlowLayout search_history_word;
    @ViewInject(id = R.id.search_line)
    private View search_line;
    /**
     * In-memory copy of the module "4" history, filled once in initData; the chips look up their
     * names here by index, so the list must not change while chips built from it are shown.
     */
    List<HistoryEntity> mlist = new ArrayList<>();
    DBManager dbManager;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_team_search);
    }

    @Override
    protected void initData() {
        dbManager = new DBManager(this);
        // The null check guards addAll, which would throw on a null list.
        if (dbManager.query("4") != null) {
            mlist.addAll(dbManager.query("4"));
        }
        if (mlist != null && !mlist.isEmpty()) {
            refreshHistory();
            search_history_layout.setVisibility(View.VISIBLE);
        } else {
            search_history_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds every chip from mlist; removeAllViews comes first so repeated calls from
     * refreshView do not stack duplicate chips.
     */
    private void refreshHistory() {
        search_history_word.removeAllViews();
        for (int i = 0; i < mlist.size(); i++) {
            View view = LayoutInflater.from(TeamSearchAct.this).inflate(R.layout.item_service,
                    search_history_word, false);
            TextView name = (TextView) view.findViewById(R.id.name);
            name.setText(mlist.get(i).getName());
            search_history_word.addView(view);
            // The chip's index in mlist is stored as its tag and read back in the click handler to
            // find the keyword.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap is ignored when AppUtil.isFastClick returns true.
                    if (!AppUtil.isFastClick()) {
                        int position = (int) view.getTag();
                        Intent in = new Intent();
                        in.putExtra("data", mlist.get(position).getName());
                        // setResult is called before finish so the result is already set when the
                        // activity finishes.
                        setResult(RESULT_OK, in);
                        finish();
                        EventNotify.ResourceSearch resourceSearch = new EventNotify.ResourceSearch();
                        resourceSearch.keyword = mlist.get(position).getName();
                        App.EVENTBUS.post(resourceSearch);
                    }
                }
            });
        }
    }

    @Override
    protected void initEvent() {
        btn_cancel.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        search_content.setOnClickListener(this);
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty text, for example "abc", shows the row 搜索“abc”相关团队 and hides the
                // history; empty text hides that row and its divider, and refreshView shows the
                // history again if there is any.
                if (editable.length() > 0) {
                    search_content.setVisibility(View.VISIBLE);
                    search_text.setText("搜索“" + editable.toString() + "”相关团队");
                    search_line.setVisibility(View.VISIBLE);
                    search_history_layout.setVisibility(View.GONE);
                } else {
                    search_content.setVisibility(View.GONE);
                    search_line.setVisibility(View.GONE);
                    refreshView();
                }
            }
        });
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean isAction = false;
                // Only the keyboard search action is handled and consumed; other actions return
                // false and get their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    isAction = true;
                    performSearch();
                }
                return isAction;
            }
        });
    }

    /**
     * Shows the chips when mlist has entries and hides the whole history section otherwise.
     */
    private void refreshView() {
        if (mlist != null && !mlist.isEmpty()) {
            refreshHistory();
            search_history_layout.setVisibility(View.VISIBLE);
        } else {
            search_history_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns an empty keyword through both the result and the event, which tells listeners the
     * search was left without a keyword.
     */
    private void cancelSearch() {
        Intent in = new Intent();
        in.putExtra("data", "");
        setResult(RESULT_OK, in);
        finish();
        EventNotify.ResourceSearch resourceSearch = new EventNotify.ResourceSearch();
        resourceSearch.keyword = "";
        App.EVENTBUS.post(resourceSearch);
    }

    /**
     * Stores the keyword as the newest history entry, then returns it. If the keyword is already
     * stored, that entry is deleted first and added again, so it is not duplicated. Example: with
     * history "a","b" and keyword "b", deleteOne("b") runs and then "b" is added. An empty keyword
     * is not stored but is still returned, and nothing is stored if query returns null.
     */
    private void performSearch() {
        List<HistoryEntity> lishistory = dbManager.query("4");
        String keyword = search_edit.getText().toString();
        if (lishistory != null) {
            if (lishistory.size() == 0) {
                if (!TextUtils.isEmpty(keyword)) {
                    HistoryEntity entity = new HistoryEntity();
                    entity.setName(keyword);
                    entity.setModule("4");
                    dbManager.add(entity);
                }
            } else {
                // Stops at the first stored name equal to the keyword, so at most one deleteOne
                // call is made per search.
                for (int i = 0; i < lishistory.size(); i++) {
                    if (StringUtil.isNotEmpty(keyword)) {
                        if (lishistory.get(i).getName().equals(keyword)) {
                            dbManager.deleteOne(keyword);
                            break;
                        }
                    }
                }
                if (!TextUtils.isEmpty(keyword)) {
                    HistoryEntity entity = new HistoryEntity();
                    entity.setName(keyword);
                    entity.setModule("4");
                    dbManager.add(entity);
                }
            }
        }
        // Same exit as the chip and cancel paths, but carrying the typed keyword.
        Intent in = new Intent();
        in.putExtra("data", keyword);
        setResult(RESULT_OK, in);
        finish();
        EventNotify.ResourceSearch resourceSearch = new EventNotify.ResourceSearch();
        resourceSearch.keyword = keyword;
        App.EVENTBUS.post(resourceSearch);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                if (!AppUtil.isFastClick()) {
                    cancelSearch();
                }
                break;
            case R.id.search_content:
                if (!AppUtil.isFastClick()) {
                    performSearch();
                }
                break;
            case R.id.btn_delete:
                if (!AppUtil.isFastClick()) {
                    // The history is cleared only after the user confirms in the dialog.
                    ConfirmDialog dialog = new ConfirmDialog(this, new ConfirmDialog.OnConfirmEvent() {
                        @Override
                        public void onConfirm() {
                            // Deletes every module "4" record. mlist always ends up empty here, so
                            // the else branch runs and hides the history section.
                            dbManager.delete("4");
                            if (dbManager.query("4") == null) {
                                mlist.clear();
                            }
                            mlist.clear();
                            if (mlist != null && !mlist.isEmpty()) {
                                refreshHistory();
                                search_history_layout.setVisibility(View.VISIBLE);
                            } else {
                                search_history_layout.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dialog.show();
                    dialog.setContentText("你确定要删除所有搜索历史？");
                }
                break;
        }
    }
}

/*
 * Search screen: the user types a query, picks a category (all, news, events) and gets a result
 * list from the SEARCH endpoint. Past queries are stored through DBManager under module "3" and
 * shown as a tappable history list. The same button reads "取消" (close) when the box is empty and
 * "搜索" (search) otherwise. Pressing it with text records the query in the history table and calls
 * requestData. requestData swaps the history views for the result list and fills mlist. Tapping a
 * result opens an event or article screen depending on its type.
 */
package com.cydaren.makerstar.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.database.DBManager;
import com.cydaren.makerstar.database.HistoryEntity;
import com.cydaren.makerstar.entity.ConfigEntity;
import com.cydaren.makerstar.entity.SearchResultEntity;
import com.cydaren.makerstar.ui.cms.CMSDetailAct;
import com.cydaren.makerstar.ui.event.EventDetailAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CMSUtils;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.HttpParamsBuilder;
import com.cydaren.makerstar.util.ImageListener;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.widget.CategoryFilter;
import com.cydaren.makerstar.widget.PagingView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class MainSearchAct extends BaseA implements View.OnClickListener {

    @ViewInject(id = R.id.editText)
    EditText editText;
    @ViewInject(id = R.id.search)
    TextView search;
    @ViewInject(id = R.id.listView)
    ListView listView;
    @ViewInject(id = R.id.tv)
    TextView tv;
    @ViewInject(id = R.id.chooseselector)
    TextView chooseselector;
    @ViewInject(id = R.id.pagingview)
    PagingView pagingview;
    @ViewInject(id = R.id.tv_no_data)
    private TextView tv_no_data;
    @ViewInject(id = R.id.tv_clear)
    private TextView tv_clear;

    /**
     * Adapter over mlist. mlist is only changed in place (clear, addAll), so the adapter keeps
     * pointing at the same list object.
     */
    SearchResultAdapter adaper;
    /**
     * Adapter over hlist, the in-memory history shown in hlistView.
     */
    HistoryAdapter adapter;
    @ViewInject(id = R.id.hlistView)
    ListView hlistView;
    DBManager dbManager;
    @ViewInject(id = R.id.delete)
    ImageView delete;

    /**
     * Category picker built from list in initData; its callback writes the chosen id into the
     * field id.
     */
    CategoryFilter filter;

    /**
     * Category options: "全部" (all) with id "0", "资讯" (news) with id "2", "活动" (events) with id
     * "1".
     */
    private List<ConfigEntity> list = new ArrayList<ConfigEntity>();
    List<SearchResultEntity> mlist = new ArrayList<SearchResultEntity>();
    /**
     * Incremented each time PagingView asks for more data.
     */
    int index = 0;
    /**
     * Category sent as the "type" request parameter; "0" matches the default "全部" entry until the
     * filter callback changes it.
     */
    String id = "0";

    List<HistoryEntity> hlist = new ArrayList<HistoryEntity>();
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions dio;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_main_search);
    }

    @Override
    protected void initData() {
        dio = new DisplayImageOptions.Builder().cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.transparent)
                .showImageOnFail(R.drawable.transparent)
                .showImageOnLoading(R.drawable.transparent).cacheOnDisk(true)
                .build();

        // Results go into the ListView created by PagingView, which replaces the injected one; the
        // adapter and the item click listener in initEvent both use this reference.
        listView = (ListView) pagingview.initTargetView();
        adaper = new SearchResultAdapter(this, R.layout.item_main_search, mlist);
        adapter = new HistoryAdapter(this, R.layout.item_history, hlist);
        listView.setAdapter(adaper);
        hlistView.setAdapter(adapter);
        dbManager = new DBManager(this);
        // History is loaded once here for module "3"; query runs twice, once for the null check
        // and once to copy the rows.
        if (dbManager.query("3") != null) {
            hlist.addAll(dbManager.query("3"));
            adapter.notifyDataSetChanged();
        }
        // The clear button is shown only when there is history to clear.
        if (hlist.size() <= 0) {
            tv_clear.setVisibility(View.GONE);
        } else {
            tv_clear.setVisibility(View.VISIBLE);
        }
        ConfigEntity entity = new ConfigEntity();
        entity.setName("全部");
        entity.setId("0");
        list.add(entity);
        ConfigEntity entity2 = new ConfigEntity();
        entity2.setName("资讯");
        entity2.setId("2");
        list.add(entity2);
        ConfigEntity entity3 = new ConfigEntity();
        entity3.setName("活动");
        entity3.setId("1");
        list.add(entity3);

        filter = new CategoryFilter(list, this, chooseselector);
    }

    @Override
    protected void initEvent() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // isFastClick drops rapid repeat taps, so one tap does not open two detail
                // screens.
                if (!AppUtil.isFastClick()) {
                    SearchResultEntity entity = mlist.get(arg2);
                    // Type "1" opens an event detail by id. Type "2" opens an article in
                    // CMSDetailAct through a URL built from the id. Any other type does nothing.
                    if (entity.getType().equals("1")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", entity.getId());
                        bundle.putString("title", entity.getTitle());
                        MainSearchAct.this.startActivity(EventDetailAct.class,
                                bundle);
                    } else if (entity.getType().equals("2")) {
                        String url = CMSUtils.getArticleAction(entity.getId());
                        Bundle bundle = new Bundle();
                        bundle.putString("info", "info");
                        bundle.putString("url", url);
                        bundle.putString("title", entity.getTitle());
                        MainSearchAct.this.startActivity(CMSDetailAct.class,
                                bundle);
                    }
                }
            }
        });
        hlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Picking a history entry only fills the box and hides the history views; the
                // search starts only when the user presses the button. The text change also
                // relabels the button "搜索".
                MainSearchAct.this.editText.setText(hlist.get(arg2).getName());
                tv.setVisibility(View.GONE);
                hlistView.setVisibility(View.GONE);
                tv_clear.setVisibility(View.GONE);
            }
        });

        // Each load request bumps index and runs the same query again; requestData replaces mlist
        // instead of appending to it.
        pagingview.setOnLoadListener(new PagingView.LoadingListener() {

            @Override
            public void onLoadData() {
                index++;
                requestData();
            }
        });

        chooseselector.setOnClickListener(this);
        delete.setOnClickListener(this);
        search.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // The button label holds the mode that onClick checks: with an empty box it reads
                // "取消" and closes the screen.
                if (arg0.length() > 0) {
                    search.setText("搜索");
                } else {
                    search.setText("取消");
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean flag = false;
                switch (actionId) {
                    // The keyboard search key clicks the button only when there is text. It
                    // returns true even when the box is empty, so the action is consumed either
                    // way; other actions return false.
                    case EditorInfo.IME_ACTION_SEARCH:
                        if (!StringUtil.isEmpty(ViewHelper
                                .getTextViewContent(editText))) {
                            search.performClick();
                        }
                        flag = true;
                        break;
                }
                return flag;
            }
        });
        editText.setOnClickListener(this);

        tv_clear.setOnClickListener(this);
    }

    /**
     * Sends a GET to Constant.SEARCH with the category id, the current text and a token.
     */
    void requestData() {
        AjaxParams params = HttpParamsBuilder.begin()
                .add("type", id)
                .add("queryString",
                        editText.getText().toString()).addToken().end();
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                LogUtil.e(TAG, "resp============" + resp.toString());
                // setNoMore(true) after every response leaves PagingView with no further pages to
                // offer.
                pagingview.onLoadComplete();
                pagingview.setNoMore(true);
                tv.setVisibility(View.GONE);
                // Old results are dropped before the new ones are added, so each response replaces
                // the list.
                mlist.clear();
                hlistView.setVisibility(View.GONE);
                tv_clear.setVisibility(View.GONE);
                pagingview.setVisibility(View.VISIBLE);

                Type type = new TypeToken<List<SearchResultEntity>>() {
                }.getType();
                List<SearchResultEntity> list = new Gson().fromJson(
                        resp.optString("resultList"), type);
                // A missing or empty "resultList" shows the no-data text with an empty list. For
                // example, if resultList holds two items, both are shown and tv_no_data is hidden.
                if (list == null || list.isEmpty()) {
                    tv_no_data.setVisibility(View.VISIBLE);
                } else {
                    mlist.addAll(list);
                    tv_no_data.setVisibility(View.GONE);
                }
                adaper.notifyDataSetChanged();
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                // A failed request still ends the PagingView loading state; the rest of the
                // failure handling is left to the base handler.
                pagingview.onLoadComplete();
                super.onBusinessFail(resp, extras);
            }
        }).configMethod(CommonHttp.Method.GET).sendRequest(
                Constant.SEARCH, params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                if (!AppUtil.isFastClick()) {
                    // With the label "取消" the button closes the screen. Otherwise an empty query
                    // stops at a toast, and a non-empty one updates history and searches.
                    if (search.getText().toString().endsWith("取消")) {
                        finish();
                    } else {
                        String content = editText.getText().toString();
                        if (TextUtils.isEmpty(content)) {
                            ToastUtil.show(this, "搜索的内容不能为空");
                            break;
                        }
                        List<HistoryEntity> list = dbManager.query("3");
                        // With no stored history the query is simply added as the first entry.
                        if (list == null || list.size() <= 0) {
                            HistoryEntity enitity = new HistoryEntity();
                            enitity.setName(content);
                            enitity.setModule("3");
                            dbManager.add(enitity);
                        }
                        // If the same text is already stored, deleteOne removes it before adding
                        // it again. Either way the query is added once in this branch.
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getName().equals(content)) {
                                    dbManager.deleteOne(content);
                                    break;
                                }
                            }
                            HistoryEntity enitity = new HistoryEntity();
                            enitity.setName(content);
                            enitity.setModule("3");
                            dbManager.add(enitity);
                        }
                        requestData();
                    }
                }
                break;
            case R.id.editText:
                // After an empty result, tapping the box brings the history list back in place of
                // the no-data message.
                if (tv_no_data.getVisibility() == View.VISIBLE) {
                    hlistView.setVisibility(View.VISIBLE);
                    if (hlist.isEmpty()) {
                        tv_clear.setVisibility(View.GONE);
                    } else {
                        tv_clear.setVisibility(View.VISIBLE);
                    }
                    tv_no_data.setVisibility(View.GONE);
                }
                break;
            case R.id.delete:
                // Clearing the text makes afterTextChanged switch the button back to "取消".
                editText.setText("");
                break;
            case R.id.chooseselector:
                filter.showFilterWindow();
                // The callback is set again on every open. It updates the label and id only, so
                // the new category applies from the next search.
                filter.setRefreshData(new CategoryFilter.RefreshData() {

                    @Override
                    public void loadData(ConfigEntity entity) {
                        chooseselector.setText(entity.getName());
                        id = entity.getId();
                    }
                });
                break;
            case R.id.tv_clear:
                // Removes every stored query for module "3" and empties the shown list to match.
                dbManager.delete("3");
                hlist.clear();
                if (hlist.size() <= 0) {
                    tv_clear.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    class SearchResultAdapter extends CommonAdapter<SearchResultEntity> {

        public SearchResultAdapter(Context context, int layoutId,
                                   List<SearchResultEntity> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, SearchResultEntity t) {
            holder.setText(R.id.title, t.getTitle());
            holder.setText(R.id.tag, t.getKeywords());
            holder.setText(R.id.time, t.getCreateDate());
            ImageView iv = (ImageView) holder.getView(R.id.pic);
            // Image paths are relative and get Config.IMG_URL_PRE prepended. dio shows a
            // transparent image while loading, for an empty URI and on failure.
            imageLoader.displayImage(Config.IMG_URL_PRE + t.getImage(), iv,
                    dio, new ImageListener());
        }

    }

    class HistoryAdapter extends CommonAdapter<HistoryEntity> {

        public HistoryAdapter(Context context, int layoutId,
                              List<HistoryEntity> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, HistoryEntity t) {
            holder.setText(R.id.name, t.getName());
        }

    }
}

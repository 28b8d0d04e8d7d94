/*
 * Shows the current user's feedback records as a paged list with pull-to-refresh and load-more.
 * getMyFeedBackList posts the page number held in index with a fixed page size of 20. parseResult
 * then merges the returned page into mList, the list the adapter also reads: page 0 replaces its
 * contents and later pages append. total_count from each response decides whether the footer keeps
 * loading and whether empty text replaces the list. Pull-to-refresh resets index to 0, and
 * reaching the end of the list advances it.
 */
package com.cydaren.makerstar.ui.v3;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.widget.WListViewMore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class FeedBackOrderAct extends BaseA implements
        SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;

    @ViewInject(id = R.id.feedback_list)
    private WListViewMore feedback_list;

    @ViewInject(id = R.id.refresh_layout)
    private SwipeRefreshLayout refresh_layout;

    private FeedBackAdapter mAdapter;
    private List<FeedBack> mList;

    /**
     * index is the zero-based page last requested; total_count is the server's total from the
     * latest response, 0 before any arrives.
     */
    private int index = 0, total_count;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_feedback_order);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.makerstar_v3_feedback_record));
        // 初始化view
        setRequestInit();
        ViewHelper.setRefreshData(refresh_layout, FeedBackOrderAct.this);

        mList = new ArrayList<>();
        // The adapter wraps mList itself, so parseResult changes the list in place and then
        // notifies.
        mAdapter = new FeedBackAdapter(FeedBackOrderAct.this, R.layout.item_feedback,
                mList);
        feedback_list.addFooterView();
        feedback_list.setAdapter(mAdapter);

        getMyFeedBackList();
    }

    private void getMyFeedBackList() {
        AjaxParams ajaxParams = new AjaxParams();
        Map<String, String> paramsMap = new HashMap<>();
        // The page number is sent as a string, starting at 0.
        paramsMap.put("pageNo", "" + index);
        paramsMap.put("pageSize", "20");
        ajaxParams.put("params", RequestParamsUtil.getHttpParams(paramsMap));
        CommonHttp commonHttp = new CommonHttp(FeedBackOrderAct.this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject response,
                                          Bundle headers) {
                setRequestSuccess();
                ViewHelper.setRefreshing(refresh_layout, false);
                parseResult(response);
            }

            @Override
            public void onBusinessFail(JSONObject response, Bundle headers) {
                super.onBusinessFail(response, headers);
                ViewHelper.setRefreshing(refresh_layout, false);
                // Retry first resets the page state, then re-requests the same index, so a failed
                // next page is fetched again, not skipped.
                setRequestFailure(new RefreshListener() {

                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        getMyFeedBackList();
                    }
                });
            }


            @Override
            public void onConnectError(Bundle headers) {
                super.onConnectError(headers);
                ViewHelper.setRefreshing(refresh_layout, false);
                setRequestFailure(new RefreshListener() {

                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        getMyFeedBackList();
                    }
                });
            }


        });
        commonHttp.configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false);
        commonHttp.sendRequest(Constant.GET_FEEDBACK_LIST, ajaxParams);
    }

    protected void parseResult(JSONObject response) {
        JSONObject dataObj = response.optJSONObject("data");
        Type listType = new TypeToken<List<FeedBack>>() {
        }.getType();
        // The records array sits under data.data and is mapped by Gson onto FeedBack by field
        // name.
        List<FeedBack> mDatas = new Gson().fromJson(dataObj.optString("data"),
                listType);
        total_count = dataObj.optInt("totalCount");
        // A refresh keeps old rows visible until the new first page arrives, then replaces them
        // here.
        if (index == 0) {
            mList.clear();
        }
        mList.addAll(mDatas);
        mAdapter.notifyDataSetChanged();

        // With totalCount 45: page 0 gives 20 < 45, so loading continues; page 1 gives 40; page 2
        // gives 45, which is not less, so the footer is hidden.
        if (mList.size() < total_count) {
            feedback_list.onLoadingMore();
        } else {
            // 已经加载完成
            feedback_list.hideFooterView2();
        }
        // An empty result hides the whole refresh layout, list included, and shows the empty text
        // instead.
        if (mList.size() <= 0) {
            list_empty.setVisibility(View.VISIBLE);
            refresh_layout.setVisibility(View.GONE);
        } else {
            list_empty.setVisibility(View.GONE);
            refresh_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initEvent() {
        feedback_list.setLoadListener(new WListViewMore.onLoadListener() {

            @Override
            public void loadNextPage() {
                // Uses the adapter count, which matches mList, against the last total_count to
                // decide whether another page exists.
                int itemCount = mAdapter.getCount();
                if (itemCount < total_count) {
                    index++;
                    getMyFeedBackList();
                } else {
                    LogUtil.i(TAG, "no more data...");
                }
            }

            @Override
            public void loadCurrentPage() {

            }
        });

    }

    @Override
    public void onRefresh() {
        // Only the page number is reset here; the list is cleared when the page 0 response is
        // parsed.
        index = 0;
        getMyFeedBackList();
    }

    public class FeedBackAdapter extends CommonAdapter<FeedBack> {

        public FeedBackAdapter(Context context, int layoutId,
                               List<FeedBack> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder helper, FeedBack item) {
            // Each row shows the record's text and its creation date string as the server sent
            // them.
            helper.setText(R.id.item_content, item.content);
            helper.setText(R.id.item_date, item.create_date);
        }
    }

    public class FeedBack {
        /**
         * Filled by Gson from JSON keys of the same names, so renaming a field stops it from being
         * read.
         */
        public String content, create_date;
    }

}

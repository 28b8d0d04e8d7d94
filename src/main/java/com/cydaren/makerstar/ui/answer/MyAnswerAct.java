/*
 * Lists the member's own published reward questions in pages of 20, counted from 0, and opens
 * AnswerDetailAct with the reward id when a row is tapped. Loading is driven by index and
 * total_count: page 0 replaces the list, later pages append, and the footer either offers another
 * page or hides once the list holds total_count items. A failed first page shows a full-screen
 * retry, while a failed later page rolls index back and lets the footer retry. An AnswerIssueEvent
 * reloads from page 0.
 */
package com.cydaren.makerstar.ui.answer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.Crowdsource;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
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

/**
 * 我的Q&A：本人发布的悬赏提问（分页），点开看详情和回答
 */
public class MyAnswerAct extends BaseA {

    @ViewInject(id = R.id.lv_answer)
    private WListViewMore lv_answer;
    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;

    private List<Crowdsource> mList = new ArrayList<>();
    private AnswerAdapter mAdapter;
    /** 从0开始的页码 */
    private int index = 0, total_count;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_answer);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr2_my_answer_title));
        mAdapter = new AnswerAdapter(this, R.layout.item_my_answer, mList);
        lv_answer.addFooterView();
        lv_answer.setAdapter(mAdapter);
        // Puts the screen into its initial loading state before the first request.
        setRequestInit();
        requestData();
    }

    @Override
    protected void initEvent() {
        lv_answer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 底部加载条也是一行，不在数据里
                if (position < mList.size() && !AppUtil.isFastClick()) {
                    Intent intent = new Intent(MyAnswerAct.this, AnswerDetailAct.class);
                    intent.putExtra("id", mList.get(position).getReward_id());
                    startActivity(intent);
                }
            }
        });
        lv_answer.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                // Stops at the end: with total_count 45, pages 0, 1 and 2 load 20, 20 and 5 rows,
                // after which a size of 45 is no longer below 45.
                if (mList.size() < total_count) {
                    index++;
                    requestData();
                }
            }

            @Override
            public void loadCurrentPage() {
                // 失败时页码已回退，重试需重新请求失败的那一页
                index++;
                requestData();
            }

            @Override
            public void scrolledHeight(int height) {
            }
        });
    }

    private void requestData() {
        Map<String, String> map = new HashMap<>();
        // The page number is sent as a string; the page size is fixed at 20.
        map.put("pageNo", "" + index);
        map.put("pageSize", "20");
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // Called before the data check, so a response without data still leaves the
                // loading state.
                setRequestSuccess();
                JSONObject data = resp.optJSONObject("data");
                if (data == null) {
                    return;
                }
                // Updated on every page, so a changed server total takes effect at the next check.
                total_count = data.optInt("totalCount");
                Type listType = new TypeToken<List<Crowdsource>>() {
                }.getType();
                List<Crowdsource> list = new Gson().fromJson(data.optString("data"), listType);
                // Page 0 replaces the list, which covers the first load as well as reloads after
                // an event or a retry.
                if (index == 0) {
                    mList.clear();
                }
                // Gson returns null for a missing or empty data string, which adds nothing.
                if (list != null) {
                    mList.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
                // Same end test as loadNextPage, so the footer offers more only while rows remain.
                if (mList.size() < total_count) {
                    lv_answer.onLoadingMore();
                } else {
                    lv_answer.hideFooterView2();
                }
                // The empty view appears only when no rows are loaded after a successful response.
                list_empty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
                onFail();
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
                onFail();
            }
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false)
                .sendRequest(Constant.MEMBER_CROWDSOURCE_REWARD, params);
    }

    private void onFail() {
        // A failed page 0 has nothing to fall back on, so the whole screen shows the retry.
        if (index == 0) {
            setRequestFailure(new RefreshListener() {
                @Override
                public void onRefresh() {
                    setRequestInit();
                    requestData();
                }
            });
        } else {
            // Undoes the increment made before the request, so index again names the last loaded
            // page and loadCurrentPage can increment it once more.
            index--;
            lv_answer.onLoadingFail();
        }
    }

    /**
     * 发布了新的提问后从第一页重新加载
     */
    public void onEvent(EventNotify.AnswerIssueEvent event) {
        // Resetting to 0 makes the response clear and replace the list instead of appending to it.
        index = 0;
        requestData();
    }

    class AnswerAdapter extends CommonAdapter<Crowdsource> {

        public AnswerAdapter(Context context, int layoutId, List<Crowdsource> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, Crowdsource t) {
            holder.setText(R.id.tv_answer_content, t.getContent());
            // The amount is followed by the unit string.
            holder.setText(R.id.tv_answer_money, ViewHelper.getShowPrice(t.getReward_money()) + getResources().getString(R.string.unit));
            holder.setText(R.id.tv_answer_time, t.getCreate_time());
            // A null info count shows as 0.
            holder.setText(R.id.tv_answer_count, String.format(getResources().getString(R.string.scr2_answer_count),
                    t.getInfo_count() == null ? "0" : t.getInfo_count()));
        }
    }
}

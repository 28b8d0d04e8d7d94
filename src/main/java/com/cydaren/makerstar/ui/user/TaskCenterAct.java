/*
 * Shows one task list, refilled from either the daily or the main-line task endpoint as chosen by
 * a two-button radio group. Switching tabs stores the new endpoint in url, resets the loading
 * state and requests again. Each response is applied only if url still matches the endpoint it was
 * sent to, so a slow reply from the tab just left cannot overwrite the current list. Every success
 * replaces the whole list; there is no paging.
 */
package com.cydaren.makerstar.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ViewHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 任务中心：每日任务和主线任务两页，显示任务、奖励积分和完成情况
 */
public class TaskCenterAct extends BaseA {

    @ViewInject(id = R.id.rg_task_tab)
    private RadioGroup rg_task_tab;
    @ViewInject(id = R.id.lv_task)
    private ListView lv_task;
    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;

    /**
     * Backing list shared with mAdapter; it is cleared and refilled in place, so the adapter keeps
     * the same list object.
     */
    private List<Task> mList = new ArrayList<Task>();
    private TaskAdapter mAdapter;
    /** 当前页的接口：每日任务或主线任务 */
    private String url = Constant.TODAY_TASK;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_task_center);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.task_center_title));
        mAdapter = new TaskAdapter(this, R.layout.item_task, mList);
        lv_task.setAdapter(mAdapter);
        rg_task_tab.check(R.id.rb_task_today);
        setRequestInit();
        requestData();
    }

    @Override
    protected void initEvent() {
        rg_task_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any button other than rb_task_main, including the daily tab, selects the daily
                // endpoint.
                url = checkedId == R.id.rb_task_main ? Constant.MAIN_LINE_TASK : Constant.TODAY_TASK;
                setRequestInit();
                requestData();
            }
        });
    }

    private void requestData() {
        // 切页时前一个请求可能后回来，只认当前页的结果
        final String requestUrl = url;
        AjaxParams params = new AjaxParams();
        // The request carries an empty parameter map, so the two tabs differ only by endpoint.
        params.put("params", RequestParamsUtil.getHttpParams(new HashMap<String, String>()));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                if (!TextUtils.equals(requestUrl, url)) {
                    return;
                }
                setRequestSuccess();
                Type listType = new TypeToken<List<Task>>() {
                }.getType();
                // The array under "data" is parsed into Task objects by field name. A missing or
                // null array leaves list null, which ends as an empty list with the empty hint
                // shown.
                List<Task> list = new Gson().fromJson(resp.optString("data"), listType);
                mList.clear();
                if (list != null) {
                    mList.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
                list_empty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
                // A failure or connection error goes through the same stale check as a success, so
                // only a failure of the current tab shows the retry page.
                onFail(requestUrl);
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
                onFail(requestUrl);
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(false).sendRequest(requestUrl, params);
    }

    private void onFail(String requestUrl) {
        if (!TextUtils.equals(requestUrl, url)) {
            return;
        }
        // Shows the base class's failure state; its refresh callback resets to loading and
        // requests url again.
        setRequestFailure(new RefreshListener() {
            @Override
            public void onRefresh() {
                setRequestInit();
                requestData();
            }
        });
    }

    class TaskAdapter extends CommonAdapter<Task> {

        public TaskAdapter(Context context, int layoutId, List<Task> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, Task t) {
            holder.setText(R.id.tv_task_name, t.task_name);
            holder.setText(R.id.tv_task_desc, t.task_desc);
            // For example, point "10" is shown as "+10" followed by the integral unit string.
            holder.setText(R.id.tv_task_point, "+" + t.point + getResources().getString(R.string.integral));
            TextView tv_status = holder.getView(R.id.tv_task_status);
            // Only the exact string "1" counts as finished; null or any other value shows the
            // to-do text. tv_status is also set selected when finished, so a state-based
            // background or colour can tell the two apart.
            boolean finished = TextUtils.equals("1", t.is_finish);
            tv_status.setText(finished ? R.string.scr1_task_done : R.string.scr1_task_todo);
            tv_status.setSelected(finished);
        }
    }

    /**
     * 一项任务，字段名即服务端的 key；is_finish 为 "1" 时已完成
     */
    class Task {
        String task_name, task_desc, point, is_finish;
    }
}

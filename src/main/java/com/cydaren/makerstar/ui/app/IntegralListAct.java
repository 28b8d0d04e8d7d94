/*
 * Shows one kind of user points: its current value, a history fetched 20 entries per page, and a
 * rule dialog. initData picks a Point from the JSON list saved at login through choosePoint, which
 * subclasses override, fixes pointType and the labels from it, then requests page 0. parseResult
 * appends each page to mList and replaces the shown value with the server's. index and total_count
 * are shared by the request, failure and load-more paths: index is raised before a next-page
 * request and lowered again when that request fails.
 */
package com.cydaren.makerstar.ui.app;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.Point;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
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
 * 我的积分：当前积分、积分收支记录（分页）和积分规则
 */
public class IntegralListAct extends BaseA {

    @ViewInject(id = R.id.tv_point_value)
    private TextView tv_point_value;
    @ViewInject(id = R.id.tv_point_name)
    private TextView tv_point_name;
    @ViewInject(id = R.id.lv_point_history)
    private WListViewMore lv_point_history;
    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;

    /**
     * Rows from every loaded page in order; cleared only when page 0 comes back, so a retried
     * first page doesn't duplicate rows.
     */
    private List<History> mList = new ArrayList<History>();
    private HistoryAdapter mAdapter;
    /** index 为从0开始的页码 */
    private int index = 0, total_count;
    /** 积分类型，随请求发给服务端 */
    private String pointType;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_integral_list);
    }

    @Override
    protected void initData() {
        initLeftIv();
        // 先用登录时保存的积分显示，列表返回后换成服务端的当前值
        Point p = choosePoint(readPoints());
        // pointType is fixed once here and sent by both the history and the rule requests; with no
        // saved points this page uses "active".
        pointType = p != null && StringUtil.isNotEmpty(p.getType()) ? p.getType() : defaultType();
        String name = p != null && StringUtil.isNotEmpty(p.getName()) ? p.getName() : defaultName();
        initTextTitle("我的" + name);
        tv_point_name.setText(name);
        // "0" stands in when nothing is stored; parseResult overwrites it whenever the response
        // carries a point.
        tv_point_value.setText(p != null && StringUtil.isNotEmpty(p.getValue()) ? p.getValue() : "0");
        initRightTwo2(getResources().getString(R.string.scr1_point_rule), R.color.text_333, View.VISIBLE,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppUtil.isFastClick()) {
                            requestRule();
                        }
                    }
                });

        mAdapter = new HistoryAdapter(this, R.layout.item_point_history, mList);
        lv_point_history.addFooterView();
        lv_point_history.setAdapter(mAdapter);
        // Paired with setRequestSuccess in the success callback, or with setRequestFailure in
        // onFail when page 0 fails.
        setRequestInit();
        requestData();
    }

    /** 登录用户的各类积分 */
    private List<Point> readPoints() {
        String json = AppPreference.I().getUser().getPoint();
        // No saved JSON gives null, which choosePoint treats as no match, so the defaults are
        // used.
        if (StringUtil.isEmpty(json)) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the generic List<Point> type so Gson builds Point
        // objects rather than maps.
        Type listType = new TypeToken<List<Point>>() {
        }.getType();
        return new Gson().fromJson(json, listType);
    }

    /** 本页显示的积分：活跃积分 */
    protected Point choosePoint(List<Point> list) {
        if (list != null) {
            for (Point p : list) {
                // Matching uses defaultType(), so a subclass that overrides only defaultType also
                // changes which entry is picked; the first match wins, and calling equals on the
                // constant lets an entry without a type simply miss.
                if (defaultType().equals(p.getType())) {
                    return p;
                }
            }
        }
        return null;
    }

    protected String defaultType() {
        return "active";
    }

    protected String defaultName() {
        return getResources().getString(R.string.integral);
    }

    private void requestData() {
        // Sends point_type, a 0-based pageNo and a fixed pageSize of 20, packed by
        // RequestParamsUtil into one "params" value, with the toast and loading dialog turned off.
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("point_type", pointType);
        map.put("pageNo", "" + index);
        map.put("pageSize", "20");
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // Called before parsing, so it runs even when parseResult returns early for
                // missing data.
                setRequestSuccess();
                parseResult(resp);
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
                .sendRequest(Constant.INTEGRAL_HISTORY, params);
    }

    private void onFail() {
        // 第一页失败显示重试层，之后的页只在底部提示
        if (index == 0) {
            setRequestFailure(new RefreshListener() {
                @Override
                public void onRefresh() {
                    // The retry layer only appears while index is 0, so this retry requests page 0
                    // again.
                    setRequestInit();
                    requestData();
                }
            });
        } else {
            // Rolls index back to the last page that loaded; loadCurrentPage raises it again, so a
            // failed page 2 drops index to 1 and the retry requests page 2.
            index--;
            lv_point_history.onLoadingFail();
        }
    }

    private void parseResult(JSONObject resp) {
        JSONObject data = resp.optJSONObject("data");
        if (data == null) {
            return;
        }
        if (data.has("point")) {
            tv_point_value.setText(data.optString("point"));
        }
        Type listType = new TypeToken<List<History>>() {
        }.getType();
        // The rows sit under data.data; a missing key gives optString's empty string, which Gson
        // turns into null, so no rows are added.
        List<History> list = new Gson().fromJson(data.optString("data"), listType);
        // A missing totalCount reads as 0, which makes the size check below hide the footer.
        total_count = data.optInt("totalCount");
        if (index == 0) {
            mList.clear();
        }
        if (list != null) {
            mList.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
        // With totalCount 45, pages 0 and 1 give 40 rows and keep load-more on; page 2 brings 45
        // and hides the footer.
        if (mList.size() < total_count) {
            lv_point_history.onLoadingMore();
        } else {
            lv_point_history.hideFooterView2();
        }
        list_empty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** 积分规则，弹框显示 */
    private void requestRule() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("point_type", pointType);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONObject data = resp.optJSONObject("data");
                // A missing data object shows an empty message; the button with a null listener
                // just dismisses the dialog, and no failure callback is overridden, so errors go
                // to the handler's defaults.
                String rule = data == null ? "" : data.optString("rule");
                new AlertDialog.Builder(IntegralListAct.this)
                        .setTitle(R.string.scr1_point_rule)
                        .setMessage(rule)
                        .setPositiveButton(R.string.scr1_ok, null)
                        .show();
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.GET_POINT_RULE, params);
    }

    @Override
    protected void initEvent() {
        lv_point_history.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                // 已取到 totalCount 条时不再请求
                if (mList.size() < total_count) {
                    // Raised before the request because requestData reads index as the page
                    // number.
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

    /**
     * Binds each History's strings to the row as received, including the signed point text.
     */
    class HistoryAdapter extends CommonAdapter<History> {

        public HistoryAdapter(Context context, int layoutId, List<History> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, History t) {
            holder.setText(R.id.item_title, t.title);
            holder.setText(R.id.item_date, t.create_date);
            holder.setText(R.id.item_point, t.point);
        }
    }

    /**
     * 一条积分收支，字段名即服务端的 key；point 带正负号，如 "+10"
     */
    class History {
        String title, point, create_date;
    }
}

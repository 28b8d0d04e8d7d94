/*
 * Pages through the user's repair orders 20 at a time, appending each page to mList and redrawing
 * through RepairAdapter. index, the zero-based page, is shared by the request, its success and
 * failure handlers and the list's load callbacks. A failed first page shows the base screen's
 * failure view with a retry; a failed later page steps index back so the footer can retry it.
 * Submit and comment events reset to page 0, where a successful load clears the list before
 * adding. Repair and Evaluate are the Gson models for the server's JSON.
 */
package com.cydaren.makerstar.ui.property;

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
 * 报修记录：本人提交的报修工单（分页），点开看工单详情
 */
public class RepairHistoryAct extends BaseA {

    @ViewInject(id = R.id.lv_repair)
    private WListViewMore lv_repair;
    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;

    /**
     * Backs the adapter, so it is changed in place and followed by notifyDataSetChanged.
     */
    private List<Repair> mList = new ArrayList<>();
    private RepairAdapter mAdapter;
    /** 从0开始的页码 */
    private int index = 0, total_count;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_repair_history);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr2_repair_history_title));
        mAdapter = new RepairAdapter(this, R.layout.item_repair_history, mList);
        // The footer row is added before the adapter is set.
        lv_repair.addFooterView();
        lv_repair.setAdapter(mAdapter);
        setRequestInit();
        requestData();
    }

    @Override
    protected void initEvent() {
        lv_repair.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 底部加载条也是一行，不在数据里
                if (position < mList.size() && !AppUtil.isFastClick()) {
                    Intent intent = new Intent(RepairHistoryAct.this, RepairOrderDetailAct.class);
                    // Only the order id is passed; the detail screen works from that.
                    intent.putExtra("id", mList.get(position).getId());
                    startActivity(intent);
                }
            }
        });
        lv_repair.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                // Asks for a further page only while fewer rows are loaded than the server's
                // totalCount.
                if (mList.size() < total_count) {
                    index++;
                    requestData();
                }
            }

            @Override
            public void loadCurrentPage() {
                // 失败时页码已回退，重试需重新请求失败的那一页
                index++;
                // Together with the step back in onFail, this asks for the failed page again: page
                // 2 fails, index drops to 1, retry raises it to 2.
                requestData();
            }

            @Override
            public void scrolledHeight(int height) {
            }
        });
    }

    private void requestData() {
        Map<String, String> map = new HashMap<>();
        // Zero-based page number, sent as a string.
        map.put("pageNo", "" + index);
        map.put("pageSize", "20");
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // Marked successful before parsing, even when the response has no data object.
                setRequestSuccess();
                JSONObject data = resp.optJSONObject("data");
                if (data == null) {
                    return;
                }
                // E.g. totalCount 45: pages 0, 1 and 2 bring 20, 20 and 5 rows; after page 1, 40 <
                // 45 keeps loading on, after page 2, 45 hides the footer.
                total_count = data.optInt("totalCount");
                Type listType = new TypeToken<List<Repair>>() {
                }.getType();
                // The rows sit in a nested "data" field inside the outer "data" object.
                List<Repair> list = new Gson().fromJson(data.optString("data"), listType);
                // Page 0 replaces the list, for the first load and for each reload.
                if (index == 0) {
                    mList.clear();
                }
                if (list != null) {
                    mList.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
                if (mList.size() < total_count) {
                    lv_repair.onLoadingMore();
                } else {
                    lv_repair.hideFooterView2();
                }
                // The empty text shows only when no rows are loaded at all.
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
                .sendRequest(Constant.QUERY_MY_ORDER_LIST, params);
    }

    private void onFail() {
        // Only a failed first page uses the full-screen failure view.
        if (index == 0) {
            setRequestFailure(new RefreshListener() {
                @Override
                public void onRefresh() {
                    // index is still 0 here, so the retry asks for the first page again.
                    setRequestInit();
                    requestData();
                }
            });
        } else {
            // Undoes the increment made before the request, so index again points at the last page
            // that loaded.
            index--;
            lv_repair.onLoadingFail();
        }
    }

    private void reload() {
        // The old rows stay visible until page 0 succeeds and clears them.
        index = 0;
        requestData();
    }

    /** 新提交了报修 */
    public void onEvent(EventNotify.RepairSubmitEvent event) {
        reload();
    }

    /** 工单评价后 */
    public void onEvent(EventNotify.RepairCommentEvent event) {
        reload();
    }

    class RepairAdapter extends CommonAdapter<Repair> {

        public RepairAdapter(Context context, int layoutId, List<Repair> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, Repair t) {
            holder.setText(R.id.tv_item_name, t.getItem_name());
            holder.setText(R.id.tv_location_name, t.getLocation_name());
            holder.setText(R.id.tv_describe, t.getDescribe());
            holder.setText(R.id.tv_create_date, ViewHelper.getDisplayTime6(t.getCreate_date()));
            int status;
            // Statuses 2 and 3 have their own text; 1 and any other value show the pending text.
            switch (t.getStatus()) {
                case 2:
                    status = R.string.scr2_repair_status_2;
                    break;
                case 3:
                    status = R.string.scr2_repair_status_3;
                    break;
                default:
                    status = R.string.scr2_repair_status_1;
                    break;
            }
            holder.setText(R.id.tv_status, getResources().getString(status));
        }
    }

    /**
     * 报修工单（列表与工单详情共用），字段名即服务端的 key；status 1 待处理，2 处理中，3 已完成
     */
    public static class Repair {
        /**
         * Gson fills these by field name, so each name must match the server key.
         */
        private String id;
        private String item_name;
        private String location_name;
        private String describe;
        private String imgs;
        /**
         * Stays 0 when the key is missing, which the adapter shows as pending.
         */
        private int status;
        private String create_id;
        private String create_date;
        private String handle_time;
        private String finish_time;
        private String estimated_completion_time;
        /** "1" 已评价，"0" 未评价 */
        private String is_evaluate;
        /**
         * Nested evaluation object, read as Evaluate.
         */
        private Evaluate evaluate;

        public String getId() {
            return id;
        }

        public String getItem_name() {
            return item_name;
        }

        public String getLocation_name() {
            return location_name;
        }

        public String getDescribe() {
            return describe;
        }

        public String getImgs() {
            return imgs;
        }

        public int getStatus() {
            return status;
        }

        public String getCreate_id() {
            return create_id;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getHandle_time() {
            return handle_time;
        }

        public String getFinish_time() {
            return finish_time;
        }

        public String getEstimated_completion_time() {
            return estimated_completion_time;
        }

        public String getIs_evaluate() {
            return is_evaluate;
        }

        public Evaluate getEvaluate() {
            return evaluate;
        }
    }

    /**
     * 工单评价，各项评分 1-5
     */
    public static class Evaluate {
        private String content;
        /**
         * Plain ints, so a missing score reads as 0.
         */
        private int overall_rating_score;
        private int treatment_result_score;
        private int response_speed_score;
        private int service_attitude_score;

        public String getContent() {
            return content;
        }

        public int getOverall_rating_score() {
            return overall_rating_score;
        }

        public int getTreatment_result_score() {
            return treatment_result_score;
        }

        public int getResponse_speed_score() {
            return response_speed_score;
        }

        public int getService_attitude_score() {
            return service_attitude_score;
        }
    }
}

/*
 * Shows a paged history of parking payments or renewals for one parking lot, chosen by the
 * "car_pay_type" and "parking_id" extras. queryPaymentList posts mPageNo with a fixed page size of
 * 5. Its success callback replaces the rows when mPageNo is 0 and appends them otherwise. It then
 * keeps or hides the load-more footer by comparing the row count to the server's totalCount.
 * Pull-to-refresh resets mPageNo to 0, while the list's load listener increments it or retries it.
 * PagePaymentLvAdapter renders each record one way for type 0 and another for every other type.
 */
package com.cydaren.makerstar.ui.parking;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.WListViewMore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description 停车缴费历史记录
 */
public class ParkingPaymentHistoryActivity extends BaseA implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(id = R.id.parking_pay_history_lv)
    WListViewMore parking_pay_history_lv;

    @ViewInject(id = R.id.refresh_layout)
    SwipeRefreshLayout refresh_layout;

    @ViewInject(id = R.id.list_empty)
    TextView list_empty;


    private PagePaymentLvAdapter mPagePaymentLvAdapter;
    /**
     * Zero-based page index sent as pageNo; the value 0 also tells the success callback to drop
     * existing rows.
     */
    private int mPageNo = 0;

    /**
     * Compared with "0" in initData, so the extra must be present or equals throws.
     */
    private String mCarPayType;//缴费类型
    private String mParkingId;//停车场id

    /**
     * Same list instance is handed to the adapter, so in-place clear and addAll appear after
     * notifyDataSetChanged.
     */
    private List<PagePaymentInfo> pagePaymentInfoList = new ArrayList<>();

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar
                .titleBar(R.id.title_bar)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_parking_payment_history);
    }

    @Override
    protected void initData() {
        initLeftIv();
        ViewHelper.setRefreshData(refresh_layout, this);

        mCarPayType = getIntent().getStringExtra("car_pay_type");
        mParkingId = getIntent().getStringExtra("parking_id");

        mPagePaymentLvAdapter = new PagePaymentLvAdapter(this, R.layout.page_payment_lv_item, pagePaymentInfoList);

        View view = LayoutInflater.from(this).inflate(R.layout.lv_text_header, null);
        TextView lv_title_name_tv = (TextView) view.findViewById(R.id.lv_title_name_tv);
        // "0" gives the parking payment title; any other value gives the renewal title.
        lv_title_name_tv.setText(mCarPayType.equals("0") ? "我的停车缴费历史" : "我的续费历史");
        parking_pay_history_lv.addHeaderView(view);

        parking_pay_history_lv.addFooterView();
        parking_pay_history_lv.setAdapter(mPagePaymentLvAdapter);

        // First load, with mPageNo still 0.
        queryPaymentList();
    }


    @Override
    protected void initEvent() {
        parking_pay_history_lv.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                // Advances the page before querying; loadCurrentPage below retries the same page
                // without changing it.
                mPageNo++;
                queryPaymentList();
            }

            @Override
            public void loadCurrentPage() {
                queryPaymentList();
            }
        });
    }

    /**
     * 查询缴费列表
     */
    private void queryPaymentList() {
        setRequestInit();

        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "" + mPageNo);
        // Page size is fixed at 5, which sets how many rows each successful response can add.
        map.put("pageSize", "5");
        map.put("parking_id", mParkingId);
        map.put("car_pay_type", mCarPayType);

        new HttpC(this, new HttpC.HandlerResultImpl() {
            // Lives on this callback object, so each request gets its own total.
            private int mTotalCount;

            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);

                ViewHelper.setRefreshing(refresh_layout, false);
                setRequestSuccess();

                // Expects a "data" object holding totalCount and an inner "data" array of records.
                JSONObject data = resp.optJSONObject("data");
                mTotalCount = data.optInt("totalCount");
                JSONArray array = data.optJSONArray("data");

                Type type = new TypeToken<List<PagePaymentInfo>>() {
                }.getType();
                List<PagePaymentInfo> list = new Gson().fromJson(array.toString(), type);
                // Rows are cleared only once page 0's response arrives, so a refresh keeps old
                // rows visible until then.
                if (mPageNo == 0)
                    pagePaymentInfoList.clear();

                pagePaymentInfoList.addAll(list);
                mPagePaymentLvAdapter.notifyDataSetChanged();

                // Example: with totalCount 12, pages 0 and 1 give 10 rows, 10 < 12 so loading
                // continues; page 2 brings 12, so the footer is hidden.
                if (pagePaymentInfoList.size() < mTotalCount) {
                    parking_pay_history_lv.onLoadingMore();
                } else {
                    parking_pay_history_lv.hideFooterView2();
                }

                // Empty label is shown only when no rows exist at all, not when a later page
                // returns nothing.
                if (pagePaymentInfoList.size() <= 0) {
                    list_empty.setVisibility(View.VISIBLE);
                } else {
                    list_empty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);

                ViewHelper.setRefreshing(refresh_layout, false);
                // The retry listener re-inits the request state and queries the same mPageNo
                // again.
                setRequestFailure(new BaseA.RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        queryPaymentList();
                    }
                });
            }

            @Override
            public void onConnectError() {
                super.onConnectError();

                ViewHelper.setRefreshing(refresh_layout, false);
                // Connection errors get the same retry path as business failures.
                setRequestFailure(new BaseA.RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        queryPaymentList();
                    }
                });
            }

        }).showToast(true).doPost(Constant.PAGE_PAYMENT_LIST, map);
    }

    @Override
    public void onRefresh() {
        // Resets to the first page; the old rows are cleared when the response comes back.
        mPageNo = 0;
        queryPaymentList();
    }

    private class PagePaymentLvAdapter extends CommonAdapter<PagePaymentInfo> {

        public PagePaymentLvAdapter(Context context, int layoutId, List<PagePaymentInfo> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, PagePaymentInfo pagePaymentInfo) {
            holder.setText(R.id.car_code_tv, pagePaymentInfo.car_code);

            String timeStr, time2Str;
            // Unlike the activity-level string, each record carries its own integer type; 0 shows
            // entry and payment times, anything else shows renewal time and duration.
            if (pagePaymentInfo.car_pay_type == 0) {
                timeStr = "进场时间：" + pagePaymentInfo.in_time;
                time2Str = "缴费时间：" + pagePaymentInfo.create_time;
            } else {
                timeStr = "续费时间：" + pagePaymentInfo.create_time;
                String type = "";
                // Codes 0–3 map to one month, three months, half a year and one year; any other
                // value leaves the duration text blank.
                switch (pagePaymentInfo.renewal_type) {
                    case 0:
                        type = "一个月";
                        break;

                    case 1:
                        type = "三个月";
                        break;

                    case 2:
                        type = "半年";
                        break;

                    case 3:
                        type = "一年";
                        break;
                }
                time2Str = "续费时长：" + type;
            }

            holder.setText(R.id.time_tv, timeStr);
            // amount is a double joined by string concatenation, so 30 shows as "30.0元".
            holder.setText(R.id.amount_tv, "支付金额：" + pagePaymentInfo.amount + "元");
            holder.setText(R.id.time_tv2, time2Str);
        }
    }


    /**
     * Gson fills these fields by name from each JSON record; a missing number stays 0, which
     * selects the payment layout above.
     */
    private class PagePaymentInfo {
        public String car_code;
        public String in_time;
        public String create_time;
        public double amount;
        public int car_pay_type;
        public int renewal_type;
    }
}

/*
 * Shows the wallet's income and expense records as a paged list of 20 per page. initData builds
 * the adapter over mList, adds the footer and sends page 0. requestData posts the zero-based page
 * in index; its callback appends rows, stores total_count and switches the footer between "loading
 * more" and hidden. onFail and the load listener share index: a failed later page rolls it back
 * and a retry moves it forward, so the same page is fetched again. BillAdapter draws one row per
 * Bill and colours it by type.
 */
package com.cydaren.makerstar.ui.wallet;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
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
 * 个人账单：钱包的收支记录（分页）
 */
public class MyBillAct extends BaseA {

    @ViewInject(id = R.id.lv_bill)
    private WListViewMore lv_bill;
    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;

    /**
     * Backing list shared with mAdapter; it is cleared only when page 0 arrives, otherwise pages
     * are appended.
     */
    private List<Bill> mList = new ArrayList<>();
    private BillAdapter mAdapter;
    /** 从0开始的页码 */
    private int index = 0, total_count;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_bill);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr2_my_bill_title));
        mAdapter = new BillAdapter(this, R.layout.item_my_bill, mList);
        lv_bill.addFooterView();
        lv_bill.setAdapter(mAdapter);
        setRequestInit();
        requestData();
    }

    @Override
    protected void initEvent() {
        lv_bill.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                // Asks for the next page only while fewer rows are held than the server reported.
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

    /**
     * Sends the page in index with a page size of 20, so index 1 asks for the second page.
     */
    private void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "" + index);
        map.put("pageSize", "20");
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // Called before the null check, so a reply with no data object still ends the
                // loading state.
                setRequestSuccess();
                JSONObject data = resp.optJSONObject("data");
                if (data == null) {
                    return;
                }
                // optInt gives 0 when the key is missing, which makes the footer hide below.
                total_count = data.optInt("totalCount");
                Type listType = new TypeToken<List<Bill>>() {
                }.getType();
                // The rows come as a JSON string under an inner "data" key; an empty or missing
                // string makes Gson return null, which is skipped below.
                List<Bill> list = new Gson().fromJson(data.optString("data"), listType);
                // Page 0 replaces the rows, covering the first load and the retry after it failed.
                if (index == 0) {
                    mList.clear();
                }
                if (list != null) {
                    mList.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
                // With total_count 30, the first page of 20 keeps the footer loading and the
                // second page reaches 30 and hides it.
                if (mList.size() < total_count) {
                    lv_bill.onLoadingMore();
                } else {
                    lv_bill.hideFooterView2();
                }
                // The empty view shows only when no rows are held after this page.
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
                .sendRequest(Constant.MY_BILL, params);
    }

    /**
     * A failed first page shows the full-page error with a retry from page 0; a failed later page
     * steps index back, so a failure at index 2 leaves 1 until loadCurrentPage raises it again.
     */
    private void onFail() {
        if (index == 0) {
            setRequestFailure(new RefreshListener() {
                @Override
                public void onRefresh() {
                    setRequestInit();
                    requestData();
                }
            });
        } else {
            index--;
            lv_bill.onLoadingFail();
        }
    }

    class BillAdapter extends CommonAdapter<Bill> {

        public BillAdapter(Context context, int layoutId, List<Bill> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, Bill t) {
            holder.setText(R.id.tv_bill_title, t.title);
            holder.setText(R.id.tv_bill_time, t.create_date);
            // type 1 收入，2 支出
            boolean income = TextUtils.equals("1", t.type);
            TextView tv_amount = holder.getView(R.id.tv_bill_amount);
            tv_amount.setText((income ? "+" : "-") + ViewHelper.getShowPrice(t.amount));
            // Income uses the main button colour and expenses the plain text colour.
            tv_amount.setTextColor(getResources().getColor(income ? R.color.main_btn_nor : R.color.text_333));
        }
    }

    /**
     * 一条钱包收支记录，字段名即服务端的 key
     */
    class Bill {
        /**
         * Gson fills these by field name from the server's keys; all are strings, and amount is
         * formatted with getShowPrice when drawn.
         */
        String id, title, amount, type, create_date;
    }
}

/*
 * Lets the user give part of their support fund to one enterprise and lists their own support
 * records. The header is filled from the intent, with the enterprise detail in "data" and "rank",
 * and from getInfo, which loads the balance and the amount already given and enables the button
 * only when the balance is above zero. getRecords pages the records with index the same way as
 * FundAct and reuses its FundRecord and adapter in enterprise-name mode. support checks the typed
 * amount against the balance, posts it, then broadcasts a FundEvent and reloads the info and page
 * 0. Only getInfo drives the base screen's success and failure state.
 */
package com.cydaren.makerstar.ui.find;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.ShowMakerDetailEntity;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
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
 * 用支持基金支持企业（MarkersDetailV4Act 的"支持"：extra data 为企业详情、id、rank）：显示我可用的
 * 基金和已支持给该企业的数额，输入数额提交；下面是我的支持记录
 */
public class SupportFundAct extends BaseA implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(id = R.id.refresh_layout)
    private SwipeRefreshLayout refresh_layout;
    @ViewInject(id = R.id.record_list)
    private WListViewMore record_list;

    private ImageView iv_logo;
    private TextView tv_name, tv_rank, tv_balance, tv_supported, list_empty;
    private EditText et_fund;
    private Button btn_support;

    private String id;
    /**
     * Balance from the last getInfo. It starts at 0, so until getInfo succeeds every positive
     * amount fails the local check in support.
     */
    private int balance;
    private List<FundAct.FundRecord> mList = new ArrayList<>();
    private FundAct.FundRecordAdapter mAdapter;
    /**
     * Zero-based page of the user's records, reset to 0 wherever the list should be rebuilt.
     */
    private int index = 0;
    private int total_count;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_support_fund);
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("id");
        initLeftIv();
        initTextTitle("支持基金");
        View header = LayoutInflater.from(this).inflate(R.layout.support_fund_header, record_list, false);
        iv_logo = (ImageView) header.findViewById(R.id.iv_logo);
        tv_name = (TextView) header.findViewById(R.id.tv_name);
        tv_rank = (TextView) header.findViewById(R.id.tv_rank);
        tv_balance = (TextView) header.findViewById(R.id.tv_balance);
        tv_supported = (TextView) header.findViewById(R.id.tv_supported);
        et_fund = (EditText) header.findViewById(R.id.et_fund);
        btn_support = (Button) header.findViewById(R.id.btn_support);
        list_empty = (TextView) header.findViewById(R.id.list_empty);
        // Without the "data" extra, the name and logo are left as the layout defines them.
        ShowMakerDetailEntity bean = (ShowMakerDetailEntity) getIntent().getSerializableExtra("data");
        if (bean != null) {
            tv_name.setText(bean.getName());
            Glide.with(this).load(Config.IMG_URL_PRE + bean.getImg()).placeholder(R.drawable.img_default01)
                    .error(R.drawable.img_default01).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_logo);
        }
        String rank = getIntent().getStringExtra("rank");
        // The rank line is shown only when the extra "rank" is present and non-empty.
        if (StringUtil.isNotEmpty(rank)) {
            tv_rank.setVisibility(View.VISIBLE);
            tv_rank.setText("排名：" + rank);
        } else {
            tv_rank.setVisibility(View.GONE);
        }
        record_list.addHeaderView(header);
        // false selects rows that show the enterprise name with the picture hidden.
        mAdapter = new FundAct.FundRecordAdapter(this, R.layout.item_fund_record, mList, false);
        record_list.addFooterView();
        record_list.setAdapter(mAdapter);
        ViewHelper.setRefreshData(refresh_layout, this);
        setRequestInit();
        // The two requests start together, and neither waits for the other.
        getInfo();
        getRecords();
    }

    /**
     * 我的可用基金、已支持该企业的数额
     */
    private void getInfo() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("enterprise_id", id);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // This callback alone ends the initial loading state and the refresh spinner; the
                // records callback touches neither.
                setRequestSuccess();
                ViewHelper.setRefreshing(refresh_layout, false);
                JSONObject obj = resp.optJSONObject("data");
                // optInt yields 0 for a missing or non-numeric value, which also disables the
                // button below.
                balance = obj.optInt("balance");
                tv_balance.setText("我的可用支持基金：" + balance + "贝利");
                tv_supported.setText("已支持该企业：" + obj.optInt("supported") + "贝利");
                btn_support.setEnabled(balance > 0);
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
                .sendRequest(Constant.SUPPORT_FUND_INFO, params);
    }

    private void onFail() {
        ViewHelper.setRefreshing(refresh_layout, false);
        // A retry reloads both the info and page 0 of the records.
        setRequestFailure(new RefreshListener() {
            @Override
            public void onRefresh() {
                setRequestInit();
                getInfo();
                index = 0;
                getRecords();
            }
        });
    }

    /**
     * 我的支持记录，每页20条
     */
    private void getRecords() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        // Unlike getInfo, no enterprise_id is sent; the list is the current user's own records.
        map.put("pageNo", index + "");
        map.put("pageSize", "20");
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONObject obj = resp.optJSONObject("data");
                Type listType = new TypeToken<List<FundAct.FundRecord>>() {
                }.getType();
                List<FundAct.FundRecord> list = new Gson().fromJson(obj.optString("data"), listType);
                total_count = obj.optInt("totalCount");
                // Same paging rule as FundAct: page 0 replaces the list, and later pages append
                // until mList.size() reaches totalCount.
                if (index == 0) {
                    mList.clear();
                }
                if (list != null) {
                    mList.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
                if (mList.size() < total_count) {
                    record_list.onLoadingMore();
                } else {
                    record_list.hideFooterView2();
                }
                list_empty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
                // A records failure only marks the footer for retry; the failure screen is left to
                // getInfo.
                record_list.onLoadingFail();
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
                record_list.onLoadingFail();
            }
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false)
                .sendRequest(Constant.SUPPORT_FUND_RECORDS, params);
    }

    @Override
    protected void initEvent() {
        btn_support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtil.isFastClick()) {
                    support();
                }
            }
        });
        record_list.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                if (mList.size() >= total_count) {
                    LogUtil.i(TAG, "no more data");
                } else {
                    index++;
                    getRecords();
                }
            }

            @Override
            public void loadCurrentPage() {
                getRecords();
            }

            @Override
            public void scrolledHeight(int height) {
            }
        });
    }

    private void support() {
        String s = et_fund.getText().toString().trim();
        int fund;
        try {
            // Empty input, decimals such as "12.5", and values outside the int range all throw and
            // show the same toast; "30" parses.
            fund = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            ToastUtil.show(this, "请输入支持的贝利数");
            return;
        }
        // Zero and negative amounts are rejected with the same message.
        if (fund <= 0) {
            ToastUtil.show(this, "请输入支持的贝利数");
            return;
        }
        // With a balance of 50, an amount of 60 is rejected and 50 is accepted; the server
        // receives only amounts within the last known balance.
        if (fund > balance) {
            ToastUtil.show(this, "可用支持基金不足");
            return;
        }
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("enterprise_id", id);
        map.put("fund", fund + "");
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                ToastUtil.show(SupportFundAct.this, "支持成功");
                // Clearing the field stops a second tap from resending the same amount.
                et_fund.setText("");
                // 企业详情里的基金总额跟着刷新
                App.EVENTBUS_ACTIVITY.post(new EventNotify.FundEvent());
                // After a support the balance and the supported amount change, so the info is
                // reloaded and the records restart from page 0 to include the new entry.
                getInfo();
                index = 0;
                getRecords();
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.SUPPORT_FUND, params);
    }

    @Override
    public void onRefresh() {
        // Refresh reloads both; getInfo's callback is the one that stops the spinner.
        getInfo();
        index = 0;
        getRecords();
    }
}

package com.cydaren.makerstar.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.BillItemEntity;
import com.cydaren.makerstar.entity.PayResultEvent;
import com.cydaren.makerstar.ui.pay.BillPayAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.ViewHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 长租办公订单的账单列表（extra "id" 为订单id），未付的账单可去支付
 */
public class BillAct extends BaseA {

    @ViewInject(id = R.id.lv_bill)
    private ListView lv_bill;
    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;

    private String orderId;
    private List<BillItemEntity> mList = new ArrayList<BillItemEntity>();
    private BillAdapter mAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_bill);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr1_bill_title));
        orderId = getIntent().getStringExtra("id");
        mAdapter = new BillAdapter(this, R.layout.item_bill, mList);
        lv_bill.setAdapter(mAdapter);
        setRequestInit();
        requestData();
    }

    @Override
    protected void initEvent() {
    }

    private void requestData() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_id", orderId);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                Type listType = new TypeToken<List<BillItemEntity>>() {
                }.getType();
                List<BillItemEntity> list = new Gson().fromJson(resp.optString("data"), listType);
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
                onFail();
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
                onFail();
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(false).sendRequest(Constant.QUERY_BILL_LIST, params);
    }

    private void onFail() {
        setRequestFailure(new RefreshListener() {
            @Override
            public void onRefresh() {
                setRequestInit();
                requestData();
            }
        });
    }

    /** 支付完成后刷新账单状态 */
    public void onEvent(PayResultEvent e) {
        requestData();
    }

    class BillAdapter extends CommonAdapter<BillItemEntity> {

        public BillAdapter(Context context, int layoutId, List<BillItemEntity> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, final BillItemEntity t) {
            holder.setText(R.id.tv_bill_name, t.getLocation_name() + " " + t.getRoom_names());
            holder.setText(R.id.tv_bill_time, t.getBegin_time() + "至" + t.getEnd_time());
            holder.setText(R.id.tv_bill_rent, "月租：" + ViewHelper.getShowPrice(t.getMonthly_rent())
                    + getResources().getString(R.string.unit));
            holder.setText(R.id.tv_bill_amount, ViewHelper.getShowPrice(t.getConfirm_amount())
                    + getResources().getString(R.string.unit));
            TextView btn_pay = holder.getView(R.id.btn_bill_pay);
            // is_pay 为 "1" 时已支付，不能再付
            boolean paid = TextUtils.equals("1", t.getIs_pay());
            btn_pay.setText(paid ? R.string.scr1_bill_paid : R.string.scr1_bill_to_pay);
            btn_pay.setEnabled(!paid);
            btn_pay.setOnClickListener(paid ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtil.isFastClick()) {
                        Intent in = new Intent(BillAct.this, BillPayAct.class);
                        in.putExtra("bill_id", t.getBill_id());
                        in.putExtra("money", t.getConfirm_amount());
                        in.putExtra("space_name", t.getLocation_name());
                        startActivity(in);
                    }
                }
            });
        }
    }
}

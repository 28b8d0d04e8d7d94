/*
 * Shows one product order, fetched by order_id, and offers the next step its status allows. Every
 * onResume refetches the order. Gson parses each reply into OrderDetail, whose field names must
 * match the server keys, and then showDetail redraws everything. status() turns order_status into
 * the index used by STATUS_NAMES and by the button rules. onClick derives the status again rather
 * than reading the button labels. Cancelling and confirming receipt go through operate, which
 * refetches on success; paying and commenting open other screens and rely on onResume to show the
 * new state.
 */
package com.cydaren.makerstar.ui.retailer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.ui.v2.ProductCommentAct;
import com.cydaren.makerstar.ui.v2.ResourcePayAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.widget.ConfirmDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 商品订单详情：订单状态、收货信息、商品和金额；
 * 待支付可取消或去支付，待收货可确认收货，已完成未评价可去评价
 */
public class RetailerOrderDetailAct extends BaseA implements View.OnClickListener {

    /** 订单状态：0 待支付，1 待发货，2 待收货，3 已完成，4 已取消 */
    private static final String[] STATUS_NAMES = {"待支付", "待发货", "待收货", "已完成", "已取消"};

    @ViewInject(id = R.id.tv_status)
    private TextView tv_status;
    @ViewInject(id = R.id.tv_order_no)
    private TextView tv_order_no;
    @ViewInject(id = R.id.tv_create_time)
    private TextView tv_create_time;
    @ViewInject(id = R.id.address_layout)
    private ViewGroup address_layout;
    @ViewInject(id = R.id.tv_consignee)
    private TextView tv_consignee;
    @ViewInject(id = R.id.tv_address)
    private TextView tv_address;
    @ViewInject(id = R.id.tv_enterprise_name)
    private TextView tv_enterprise_name;
    @ViewInject(id = R.id.product_root)
    private ViewGroup product_root;
    @ViewInject(id = R.id.tv_remarks)
    private TextView tv_remarks;
    @ViewInject(id = R.id.tv_total_amount)
    private TextView tv_total_amount;
    @ViewInject(id = R.id.tv_pay_amount)
    private TextView tv_pay_amount;
    @ViewInject(id = R.id.btn_left)
    private TextView btn_left;
    @ViewInject(id = R.id.btn_right)
    private TextView btn_right;

    private String order_id;
    /**
     * The last parsed reply. It is null until the first success, and while null onClick ignores
     * taps.
     */
    private OrderDetail detail;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_retailer_order_detail);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr4_order_detail_title));
        order_id = getIntent().getStringExtra("order_id");
        // Only sets up the loading state. The first request comes from onResume, which runs after
        // the screen starts.
        setRequestInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 支付、评价回来后状态会变，每次回到本页都重新取
        requestData();
    }

    private void requestData() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_id", order_id);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                // A missing or empty data value gives a null detail, and the view stays as it was.
                detail = new Gson().fromJson(resp.optString("data"), OrderDetail.class);
                if (detail != null) {
                    showDetail();
                }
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
                .sendRequest(Constant.MY_PRODUCT_ORDER_DETAIL, params);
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

    private int status() {
        try {
            // Integer.parseInt also throws NumberFormatException for null, so a missing or
            // non-numeric status becomes -1, which matches no name and no button.
            return Integer.parseInt(detail.order_status);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void showDetail() {
        int status = status();
        // Codes outside the array, including -1, show an empty status instead of failing the
        // lookup.
        tv_status.setText(status >= 0 && status < STATUS_NAMES.length ? STATUS_NAMES[status] : "");
        tv_order_no.setText("订单编号：" + detail.order_no);
        tv_create_time.setText("下单时间：" + detail.create_time);
        // Only orders that have a consignee show the delivery block.
        if (StringUtil.isNotEmpty(detail.consignee)) {
            address_layout.setVisibility(View.VISIBLE);
            tv_consignee.setText(detail.consignee + "  " + detail.mobile);
            tv_address.setText(detail.address);
        } else {
            address_layout.setVisibility(View.GONE);
        }
        tv_enterprise_name.setText(detail.enterprise_name);
        // Old rows are removed because showDetail runs on every refresh.
        product_root.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        if (detail.product_list != null) {
            for (Product p : detail.product_list) {
                View v = inflater.inflate(R.layout.item_scr4_order_product, product_root, false);
                ((TextView) v.findViewById(R.id.item_name)).setText(p.product_name);
                ((TextView) v.findViewById(R.id.item_spec)).setText(p.specification_name);
                ((TextView) v.findViewById(R.id.item_price)).setText(ViewHelper.getShowPrice(p.price) + getResources().getString(R.string.unit));
                ((TextView) v.findViewById(R.id.item_count)).setText("x" + p.count);
                Glide.with(this)
                        .load(Config.IMG_URL_PRE + p.pic)
                        .placeholder(R.drawable.img_default01)
                        .error(R.drawable.img_default01)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into((ImageView) v.findViewById(R.id.item_pic));
                product_root.addView(v);
            }
        }
        // An empty remark shows "无" (none).
        tv_remarks.setText("备注：" + (StringUtil.isNotEmpty(detail.remarks) ? detail.remarks : "无"));
        tv_total_amount.setText("商品金额：" + ViewHelper.getShowPrice(detail.total_amount) + getResources().getString(R.string.unit));
        tv_pay_amount.setText("实付金额：" + ViewHelper.getShowPrice(detail.pay_amount) + getResources().getString(R.string.unit));

        // Both buttons are hidden first, so after a refresh, e.g. from unpaid to cancelled, no
        // button from the earlier status remains.
        btn_left.setVisibility(View.GONE);
        btn_right.setVisibility(View.GONE);
        if (status == 0) {
            btn_left.setVisibility(View.VISIBLE);
            btn_left.setText("取消订单");
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setText("去支付");
        } else if (status == 2) {
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setText("确认收货");
        } else if (status == 3 && !TextUtils.equals("1", detail.is_comment)) {
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setText("评价");
        }
    }

    @Override
    protected void initEvent() {
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps before the first load, and rapid repeat taps, are ignored.
        if (detail == null || AppUtil.isFastClick()) {
            return;
        }
        int status = status();
        // The left button acts only on unpaid orders, and only after the confirm dialog.
        if (v.getId() == R.id.btn_left && status == 0) {
            ConfirmDialog dialog = new ConfirmDialog(this, new ConfirmDialog.OnConfirmEvent() {
                @Override
                public void onConfirm() {
                    operate(Constant.PRODUCT_CANCEL_ORDER, "订单已取消");
                }

                @Override
                public void onCancel() {
                }
            });
            dialog.show();
            dialog.setContentText("确定取消该订单？");
        } else if (v.getId() == R.id.btn_right) {
            if (status == 0) {
                Intent intent = new Intent(this, ResourcePayAct.class);
                intent.putExtra("from_type", "2");
                // from_order marks payment of an order that already exists; the confirm screen
                // doesn't send it.
                intent.putExtra("from_order", true);
                intent.putExtra("order_id", order_id);
                // The amount is the server's pay_amount from the last fetch.
                intent.putExtra("mPayMoney", detail.pay_amount);
                intent.putExtra("enterprise_id", detail.enterprise_id);
                intent.putExtra("enterprise_name", detail.enterprise_name);
                intent.putExtra("remarks", detail.remarks);
                startActivity(intent);
            } else if (status == 2) {
                // Confirming receipt uses the same operate path as cancelling, and success
                // refreshes the status.
                operate(Constant.CONFIRM_GOODS_RECEIPT, "已确认收货");
            } else if (status == 3) {
                Intent intent = new Intent(this, ProductCommentAct.class);
                intent.putExtra("order_id", order_id);
                startActivity(intent);
            }
        }
    }

    /** 取消订单、确认收货：成功后重新取详情 */
    private void operate(String url, final String successMsg) {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_id", order_id);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // Shows the message, then refetches so the status and buttons match the new state.
                ToastUtil.show(RetailerOrderDetailAct.this, successMsg);
                requestData();
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(url, params);
    }

    /**
     * 订单详情，字段名即服务端的 key
     */
    static class OrderDetail {
        /**
         * Amounts stay as strings and go straight to ViewHelper.getShowPrice; status and
         * is_comment are compared as text.
         */
        String order_id, order_no, order_status, create_time, enterprise_id, enterprise_name;
        String total_amount, pay_amount, remarks, consignee, mobile, address, is_comment;
        List<Product> product_list;
    }

    /**
     * One product line of the order, as the server sends it; count is shown as "x" followed by the
     * number.
     */
    static class Product {
        String product_id, product_name, pic, specification_name, price;
        int count;
    }
}

/*
 * Builds the order confirmation screen from intent extras, creates the order on the server, then
 * hands off to payment. initData reads the shop, delivery and group-buy extras and keeps only cart
 * items that have a positive count and a chosen specification. It draws those items and sums
 * total_amount, and only after that calls setCouponData, so the shown total is based on that sum.
 * When delivery applies, onResume fetches the default address and fills address_id asynchronously,
 * and createOrder will not submit until that id is set. The coupon dialog reports its choice back
 * through setCouponData, and a successful create opens ResourcePayAct with the server's pay amount
 * and closes this screen.
 */
package com.cydaren.makerstar.ui.retailer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.Coupon;
import com.cydaren.makerstar.entity.ProductsAndService;
import com.cydaren.makerstar.ui.address.AddressManagerAct;
import com.cydaren.makerstar.ui.v2.ResourcePayAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.widget.CouponPayDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单：购物车里的商品、收货地址（商家需配送时）、优惠券和备注；
 * 提交后服务端生成未支付的商品订单，再到收银台 ResourcePayAct 支付
 */
public class OrderConfirmAct extends BaseA implements View.OnClickListener {

    @ViewInject(id = R.id.address_layout)
    private ViewGroup address_layout;
    @ViewInject(id = R.id.tv_address_name)
    private TextView tv_address_name;
    @ViewInject(id = R.id.tv_address_detail)
    private TextView tv_address_detail;
    @ViewInject(id = R.id.tv_enterprise_name)
    private TextView tv_enterprise_name;
    @ViewInject(id = R.id.product_root)
    private ViewGroup product_root;
    @ViewInject(id = R.id.coupon_layout)
    private ViewGroup coupon_layout;
    @ViewInject(id = R.id.tv_coupon)
    private TextView tv_coupon;
    @ViewInject(id = R.id.et_remark)
    private EditText et_remark;
    @ViewInject(id = R.id.tv_total_amount)
    private TextView tv_total_amount;
    @ViewInject(id = R.id.btn_submit)
    private TextView btn_submit;

    /**
     * Shop id and name both come from the intent. The id is sent with the order and to the coupon
     * dialog, and both values are forwarded to the payment screen.
     */
    protected String enterprise_id, enterprise_name;
    /** "1" 时商家配送，需要收货地址 */
    private String new_is_delivery;
    /** "1" 为拼团下单 */
    private String is_fight;
    /**
     * Filled once by readProducts; fillProducts, createOrder and the empty-cart check all read it.
     */
    protected List<ProductsAndService> productList = new ArrayList<ProductsAndService>();
    /** CouponPayDialog 与本页共用这份列表 */
    private List<Coupon> couponList = new ArrayList<Coupon>();
    /**
     * Coupon currently applied, or null for none. Only setCouponData changes it, so getDiscount,
     * the shown labels and the submitted coupon_id stay in step.
     */
    private Coupon coupon;
    /**
     * Id of the default address from the last fetch. It stays null until a fetch returns one, and
     * while null it blocks submission of delivery orders.
     */
    private String address_id;
    /** 商品原价合计 */
    private double total_amount;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_confirm);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr4_order_confirm_title));
        enterprise_id = getIntent().getStringExtra("enterprise_id");
        enterprise_name = getIntent().getStringExtra("enterprise_name");
        new_is_delivery = getIntent().getStringExtra("new_is_delivery");
        is_fight = getIntent().getStringExtra("is_fight");
        readProducts();
        tv_enterprise_name.setText(enterprise_name);
        // The address row only matters for delivery orders; otherwise it stays hidden and the
        // order is sent with an empty address id.
        address_layout.setVisibility(isDelivery() ? View.VISIBLE : View.GONE);
        fillProducts();
        // Must run after fillProducts, because the displayed total is total_amount minus the
        // discount. With null it shows "no coupon" and the full sum.
        setCouponData(null);
    }

    /** 购物车里数量大于0的商品 */
    @SuppressWarnings("unchecked")
    protected void readProducts() {
        List<ProductsAndService> list = (List<ProductsAndService>) getIntent().getSerializableExtra("product_list");
        if (list != null) {
            for (ProductsAndService p : list) {
                // Items without a specification are dropped because fillProducts and createOrder
                // call getSpecification() without a null check.
                if (p.getSelect_count() > 0 && p.getSpecification() != null) {
                    productList.add(p);
                }
            }
        }
    }

    private boolean isDelivery() {
        // Any value other than exactly "1", including a missing extra, means no delivery.
        return TextUtils.equals("1", new_is_delivery);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从地址管理回来时，默认地址可能已改
        if (isDelivery()) {
            requestDefaultAddress();
        }
    }

    private void fillProducts() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Clears earlier rows and restarts the sum, so a repeated call neither duplicates rows nor
        // doubles the total.
        product_root.removeAllViews();
        total_amount = 0;
        for (ProductsAndService p : productList) {
            View v = inflater.inflate(R.layout.item_scr4_order_product, product_root, false);
            ((TextView) v.findViewById(R.id.item_name)).setText(p.getName());
            ((TextView) v.findViewById(R.id.item_spec)).setText(p.getSpecification().getSpecification_name());
            ((TextView) v.findViewById(R.id.item_price)).setText(ViewHelper.getShowPrice(p.getSpecification().getSpecification_price())
                    + getResources().getString(R.string.unit));
            ((TextView) v.findViewById(R.id.item_count)).setText("x" + p.getSelect_count());
            Glide.with(this)
                    .load(Config.IMG_URL_PRE + p.getPic())
                    .placeholder(R.drawable.img_default01)
                    .error(R.drawable.img_default01)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into((ImageView) v.findViewById(R.id.item_pic));
            product_root.addView(v);
            // Each line adds count times the unit price of its chosen specification, e.g. 3 × 12.5
            // adds 37.5.
            total_amount += p.getSelect_count() * p.getSpecification().getSpecification_price();
        }
    }

    /**
     * CouponPayDialog 选中优惠券后回调；null 或“不使用优惠券”即不用券
     */
    public void setCouponData(Coupon c) {
        // A coupon with an empty id stands for "no coupon", so it is turned into null before being
        // stored.
        if (c != null && StringUtil.isEmpty(c.getId())) {
            c = null;
        }
        coupon = c;
        // Both labels are derived from the stored coupon, e.g. a total of 100 with a 20-off coupon
        // shows -20 and a payable of 80.
        tv_coupon.setText(coupon == null ? "不使用优惠券" : "-" + ViewHelper.getShowPrice(getDiscount()) + getResources().getString(R.string.unit));
        tv_total_amount.setText(getResources().getString(R.string.scr4_order_total)
                + ViewHelper.getShowPrice(total_amount - getDiscount()) + getResources().getString(R.string.unit));
    }

    /** 优惠金额：类型1 按面额减，类型2 按折扣（如 8.5 折）；实付以服务端为准 */
    private double getDiscount() {
        if (coupon == null) {
            return 0;
        }
        double discount = 0;
        try {
            if (TextUtils.equals("1", coupon.getCoupon_type())) {
                // Type 1 takes the face value directly, e.g. "20" means 20 off. Any type other
                // than 1 or 2 gives no discount.
                discount = Double.parseDouble(coupon.getCoupon_denomination());
            } else if (TextUtils.equals("2", coupon.getCoupon_type())) {
                // Type 2 reads the value in tenths: a total of 100 with discount "8.5" gives 100 -
                // 100 × 8.5 / 10 = 15 off.
                discount = total_amount - total_amount * Double.parseDouble(coupon.getDiscount()) / 10;
            }
        } catch (NumberFormatException e) {
            // A value that isn't a number counts as no discount instead of breaking the screen.
            discount = 0;
        }
        // Clamped to the range 0..total_amount so the payable never goes negative, e.g. a 20-off
        // coupon on a total of 15 gives 15 off and 0 to pay.
        return Math.min(Math.max(discount, 0), total_amount);
    }

    private void requestDefaultAddress() {
        AjaxParams params = new AjaxParams();
        // Sends an empty parameter map; the request names no address and only asks for the
        // default.
        params.put("params", RequestParamsUtil.getHttpParams(new HashMap<String, String>()));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONObject data = resp.optJSONObject("data");
                // With no default (no data or an empty id), the fields are reset so an old address
                // doesn't linger, and submission is blocked again.
                if (data == null || StringUtil.isEmpty(data.optString("id"))) {
                    address_id = null;
                    tv_address_name.setText("");
                    tv_address_detail.setText("");
                } else {
                    address_id = data.optString("id");
                    tv_address_name.setText(data.optString("consignee") + "  " + data.optString("mobile"));
                    tv_address_detail.setText(data.optString("region") + " " + data.optString("address"));
                }
            }
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false)
                .sendRequest(Constant.GET_DEFAULT_RECEIVING_ADDRESS, params);
    }

    @Override
    protected void initEvent() {
        address_layout.setOnClickListener(this);
        coupon_layout.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps, so one burst of taps can't open two dialogs or submit the order
        // twice.
        if (AppUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.address_layout:
                // Nothing is returned from the address screen; onResume refetches the default when
                // this screen comes back.
                startActivity(AddressManagerAct.class);
                break;
            case R.id.coupon_layout:
                // The dialog gets the original total and shares couponList with this screen; its
                // choice comes back through setCouponData.
                CouponPayDialog dialog = new CouponPayDialog(this, enterprise_id, total_amount, couponList);
                dialog.show();
                dialog.setTitle(getResources().getString(R.string.scr4_order_coupon));
                break;
            case R.id.btn_submit:
                createOrder();
                break;
            default:
                break;
        }
    }

    private void createOrder() {
        if (productList.isEmpty()) {
            ToastUtil.show(this, "购物车为空");
            return;
        }
        // Delivery orders need an address id from requestDefaultAddress. If none has arrived yet,
        // or none exists, the user is prompted instead.
        if (isDelivery() && StringUtil.isEmpty(address_id)) {
            ToastUtil.show(this, getResources().getString(R.string.scr4_order_address_hint));
            return;
        }
        // Each item is sent as product id, specification id and count; no prices are sent.
        JSONArray products = new JSONArray();
        try {
            for (ProductsAndService p : productList) {
                JSONObject jo = new JSONObject();
                jo.put("product_id", p.getId());
                jo.put("specification_id", p.getSpecification().getId());
                jo.put("count", p.getSelect_count());
                products.put(jo);
            }
        } catch (JSONException e) {
            // A failure while building the JSON aborts the submit silently, with no request and no
            // message.
            return;
        }
        // Read once and kept final so the same text goes into the request and, after success, to
        // the payment screen.
        final String remarks = ViewHelper.getTextViewContent(et_remark);
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("enterprise_id", enterprise_id);
        map.put("product_list", products.toString());
        // Optional fields that don't apply are sent as empty strings rather than left out, and
        // is_fight is reduced to "1" or "0".
        map.put("coupon_id", coupon == null ? "" : coupon.getId());
        map.put("receiving_address_id", isDelivery() ? address_id : "");
        map.put("is_fight", TextUtils.equals("1", is_fight) ? "1" : "0");
        map.put("remarks", remarks);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONObject data = resp.optJSONObject("data");
                // Without data there is no order id, so the screen stays open and the user can
                // submit again.
                if (data == null) {
                    return;
                }
                // 订单已生成（未支付），按服务端算出的实付金额去收银台
                Intent intent = new Intent(OrderConfirmAct.this, ResourcePayAct.class);
                intent.putExtra("from_type", "2");
                intent.putExtra("order_id", data.optString("order_id"));
                // The payable amount is the server's figure, not the total minus the discount
                // shown on this screen.
                intent.putExtra("mPayMoney", data.optString("pay_amount"));
                intent.putExtra("enterprise_id", enterprise_id);
                intent.putExtra("enterprise_name", enterprise_name);
                intent.putExtra("remarks", remarks);
                startActivity(intent);
                // Closing this screen means going back from payment doesn't land on a confirm page
                // whose order already exists.
                finish();
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.PRODUCT_CREATE_ORDER, params);
    }
}

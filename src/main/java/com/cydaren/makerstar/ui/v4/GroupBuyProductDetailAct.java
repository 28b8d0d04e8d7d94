/*
 * Shows one group-buy product fetched by the product_id extra and lets a logged-in user order it
 * at the group price. initData reads the extras and then calls requestData, which posts the id. On
 * success the parsed FightDetail is stored in detail and rendered by showDetail; on failure a
 * retry view restarts the request. The join click handler reads the same detail and uses its first
 * specification both as the price source and as the single ordered item, so it does nothing until
 * a response has been parsed.
 */
package com.cydaren.makerstar.ui.v4;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.ProductDetailEntity;
import com.cydaren.makerstar.entity.ProductsAndService;
import com.cydaren.makerstar.ui.retailer.OrderConfirmAct;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 拼团商品详情：拼团价、原价、成团人数和截止时间；立即拼团以拼团价下单（确认订单页）
 */
public class GroupBuyProductDetailAct extends BaseA {

    @ViewInject(id = R.id.iv_pic)
    private ImageView iv_pic;
    @ViewInject(id = R.id.tv_name)
    private TextView tv_name;
    @ViewInject(id = R.id.tv_price)
    private TextView tv_price;
    @ViewInject(id = R.id.tv_old_price)
    private TextView tv_old_price;
    @ViewInject(id = R.id.tv_fight_info)
    private TextView tv_fight_info;
    @ViewInject(id = R.id.tv_end_time)
    private TextView tv_end_time;
    @ViewInject(id = R.id.tv_enterprise_name)
    private TextView tv_enterprise_name;
    @ViewInject(id = R.id.tv_description)
    private TextView tv_description;
    @ViewInject(id = R.id.btn_join)
    private TextView btn_join;

    /**
     * product_id comes from the launching intent and is the only request key; new_is_delivery is
     * not read here but is passed on unchanged to the order confirmation page.
     */
    private String product_id, new_is_delivery;
    /**
     * Null until a response has been parsed; both showDetail and the join handler depend on it.
     */
    private FightDetail detail;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_group_buy_product_detail);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr4_group_buy_title));
        product_id = getIntent().getStringExtra("product_id");
        new_is_delivery = getIntent().getStringExtra("new_is_delivery");
        // setFlags replaces all paint flags, so anti-aliasing is OR-ed back in alongside the
        // strike-through that marks the original price.
        tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Puts the page into its loading state before the first request; onFail swaps this for a
        // failure view whose refresh callback repeats these two steps.
        setRequestInit();
        requestData();
    }

    private void requestData() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("product_id", product_id);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                // The data field is parsed from its string form; when the key is missing,
                // optString gives an empty string, Gson returns null, and nothing is rendered.
                detail = new Gson().fromJson(resp.optString("data"), FightDetail.class);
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
                .sendRequest(Constant.PRODUCT_FIGHT_DETAIL, params);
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

    /** 拼团价即第一个规格的价格 */
    private ProductDetailEntity.Specification spec() {
        // Returns the first specification, whose price is the group price, or null when the list
        // is absent or empty; callers must already have checked that detail is non-null.
        return detail.specification_list == null || detail.specification_list.isEmpty() ? null : detail.specification_list.get(0);
    }

    private void showDetail() {
        tv_name.setText(detail.name);
        ProductDetailEntity.Specification spec = spec();
        if (spec != null) {
            // Both prices are formatted by ViewHelper.getShowPrice and suffixed with the unit
            // string; without a specification, the two price views keep their layout text.
            tv_price.setText("拼团价 " + ViewHelper.getShowPrice(spec.getSpecification_price()) + getResources().getString(R.string.unit));
            tv_old_price.setText(ViewHelper.getShowPrice(spec.getSpecification_old_price()) + getResources().getString(R.string.unit));
        }
        // Example: fight_num 5 and joined_num 2 give "5人团，已有2人参团"; counts missing from the
        // response read as 0.
        tv_fight_info.setText(detail.fight_num + "人团，已有" + detail.joined_num + "人参团");
        tv_end_time.setText("截止时间：" + detail.end_time);
        tv_enterprise_name.setText(detail.enterprise_name);
        tv_description.setText(detail.description);
        // The picture path from the response is appended to the image URL prefix; the default
        // drawable is shown while loading and on failure.
        Glide.with(this)
                .load(Config.IMG_URL_PRE + detail.pic)
                .placeholder(R.drawable.img_default01)
                .error(R.drawable.img_default01)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(iv_pic);
        // Without a specification there is no price to order at, so the join button is hidden.
        btn_join.setVisibility(spec != null ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initEvent() {
        btn_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // detail is tested before spec() because spec() dereferences it; a fast repeated
                // tap is also ignored.
                if (AppUtil.isFastClick() || detail == null || spec() == null) {
                    return;
                }
                // A user who is not logged in is sent to the login page and nothing is ordered, so
                // join must be tapped again afterwards.
                if (!LoginAction.isLogin(GroupBuyProductDetailAct.this)) {
                    Intent intent = new Intent(GroupBuyProductDetailAct.this, LoginAct.class);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                    return;
                }
                // Stock is checked on the same first specification that will be ordered.
                if (spec().getSpecification_inventory() <= 0) {
                    ToastUtil.show(GroupBuyProductDetailAct.this, "库存不足");
                    return;
                }
                ProductsAndService pas = new ProductsAndService();
                pas.setId(detail.id);
                pas.setName(detail.name);
                pas.setPic(detail.pic);
                // A group-buy order is always for one unit of the first specification.
                pas.setSelect_count(1);
                pas.setSpecification(spec());
                List<ProductsAndService> list = new ArrayList<ProductsAndService>();
                list.add(pas);
                // The confirmation page receives the seller, this page's delivery flag, the
                // one-item product list, and is_fight "1" to mark the order as group-buy.
                Intent intent = new Intent(GroupBuyProductDetailAct.this, OrderConfirmAct.class);
                intent.putExtra("enterprise_id", detail.enterprise_id);
                intent.putExtra("enterprise_name", detail.enterprise_name);
                intent.putExtra("new_is_delivery", new_is_delivery);
                // The cast selects the Serializable overload of putExtra; ArrayList itself
                // implements Serializable.
                intent.putExtra("product_list", (Serializable) list);
                intent.putExtra("is_fight", "1");
                startActivity(intent);
            }
        });
    }

    /**
     * 拼团详情，字段名即服务端的 key；specification_list 的价格为拼团价，old_price 为原价
     */
    static class FightDetail {
        /**
         * Gson fills these fields by name, so keys absent from the response leave Strings null and
         * ints 0.
         */
        String id, name, pic, description, enterprise_id, enterprise_name, end_time;
        int fight_num, joined_num;
        List<ProductDetailEntity.Specification> specification_list;
    }
}

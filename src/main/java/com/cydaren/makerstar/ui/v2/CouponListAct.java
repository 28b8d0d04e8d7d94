/*
 * Shows a paged list of coupons, 20 per page, with one action button per row: an unclaimed coupon
 * is claimed through a request, and a claimed one opens the issuing provider's detail screen.
 * index is the 0-based page; page 0 replaces the list, later pages append, a failed later page
 * rolls index back and retry raises it again, and a failed page 0 shows the full-screen retry
 * state. titleRes, listUrl, bindButton and toUse are protected hooks, so a subclass can reuse the
 * same list with another title, endpoint or button behaviour.
 */
package com.cydaren.makerstar.ui.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.Coupon;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.ui.v4.ResourceDetailV4Act;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ToastUtil;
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
 * 领券中心：各服务商正在发放的优惠券（分页），未领的可领取，已领的去该服务商使用
 */
public class CouponListAct extends BaseA {

    @ViewInject(id = R.id.lv_list)
    private WListViewMore lv_list;
    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;

    /**
     * Protected so subclasses share the list and adapter; mList is the adapter's backing list and
     * is changed in place.
     */
    protected List<Coupon> mList = new ArrayList<Coupon>();
    protected CouponAdapter mAdapter;
    /** index 为从0开始的页码 */
    private int index = 0, totalCount;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_scr4_list);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(titleRes()));
        mAdapter = new CouponAdapter(this, mList);
        lv_list.addFooterView();
        lv_list.setAdapter(mAdapter);
        setRequestInit();
        requestData();
    }

    /**
     * The title is read in initData and the endpoint on every request, so overrides change both
     * the heading and where pages are loaded from.
     */
    protected int titleRes() {
        return R.string.scr4_coupon_title;
    }

    protected String listUrl() {
        return Constant.COUPON_LIST;
    }

    private void requestData() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageNo", "" + index);
        map.put("pageSize", "20");
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                // Without a data object the reply counts as loaded, but nothing in the list or
                // footer changes.
                JSONObject data = resp.optJSONObject("data");
                if (data == null) {
                    return;
                }
                Type listType = new TypeToken<List<Coupon>>() {
                }.getType();
                List<Coupon> list = new Gson().fromJson(data.optString("data"), listType);
                // totalCount is the server total from the last successful page; comparing it with
                // mList.size() decides whether more pages are fetched.
                totalCount = data.optInt("totalCount");
                if (index == 0) {
                    mList.clear();
                }
                if (list != null) {
                    mList.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
                // Example: with totalCount 30, page 0 brings 20 rows and 20 < 30, so loading
                // continues. Page 1 brings 10, and 30 is not below 30, so the footer is hidden.
                if (mList.size() < totalCount) {
                    lv_list.onLoadingMore();
                } else {
                    lv_list.hideFooterView2();
                }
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
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false).sendRequest(listUrl(), params);
    }

    private void onFail() {
        // Page 0 has no rows to keep, so the whole screen shows the failure state. A later page
        // steps index back one and lets the footer show the failure.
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
            lv_list.onLoadingFail();
        }
    }

    @Override
    protected void initEvent() {
        lv_list.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                // Stops paging once all totalCount items are in the list.
                if (mList.size() < totalCount) {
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

    /** 右侧按钮：未领的领取，已领的去服务商使用 */
    protected void bindButton(TextView btn, final Coupon t) {
        // got is fixed when the row is bound. After a successful claim the adapter rebinds the
        // row, which recomputes it and relabels the button.
        final boolean got = TextUtils.equals("1", t.getHas_got());
        btn.setText(got ? "去使用" : "领取");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) {
                    return;
                }
                // A claimed coupon goes straight to use. Claiming needs a login, so a guest is
                // sent to the login screen and nothing is requested.
                if (got) {
                    toUse(t);
                } else if (!LoginAction.isLogin(CouponListAct.this)) {
                    startActivity(LoginAct.class);
                } else {
                    getCoupon(t);
                }
            }
        });
    }

    /** 去发券的服务商下单 */
    protected void toUse(Coupon t) {
        Intent in = new Intent(this, ResourceDetailV4Act.class);
        // The provider is identified by the coupon's enterprise_id, passed as the detail screen's
        // id extra.
        in.putExtra("id", t.getEnterprise_id());
        startActivity(in);
    }

    /**
     * Claims one coupon for its provider. On success it marks the object as claimed in memory
     * instead of reloading, so the loaded pages stay as they are.
     */
    private void getCoupon(final Coupon t) {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("coupon_id", t.getId());
        map.put("enterprise_id", t.getEnterprise_id());
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                t.setHas_got("1");
                mAdapter.notifyDataSetChanged();
                ToastUtil.show(CouponListAct.this, "领取成功");
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.COUPON_GET, params);
    }

    class CouponAdapter extends CommonAdapter<Coupon> {

        public CouponAdapter(Context context, List<Coupon> datas) {
            super(context, R.layout.item_scr4_coupon, datas);
        }

        @Override
        public void convert(ViewHolder holder, Coupon t) {
            // 类型1 为满减券显示面额，类型2 为折扣券显示折数
            if (TextUtils.equals("2", t.getCoupon_type())) {
                holder.setText(R.id.coupon_amount_tv, t.getDiscount());
                holder.setText(R.id.coupon_unit_tv, getResources().getString(R.string.makerstar_tab4_member_coupon_discount));
            } else {
                // Any type other than "2", including a missing one, falls to this amount branch.
                holder.setText(R.id.coupon_amount_tv, t.getCoupon_denomination());
                holder.setText(R.id.coupon_unit_tv, getResources().getString(R.string.unit));
            }
            holder.setText(R.id.coupon_name_tv, t.getCoupon_name());
            holder.setText(R.id.coupon_enterprise_tv, t.getEnterprise_name());
            // The minimum spend full_use_money is inserted into the rule text through
            // String.format.
            holder.setText(R.id.coupon_rule_tv, String.format(getResources().getString(R.string.makerstar_coupon_avaiable1), t.getFull_use_money()));
            holder.setText(R.id.coupon_time_tv, "有效期至" + t.getUse_end_time());
            ImageView coupon_img = holder.getView(R.id.coupon_img);
            // The image URL is Config.IMG_URL_PRE followed by company_picture. The same default
            // image shows while loading and on error, and SOURCE caches the original download on
            // disk.
            Glide.with(mContext)
                    .load(Config.IMG_URL_PRE + t.getCompany_picture())
                    .placeholder(R.drawable.img_default01)
                    .error(R.drawable.img_default01)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(coupon_img);
            bindButton((TextView) holder.getView(R.id.coupon_get_tv), t);
        }
    }
}

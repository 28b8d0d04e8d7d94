/*
 * A dialog that lists the coupons of one enterprise and lets the user take them. The constructor
 * builds the views and starts the list request at once. The response fills a shared list that the
 * adapter draws from. Tapping a coupon's button sends a take request; on success the coupon is
 * marked as taken in place and the rows are redrawn. The empty text shows when the loaded list is
 * empty or the request fails.
 */
package com.cydaren.makerstar.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.Coupon;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.http.HttpC;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The coupons a shop gives out. The list is loaded from COUPON_LIST for the enterprise id; a
 * coupon not taken yet (has_got other than "1") can be taken with COUPON_GET, after which its
 * button reads "已领取".
 */
public class ResourceCouponDialog extends Dialog {

    private Context mContext;
    private String enterprise_id;
    private TextView dialog_title_tv, coupon_empty_tv;
    private ListView coupon_lv;
    /**
     * Shared by the adapter and the request callbacks; it is filled in place so that the adapter
     * keeps reading the same list.
     */
    private List<Coupon> mList = new ArrayList<>();
    private CouponAdapter adapter;

    public ResourceCouponDialog(Context context, String enterprise_id) {
        super(context, R.style.MakerDialog);
        this.mContext = context;
        this.enterprise_id = enterprise_id;
        setContentView(R.layout.dialog_resource_coupon);
        dialog_title_tv = (TextView) findViewById(R.id.dialog_title_tv);
        coupon_empty_tv = (TextView) findViewById(R.id.coupon_empty_tv);
        coupon_lv = (ListView) findViewById(R.id.coupon_lv);
        adapter = new CouponAdapter();
        coupon_lv.setAdapter(adapter);
        findViewById(R.id.dialog_ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The request starts before the dialog is shown; the rows appear when the response
        // callback runs.
        getCouponList();
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title goes into the layout's own title view, not the window title.
        dialog_title_tv.setText(title);
    }

    /**
     * First page of up to 200 coupons; the array is the "data" field inside the response's "data".
     */
    private void getCouponList() {
        Map<String, String> map = new HashMap<>();
        map.put("enterprise_id", enterprise_id);
        // A single page starting at 0, so at most 200 coupons are shown and there is no paging.
        map.put("pageNo", "0");
        map.put("pageSize", "200");
        new HttpC(mContext, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                // The base handling runs first, then the list is filled.
                super.onBusinessSuccess(resp);
                JSONObject data = resp.optJSONObject("data");
                Type type = new TypeToken<List<Coupon>>() {
                }.getType();
                // If the outer "data" object is missing or Gson gives null, the list stays empty
                // and the empty text shows.
                List<Coupon> list = data == null ? null : (List<Coupon>) new Gson().fromJson(data.optString("data"), type);
                // Cleared before adding so that a reload replaces the rows instead of appending to
                // them.
                mList.clear();
                if (list != null) {
                    mList.addAll(list);
                }
                adapter.notifyDataSetChanged();
                // Shown only when nothing was loaded.
                coupon_empty_tv.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);
                // A failure shows the empty text but leaves the rows already in the list.
                coupon_empty_tv.setVisibility(View.VISIBLE);
            }
        }).doPost(Constant.COUPON_LIST, map);
    }

    /**
     * Takes one coupon of this enterprise; the list is not reloaded afterwards.
     */
    private void getCoupon(final Coupon coupon) {
        Map<String, String> map = new HashMap<>();
        map.put("coupon_id", coupon.getId());
        map.put("enterprise_id", enterprise_id);
        new HttpC(mContext, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                // Only the local copy is changed; redrawing then turns its button into the
                // disabled "taken" state.
                coupon.setHas_got("1");
                adapter.notifyDataSetChanged();
                ToastUtil.show(mContext, mContext.getResources().getString(R.string.dlg_coupon_get_success));
            }
        }).doPost(Constant.COUPON_GET, map);
    }

    private class CouponAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id; rows have no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is, which is why every view below is set on each call,
            // so nothing from an earlier coupon is left behind.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_resource_coupon, parent, false);
            }
            final Coupon c = mList.get(position);
            TextView amount = (TextView) convertView.findViewById(R.id.coupon_amount_tv);
            TextView unit = (TextView) convertView.findViewById(R.id.coupon_unit_tv);
            // Type "2" is a discount, any other type an amount off.
            if (TextUtils.equals("2", c.getCoupon_type())) {
                amount.setText(c.getDiscount());
                unit.setText(mContext.getResources().getString(R.string.makerstar_tab4_member_coupon_discount));
            } else {
                amount.setText(c.getCoupon_denomination());
                unit.setText(mContext.getResources().getString(R.string.unit));
            }
            ((TextView) convertView.findViewById(R.id.coupon_name_tv)).setText(c.getCoupon_name());
            ((TextView) convertView.findViewById(R.id.coupon_rule_tv)).setText(String.format(
                    mContext.getResources().getString(R.string.makerstar_coupon_avaiable1), c.getFull_use_money() + ""));
            ((TextView) convertView.findViewById(R.id.coupon_time_tv)).setText(String.format(
                    mContext.getResources().getString(R.string.dlg_luck_end_time), c.getUse_end_time() == null ? "" : c.getUse_end_time()));
            TextView get = (TextView) convertView.findViewById(R.id.coupon_get_tv);
            // Only has_got equal to "1" counts as taken; null or any other value leaves the button
            // active.
            boolean got = TextUtils.equals("1", c.getHas_got());
            get.setText(got ? R.string.dlg_coupon_got : R.string.dlg_coupon_get);
            get.setBackgroundResource(got ? R.color.dlg_text_disabled : R.color.dlg_accent);
            // A disabled view does not run its click listener, so a taken coupon cannot be
            // requested twice from this row.
            get.setEnabled(!got);
            // The listener is set again on every bind, so a recycled row requests the coupon it
            // now shows.
            get.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCoupon(c);
                }
            });
            return convertView;
        }
    }
}

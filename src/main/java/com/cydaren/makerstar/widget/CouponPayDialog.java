/*
 * Shows a centred list of coupons for one payment and hands the chosen coupon back to the order
 * screen that opened it. The constructor builds a placeholder entry that means no coupon. onCreate
 * binds the list. If the caller supplied coupons, parseReuslt normalises them; otherwise
 * getCouponList fetches them by POST and then calls parseReuslt. parseReuslt appends the
 * placeholder at the end unless the list already ends with it, and marks it selected only when no
 * other entry is. A tap on the placeholder, or on a coupon whose threshold total_amount reaches,
 * selects it and closes the dialog. It then passes the entry to setCouponData on SubmitOrderAct or
 * OrderConfirmAct, whichever the context is.
 */
package com.cydaren.makerstar.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.Coupon;
import com.cydaren.makerstar.ui.retailer.OrderConfirmAct;
import com.cydaren.makerstar.ui.v2.SubmitOrderAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class CouponPayDialog extends Dialog{

    private Context mContext;
    private TextView dialog_title;
    private ImageView btn_close;
    private ListView dialog_list;
    private CouponAdapter couponAdapter;
    /**
     * The adapter is built from this list, and parseReuslt and the fetch change it in place before
     * calling notifyDataSetChanged. The constructor replaces this initial empty list with the
     * caller's list.
     */
    private List<Coupon> couponList = new ArrayList<>();
    /**
     * Compared with each coupon's full_use_money. A coupon qualifies when total_amount >=
     * threshold, so 100 against a threshold of 100 qualifies but 99.5 does not.
     */
    private double total_amount;
    /**
     * Recognised everywhere by its coupon name alone, never by object identity, so any entry with
     * that name is treated as the no-coupon choice.
     */
    private Coupon emptyCoupon;
    /**
     * Sent as a request parameter only when the coupons are fetched from the server.
     */
    private String enterprise_id;

    public CouponPayDialog(Context context, String enterprise_id, double total_amount, List<Coupon> couponList) {
        super(context);
        this.mContext = context;
        this.enterprise_id = enterprise_id;
        this.emptyCoupon = new Coupon();
        // This starting flag holds when the list is empty; otherwise parseReuslt recomputes it
        // from the other entries.
        emptyCoupon.setIs_select(true);
        emptyCoupon.setCoupon_name("不使用优惠券");
        this.total_amount = total_amount;
        this.couponList = couponList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_currency_list);

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity= Gravity.CENTER;
        int width = App.getInstance().appData.getWidth();
        // A width of zero means the cached screen size is not filled in yet. The context is then
        // cast to Activity to measure it, so the dialog must be built from an Activity context in
        // that case.
        if (width == 0) {
            LogUtil.i("app", "app force close...");
            AppUtil.getScreenSize((Activity)mContext);
            width = App.getInstance().appData.getWidth();
        }
        // The dialog takes 90% of the screen width, so a 1080 px screen gives (int) 972.0 = 972
        // px.
        window.setLayout((int) (width*0.9), WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(R.color.transparent);

        dialog_list = (ListView)findViewById(R.id.dialog_list);
        dialog_title = (TextView)findViewById(R.id.dialog_title);
        btn_close = (ImageView)findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dismiss();
            }
        });

        couponAdapter = new CouponAdapter(mContext, R.layout.item_select_coupon, couponList);
        dialog_list.setAdapter(couponAdapter);
        dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
               // Single selection: only the tapped position stays flagged, and only when the
               // tapped entry can be used.
               if(TextUtils.equals("不使用优惠券", couponList.get(position).getCoupon_name())
                       || total_amount>=Double.parseDouble(couponList.get(position).getFull_use_money())){
                   // Exactly one entry ends flagged: the tapped position is set true and every
                   // other one false. The adapter's rows only reflect this when it redraws.
                   for(int i=0; i<couponList.size(); i++){
                       couponList.get(i).setIs_select(i==position);
                   }
               }
                if(TextUtils.equals("不使用优惠券", couponList.get(position).getCoupon_name())){
                    // The dialog closes before the callback, so the activity gets the entry after
                    // the window is gone.
                    dismiss();
                    if(mContext instanceof SubmitOrderAct){
                        ((SubmitOrderAct) mContext).setCouponData(couponList.get(position));
                    }
                    if(mContext instanceof OrderConfirmAct){
                        ((OrderConfirmAct) mContext).setCouponData(couponList.get(position));
                    }
                } else if(total_amount>=Double.parseDouble(couponList.get(position).getFull_use_money())){
                    // Same hand-off as the placeholder branch, but for a real coupon whose
                    // threshold the order amount meets.
                    dismiss();
                    if(mContext instanceof SubmitOrderAct){
                        ((SubmitOrderAct) mContext).setCouponData(couponList.get(position));
                    }
                    if(mContext instanceof OrderConfirmAct){
                        ((OrderConfirmAct) mContext).setCouponData(couponList.get(position));
                    }
                } else{
                    // The order is too small for this coupon. The selection flags were left
                    // untouched above, and the dialog stays open.
                    ToastUtil.show(mContext, R.string.makerstar_coupon_not_use);
                }
            }
        });

        // A supplied, non-empty list is used as is with no network call. A null or empty one
        // triggers the fetch.
        if (couponList != null && !couponList.isEmpty()){
            parseReuslt(couponList);
        }else {
            getCouponList();
        }

    }

    /**
     * dialog_title is only found in onCreate, so this works only after the dialog has been shown.
     * Before that, the field is null.
     */
    public void setTitle(String title){
        dialog_title.setText(title);
    }

    /**
     * Asks for page 0 with up to 200 coupons for enterprise_id, so only one page of at most 200 is
     * ever loaded.
     */
    private void getCouponList(){
        AjaxParams p = new AjaxParams();
        Map<String,String> map = new HashMap<>();
        map.put("pageNo", "0");
        map.put("pageSize", "200");
        map.put("enterprise_id", enterprise_id);
        p.put("params", RequestParamsUtil.getHttpParams(map, false));
        new CommonHttp(mContext, new CommonHttp.HttpResultHandlerImpl() {

            @Override
            public void onBusinessSuccess(JSONObject json, Bundle data) {
                // The coupons come as a JSON array string under data.data in the response, and
                // Gson parses it into Coupon objects.
                JSONObject object = json.optJSONObject("data");
                Type type = new TypeToken<List<Coupon>>(){}.getType();
                List<Coupon> list = new Gson().fromJson(object.optString("data"), type);
                // The list is cleared before adding the results, so the fetched coupons replace
                // any earlier contents rather than add to them.
                couponList.clear();
                couponList.addAll(list);
                parseReuslt(couponList);
            }
        }).configMethod(CommonHttp.Method.POST)
                .showDialog(true)
                .sendRequest(Constant.CHOOSE_LIST, p);
    }

    /**
     * For example, with two coupons, neither flagged, select stays false. The placeholder is
     * flagged and appended as the third row. If either coupon were flagged, the placeholder would
     * be appended unflagged.
     */
    private void parseReuslt(List<Coupon> couponList){
        boolean select = false;
        if(couponList.size() >0){
            for(int i=0; i<couponList.size(); i++){
                if(couponList.get(i).isIs_select()){
                    select = true;
                }
            }
            emptyCoupon.setIs_select(!select);
            // The check only looks at the last entry, so a list that already ends with the
            // placeholder does not get a second one.
            if(!TextUtils.equals("不使用优惠券", couponList.get(couponList.size()-1).getCoupon_name())){
                couponList.add(emptyCoupon);
            }
        } else{
            // An empty list ends up holding only the placeholder, still flagged from the
            // constructor.
            couponList.add(emptyCoupon);
        }
        couponAdapter.notifyDataSetChanged();

    }

    /**
     * Draws one row per coupon: the value with its unit, the threshold rule, and a selection
     * image.
     */
    public class CouponAdapter extends CommonAdapter<Coupon>{
        private Context mContext;

        public CouponAdapter(Context context, int layoutId, List<Coupon> datas) {
            super(context, layoutId, datas);
            this.mContext = context;
        }

        @Override
        public void convert(ViewHolder holder, Coupon t) {
            TextView item_money = (TextView) holder.getView(R.id.item_money);
            TextView item_unit = (TextView) holder.getView(R.id.item_unit);
            TextView item_rule = (TextView) holder.getView(R.id.item_rule);
            ImageView item_img = (ImageView) holder.getView(R.id.item_img);
            // The placeholder row shows only its name; the unit and rule views are hidden.
            if(TextUtils.equals("不使用优惠券", t.getCoupon_name())){
                item_unit.setVisibility(android.view.View.GONE);
                item_rule.setVisibility(android.view.View.GONE);
                item_money.setText(t.getCoupon_name());
            }else{
                item_unit.setVisibility(android.view.View.VISIBLE);
                item_rule.setVisibility(android.view.View.VISIBLE);
                // Type "1" shows a fixed denomination with the currency unit string, and type "2"
                // shows a discount with the discount label.
                if(TextUtils.equals("1", t.getCoupon_type())){
                    item_money.setText(t.getCoupon_denomination());
                    item_unit.setText(mContext.getResources().getString(R.string.unit));
                } else if(TextUtils.equals("2", t.getCoupon_type())){
                    item_money.setText(t.getDiscount());
                    item_unit.setText(mContext.getResources().getString(R.string.makerstar_tab4_member_coupon_discount));
                }
                // The threshold is inserted into a format string resource with String.format, for
                // example a full_use_money of "100" fills its placeholder.
                String ss = mContext.getResources().getString(R.string.makerstar_coupon_avaiable1);
                ss = String.format(ss, t.getFull_use_money()+"");
                item_rule.setText(ss);
            }
            // The selection image follows isIs_select, which the click handler and parseReuslt
            // maintain.
            item_img.setSelected(t.isIs_select());
        }
    }

}

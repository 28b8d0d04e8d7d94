/*
 * Builds the pages of a card carousel from a list of DynamicPagerInfo entries, each holding a
 * business type code, an id and a JSON string of display data. instantiateItem inflates one layout
 * that holds a panel for every type, shows only the panel that matches the entry's type, and fills
 * it from the JSON, loading images with Glide. It also attaches a click handler that first reports
 * the access through upLoadAccessQuantity and then opens the matching detail screen. The page
 * count defaults to Integer.MAX_VALUE and positions wrap modulo the list size, so paging looks
 * endless until setItemCount changes it. Each page is keyed by its own View, so destroyItem only
 * has to detach it.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.DynamicPagerInfo;
import com.cydaren.makerstar.ui.answer.AnswerDetailAct;
import com.cydaren.makerstar.ui.circle.FeedDetailAct;
import com.cydaren.makerstar.ui.crowdsourcing.CrowdsourceAct;
import com.cydaren.makerstar.ui.event.EventDetailAct;
import com.cydaren.makerstar.ui.space.SpaceDetailV3Act;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.ui.v4.ResourceDetailV4Act;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.JSONUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ViewHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class DynamicPagerAdapter extends PagerAdapter{

    /**
     * Held by reference, not copied. It must be non-empty whenever a page is built, because a size
     * of zero makes the modulo in instantiateItem throw ArithmeticException.
     */
    private List<DynamicPagerInfo> dynamicPagerInfos;
    private Context mContext;

    /**
     * A huge virtual count lets the user keep swiping in one direction, and every position is
     * folded back onto the real list by modulo. For example, with 3 entries, position 7 shows
     * entry 7 % 3 = 1.
     */
    private int itemCount = Integer.MAX_VALUE;

    public DynamicPagerAdapter(Context mContext, List<DynamicPagerInfo> dynamicPagerInfos){
        this.mContext = mContext;
        this.dynamicPagerInfos = dynamicPagerInfos;
    }

    /**
     * Only replaces the virtual count and does not call notifyDataSetChanged itself. A count
     * larger than the list still works, because positions wrap.
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity check works because instantiateItem returns the inflated view itself as
        // the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container explicitly just before
        // returning. Passing the container still gives the view the right layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dynamic_pager_item, container, false);

        // Every type's panel is looked up for every page, even though only one of them ends up
        // visible below.
        CardView event_ll = (CardView) view.findViewById(R.id.event_ll);
        TextView event_name_tv = (TextView) view.findViewById(R.id.event_name_tv);
        final ImageView event_img = (ImageView) view.findViewById(R.id.event_img);

        LinearLayout image_circle_ll = (LinearLayout) view.findViewById(R.id.image_circle_ll);
        ImageView image_circle_icon = (ImageView) view.findViewById(R.id.image_circle_icon);
        TextView image_circle_name_tv = (TextView) view.findViewById(R.id.image_circle_name_tv);
        TextView image_circle_content_tv = (TextView) view.findViewById(R.id.image_circle_content_tv);
        ImageView image_circle_img = (ImageView) view.findViewById(R.id.image_circle_img);

        LinearLayout circle_ll = (LinearLayout) view.findViewById(R.id.circle_ll);
        ImageView circle_icon = (ImageView) view.findViewById(R.id.circle_icon);
        TextView circle_name_tv = (TextView) view.findViewById(R.id.circle_name_tv);
        TextView circle_content_tv = (TextView) view.findViewById(R.id.circle_content_tv);

        LinearLayout crowd_sourcing_ll = (LinearLayout) view.findViewById(R.id.crowd_sourcing_ll);
        ImageView crowd_sourcing_icon = (ImageView) view.findViewById(R.id.crowd_sourcing_icon);
        TextView crowd_sourcing_name_tv = (TextView) view.findViewById(R.id.crowd_sourcing_name_tv);
        TextView crowd_sourcing_content_tv = (TextView) view.findViewById(R.id.crowd_sourcing_content_tv);

        LinearLayout answer_ll = (LinearLayout) view.findViewById(R.id.answer_ll);
        ImageView answer_icon = (ImageView) view.findViewById(R.id.answer_icon);
        TextView answer_name_tv = (TextView) view.findViewById(R.id.answer_name_tv);
        TextView answer_content_tv = (TextView) view.findViewById(R.id.answer_content_tv);
        TextView answer_price_tv = (TextView) view.findViewById(R.id.answer_price_tv);

        RelativeLayout facilitator_ll = (RelativeLayout) view.findViewById(R.id.facilitator_ll);
        TextView facilitator_name_tv = (TextView) view.findViewById(R.id.facilitator_name_tv);
        ImageView facilitator_img = (ImageView) view.findViewById(R.id.facilitator_img);


        RelativeLayout product_ll = (RelativeLayout)view.findViewById(R.id.product_rl);
        TextView product_name_tv = (TextView) view.findViewById(R.id.product_name_tv);
        TextView product_price_tv = (TextView)view.findViewById(R.id.product_price_tv);
        ImageView product_img = (ImageView)view.findViewById(R.id.product_img);

        CardView location_ll = (CardView) view.findViewById(R.id.location_cv);
        TextView location_name_tv = (TextView) view.findViewById(R.id.location_name_tv);
        ImageView location_img = (ImageView) view.findViewById(R.id.location_img);



        // Maps the virtual pager position onto a real list index. For example, position 1000 with
        // 4 entries gives index 0.
        final int mPosition = position % dynamicPagerInfos.size();
        DynamicPagerInfo dynamicPagerInfo = dynamicPagerInfos.get(mPosition);


        final int business_type = dynamicPagerInfo.getBusiness_type();
        final String business_id = dynamicPagerInfo.getBusiness_id();
        String business_data = dynamicPagerInfo.getBusiness_data();

        // Declared final because the click listeners below read fields from it when they are
        // tapped.
        final JSONObject json = JSONUtil.toJsonObject(business_data);

        // For type 2, the literal text "null", which optString yields for a JSON null value,
        // selects the text-only feed panel. Any other value selects the image panel, including ""
        // when the key is absent.
        String imgStr=json.optString("images");

        // At most one panel ends up visible: one per type for types 1 and 3 to 7, and one of two
        // feed panels for type 2. Any other type code leaves every panel hidden with no click
        // handler, giving a blank page. For example, type 2 with images "a.jpg,b.jpg" shows only
        // image_circle_ll.
        event_ll.setVisibility(business_type == 1 ? View.VISIBLE : View.GONE);
        image_circle_ll.setVisibility(business_type == 2&&!imgStr.equals("null")  ? View.VISIBLE : View.GONE);
        circle_ll.setVisibility(business_type == 2&&imgStr.equals("null") ? View.VISIBLE : View.GONE);
        crowd_sourcing_ll.setVisibility(business_type == 3 ? View.VISIBLE : View.GONE);
        answer_ll.setVisibility(business_type == 4 ? View.VISIBLE : View.GONE);
        facilitator_ll.setVisibility(business_type == 5 ? View.VISIBLE : View.GONE);
        product_ll.setVisibility(business_type == 6 ? View.VISIBLE : View.GONE);
        location_ll.setVisibility(business_type == 7 ? View.VISIBLE : View.GONE);

        // Each case fills only the panel made visible above. Image URLs are built by prefixing
        // Config.IMG_URL_PRE to the path taken from the JSON.
        switch (business_type){
            case 1:
                event_name_tv.setText(json.optString("title"));
                // Only the Glide load sits behind the context null check; the text and the click
                // handler are set either way.
                if (mContext != null){
                    Glide.with(mContext)
                            .load(Config.IMG_URL_PRE + json.optString("image"))
                            .placeholder(R.drawable.default_img01)
                            .error(R.drawable.default_img01)
                            .into(event_img);
                }
                // The tap is acted on only when AppUtil.isFastClick returns false. The access
                // report is sent before navigating and nothing waits for its result.
                event_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppUtil.isFastClick()) {
                            // The type code is reported as a string that matches the case number,
                            // and each case passes its own.
                            upLoadAccessQuantity("1", business_id);
                            Intent intent = new Intent(mContext, EventDetailAct.class);
                            intent.putExtra("id", business_id);
                            intent.putExtra("title", json.optString("title"));
                            mContext.startActivity(intent);
                        }
                    }
                });
                break;
            case 2:
                String name=json.optString("name");
                String photo=json.optString("photo");
                String content=json.optString("content");
                // Uses the same test as the visibility rule above, so the views filled here are
                // the ones on screen.
                if(!TextUtils.equals("null",imgStr)){
                    // Only the first comma-separated path is displayed; for example, "a.jpg,b.jpg"
                    // shows "a.jpg".
                    String[] imagesArray=imgStr.split("\\,");
                    String images="";
                    if (imagesArray.length > 0){
                        images=imagesArray[0];
                    }
                    image_circle_name_tv.setText(name);
                    image_circle_content_tv.setText(content);
                    // Hides the content line when the text is empty; the text-only panel below
                    // does not do this.
                    image_circle_content_tv.setVisibility(TextUtils.isEmpty(content)? View.GONE:View.VISIBLE);
                    if (mContext != null){
                        Glide.with(mContext)
                                .load(Config.IMG_URL_PRE+photo)
                                .placeholder(R.drawable.default_avatar)
                                .error(R.drawable.default_avatar)
                                .bitmapTransform(new CropCircleTransformation(mContext))
                                .into(image_circle_icon);
                        // Fades the picture in over 1000 ms and keeps the original source image in
                        // Glide's disk cache.
                        Glide.with(mContext).load(Config.IMG_URL_PRE+images)
                                .error(R.drawable.default_img01)
                                .crossFade(1000).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(image_circle_img);
                    }
                }else{
                    if (mContext != null){
                        Glide.with(mContext)
                                .load(Config.IMG_URL_PRE+photo)
                                .placeholder(R.drawable.default_avatar)
                                .error(R.drawable.default_avatar)
                                .bitmapTransform(new CropCircleTransformation(mContext))
                                .into(circle_icon);
                    }
                    circle_name_tv.setText(name);
                    circle_content_tv.setText(content);


                }
                // Both feed panels get a listener whatever is visible, and both behave the same
                // way. The access is reported even when the user is not logged in. The feed detail
                // opens only when LoginAction.isLogin is true; otherwise the login screen opens
                // instead.
                image_circle_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppUtil.isFastClick()) {
                            upLoadAccessQuantity("2", business_id);
                            if(LoginAction.isLogin(mContext)){
                                Intent intent = new Intent(mContext, FeedDetailAct.class);
                                intent.putExtra("feed_id", business_id);
                                mContext.startActivity(intent);
                            }else{
                                Intent intent = new Intent(mContext, LoginAct.class);
                                mContext.startActivity(intent);
                            }
                        }
                    }
                });
                // Same behaviour as the image-panel listener above, so a change to one usually has
                // to be mirrored in the other.
                circle_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppUtil.isFastClick()) {
                            upLoadAccessQuantity("2", business_id);
                            if(LoginAction.isLogin(mContext)){
                                Intent intent = new Intent(mContext, FeedDetailAct.class);
                                intent.putExtra("feed_id", business_id);
                                mContext.startActivity(intent);
                            }else{
                                Intent intent = new Intent(mContext, LoginAct.class);
                                mContext.startActivity(intent);
                            }
                        }
                    }
                });

                break;
            case 3:
                if (mContext != null){
                    Glide.with(mContext)
                            .load(Config.IMG_URL_PRE + json.optString("photo"))
                            .placeholder(R.drawable.default_avatar)
                            .error(R.drawable.default_avatar)
                            .bitmapTransform(new CropCircleTransformation(mContext))
                            .into(crowd_sourcing_icon);
                }
                // Crowdsourcing cards take their body text from the "describe" field rather than
                // "content".
                crowd_sourcing_name_tv.setText(json.optString("name"));
                crowd_sourcing_content_tv.setText(json.optString("describe"));
                crowd_sourcing_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppUtil.isFastClick()) {
                            upLoadAccessQuantity("3", business_id);
                            Intent intent = new Intent(mContext, CrowdsourceAct.class);
                            intent.putExtra("id", business_id);
                            mContext.startActivity(intent);
                        }
                    }
                });
                break;
            case 4:
                if (mContext != null){
                    Glide.with(mContext)
                            .load(Config.IMG_URL_PRE + json.optString("photo"))
                            .placeholder(R.drawable.default_avatar)
                            .error(R.drawable.default_avatar)
                            .bitmapTransform(new CropCircleTransformation(mContext))
                            .into(answer_icon);
                }
                answer_name_tv.setText(json.optString("name"));
                answer_content_tv.setText(json.optString("content"));
                // The raw reward_money string is formatted for display by ViewHelper.getShowPrice.
                answer_price_tv.setText(ViewHelper.getShowPrice(json.optString("reward_money")));
                answer_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppUtil.isFastClick()) {
                            upLoadAccessQuantity("4", business_id);
                            Intent intent = new Intent(mContext, AnswerDetailAct.class);
                            intent.putExtra("id", business_id);
                            mContext.startActivity(intent);
                        }
                    }
                });
                break;
            case 5:
                facilitator_name_tv.setText(json.optString("name"));
                if (mContext != null){
                    Glide.with(mContext)
                            .load(Config.IMG_URL_PRE + json.optString("company_picture"))
                            .placeholder(R.drawable.default_img01)
                            .error(R.drawable.default_img01)
                            .into(facilitator_img);
                }
                facilitator_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppUtil.isFastClick()) {
                            upLoadAccessQuantity("5", business_id);
                            // Type 5 opens ResourceDetailV4Act with the business id under "id".
                            // Type 6 opens the same screen with different extras.
                            Intent intent = new Intent(mContext, ResourceDetailV4Act.class);
                            intent.putExtra("id", business_id);
                            mContext.startActivity(intent);
                        }
                    }
                });
                break;
            case 6:
                product_name_tv.setText(json.optString("name"));
                // Like the answer reward, the price string is formatted through
                // ViewHelper.getShowPrice.
                product_price_tv.setText(ViewHelper.getShowPrice(json.optString("price")));
                if (mContext != null){
                    Glide.with(mContext)
                            .load(Config.IMG_URL_PRE + json.optString("pic"))
                            .placeholder(R.drawable.default_img01)
                            .error(R.drawable.default_img01)
                            .into(product_img);
                }
                product_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppUtil.isFastClick()) {
                            upLoadAccessQuantity("6", business_id);
                            Intent in = new Intent(mContext, ResourceDetailV4Act.class);
                            // For products, the business id travels as "product_id", while "id"
                            // carries enterprise_id from the JSON.
                            in.putExtra("product_id",business_id);
                            in.putExtra("id", json.optString("enterprise_id"));
                            mContext.startActivity(in);
                        }
                    }
                });
                break;
            case 7:
                location_name_tv.setText(json.optString("name"));
                if (mContext != null){
                    Glide.with(mContext)
                            .load(Config.IMG_URL_PRE + json.optString("pic"))
                            .placeholder(R.drawable.default_img01)
                            .error(R.drawable.default_img01)
                            .into(location_img);
                }
                location_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppUtil.isFastClick()) {
                            upLoadAccessQuantity("7", business_id);
                            Intent intent = new Intent(mContext, SpaceDetailV3Act.class);
                            intent.putExtra("id", business_id);
                            mContext.startActivity(intent);
                        }
                    }
                });
                break;
        }

        // The page must be added to the container here, because the pager expects instantiateItem
        // to attach the view it returns.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned. Views are not cached, so revisiting a
        // page inflates and binds it again.
        container.removeView((View) object);
    }

    /**
     * Sends the type code and id as a POST to Constant.DYNAMIC_ACCESS, packed by
     * RequestParamsUtil.getHttpParams into a single "params" field. No dialog or toast is shown,
     * and the empty success handler means the result is ignored.
     */
    private void upLoadAccessQuantity(String business_type, String business_id){
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("business_type", business_type);
        map.put("business_id", business_id);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(mContext, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
            }
        })
                .configMethod(CommonHttp.Method.POST)
                .showDialog(false)
                .showToast(false)
                .sendRequest(Constant.DYNAMIC_ACCESS, params);
    }
}

/*
 * Binds each recommendation to a recycled item_service_recommend row whose child views are cached
 * in a Holder kept as the row's tag. getView fills the head, then the enterprise block, then
 * rebuilds the hot-product strip through fillProducts. Every click handler captures that row's
 * data, drops taps rejected by AppUtil.isFastClick and opens the enterprise through toEnterprise,
 * which gets its id from getEnterpriseId. Image paths pass through getImgUrl, and optional texts
 * are shown or hidden by setText.
 */
package com.cydaren.makerstar.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.entity.ProductEntity;
import com.cydaren.makerstar.ui.app.WebViewAct;
import com.cydaren.makerstar.ui.v4.ResourceDetailV4Act;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHelper;

import java.util.List;

/**
 * The service recommendation list. Each row shows the recommendation's title, subtitle and picture,
 * then the recommended enterprise with its hot products. A tap on the head opens the url when there
 * is one, else the enterprise; a tap on a product opens that product of the enterprise.
 */
public class ServiceAdapter extends BaseAdapter {
    private Activity mContext;
    private List<ProductEntity.ServiceData> mList;
    private LayoutInflater mInflater;

    public ServiceAdapter(Activity context, List<ProductEntity.ServiceData> list) {
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list fails here. The list is held by reference, so after changing it the caller
        // must call notifyDataSetChanged.
        return mList.size();
    }

    @Override
    public ProductEntity.ServiceData getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow a recommendation when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A recycled row must come from this adapter, since its tag is read back as a Holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_service_recommend, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Final so the listeners set below read this row's data; rebinding replaces them, so a
        // recycled row never acts on the item it showed before.
        final ProductEntity.ServiceData data = mList.get(position);
        setText(holder.title, data.getTitle());
        setText(holder.subtitle, data.getSubtitle());
        // With no picture the image view leaves the layout instead of staying blank, and Glide is
        // not called.
        if (StringUtil.isEmpty(data.getImg())) {
            holder.img.setVisibility(View.GONE);
        } else {
            holder.img.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(getImgUrl(data.getImg()))
                    .placeholder(R.drawable.img_default01)
                    .error(R.drawable.img_default01)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.img);
        }
        // Set on every bind rather than once at inflation, because the listener captures this
        // position's data.
        holder.service_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) {
                    return;
                }
                // An empty url falls back to the enterprise; if no enterprise id can be found
                // either, the tap does nothing.
                if (StringUtil.isNotEmpty(data.getUrl())) {
                    Intent intent = new Intent(mContext, WebViewAct.class);
                    intent.putExtra("url", data.getUrl());
                    intent.putExtra("title", data.getTitle());
                    mContext.startActivity(intent);
                } else {
                    toEnterprise(getEnterpriseId(data), null);
                }
            }
        });

        ProductEntity.EnterpriseData enterprise = data.getEnterprise_info();
        // Cleared on every bind before any branch, because a recycled row still holds the product
        // views of its previous item.
        holder.product_layer.removeAllViews();
        // Without enterprise info the strip is hidden and left empty, along with the enterprise
        // block.
        if (enterprise == null) {
            holder.enterprise_view.setVisibility(View.GONE);
            holder.product_scroll.setVisibility(View.GONE);
        } else {
            holder.enterprise_view.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(getImgUrl(enterprise.getCompany_picture()))
                    .placeholder(R.drawable.img_default01)
                    .error(R.drawable.img_default01)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.enterprise_logo);
            // Unlike label and recommend, the name is set as is and stays visible when empty.
            holder.enterprise_name.setText(enterprise.getEnterprise_name());
            setText(holder.enterprise_label, enterprise.getLabel_name());
            setText(holder.enterprise_recommend, enterprise.getRecommend());
            // Example: "12" shows "12条评价"; an empty or null count shows nothing, but the view
            // stays visible.
            holder.comment_num.setText(StringUtil.isEmpty(enterprise.getComment_num()) ? "" : enterprise.getComment_num() + "条评价");
            holder.enterprise_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtil.isFastClick()) {
                        toEnterprise(getEnterpriseId(data), null);
                    }
                }
            });
            fillProducts(holder, data, enterprise.getHot_pro_list());
        }
        return convertView;
    }

    /**
     * 热门商品横向排列，没有商品时隐藏
     */
    private void fillProducts(Holder holder, final ProductEntity.ServiceData data, List<ProductEntity.HotListData> list) {
        // Hiding here also covers a recycled row whose previous item had products.
        if (list == null || list.isEmpty()) {
            holder.product_scroll.setVisibility(View.GONE);
            return;
        }
        holder.product_scroll.setVisibility(View.VISIBLE);
        for (int i = 0; i < list.size(); i++) {
            final ProductEntity.HotListData product = list.get(i);
            // A fresh view is inflated per product on every bind; product views are never reused.
            View v = mInflater.inflate(R.layout.item_service_product, holder.product_layer, false);
            ImageView product_icon = (ImageView) v.findViewById(R.id.product_icon);
            TextView btn_pintuan = (TextView) v.findViewById(R.id.btn_pintuan);
            TextView product_name = (TextView) v.findViewById(R.id.product_name);
            TextView product_price = (TextView) v.findViewById(R.id.product_price);
            TextView product_old_price = (TextView) v.findViewById(R.id.product_old_price);
            TextView product_buy_num = (TextView) v.findViewById(R.id.product_buy_num);
            Glide.with(mContext).load(getImgUrl(product.getPic()))
                    .placeholder(R.drawable.img_default01)
                    .error(R.drawable.img_default01)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(product_icon);
            // The badge shows only when is_fight is exactly "1"; a null value counts as not equal.
            btn_pintuan.setVisibility(TextUtils.equals("1", product.getIs_fight()) ? View.VISIBLE : View.GONE);
            product_name.setText(product.getProduct_name());
            // An empty price leaves blank but visible text; otherwise the value from
            // ViewHelper.getShowPrice gets a "¥" prefix.
            product_price.setText(StringUtil.isEmpty(product.getSpecification_price()) ? ""
                    : "¥" + ViewHelper.getShowPrice(product.getSpecification_price()));
            if (StringUtil.isEmpty(product.getSpecification_old_price())) {
                product_old_price.setVisibility(View.GONE);
            } else {
                product_old_price.setVisibility(View.VISIBLE);
                product_old_price.setText("¥" + ViewHelper.getShowPrice(product.getSpecification_old_price()));
                // setFlags replaces the paint's flags with strike-through plus anti-aliasing, so
                // the old price is drawn crossed out.
                product_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }
            // An empty or null count shows "已售0".
            product_buy_num.setText("已售" + (StringUtil.isEmpty(product.getBuy_num()) ? "0" : product.getBuy_num()));
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtil.isFastClick()) {
                        // The product's id is passed along so the enterprise screen opens on that
                        // product.
                        toEnterprise(getEnterpriseId(data), product.getProduct_id());
                    }
                }
            });
            holder.product_layer.addView(v);
        }
    }

    /**
     * The row's own enterprise_id first, else the one inside enterprise_info.
     */
    private String getEnterpriseId(ProductEntity.ServiceData data) {
        // Example: an empty enterprise_id with enterprise_info holding "7" gives "7"; if both are
        // missing the result is null, which toEnterprise ignores.
        if (StringUtil.isNotEmpty(data.getEnterprise_id())) {
            return data.getEnterprise_id();
        }
        return data.getEnterprise_info() == null ? null : data.getEnterprise_info().getEnterprise_id();
    }

    private void toEnterprise(String enterpriseId, String productId) {
        if (StringUtil.isEmpty(enterpriseId)) {
            return;
        }
        Intent intent = new Intent(mContext, ResourceDetailV4Act.class);
        intent.putExtra("id", enterpriseId);
        // The extra is added only when there is a product id, so the detail screen sees no key
        // rather than an empty value.
        if (StringUtil.isNotEmpty(productId)) {
            intent.putExtra("product_id", productId);
        }
        mContext.startActivity(intent);
    }

    private String getImgUrl(String img) {
        // Empty, null, http and https values pass through unchanged; anything else is treated as
        // relative, e.g. "a/b.png" becomes Config.IMG_URL_PRE + "a/b.png".
        if (StringUtil.isEmpty(img) || img.startsWith("http://") || img.startsWith("https://")) {
            return img;
        }
        return Config.IMG_URL_PRE + img;
    }

    private void setText(TextView tv, String text) {
        // Hidden rather than blank, so a missing title or subtitle takes no space in the row.
        if (StringUtil.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
    }

    /**
     * Child views of one row, found once at inflation so that binding does not repeat
     * findViewById.
     */
    static class Holder {
        View service_head;
        TextView title;
        TextView subtitle;
        ImageView img;
        View enterprise_view;
        ImageView enterprise_logo;
        TextView enterprise_name;
        TextView enterprise_label;
        TextView enterprise_recommend;
        TextView comment_num;
        /**
         * Shown or hidden as a whole, while product_layer below is emptied and refilled on each
         * bind.
         */
        View product_scroll;
        LinearLayout product_layer;

        Holder(View v) {
            service_head = v.findViewById(R.id.service_head);
            title = (TextView) v.findViewById(R.id.title);
            subtitle = (TextView) v.findViewById(R.id.subtitle);
            img = (ImageView) v.findViewById(R.id.img);
            enterprise_view = v.findViewById(R.id.enterprise_view);
            enterprise_logo = (ImageView) v.findViewById(R.id.enterprise_logo);
            enterprise_name = (TextView) v.findViewById(R.id.enterprise_name);
            enterprise_label = (TextView) v.findViewById(R.id.enterprise_label);
            enterprise_recommend = (TextView) v.findViewById(R.id.enterprise_recommend);
            comment_num = (TextView) v.findViewById(R.id.comment_num);
            product_scroll = v.findViewById(R.id.product_scroll);
            product_layer = (LinearLayout) v.findViewById(R.id.product_layer);
        }
    }
}

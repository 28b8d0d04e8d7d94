/*
 * Shows products as cards in a RecyclerView and reports taps on a card to an
 * OnProductClickListener. Each card has an image, a name, a current price, a struck-through old
 * price, a sales count, and a badge shown only when is_fight equals "1". Card and image sizes are
 * computed once in the constructor from the screen width and applied to every card on bind. The
 * list is held by reference, so changes to it appear only after the adapter is notified.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.entity.ProductsAndService;
import com.cydaren.makerstar.util.DensityUtil;
import com.cydaren.makerstar.util.ViewHelper;

import java.util.List;

public class ProductRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<ProductsAndService> mList;
    /**
     * May be null, and taps are then ignored.
     */
    private OnProductClickListener mListener;

    //一个商品占屏幕宽一半
    private int w1, w2;
    private int screenWidth;


    public ProductRecyclerAdapter(Context context, List<ProductsAndService> list, OnProductClickListener l) {
        this.mContext = context;
        this.mList = list;
        this.mListener = l;
        screenWidth = App.getInstance().appData.getWidth();
        // w1 sizes the card and w2 the image, each being half of the screen width minus a dp
        // margin; on a 1080 px screen where 45dp and 46dp convert to 135 and 138 px, w1 = 472 and
        // w2 = 471 after integer division.
        w1 = (screenWidth - DensityUtil.dip2px(context, 45)) / 2;
        w2 = (screenWidth - DensityUtil.dip2px(context, 46)) / 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_product_v2, parent, false);
        ProductHolder holder = new ProductHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ProductHolder) {
            // Card height is four thirds of its width, e.g. 472 * 4 / 3 = 629, and the image keeps
            // a 33:26 ratio, e.g. 471 * 26 / 33 = 371.
            LinearLayout.LayoutParams ps1 = new LinearLayout.LayoutParams(w1, w1 * 4 / 3);
            ((ProductHolder) holder).product_view.setLayoutParams(ps1);
            ViewGroup.LayoutParams ps2 = ((ProductHolder) holder).product_icon.getLayoutParams();
            ps2.width = w2;
            ps2.height = w2 * 26 / 33;
            ((ProductHolder) holder).product_icon.setLayoutParams(ps2);

            ProductsAndService pas = mList.get(position);
            //加载图片
            if (mContext != null) {
                // The image URL is the configured prefix plus the product's picture path, and the
                // default drawable covers both loading and errors.
                Glide.with(mContext)
                        .load(Config.IMG_URL_PRE + pas.getPic())
                        .placeholder(R.drawable.img_default01)
                        .error(R.drawable.img_default01)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .bitmapTransform(new CenterCrop(mContext))
                        .crossFade(1000)
                        .into(((ProductHolder) holder).product_icon);
            }
            ((ProductHolder) holder).product_name.setText(pas.getName());
            ((ProductHolder) holder).product_price.setText(ViewHelper.getShowPrice(pas.getSpecification_price_min()));
            ((ProductHolder) holder).product_old_price.setText(ViewHelper.getShowPrice(pas.getSpecification_old_price_min()));
            (((ProductHolder) holder).product_old_price).getPaint().setFlags((((ProductHolder) holder).product_old_price).getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            ((ProductHolder) holder).product_sel_num.setText("销量" + pas.getSel_num());

            ((ProductHolder) holder).btn_pintuan.setVisibility(TextUtils.equals("1", pas.getIs_fight()) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ViewGroup product_view;
        ImageView product_icon;
        TextView product_name;
        TextView product_price;
        TextView product_old_price;
        TextView product_sel_num;
        ImageView btn_pintuan;

        public ProductHolder(View itemView) {
            super(itemView);
            product_view = (ViewGroup) itemView.findViewById(R.id.product_view);
            product_icon = (ImageView) itemView.findViewById(R.id.product_icon);
            product_name = (TextView) itemView.findViewById(R.id.product_name);
            product_price = (TextView) itemView.findViewById(R.id.product_price);
            product_old_price = (TextView) itemView.findViewById(R.id.product_old_price);
            product_sel_num = (TextView) itemView.findViewById(R.id.product_sel_num);
            btn_pintuan = (ImageView) itemView.findViewById(R.id.btn_pintuan);

            // The whole card is clickable, and the holder itself handles the tap.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                // getAdapterPosition reads the card's position at tap time, so it follows items
                // moved or inserted since the bind.
                mListener.onClick(mList.get(getAdapterPosition()));
            }
        }
    }

    /**
     * Receives the tapped product object rather than its position.
     */
    public interface OnProductClickListener {
        public void onClick(ProductsAndService product);
    }
}

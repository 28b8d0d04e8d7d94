/*
 * Sizes result cards for a RecyclerView from the screen width. onCreateViewHolder inflates each
 * card and fixes its background width and image size, while binding sets nothing. The number of
 * rows therefore follows the string list, and their content comes from the layout. Every position
 * reports the single view type ITEM_TYPE_NORMAL.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.util.DensityUtil;

import java.util.List;

public class ProductResultAdapter extends RecyclerView.Adapter {
    private int ITEM_TYPE_NORMAL = 0;

    Context mCtx;
    List<String> mList;

    //一个商品占屏幕宽一半
    private int w1, w2;
    private int screenWidth;


    public ProductResultAdapter(Context ctx, List<String> list) {
        this.mCtx = ctx;
        this.mList = list;
        screenWidth = App.getInstance().appData.getWidth();
        // w1 is half the screen width less 45dp, and w2 is half less 47dp; on 1080 px with 135 and
        // 141 px margins, w1 = 472 and w2 = 469.
        w1 = (screenWidth - DensityUtil.dip2px(mCtx, 45)) / 2;
        w2 = (screenWidth - DensityUtil.dip2px(mCtx, 47)) / 2;
    }

    //创建view,如果是recyclerview自带的动画，则创建的该view将自动具有删除和添加的动画
    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mCtx).inflate(R.layout.item_search, parent, false);
        ProductViewHolder pvh = new ProductViewHolder(v);
        // Sizes are set once per created holder, since they are the same for every row, and the
        // height wraps content; the image becomes 469 wide and 469 * 26 / 33 = 369 high.
        LinearLayout.LayoutParams ps1 = new LinearLayout.LayoutParams(w1, LinearLayout.LayoutParams.WRAP_CONTENT);
        pvh.viewbg.setLayoutParams(ps1);
        ViewGroup.LayoutParams ps2 = pvh.productIcon.getLayoutParams();
        ps2.width = w2;
        ps2.height = w2 * 26 / 33;
        pvh.productIcon.setLayoutParams(ps2);
        return pvh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        public View viewbg;
        public ImageView productIcon;

        public ProductViewHolder(View itemView) {
            super(itemView);
            viewbg = itemView.findViewById(R.id.viewbg);
            productIcon = (ImageView) itemView.findViewById(R.id.product_icon);
        }
    }

}

/*
 * Backs a list of category sections where each row has a header label and a grid of subcategories,
 * and getPinnedHeaderState and configurePinnedHeader drive the list's pinned header. getView
 * builds a TypeAdapter for the row's grid and shows the label only where the category name changes
 * from the previous row. Tapping a grid cell opens ProductSearchResultAct with that subcategory's
 * name and id. The row list is held by reference, and updateData replaces its contents in place by
 * clearing and refilling it before notifying the view.
 */
package com.cydaren.makerstar.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.entity.SortEntity;
import com.cydaren.makerstar.ui.v4.ProductSearchResultAct;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.DensityUtil;
import com.cydaren.makerstar.widget.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class PinnedAdapter extends BaseAdapter {

    /**
     * The constructor replaces this with its argument, so the adapter shares that list with its
     * caller, and getCount expects it to be non-null.
     */
    private ArrayList<SortEntity> data = new ArrayList<>();
    private Context context;

    public PinnedAdapter(Context context, ArrayList<SortEntity> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Refills the shared list in place rather than swapping the reference, so anyone else holding
     * the list sees the new contents too.
     */
    public void updateData(ArrayList<SortEntity> lists){
        data.clear();
        data.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only for an empty list, and configurePinnedHeader relies on that to skip
        // header setup.
        if (data != null && !data.isEmpty()) {
            return data.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.panned_item_right2, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // A fresh TypeAdapter is built on every bind, so a recycled row never keeps the grid of
        // the row it showed before.
        List<SortEntity.CategoryList> type_list = data.get(position).getProduct_category_list();
        TypeAdapter adapter = new TypeAdapter(context, R.layout.layout_type_item, type_list);
        vh.gvRight.setAdapter(adapter);
        // Row 0 always shows its label, and later rows show it only when the name changes: names
        // A, A, B give labels on rows 0 and 2 and none on row 1.
        if (position == 0) {
            vh.tvRight.setVisibility(View.VISIBLE);
            vh.tvRight.setText(data.get(position).getCategory_name());
        } else {
            // 非第一个，则对比此数据与前一个数据的重复性
            if (!TextUtils.equals(data.get(position).getCategory_name(), data.get(position - 1).getCategory_name())) {
                vh.tvRight.setVisibility(View.VISIBLE);
                vh.tvRight.setText(data.get(position).getCategory_name());
            } else {
                vh.tvRight.setVisibility(View.GONE);
            }
        }

        // The listener is reset on each bind and captures this row's position, so the cell index
        // position2 is resolved against the current row's subcategory list.
        vh.gvRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
                //每个item的点击效果
                Intent intent = new Intent(context, ProductSearchResultAct.class);
                intent.putExtra("search_type", "0");
                intent.putExtra("form_type", "type");
                intent.putExtra("keyWord", data.get(position).getProduct_category_list().get(position2).getName());
                intent.putExtra("category_id", data.get(position).getProduct_category_list().get(position2).getId());
                // The context must be an Activity, because the next line casts it to apply the
                // slide transition.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.anim_right_to_left_in, R.anim.anim_right_to_left_out);
            }
        });
        return convertView;
    }

// 当前grupposition是否显示group的条目

    /**
     * @param position 列表条目
     * @return 下标总是小于0
     * @PINNED_HEADER_GONE 0
     * 下标总是大于0
     * @PINNED_HEADER_PUSHED_UP 2
     * @PINNED_HEADER_VISIBLE 1
     */
    public int getPinnedHeaderState(int position) {
        // Negative position gives GONE, a positive row whose category name differs from the
        // next row gives PUSHED_UP, and everything else, including row 0, gives VISIBLE.
        if (position < 0) {
            return PINNED_HEADER_GONE;
        }
        if (position > 0) {

            if (position == 0) {
                return PINNED_HEADER_VISIBLE;
            }
            // The comparison is with the next row, not the previous one.
            if (position + 1 >= data.size()) {
                return PINNED_HEADER_VISIBLE;
            }
            String current = data.get(position).getCategory_name();
            String next = data.get(position + 1).getCategory_name();

            //如果两字母相同，表示这是同一组
            if (!TextUtils.equals(current, next)) {
                return PINNED_HEADER_PUSHED_UP;
            }
        }
        return PINNED_HEADER_VISIBLE;
    }

    /**
     * Values returned by getPinnedHeaderState.
     */
    public static final int PINNED_HEADER_GONE = 0;
    public static final int PINNED_HEADER_VISIBLE = 1;
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    public void configurePinnedHeader(View header, int position) {
        SortEntity sortEntity = (SortEntity) getItem(position);
        if (sortEntity == null) {
            return;
        }
        // Only a TextView header receives the category name, and any other header view is left as
        // it was.
        if (header instanceof TextView) {
            ((TextView) header).setText(sortEntity.getCategory_name());
        }
    }

    /**
     * Caches the row's label and grid lookups so getView skips findViewById on recycled rows.
     */
    static class ViewHolder {
        TextView tvRight;
        TextView tvContent;
        GridViewForScrollView gvRight;

        ViewHolder(View view) {
            tvRight = (TextView) view.findViewById(R.id.tv_right);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            gvRight = (GridViewForScrollView) view.findViewById(R.id.gv_right);
        }
    }

    /**
     * Binds each subcategory to a square icon and its name inside a row's grid.
     */
    public class TypeAdapter extends CommonAdapter<SortEntity.CategoryList> {
        private Context mContext;

        public TypeAdapter(Context context, int layoutId, List<SortEntity.CategoryList> datas) {
            super(context, layoutId, datas);
            mContext = context;
        }

        @Override
        public void convert(com.cydaren.makerstar.util.ViewHolder holder, SortEntity.CategoryList type) {
            ImageView item_icon = (ImageView) holder.getView(R.id.item_icon);
            TextView item_name = (TextView) holder.getView(R.id.item_name);
            // Three icons share the screen width minus 140dp: if dip2px gives 420 px on a 1080 px
            // screen, w = (1080 - 420) / 3 = 220, and the icon is 220 by 220.
            int w = (App.getInstance().appData.getWidth() - DensityUtil.dip2px(PinnedAdapter.this.context, 140)) / 3;
            LinearLayout.LayoutParams ps1 = new LinearLayout.LayoutParams(w, w);
            item_icon.setLayoutParams(ps1);
            if (mContext != null) {
                // The image URL is the configured prefix plus the subcategory's image path, and
                // the default drawable shows both while loading and on failure.
                Glide.with(mContext).load(Config.IMG_URL_PRE + type.getImg())
                        .placeholder(R.drawable.img_default01)
                        .error(R.drawable.img_default01)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .crossFade(100)
                        .into(item_icon);
            }
            item_name.setText(type.getName());
        }
    }
}

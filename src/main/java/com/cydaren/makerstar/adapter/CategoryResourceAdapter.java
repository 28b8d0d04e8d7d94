/*
 * Binds a list of two-level categories into rows, each with a title, an arrow and a FlowLayout of
 * child chips built from the entity's product_category_list. A row tap flips the expanded state
 * held in each SortEntity's arrowSelect flag and rebinds every row through notifyDataSetChanged,
 * so after the rebind visibility comes from the model, not from the recycled view. A chip tap goes
 * to sbClick, which reports its id and name through the OnEventClick callback, marks that child
 * selected and expands its parent. Without a listener set through setOnEventClick the selection
 * still updates but nothing is reported.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.entity.SortEntity;
import com.cydaren.makerstar.widget.FlowLayout;

import java.util.List;

public class CategoryResourceAdapter extends BaseAdapter {
    Context mCtx;
    /**
     * The adapter holds the caller's list reference and writes select and arrowSelect flags into
     * its entities, so the caller sees those changes.
     */
    List<SortEntity> mlist;

    public CategoryResourceAdapter(Context ctx, List<SortEntity> sortEntityList) {
        this.mCtx = ctx;
        this.mlist = sortEntityList;
    }

    @Override
    public int getCount() {
        // Row count equals the list size; a null list throws here when the list view asks for its
        // count.
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row view carries its ViewHolder as its tag, so the child views are looked up
        // only when a row is first inflated.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_group, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final SortEntity bean = mlist.get(position);

        viewHolder.title.setText(bean.getCategory_name());
        // Chips are rebuilt on each bind because the FlowLayout of a recycled row still holds the
        // previous group's chips; removeAllViews clears them before the new ones are added.
        if (bean.getProduct_category_list() != null && !bean.getProduct_category_list().isEmpty()) {
            viewHolder.arror.setVisibility(View.VISIBLE);
            viewHolder.fl.setVisibility(View.GONE);
            viewHolder.fl.removeAllViews();
            for (int i = 0; i < bean.getProduct_category_list().size(); i++) {
                final SortEntity.CategoryList categoryList = (SortEntity.CategoryList) bean.getProduct_category_list().get(i);
                // Each chip's tag holds its CategoryList, which sbClick reads back on a tap, and
                // its selected state mirrors that entry's select flag.
                View v = LayoutInflater.from(mCtx).inflate(R.layout.item_child, viewHolder.fl, false);
                TextView tv = (TextView) v.findViewById(R.id.name);
                tv.setTag(categoryList);
                tv.setSelected(categoryList.isSelect());
                tv.setOnClickListener(sbClick);
                tv.setText(categoryList.getName());
                viewHolder.fl.addView(v);
            }
        } else {
            // A group with no children hides the arrow and empties its flow area.
            viewHolder.arror.setVisibility(View.GONE);
            viewHolder.fl.setVisibility(View.GONE);
            viewHolder.fl.removeAllViews();
        }
        // Final visibility comes from arrowSelect and overrides the GONE set above; for example, a
        // group with three children and arrowSelect true shows its three chips and the up arrow.
        viewHolder.arror.setTag(viewHolder);
        if (bean.isArrowSelect()) {
            viewHolder.fl.setVisibility(View.VISIBLE);
            viewHolder.arror.setImageResource(R.drawable.ico_arrow_up);
        } else {
            viewHolder.fl.setVisibility(View.GONE);
            viewHolder.arror.setImageResource(R.drawable.ico_arrow_down);
        }
        // The listener sits on the whole row, whose tag is the ViewHolder read back below;
        // position is captured at bind time, which is why it is final.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder vh = (ViewHolder) v.getTag();
                // Flipping the arrow's selected state gives immediate feedback, but the
                // notifyDataSetChanged below rebinds every row from arrowSelect, and that decides
                // what stays visible.
                if (vh.arror.isSelected()) {
                    vh.arror.setSelected(false);
                    vh.arror.setImageResource(R.drawable.ico_arrow_down);
                    vh.fl.setVisibility(View.GONE);
                } else {
                    vh.arror.setImageResource(R.drawable.ico_arrow_up);
                    vh.arror.setSelected(true);
                    vh.fl.setVisibility(View.VISIBLE);
                }
                // Only the tapped row can hold arrowSelect, toggled from its current state, so after
                // the rebind at most one group is expanded.
                for (int i = 0; i < mlist.size(); i++) {
                    if (i == position) {
                        mlist.get(i).setArrowSelect(!mlist.get(i).isArrowSelect());
                    } else {
                        mlist.get(i).setArrowSelect(false);
                    }
                }
                CategoryResourceAdapter.this.notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Holds the title, flow area and arrow of one inflated group row, found once and reused while
     * the view is recycled.
     */
    class ViewHolder {
        TextView title;
        FlowLayout fl;
        ImageView arror;

        public ViewHolder(View v) {
            this.title = (TextView) v.findViewById(R.id.name1);
            this.fl = (FlowLayout) v.findViewById(R.id.fl);
            this.arror = (ImageView) v.findViewById(R.id.arror);
        }
    }

    //一级分类点击事件
    View.OnClickListener titleClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view's tag must be a SortEntity; that group becomes the only selected one by
            // equals, every child selection in all groups is cleared, and then every row is
            // rebound.
            SortEntity s = (SortEntity) v.getTag();
            v.setSelected(true);
            if (onEventClick != null) {
                onEventClick.onClick(s.getId(), s.getCategory_name());
            }
            for (int i = 0; i < mlist.size(); i++) {
                SortEntity entity = mlist.get(i);
                if (s.equals(entity)) {
                    mlist.get(i).setSelect(true);
                } else {
                    mlist.get(i).setSelect(false);
                }
                if (entity.getProduct_category_list() != null && !entity.getProduct_category_list().isEmpty()) {
                    for (int j = 0; j < entity.getProduct_category_list().size(); j++) {
                        ((SortEntity.CategoryList) mlist.get(i).getProduct_category_list().get(j)).setSelect(false);
                    }
                }
            }
            notifyDataSetChanged();
        }
    };

    //二级分类点击事件
    View.OnClickListener sbClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the CategoryList stored on the chip at bind time.
            SortEntity.CategoryList bean = (SortEntity.CategoryList) v.getTag();
            v.setSelected(true);
            if (onEventClick != null) {
                onEventClick.onClick(bean.getId(), bean.getName());
            }
            // Each group loses its selection and is expanded only if its child list contains the
            // tapped item, so tapping a chip in group 2 of 4 leaves only group 2 open with only
            // that chip selected; matching relies on CategoryList.equals.
            for (int i = 0; i < mlist.size(); i++) {
                SortEntity entity = mlist.get(i);
                mlist.get(i).setSelect(false);//取消一级选中
                mlist.get(i).setArrowSelect(false);
                if (entity.getProduct_category_list() != null && !entity.getProduct_category_list().isEmpty()) {//遍历二级
                    {
                        if (entity.getProduct_category_list().contains(bean)) {//找到点击对象所在的一级分类
                            mlist.get(i).setArrowSelect(true);//一级分类展开
                        } else {
                            mlist.get(i).setArrowSelect(false);
                        }
                        //遍历二级分类,找到被点击的对象与之相等，则置当前二级分类被选中为true，否则为false
                        for (int j = 0; j < entity.getProduct_category_list().size(); j++) {
                            if (entity.getProduct_category_list().get(j).equals(bean)) {
                                ((SortEntity.CategoryList) mlist.get(i).getProduct_category_list().get(j)).setSelect(true);
                            } else {
                                ((SortEntity.CategoryList) mlist.get(i).getProduct_category_list().get(j)).setSelect(false);
                            }
                        }
                    }
                }
                notifyDataSetChanged();
            }
        }
    };

    /**
     * Receives the id and name of the tapped category, from either level.
     */
    public interface OnEventClick {
        public void onClick(String id, String name);
    }

    public OnEventClick onEventClick;

    /**
     * Replaces any earlier listener; passing null stops reporting.
     */
    public void setOnEventClick(OnEventClick onEventClick) {
        this.onEventClick = onEventClick;
    }
}

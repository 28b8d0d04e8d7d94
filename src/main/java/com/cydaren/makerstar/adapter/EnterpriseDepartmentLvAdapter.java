/*
 * Lists sub-departments in a plain ListView, one row per entry in childrenBeanList, each showing a
 * department name and its employee count. Rows are inflated once and then recycled through a
 * holder kept in the view tag.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.entity.EnterpriseContactInfo;

import java.util.List;

public class EnterpriseDepartmentLvAdapter extends BaseAdapter {
    private Context mContext;
    private List<EnterpriseContactInfo.DataBean.EnterpriseContactDirectoryBean.ChildrenBean> childrenBeanList;

    public EnterpriseDepartmentLvAdapter(Context mContext, List<EnterpriseContactInfo.DataBean.EnterpriseContactDirectoryBean.ChildrenBean> childrenBeanList) {
        this.mContext = mContext;
        this.childrenBeanList = childrenBeanList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the view never asks getItem or getView for a
        // position.
        return childrenBeanList == null ? 0 : childrenBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return childrenBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        EnterpriseDepartmentLvViewHolder viewHolder = null;
        // Only a fresh row is inflated and has its TextView looked up. A recycled row returns its
        // holder from the tag.
        if (view == null) {
            viewHolder = new EnterpriseDepartmentLvViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.enterprise_department_lv_item, viewGroup, false);
            viewHolder.department_name_tv = (TextView) view.findViewById(R.id.department_name_tv);
            view.setTag(viewHolder);
        } else {

            viewHolder = (EnterpriseDepartmentLvViewHolder) view.getTag();
        }
        // The name is followed by the employee count in parentheses. For example, Design with 4
        // employees gives Design(4).
        viewHolder.department_name_tv.setText(childrenBeanList.get(position).getDept_name() + "(" + childrenBeanList.get(position).getEmployee_count() + ")");
        return view;
    }

    class EnterpriseDepartmentLvViewHolder {
        TextView department_name_tv;
    }
}

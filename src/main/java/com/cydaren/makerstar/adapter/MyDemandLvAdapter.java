/*
 * Lists demand entries for one of two views chosen by a constructor flag. Each row gets a type
 * icon, title, description, and a status label and time line picked from the numeric status. The
 * same status code gives different labels in the two views. A null list is shown as empty.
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
import com.cydaren.makerstar.entity.MyDemandInfo;

import java.util.List;

public class MyDemandLvAdapter extends BaseAdapter {

    private Context mContext;
    private List<MyDemandInfo> demandInfoList;
    private boolean isSubmitSourcing;   // true：发布的需求；false：报名的需求

    public MyDemandLvAdapter(Context mContext, List<MyDemandInfo> demandInfoList, boolean isSubmitSourcing) {
        this.mContext = mContext;
        this.demandInfoList = demandInfoList;
        this.isSubmitSourcing = isSubmitSourcing;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view shows nothing instead of failing.
        if (demandInfoList == null) {
            return 0;
        }
        return demandInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this assumes the list is non-null and the position is in range.
        return demandInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View covertView, ViewGroup parent) {
        View view = covertView;
        MyDemandLvViewHolder holder;
        if (view == null) {
            holder = new MyDemandLvViewHolder();
            // Passing parent with false keeps the parent's layout params without attaching the
            // view twice.
            view = LayoutInflater.from(mContext).inflate(R.layout.my_demand_lv_item, parent, false);
            holder.type_iv = (ImageView) view.findViewById(R.id.type_iv);
            holder.title_tv = (TextView) view.findViewById(R.id.title_tv);
            holder.describe_tv = (TextView) view.findViewById(R.id.describe_tv);
            holder.time_tv = (TextView) view.findViewById(R.id.time_tv);
            holder.status_tv = (TextView) view.findViewById(R.id.status_tv);
            view.setTag(holder);
        } else {
            holder = (MyDemandLvViewHolder) view.getTag();
        }

        MyDemandInfo info = demandInfoList.get(position);
        // The icon shows only when the project type equals 1.
        holder.type_iv.setVisibility(info.getPub_project_type() == 1 ? View.VISIBLE : View.GONE);
        holder.title_tv.setText(info.getTitle());
        holder.describe_tv.setText(info.getDescribe());
        // 状态：0报名中、1进行中、2完成、3评价、4关闭
        switch (info.getStatus()) {
            case 0:
                holder.status_tv.setText(isSubmitSourcing ? "报名中" : "");
                holder.time_tv.setText(isSubmitSourcing ? "发布时间：" + info.getPub_time() : "");
                break;
            case 1:
                holder.status_tv.setText(isSubmitSourcing ? "进行中" : "已报名");
                holder.time_tv.setText(isSubmitSourcing ? "合作时间：" + info.getWork_time() : "报名时间：" + info.getApply_date());
                break;
            case 2:
                holder.status_tv.setText(isSubmitSourcing ? "已完成" : "进行中");
                holder.time_tv.setText(isSubmitSourcing ? "完成时间：" + info.getFinish_time() : "合作时间：" + info.getWork_time());
                break;
            case 3:
                holder.status_tv.setText(isSubmitSourcing ? "已评价" : "已完成");
                holder.time_tv.setText(isSubmitSourcing ? "评价时间：" + info.getEvaluate_time() : "完成时间：" + info.getFinish_time());
                break;
            case 4:
                holder.status_tv.setText(isSubmitSourcing ? "已关闭" : "已评价");
                holder.time_tv.setText(isSubmitSourcing ? "关闭时间：" + info.getClose_time() : "评价时间：" + info.getEvaluate_time());
                break;
        }

        return view;
    }

    class MyDemandLvViewHolder{
        ImageView type_iv;
        TextView title_tv;
        TextView describe_tv;
        TextView time_tv;
        TextView status_tv;
    }
}

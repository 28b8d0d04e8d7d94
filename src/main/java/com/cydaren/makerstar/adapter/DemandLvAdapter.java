/*
 * Shows a list of Demand records in a ListView adapter, one inflated row per record, reusing
 * recycled rows through a holder kept in each row's tag. getView reads each record's project type,
 * text fields, price and status. It turns the type and status codes into an icon and a fixed
 * label, and the price into either a negotiable label or an amount in yuan.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.entity.Demand;

import java.util.List;

public class DemandLvAdapter extends BaseAdapter {

    private Context mContext;
    private List<Demand> demandList;

    public DemandLvAdapter(Context mContext, List<Demand> demandList) {
        this.mContext = mContext;
        this.demandList = demandList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested; getItem and getView index the
        // list directly and need it non-null once the count is above zero.
        return demandList == null ? 0 : demandList.size();
    }

    @Override
    public Object getItem(int i) {
        return demandList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so an id does not stay with a record when the list
        // changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        DemandLvViewHolder holder = null;
        if (convertView == null) {
            holder = new DemandLvViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.demand_lv_item, viewGroup, false);

            holder.icon_iv = (ImageView) convertView.findViewById(R.id.icon_iv);
            holder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
            holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.need_time_tv = (TextView) convertView.findViewById(R.id.need_time_tv);
            holder.price_tv = (TextView) convertView.findViewById(R.id.price_tv);
            holder.status_tv = (TextView) convertView.findViewById(R.id.status_tv);

            // The holder is kept in the tag so that a recycled row, handled in the else branch,
            // skips the findViewById lookups.
            convertView.setTag(holder);
        }else{
            holder = (DemandLvViewHolder) convertView.getTag();
        }

        int pub_project_type = demandList.get(i).getPub_project_type();
        String content = demandList.get(i).getContent();
        String title = demandList.get(i).getTitle();
        String need_time = demandList.get(i).getNeed_time();
        String price = demandList.get(i).getPrice();
        int status = demandList.get(i).getStatus();

        // Type 0 picks ico02 and type 1 picks ico01; any other value shows the error icon.
        holder.icon_iv.setImageResource(
                pub_project_type == 0 ? R.drawable.demand_recognition_ico02 :
                pub_project_type == 1 ? R.drawable.demand_recognition_ico01:
                R.drawable.ico_error);

        holder.content_tv.setText(content);
        holder.title_tv.setText(title);
        // An empty or null duration hides the view; the text is still set, so a value of 30 reads
        // 工期30天.
        holder.need_time_tv.setVisibility(TextUtils.isEmpty(need_time) ? View.GONE : View.VISIBLE);
        holder.need_time_tv.setText("工期" + need_time + "天");
        // price must parse as a number or Double.valueOf throws; "0" or "0.00" shows 面议, while
        // "1500" shows ￥1500, built from the original string.
        holder.price_tv.setText(Double.valueOf(price) == 0.00 ? "面议" : "￥" + price);
        // Codes 2, 3 and 4 share one finished label, and any other code falls through to the last
        // label.
        holder.status_tv.setText(
                status == 0 ? "报名中" :
                status == 1 ? "合作中" :
                status == 2 ||status == 3 ||status == 4 ? "已完结" :
                        "载入中");

        return convertView;
    }

    class DemandLvViewHolder{
        ImageView icon_iv;
        TextView content_tv;
        TextView title_tv;
        TextView need_time_tv;
        TextView price_tv;
        TextView status_tv;
    }

}

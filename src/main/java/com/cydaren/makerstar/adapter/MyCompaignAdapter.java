/*
 * Shows campaign entries as rows with title, formatted time span, rounded image and count, without
 * any network calls of its own. The mode field chooses what fills the rest of the row. In mode 1
 * the time line is overwritten by a registration-fee label, and the cancel button becomes a
 * read-only badge chosen by order status. Otherwise the button is hidden and the audit flag is
 * shown.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.entity.CampaignEntity;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class MyCompaignAdapter extends BaseAdapter {


    Context ctx;
    /**
     * Read directly by getCount and getView, so it must not be null.
     */
    List<CampaignEntity> datas;
    int index=2;

    // 1: show the registration fee and order status
    int mtype;

    /**
     * The list is kept by reference, so later changes to it appear after notifyDataSetChanged.
     */
    public MyCompaignAdapter(Context ctx, List<CampaignEntity> data){

        this.ctx=ctx;
        this.datas=data;

    }

    /**
     * Triggers a rebind so rows switch between fee/badge mode and audit-status mode.
     */
    public void setMtype(int mtype) {
        this.mtype = mtype;
        notifyDataSetChanged();
    }

    public void setData(int type){
        this.index=type;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches a holder only for new rows; recycled rows reuse the holder from the
        // tag.
        if(convertView==null){
            convertView= LayoutInflater.from(ctx).inflate(R.layout.my_compaign_item,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else
            holder= (ViewHolder) convertView.getTag();

        CampaignEntity item=datas.get(position);


        holder.compaign_item_name.setText(item.getTitle());

        if(!TextUtils.isEmpty(item.getDate())&&!TextUtils.isEmpty(item.getEndDate())){
            holder.compaign_item_time.setText(TimeUtils.activityTime(item.getDate(),item.getEndDate(),true));
        }

        // Glide.with needs a non-null context, so image loading is skipped without one.
        if (ctx != null) {
            // The same default drawable is used while loading and on error. The image fades in
            // over 1000 ms, caches the source data on disk, and is drawn with corners of radius 5
            // and no margin.
            Glide
                    .with(ctx)
                    .load(Config.IMG_URL_PRE + item.getImage())
                    .error(R.drawable.img_default02)
                    .placeholder(R.drawable.img_default02)
                    .crossFade(1000)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .bitmapTransform(new RoundedCornersTransformation(ctx, 5, 0))
                    .into(holder.image);

        }

        holder.counttxt.setText(item.getCount());


        if (mtype==1) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

            // An empty amount or exactly "0.00" shows the free label. Any other text is shown with
            // a currency suffix, so "25.00" gives "报名费：25.00元". Because the comparison is on exact
            // text, "0" would show as an amount.
            String money = item.getActual_amount();
            if (StringUtil.isNotEmpty(money)) {

                // This replaces the time span set above, so in mode 1 that line shows only the
                // fee.
                if (TextUtils.equals(money, "0.00")) {
                    holder.compaign_item_time.setText("报名费：免费");
                } else {
                    holder.compaign_item_time.setText("报名费："+money+"元");
                }

            } else {
                holder.compaign_item_time.setText("报名费：免费");
            }

            String status = item.getOrder_status();
            if (StringUtil.isNotEmpty(status)) {
                // "2" or "3" gives a greyed cancelled badge, and "1" gives a registered badge in
                // the main style. Any other or empty status hides the button. Each visible branch
                // sets its own text, background and color because recycled rows may carry the
                // other style.
                if (TextUtils.equals("2", status) || TextUtils.equals("3", status)) {

                    holder.cancel.setVisibility(View.VISIBLE);
                    holder.cancel.setText("已取消");
                    holder.cancel.setBackgroundResource(R.drawable.shape_btn_enable);
                    holder.cancel.setTextColor(ctx.getResources().getColor(R.color.text_666));

                } else if(TextUtils.equals("1", status)){

                    holder.cancel.setVisibility(View.VISIBLE);
                    holder.cancel.setText("已报名");
                    holder.cancel.setBackgroundResource(R.drawable.shape_main_btn);
                    holder.cancel.setTextColor(ctx.getResources().getColor(R.color.white));
                } else {
                    holder.cancel.setVisibility(View.GONE);
                }
            } else {
                holder.cancel.setVisibility(View.GONE);
            }
            holder.compaign_item_status.setVisibility(View.VISIBLE);
        }else{
            holder.cancel.setVisibility(View.GONE);
            holder.compaign_item_status.setVisibility(View.VISIBLE);
            holder.compaign_item_status.setText(item.getAuditFlag());
        }

        return convertView;
    }

    class ViewHolder{
        TextView compaign_item_name;
        TextView compaign_item_time;
        TextView compaign_item_status;

        ImageView image;
        Button cancel;
        TextView counttxt;

        public ViewHolder(View convertView){
            compaign_item_name= (TextView) convertView.findViewById(R.id.compaign_item_name);
            compaign_item_time= (TextView) convertView.findViewById(R.id.compaign_item_time);
            image= (ImageView) convertView.findViewById(R.id.image);
            cancel= (Button) convertView.findViewById(R.id.cancel);
            counttxt= (TextView) convertView.findViewById(R.id.counttxt);

            // Uses the setText overload that takes a string resource id.
            cancel.setText(R.string.cancle_registration);

            compaign_item_status= (TextView) convertView.findViewById(R.id.compaign_item_status);

        }
    }


}

/*
 * Builds the rows of a venue list: picture, capacity, allowed uses, name, address, and two price
 * columns derived from the venue's booking modes. getView reuses rows through a holder kept in the
 * view tag and rebinds every field on each call. Taps on the row and on its confirm button go,
 * with the row position, to the two methods of the registered OnViewClickListener, which has to be
 * set before rows can be tapped. The price columns are filled by scanning the mode list, so what
 * they show depends on the member and reservation type of each mode.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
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
import com.cydaren.makerstar.entity.VenuesInfo;
import com.cydaren.makerstar.util.ViewHelper;

import java.util.List;

public class VenuesLvAdapter extends BaseAdapter {

    private Context mContext;

    private List<VenuesInfo.DataBean> venuesList;

    private OnViewClickListener onViewClickListener;

    public VenuesLvAdapter(Context mContext, List<VenuesInfo.DataBean> venuesList) {
        this.mContext = mContext;
        this.venuesList = venuesList;
    }

    public int getCount() {
        // A null list counts as empty, but getItem and getView need a real list whenever this
        // count is above zero.
        return venuesList == null ? 0 : venuesList.size();
    }

    public Object getItem(int position) {
        return venuesList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        VenuesLvViewHolder holder;
        if (convertView == null) {
            holder = new VenuesLvViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.venues_lv_item, parent, false);

            holder.venues_bg_iv = (ImageView) convertView.findViewById(R.id.venues_bg_iv);

            holder.venues_item_ll = (LinearLayout) convertView.findViewById(R.id.venues_item_ll);

            holder.confirm_tv = (TextView) convertView.findViewById(R.id.confirm_tv);

            holder.venues_size_tv = (TextView) convertView.findViewById(R.id.venues_size_tv);

            holder.venues_use_tv = (TextView) convertView.findViewById(R.id.venues_use_tv);

            holder.resident_money_tv = (TextView) convertView.findViewById(R.id.resident_money_tv);

            holder.resident_half_hour_tv = (TextView) convertView.findViewById(R.id.resident_half_hour_tv);

            holder.non_resident_money_tv = (TextView) convertView.findViewById(R.id.non_resident_money_tv);

            holder.non_resident_half_hour_tv = (TextView) convertView.findViewById(R.id.non_resident_half_hour_tv);

            holder.venues_name_tv = (TextView) convertView.findViewById(R.id.venues_name_tv);

            holder.venues_address_tv = (TextView) convertView.findViewById(R.id.venues_address_tv);

            convertView.setTag(holder);
        } else {
            holder = (VenuesLvViewHolder) convertView.getTag();
        }

        // Listeners are recreated on each bind, so a recycled row reports the position it now
        // shows.
        holder.venues_item_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClickListener.onItemClick(view, position);
            }
        });

        holder.confirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClickListener.onConfirmClick(view, position);
            }
        });

        VenuesInfo.DataBean dataBean = venuesList.get(position);

        Glide.with(mContext).load(Config.IMG_URL_PRE + dataBean.getImg()).placeholder(R.drawable.default_img01).error(R.drawable.default_img01).diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade(1000).into(holder.venues_bg_iv);

        // Capacity gets the "人" (people) suffix, e.g. 20 becomes "20人".
        holder.venues_size_tv.setText(dataBean.getHold_num() + "人");

        // Each comma between use names becomes three spaces, e.g. "a,b" becomes "a   b".
        String workspace_type_names = dataBean.getWorkspace_type_names().replaceAll("\\,", "   ");

        holder.venues_use_tv.setText(workspace_type_names);
        // All four price views are cleared first because a recycled row may still hold the
        // previous venue's prices. A mode list with no matching entry leaves them blank.
        holder.resident_money_tv.setText("");
        holder.resident_half_hour_tv.setText("");
        holder.non_resident_money_tv.setText("");
        holder.non_resident_half_hour_tv.setText("");
        List<VenuesInfo.DataBean.ModeListBean> mode_list = dataBean.getMode_list();
        // Each mode writes to the column of its member type, so when several modes share a type
        // the last one in the list wins. Member types other than 1 and 2 are ignored.
        for (int i = 0; i < mode_list.size(); i++) {
            int member_type = mode_list.get(i).getMember_type();
            int reserve_type = mode_list.get(i).getReserve_type();
            if (member_type == 1) {
                // Reserve type 0 shows the free label with no unit. Type 1 shows points per half
                // hour. Any other type shows the price formatted by doubleTrans with the yuan
                // sign, also per half hour.
                if (reserve_type == 0) {
                    holder.resident_money_tv.setText("免费");
                    holder.resident_half_hour_tv.setText("");
                } else if (reserve_type == 1) {
                    int points = mode_list.get(i).getPoints();
                    holder.resident_money_tv.setText(points + "积分");
                    holder.resident_half_hour_tv.setText("/半小时");
                } else {
                    double priceHours = mode_list.get(i).getPriceHours();
                    holder.resident_money_tv.setText(ViewHelper.doubleTrans(priceHours) + "元");
                    holder.resident_half_hour_tv.setText("/半小时");
                }
            } else if (member_type == 2) {
                // The same three cases as above, written to the member type 2 column.
                if (reserve_type == 0) {
                    holder.non_resident_money_tv.setText("免费");
                    holder.non_resident_half_hour_tv.setText("");
                } else if (reserve_type == 1) {
                    int points = mode_list.get(i).getPoints();
                    holder.non_resident_money_tv.setText(points + "积分");
                    holder.non_resident_half_hour_tv.setText("/半小时");
                } else {
                    double priceHours = mode_list.get(i).getPriceHours();
                    holder.non_resident_money_tv.setText(ViewHelper.doubleTrans(priceHours) + "元");
                    holder.non_resident_half_hour_tv.setText("/半小时");
                }
            }
        }

        holder.venues_name_tv.setText(dataBean.getMeeting_name());

        holder.venues_address_tv.setText(dataBean.getAddress());

        return convertView;
    }


    class VenuesLvViewHolder {

        ImageView venues_bg_iv;

        LinearLayout venues_item_ll;

        TextView confirm_tv;

        TextView venues_size_tv;

        TextView venues_use_tv;

        TextView resident_money_tv;

        TextView resident_half_hour_tv;

        TextView non_resident_money_tv;

        TextView non_resident_half_hour_tv;

        TextView venues_name_tv;

        TextView venues_address_tv;
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }


    /**
     * Keeps whole-row taps apart from taps on the confirm button; both receive the tapped view and
     * the row position.
     */
    public interface OnViewClickListener {
        void onItemClick(View v, int position);

        void onConfirmClick(View v, int position);
    }

}

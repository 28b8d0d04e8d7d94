/*
 * Fills each invitation row with its channel, delivery status, invitee name, phone, visit date and
 * location.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.entity.MyInviteInfo;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.ViewHolder;

import java.util.List;

public class VisitAdapter extends CommonAdapter<MyInviteInfo> {

    public VisitAdapter(Context context, int layoutId, List<MyInviteInfo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, MyInviteInfo info) {
        // Invite type 1 gets the SMS-invite label; every other value gets the second channel's
        // label.
        String invite_type = info.getInvite_type() == 1 ? "短信邀请" : "微信邀请";
        holder.setText(R.id.invite_type_tv, invite_type);

        TextView invite_status_tv = (TextView) holder.getView(R.id.invite_status_tv);
        // Selected state and text test different values. Status 0 is selected and reads not
        // delivered, 1 reads delivered, and any other status reads not delivered without being
        // selected.
        invite_status_tv.setSelected(info.getSend_status() == 0);
        invite_status_tv.setText(info.getSend_status() == 1 ? "已送达" : "未送达");
        holder.setText(R.id.invite_people_tv, info.getName());
        holder.setText(R.id.invite_phone_tv, info.getPhone());
        holder.setText(R.id.invite_time_tv, info.getVisit_date());
        holder.setText(R.id.invite_location_tv, info.getLocation_name());

    }
}

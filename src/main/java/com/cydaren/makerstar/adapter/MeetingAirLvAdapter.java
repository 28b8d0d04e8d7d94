/*
 * Shows meeting-room air conditioners in a list with three states: controls when a slot is open
 * and power is "01", an open button when a slot is open and power is anything else, and otherwise
 * a start time. Rows are inflated once and reused through a holder kept in the view tag. Button
 * taps are not handled here; each is forwarded with its row position to an OnChildClickListener
 * the caller sets.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.entity.AirInfo;
import com.cydaren.makerstar.util.DensityUtil;
import com.cydaren.makerstar.util.ViewHelper;

import java.util.List;

public class MeetingAirLvAdapter extends BaseAdapter{
    private Context mContext;
    private List<AirInfo.DataBean.MeetingHouseAirListBean> meetingAirInfos;

    public MeetingAirLvAdapter(Context mContext, List<AirInfo.DataBean.MeetingHouseAirListBean> meetingAirInfos) {
        this.mContext = mContext;
        this.meetingAirInfos = meetingAirInfos;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem does not check for null and needs a valid index.
        return meetingAirInfos == null ? 0 : meetingAirInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return meetingAirInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        MyMeetingAirLvViewHolder holder;
        if(view == null){
            holder = new MyMeetingAirLvViewHolder();
            // Inflating against the parent without attaching gives the row layout params, which
            // setLayoutParams then resizes.
            view = LayoutInflater.from(mContext).inflate(R.layout.meeting_air_lv_item,viewGroup,false);
            holder.name_tv = (TextView) view.findViewById(R.id.name_tv);
            holder.start_ll = (LinearLayout) view.findViewById(R.id.start_ll);
            holder.date_tv = (TextView) view.findViewById(R.id.date_tv);
            holder.time_tv = (TextView) view.findViewById(R.id.time_tv);
            holder.open_ll = (LinearLayout) view.findViewById(R.id.open_ll);
            holder.open_iv = (ImageView) view.findViewById(R.id.open_iv);
            holder.control_ll = (LinearLayout) view.findViewById(R.id.control_ll);
            holder.close_iv = (ImageView) view.findViewById(R.id.close_iv);
            holder.reduce_iv = (ImageView) view.findViewById(R.id.reduce_iv);
            holder.add_iv = (ImageView) view.findViewById(R.id.add_iv);
            holder.tep_tv = (TextView) view.findViewById(R.id.tep_tv);
            // Sizing happens only on inflation; recycled rows keep the size set when first
            // created.
            setLayoutParams(view,holder);
            view.setTag(holder);
        }else {
            holder = (MyMeetingAirLvViewHolder) view.getTag();
        }

        String time_list = meetingAirInfos.get(position).getTime_list();
        String set_power = meetingAirInfos.get(position).getSet_power();
        // Slots are ';'-separated 'start,end' pairs; an empty or null list means no slot is open.
        String[] timeArray = TextUtils.isEmpty(time_list) ? new String[0] : time_list.split("\\;");
        if(isAllowOpen(timeArray)){
            if(TextUtils.equals(set_power,"01")){
                // 可被控制
                holder.control_ll.setVisibility(View.VISIBLE);
                holder.close_iv.setVisibility(View.VISIBLE);
                holder.open_ll.setVisibility(View.GONE);
                holder.start_ll.setVisibility(View.GONE);
            }else {
                // 可控制但是没有被打开
                holder.control_ll.setVisibility(View.GONE);
                holder.close_iv.setVisibility(View.GONE);
                holder.start_ll.setVisibility(View.GONE);
                holder.open_ll.setVisibility(View.VISIBLE);
            }
        }else {
            //不可被控制 , 不可被打开
            holder.control_ll.setVisibility(View.GONE);
            holder.close_iv.setVisibility(View.GONE);
            holder.start_ll.setVisibility(View.VISIBLE);
            holder.open_ll.setVisibility(View.GONE);
            // Cleared before refilling because a recycled row would otherwise show another item's
            // time.
            holder.date_tv.setText("");
            holder.time_tv.setText("");
            if(timeArray.length >= 1){
                // pos returns 0 when no slot qualifies, so the test is repeated and the date stays
                // blank then.
                int pos = pos(timeArray);
                String[] startAndEndTime = timeArray[pos].split("\\,");
                //取最旧的一个时间 显示出来
                if(!ViewHelper.compareDate2(ViewHelper.getCurrentTime(),startAndEndTime[0])){
                    String start_time = ViewHelper.getDisplayTime8(startAndEndTime[0]);
                    String[] dateAndTime = start_time.split(" ");
                    holder.date_tv.setText(dateAndTime[0]);
                    holder.time_tv.setText(dateAndTime[1]);
                }
            }
        }
        holder.name_tv.setText(meetingAirInfos.get(position).getAir_conditioner_name());
        // The temperature text is set in every state, though it only shows when the controls are
        // visible.
        holder.tep_tv.setText(meetingAirInfos.get(position).getSet_tep() + "℃");
        // Listeners are recreated on each bind so they capture this row's position.
        // onChildClickListener must be set before any tap, because the handlers call it directly.
        holder.open_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onChildClickListener.openClick(view,position);
            }
        });
        holder.close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onChildClickListener.closeClick(view,position);
            }
        });
        holder.reduce_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onChildClickListener.reduceClick(position);
            }
        });
        holder.add_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onChildClickListener.addClick(position);
            }
        });
        return view;
    }

    /***
     * 找出离当前时间最近的时间
     */
    private int pos(String[] timeArray) {
        int position = 0;
        for (int i = 0; i < timeArray.length; i++) {
            String[] startAndEndTime = timeArray[i].split("\\,");
            //取最旧的一个时间 显示出来
            if(!ViewHelper.compareDate2(ViewHelper.getCurrentTime(),startAndEndTime[0])){
                position = i;
                break;
            }
        }
        return position;
    }

    public OnChildClickListener onChildClickListener;
    public void setOnChildClickListener(OnChildClickListener onChildClickListener){
        this.onChildClickListener = onChildClickListener;
    }


    /**
     * Callbacks for row buttons; open and close also pass the tapped view, while temperature taps
     * pass only the position.
     */
    public interface OnChildClickListener{

        void openClick(View view,int position);
        void closeClick(View view,int position);
        void reduceClick(int position);
        void addClick(int position);

    }

    /**
     * Sets the row to half the screen less 40 dp with a 200:167 ratio, and the state frame to half
     * less 54 dp with a 313:320 ratio, in integer math; e.g. w = 480 gives h = 574. It also fills
     * holder.state_fl, which is used only here.
     */
    private void setLayoutParams(View view, MyMeetingAirLvViewHolder holder){
        int screenWidth = App.getInstance().appData.getWidth();
        int w = (screenWidth - DensityUtil.dip2px(mContext, 40.0F)) / 2;
        int h = (int) (w * 200 / 167);

        ViewGroup.LayoutParams ps = view.getLayoutParams();
        ps.width = w;
        ps.height = h;
        view.setLayoutParams(ps);

        holder.state_fl = (FrameLayout) view.findViewById(R.id.state_fl);
        int w1 = (screenWidth - DensityUtil.dip2px(mContext, 54.0F)) / 2;
        int h1 = (int) (w1 * 313 / 320);

        ViewGroup.LayoutParams ps1 = holder.state_fl.getLayoutParams();
        ps1.width = w1;
        ps1.height = h1;
        holder.state_fl.setLayoutParams(ps1);
    }


    /**
     * 初始化数据：
     * * 	先遍历时间段列表 time list 中所有时间段， 获取离当前时间最近的那个时间段
     * 	  ( 如果当前时间小于结束时间  并且 大于 开始时间 ， 表示可以话控制 ，  反之不可点击)
     */
    private boolean isAllowOpen(String[] timeArray) {
        boolean isAllowOpen = false;
        for (int i = 0; i < timeArray.length; i++) {
            String[] startAndEndTime = timeArray[i].split("\\,");
            String startTime = startAndEndTime[0];
            String endTime = startAndEndTime[1];
            Log.i("AirLog" ,"startTime: " +startTime + "  endTime:" + endTime);
            if(ViewHelper.compareDate2(ViewHelper.getCurrentTime(),startTime) && (!ViewHelper.compareDate2(ViewHelper.getCurrentTime(),endTime))){
                isAllowOpen = true;
                break;
            }else{
                isAllowOpen = false;
            }
        }
        return isAllowOpen;
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById.
     */
    class  MyMeetingAirLvViewHolder{
        TextView name_tv;
        LinearLayout start_ll;
        TextView date_tv;
        TextView time_tv;
        LinearLayout open_ll;
        ImageView open_iv;
        ImageView close_iv;
        LinearLayout control_ll;
        ImageView reduce_iv;
        TextView tep_tv;
        ImageView add_iv;
        FrameLayout state_fl;
    }

}

/*
 * Binds each meeting-room air conditioner to a grid cell, and turns taps on its open, close, minus
 * and plus buttons into changes on the bound item plus a MeetingAirChangeEvent on
 * App.EVENTBUS_ACTIVITY. convert sizes the cell from the screen width. It then picks one of three
 * states from the item's time_list and set_power: controllable and on, controllable but off, or
 * outside every slot with a start time shown. Power taps animate the tapped button through
 * translate, whose handler refreshes the list 750 ms later so convert rebinds the cell and resets
 * the button's transform.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.entity.AirInfo;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.DensityUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.ViewHolder;

import java.util.List;

public class MeetingAirControlAdapter extends CommonAdapter<AirInfo.DataBean.MeetingHouseAirListBean> implements View.OnClickListener {

    private Context mContext;
    private List<AirInfo.DataBean.MeetingHouseAirListBean> meetingHouseAirListBeen;
    /**
     * Kind of the last action, sent with the change event: "1" for a power tap and "2" for a
     * temperature tap. It is shared by all items and overwritten on each tap.
     */
    private String handle_type;
    public MeetingAirControlAdapter(Context context, int layoutId, List<AirInfo.DataBean.MeetingHouseAirListBean> datas) {
        super(context, layoutId, datas);
        mContext = context;
        meetingHouseAirListBeen = datas;
    }

    @Override
    public void convert(ViewHolder holder, AirInfo.DataBean.MeetingHouseAirListBean meetingHouseAirListBean) {
        View view = holder.getConvertView();
        ViewGroup item_layout_1 = (ViewGroup) holder.getView(R.id.item_layout_1);

        int screenWidth = App.getInstance().appData.getWidth();
        // Cell width is half the screen less a 40 dp margin, and the height keeps a 200:167 ratio
        // in integer math; e.g. a 1080 px screen with 120 px for 40 dp gives w = 480 and h = 96000
        // / 167 = 574.
        int w = (screenWidth - DensityUtil.dip2px(mContext, 40.0F)) / 2;
        int h = (int) (w * 200 / 167);

        // The inner layout uses a 54 dp margin and a 313:320 ratio; with 162 px for 54 dp, w1 =
        // 459 and h1 = 448. translate recomputes the same w1 for its offsets.
        int w1 = (screenWidth - DensityUtil.dip2px(mContext, 54.0F)) / 2;
        int h1 = (int) (w1 * 313 / 320);

        ViewGroup.LayoutParams ps = view.getLayoutParams();
        ps.width = w;
        ps.height = h;
        view.setLayoutParams(ps);

        ViewGroup.LayoutParams ps1 = item_layout_1.getLayoutParams();
        ps1.width = w1;
        ps1.height = h1;
        item_layout_1.setLayoutParams(ps1);
        ViewGroup view1 = (ViewGroup) holder.getView(R.id.close_layout);
        ImageView btn_reduce = (ImageView) holder.getView(R.id.btn_reduce);
        ImageView btn_add = (ImageView) holder.getView(R.id.btn_add);
        TextView air_name = (TextView) holder.getView(R.id.air_name);
        ImageView btn_close = (ImageView) holder.getView(R.id.btn_close);
        TextView item_temper = (TextView) holder.getView(R.id.item_temper);
        ImageView img_open = (ImageView) holder.getView(R.id.img_open);
        TextView item_open = (TextView) holder.getView(R.id.item_open);
        TextView item_date = (TextView) holder.getView(R.id.item_date);
        TextView item_time = (TextView) holder.getView(R.id.item_time);
        TextView item_begin = (TextView) holder.getView(R.id.item_begin);
        ViewGroup control_layout = (ViewGroup) holder.getView(R.id.control_layout);
        air_name.setText(meetingHouseAirListBean.getAir_conditioner_name());
        // At or below 16 the minus button gets its alternate image, and at or above 35 the plus
        // button does, matching the 16 to 35 clamp applied in onClick.
        if(meetingHouseAirListBean.getSet_tep() <= 16 ){
            btn_reduce.setImageResource(R.drawable.air_jian_hui);
            btn_add.setImageResource(R.drawable.air_jia);
        }else if(meetingHouseAirListBean.getSet_tep() >= 35){
            btn_reduce.setImageResource(R.drawable.air_jian);
            btn_add.setImageResource(R.drawable.air_jia_hui);
        }else {
            btn_reduce.setImageResource(R.drawable.air_jian);
            btn_add.setImageResource(R.drawable.air_jia);

        }

        String time_list = meetingHouseAirListBean.getTime_list();
        String set_power = meetingHouseAirListBean.getSet_power();
        // Slots are separated by ';' and each is 'start,end'. An empty or null list yields no
        // slots, so isAllowOpen returns false and the cell shows the closed state.
        String[] timeArray = TextUtils.isEmpty(time_list) ? new String[0] : time_list.split("\\;");
        if(isAllowOpen(timeArray)){
            if(TextUtils.equals(set_power,"01")){
                // 可被控制
                btn_close.setVisibility(View.VISIBLE);
                control_layout.setVisibility(View.VISIBLE);
                item_temper.setVisibility(View.VISIBLE);
                img_open.setVisibility(View.GONE);
                item_open.setVisibility(View.GONE);
                item_date.setVisibility(View.GONE);
                item_time.setVisibility(View.GONE);
                item_begin.setVisibility(View.GONE);
                item_temper.setText(meetingHouseAirListBean.getSet_tep() + "℃");
            }else {
                // 可控制但是没有被打开
                btn_close.setVisibility(View.GONE);
                control_layout.setVisibility(View.GONE);
                item_temper.setVisibility(View.GONE);
                img_open.setVisibility(View.VISIBLE);
                item_open.setVisibility(View.VISIBLE);
                item_date.setVisibility(View.GONE);
                item_time.setVisibility(View.GONE);
                item_begin.setVisibility(View.GONE);
            }
        }else {
            //不可被控制 , 不可被打开
            btn_close.setVisibility(View.GONE);
            control_layout.setVisibility(View.GONE);
            item_temper.setVisibility(View.GONE);
            img_open.setVisibility(View.GONE);
            item_open.setVisibility(View.GONE);
            item_date.setVisibility(View.VISIBLE);
            item_time.setVisibility(View.VISIBLE);
            item_begin.setVisibility(View.VISIBLE);
            // Cleared first because the cell view is reused and the start time below is only
            // filled when a qualifying slot exists.
            item_date.setText("");
            item_time.setText("");
            if(timeArray.length >= 1){
                // pos falls back to 0 when no slot qualifies, so the same compareDate2 test is
                // repeated here and the date and time stay blank in that case.
                int pos = pos(timeArray);
                String[] startAndEndTime = timeArray[pos].split("\\,");
                //取最旧的一个时间 显示出来
                if(!ViewHelper.compareDate2(ViewHelper.getCurrentTime(),startAndEndTime[0])){
                    String start_time = ViewHelper.getDisplayTime8(startAndEndTime[0]);
                    String[] dateAndTime = start_time.split(" ");
                    item_date.setText(dateAndTime[0]);
                    item_time.setText(dateAndTime[1]);
                }
            }
        }
        // Undoes scale and translation left by translate, since a rebound view would otherwise
        // keep the animated position.
        ViewHelper.resetTransform(img_open);
        ViewHelper.resetTransform(btn_close);
        // Each button carries its item as a tag so the single shared onClick can find which item
        // was tapped.
        img_open.setTag(meetingHouseAirListBean);
        img_open.setOnClickListener(this);
        btn_close.setTag(meetingHouseAirListBean);
        btn_close.setOnClickListener(this);
        btn_reduce.setTag(meetingHouseAirListBean);
        btn_reduce.setOnClickListener(this);
        btn_add.setTag(meetingHouseAirListBean);
        btn_add.setOnClickListener(this);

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

    @Override
    public void onClick(View view) {
        // The tagged bean is the list's own element, so setting power or temperature on it changes
        // the data the adapter shows.
        AirInfo.DataBean.MeetingHouseAirListBean meetingHouseAirListBean = (AirInfo.DataBean.MeetingHouseAirListBean)view.getTag();
        switch (view.getId()){
            case R.id.img_open:
            {
                // 打开空调
                handle_type = "1";
                meetingHouseAirListBean.setSet_power("01");
                translate(view,true);
            }
            break;

            case R.id.btn_close:
                // 关闭空调
                handle_type = "1";
                meetingHouseAirListBean.setSet_power("00");
                translate(view,false);
                break;

            case R.id.btn_reduce:
                // 降低温度
            {
                handle_type = "2";
                int set_tep = meetingHouseAirListBean.getSet_tep();
                // Decrements then clamps: 16 becomes 15 and is set back to 16, so a tap at the
                // limit still posts an event with the unchanged value.
                meetingHouseAirListBean.setSet_tep(--set_tep);
                if(meetingHouseAirListBean.getSet_tep() < 16){
                    meetingHouseAirListBean.setSet_tep(16);
                }
                // Temperature taps redraw at once, while power taps rely on translate's delayed
                // refresh.
                notifyDataSetChanged();
                break;
            }
            case R.id.btn_add:
                //升高温度
            {
                handle_type = "2";
                int set_tep = meetingHouseAirListBean.getSet_tep();
                // Same pattern upward: 35 becomes 36 and is clamped back to 35.
                meetingHouseAirListBean.setSet_tep(++set_tep);
                if(meetingHouseAirListBean.getSet_tep() > 35){
                    meetingHouseAirListBean.setSet_tep(35);
                }
                notifyDataSetChanged();
                break;
            }
        }
        // Posted for every tap after the bean is updated, carrying that bean and the action kind.
        EventNotify.MeetingAirChangeEvent meetingAirChangeEvent = new EventNotify.MeetingAirChangeEvent();
        meetingAirChangeEvent.meetingHouseAirListBean = meetingHouseAirListBean;
        meetingAirChangeEvent.handle_type = handle_type;
        App.EVENTBUS_ACTIVITY.post(meetingAirChangeEvent);
    }

    /**
     * Opening sets the translation to w1 / 2 minus 12 dp right and 82 dp up with scale 0.4;
     * closing sets the opposite translation with scale 2.5. With w1 = 459 and 36 px for 12 dp,
     * deltaX = 229 - 36 = 193, since w1 / 2 is integer division.
     */
    public void translate(View view, boolean open_close) {
        int screenWidth = App.getInstance().appData.getWidth();
        int w1 = (screenWidth - DensityUtil.dip2px(mContext, 54.0F)) / 2;
        float deltaX, deltaY;
        float scale;
        if (open_close) {
            deltaX = w1 / 2 - AppUtil.dip2px(mContext, 12.0F);
            deltaY = -1 * AppUtil.dip2px(mContext, 82.0F);
            scale = 0.4f;
        } else {
            deltaX = -(w1 / 2 - AppUtil.dip2px(mContext, 12.0F));
            deltaY = AppUtil.dip2px(mContext, 82.0F);
            scale = 2.5f;
        }
        view.animate().scaleX(scale).scaleY(scale).translationX(deltaX).translationY(deltaY).setDuration(800).start();
        Message m = new Message();
        m.what = 1;
        // The refresh fires 750 ms into the 800 ms animation, and convert then rebinds the cell in
        // its new state.
        mHandler.sendMessageDelayed(m, 750);
    }
    /**
     * Bound to the looper of the thread that creates the adapter. Message 1 refreshes the list and
     * other codes are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };
}

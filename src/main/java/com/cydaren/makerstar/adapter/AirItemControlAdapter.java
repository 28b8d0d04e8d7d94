/*
 * Shows one tile per air conditioner in a single order and turns taps into power and temperature
 * changes. convert sizes each tile from the screen width and picks the tile's layout from the
 * order's begin and end times and the unit's power code. It also tags each button with its Air
 * object. onClick changes that object in place and redraws at once for temperature, or after the
 * translate animation through mHandler for power. It then posts an AirChangeEvent carrying the
 * order, the unit and handle_type on the activity event bus.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.entity.AirOrderControl;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.DensityUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.ViewHolder;

public class AirItemControlAdapter extends CommonAdapter<AirOrderControl.Air> implements View.OnClickListener {
    /**
     * The parent order; its begin_time and end_time decide each tile's state, and it is sent with
     * every change event.
     */
    private AirOrderControl mAir;

    private Context mContext;
    /**
     * 1 for a power change and 2 for a temperature change; set by the onClick branch just before
     * the event is built.
     */
    private int handle_type;

    public AirItemControlAdapter(Context context, int layoutId, AirOrderControl airOrderControl) {
        super(context, layoutId, airOrderControl.air_list);
        mContext = context;
        this.mAir = airOrderControl;
    }

    @Override
    public void convert(ViewHolder holder, AirOrderControl.Air airOrderControl) {
        View view = holder.getConvertView();
        ViewGroup item_layout_1 = holder.getView(R.id.item_layout_1);
        int screenWidth = App.getInstance().appData.getWidth();

        // Tile size: with a 1080 px screen and 40 dp taken as 120 px, w = (1080 - 120) / 2 = 480
        // and h = 480 * 200 / 167 = 574 in integer arithmetic.
        int w = (screenWidth - DensityUtil.dip2px(mContext, 40)) / 2;
        int h = w * 200 / 167;

        // Inner layout: with 54 dp taken as 162 px, w1 = (1080 - 162) / 2 = 459 and h1 = 459 * 313
        // / 320 = 448; translate recomputes the same w1.
        int w1 = (screenWidth - DensityUtil.dip2px(mContext, 54)) / 2;
        int h1 = w1 * 313 / 320;

        ViewGroup.LayoutParams ps = view.getLayoutParams();
        ps.width = w;
        ps.height = h;
        view.setLayoutParams(ps);

        ViewGroup.LayoutParams ps1 = item_layout_1.getLayoutParams();
        ps1.width = w1;
        ps1.height = h1;
        item_layout_1.setLayoutParams(ps1);

        ViewGroup close_layout = holder.getView(R.id.close_layout);
        ImageView btn_reduce = holder.getView(R.id.btn_reduce);
        ImageView btn_add = holder.getView(R.id.btn_add);
        TextView air_name = holder.getView(R.id.air_name);
        ImageView btn_close = holder.getView(R.id.btn_close);
        TextView item_temper = holder.getView(R.id.item_temper);
        ImageView img_open = holder.getView(R.id.img_open);
        TextView item_open = holder.getView(R.id.item_open);
        TextView item_date = holder.getView(R.id.item_date);
        TextView item_time = holder.getView(R.id.item_time);
        TextView item_begin = holder.getView(R.id.item_begin);
        ViewGroup control_layout = holder.getView(R.id.control_layout);


        // An empty house_id selects the unit name, otherwise the house number is used; each
        // literal "null" inside the chosen text becomes 未命名.
        air_name.setText(TextUtils.isEmpty(airOrderControl.house_id) ? airOrderControl.air_conditioner_name.replaceAll("null", "未命名") : airOrderControl.houseno.replaceAll("null", "未命名"));
        // 16 and 35 are the same limits that onClick clamps to, so the minus icon goes grey at the
        // floor and the plus icon goes grey at the ceiling.
        if (airOrderControl.set_tep <= 16) {
            btn_reduce.setImageResource(R.drawable.air_jian_hui);
            btn_add.setImageResource(R.drawable.air_jia);
        } else if (airOrderControl.set_tep >= 35) {
            btn_reduce.setImageResource(R.drawable.air_jian);
            btn_add.setImageResource(R.drawable.air_jia_hui);
        } else {
            btn_reduce.setImageResource(R.drawable.air_jian);
            btn_add.setImageResource(R.drawable.air_jia);
        }

        // Three cases come from two compareDate2 calls on the current time. True against
        // begin_time and false against end_time uses the power code. False against begin_time
        // shows the start date and time. True against both shows the powered-on controls.
        if (ViewHelper.compareDate2(ViewHelper.getCurrentTime(), mAir.begin_time) && !ViewHelper.compareDate2(ViewHelper.getCurrentTime(), mAir.end_time)) {
            // Only "01" counts as on; any other code shows the open button in place of the
            // temperature and controls.
            if (TextUtils.equals(airOrderControl.set_power, "01")) {
                // 1开 0 关
                btn_close.setVisibility(View.VISIBLE);
                control_layout.setVisibility(View.VISIBLE);
                item_temper.setVisibility(View.VISIBLE);
                img_open.setVisibility(View.GONE);
                item_open.setVisibility(View.GONE);
                item_date.setVisibility(View.GONE);
                item_time.setVisibility(View.GONE);
                item_begin.setVisibility(View.GONE);
                item_temper.setText(airOrderControl.set_tep + "℃");
            } else {
                btn_close.setVisibility(View.GONE);
                control_layout.setVisibility(View.GONE);
                item_temper.setVisibility(View.GONE);
                img_open.setVisibility(View.VISIBLE);
                item_open.setVisibility(View.VISIBLE);
                item_date.setVisibility(View.GONE);
                item_time.setVisibility(View.GONE);
                item_begin.setVisibility(View.GONE);
            }
        } else if (!ViewHelper.compareDate2(ViewHelper.getCurrentTime(), mAir.begin_time)) {
            // 未开始
            btn_close.setVisibility(View.GONE);
            control_layout.setVisibility(View.GONE);
            item_temper.setVisibility(View.GONE);
            img_open.setVisibility(View.GONE);
            item_open.setVisibility(View.GONE);
            item_date.setVisibility(View.VISIBLE);
            item_time.setVisibility(View.VISIBLE);
            item_begin.setVisibility(View.VISIBLE);

            // The formatted start time is split on spaces, with the first piece going to item_date
            // and the second to item_time, so the text needs at least one space.
            String s = ViewHelper.getDisplayTime8(mAir.begin_time);
            String str[] = s.split(" ");
            item_date.setText(str[0]);
            item_time.setText(str[1]);
        }
else {
            btn_close.setVisibility(View.VISIBLE);
            control_layout.setVisibility(View.VISIBLE);
            item_temper.setVisibility(View.VISIBLE);
            img_open.setVisibility(View.GONE);
            item_open.setVisibility(View.GONE);
            item_date.setVisibility(View.GONE);
            item_time.setVisibility(View.GONE);
            item_begin.setVisibility(View.GONE);
            item_temper.setText(airOrderControl.set_tep + "℃");
        }

        // Run on every bind so that a recycled view left scaled and moved by translate is drawn at
        // its normal size and place.
        ViewHelper.resetTransform(img_open);
        ViewHelper.resetTransform(btn_close);
        // Each button carries its Air object so the shared onClick knows which unit was tapped.
        img_open.setTag(airOrderControl);
        img_open.setOnClickListener(this);

        btn_close.setTag(airOrderControl);
        btn_close.setOnClickListener(this);

        btn_reduce.setTag(airOrderControl);
        btn_reduce.setOnClickListener(this);

        btn_add.setTag(airOrderControl);
        btn_add.setOnClickListener(this);
    }

    /**
     * When open, the view moves right by w1 / 2 - 12 dp and up by 82 dp while shrinking to 0.4;
     * when closed, it makes the opposite move and scales to 2.5. With w1 = 459 and 12 dp taken as
     * 36 px, the x shift is 229 - 36 = 193 px, because w1 / 2 is integer division.
     */
    public void translate(View view, boolean open) {
        int screenWidth = App.getInstance().appData.getWidth();
        int w1 = (screenWidth - DensityUtil.dip2px(mContext, 54)) / 2;
        float x;
        float y;
        float scale;
        if (open) {
            x = w1 / 2 - AppUtil.dip2px(mContext, 12);
            y = AppUtil.dip2px(mContext, 82) * -1;
            scale = 0.4f;
        } else {
            x = -(w1 / 2 - AppUtil.dip2px(mContext, 12));
            y = AppUtil.dip2px(mContext, 82);
            scale = 2.5f;
        }

        view.animate().scaleX(scale).scaleY(scale).translationX(x).translationY(y).setDuration(800).start();
        Message m = new Message();
        m.what = 1;
        // Rebinds at 750 ms, just before the 800 ms animation ends, so the row switches to its new
        // power state with both buttons back at their own size and place.
        mHandler.sendMessageDelayed(m,750);
    }

    /**
     * Message 1 from translate triggers the rebind that shows the new power state.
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

    @Override
    public void onClick(View v) {
        AirOrderControl.Air airOrderControl = (AirOrderControl.Air) v.getTag();
        switch (v.getId()) {
            case R.id.btn_add:
                handle_type = 2;
                // Clamped to 35 after the step, so a tap at 35 leaves the value at 35 but still
                // posts an event.
                airOrderControl.set_tep++;
                if (airOrderControl.set_tep > 35) airOrderControl.set_tep = 35;
                notifyDataSetChanged();
                break;
            case R.id.btn_close:
                handle_type = 1;
                // The power code changes now, but the tile is only redrawn by the delayed message
                // from translate.
                airOrderControl.set_power = "00";
                translate(v, false);
                break;
            case R.id.img_open:
                handle_type = 1;
                airOrderControl.set_power = "01";
                translate(v, true);
                break;
            case R.id.btn_reduce:
                handle_type = 2;
                airOrderControl.set_tep--;
                // Clamped at 16, mirroring the upper limit in the add branch.
                if (airOrderControl.set_tep < 16) airOrderControl.set_tep = 16;
                notifyDataSetChanged();
                break;
        }
        // Posted after every tap, including taps whose clamped value did not change.
        EventNotify.AirChangeEvent event = new EventNotify.AirChangeEvent();
        event.airOrderControl = mAir;
        event.air = airOrderControl;
        event.handle_type = handle_type;
        App.EVENTBUS_ACTIVITY.post(event);
    }
}

/*
 * Binds each Compaign record to an event list row through CommonAdapter's convert callback, which
 * passes in the row's ViewHolder and the item. The constructor reads the screen width once and
 * derives a height at 60 percent of it. convert shows or hides the address, the free-entry icon
 * and the hot marker, picks the status background, loads the cover image with Glide and fills in
 * the time. For type "1" items, the time is then replaced by getShowTime2's start-date-only text.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.entity.Compaign;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.DensityUtil;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.ViewHolder;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class EventAdapter extends CommonAdapter<Compaign>{
    String showTime = "";
    private Context mContext;
    int w;
    int h ;
    public EventAdapter(Context context, int layoutId, List<Compaign> datas) {
        super(context, layoutId, datas);
        // parserInfo is called before DensityUtil.width is read, so the width comes from this
        // context's display. For example, a width of 1080 gives h = (int)(1080 * 0.6) = 648.
        DensityUtil.parserInfo(context);
        mContext = context;
        w = DensityUtil.width;
        h = (int) (w * 0.6);

    }

    @Override
    public void convert(com.cydaren.makerstar.util.ViewHolder holder, Compaign t) {
        final ImageView iv_event_pic = holder.getView(R.id.iv_event_pic);
        ImageView iv_hot = holder.getView(R.id.iv_hot);
        TextView tv_event_title = holder.getView(R.id.tv_event_title);
        TextView tv_event_time = holder.getView(R.id.tv_event_time);
        TextView  tv_event_adrress = holder.getView(R.id.tv_event_adrress);
        ImageView event_ico = holder.getView(R.id.event_ico);
        ImageView txt_bg = holder.getView(R.id.txt_bg);
        // Rows are recycled, so every branch sets visibility explicitly. Without that, a row that
        // once showed an address could keep it for an item that has none.
        if (!StringUtil.isEmpty(t.getAddress())){
            tv_event_adrress.setText(t.getAddress());
            tv_event_adrress.setVisibility(View.VISIBLE);
        }else {
            tv_event_adrress.setVisibility(View.GONE);
        }

        // The icon appears only when the fee string is exactly "0.00". Values such as "0", "0.0",
        // an empty string or null all hide it.
        if (StringUtil.isNotEmpty(t.getRegistration_fee())){
            if (TextUtils.equals(t.getRegistration_fee(),"0.00")){
                event_ico.setVisibility(View.VISIBLE);
            }else {
                event_ico.setVisibility(View.GONE);
            }
        }else {

            event_ico.setVisibility(View.GONE);
        }
        int status = t.getActive_status();

        TextView view = holder.getView(R.id.tv_event_type);
        // Status 0 gets the ongoing background, and any other value, including a negative one,
        // gets the ended one.
        if(status == 0 ){
            txt_bg.setBackgroundResource(R.drawable.main_event_ongoing);
        }else{
            txt_bg.setBackgroundResource(R.drawable.main_event_end);
        }
        if (null != mContext){
            // The same default drawable serves as both placeholder and error image. SOURCE disk
            // caching keeps the downloaded original, and the cross-fade lasts 1000 ms.
            Glide.with(mContext)
                    .load(Config.IMG_URL_PRE+t.url)
                    .error(R.drawable.img_default01)
                    .placeholder(R.drawable.img_default01)
                    .crossFade(1000)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(iv_event_pic);
        }
        tv_event_title.setText(t.title);
        // TextUtils.equals accepts null, so a missing isHot value hides the marker.
        if (TextUtils.equals("1",t.isHot)) {
            iv_hot.setVisibility(View.VISIBLE);
        } else {
            iv_hot.setVisibility(View.GONE);
        }
        tv_event_time.setText(ViewHelper.getDisplayTime3(t.getStartDate()));
        // This runs after the generic time text is set, so for type "1" it overwrites it, even
        // with an empty string if the dates fail to parse.
        if (TextUtils.equals("1",t.type)){
            tv_event_time.setText(getShowTime2(t));
        }
    }

    /**
     * Returns the start date without its time, written as year, month and day each followed by a
     * Chinese unit character. If either date is null or does not match yyyy-MM-dd HH:mm, any
     * exception is caught, logged and printed, and the empty string is returned.
     */
    private String getShowTime2(Compaign t) {
        String showTime = "";
        try {
            DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm");
            DateTime startDt = DateTime.parse(t.startDate,dtf);
            // the end date is parsed only to validate its format
            DateTime.parse(t.endDate,dtf);

            String yearFormat = "yyyy年MM月dd日";
            showTime =  startDt.toString(yearFormat);
        } catch (Exception e) {
            LogUtil.e("EventAdapter","活动时间格式错误");
            e.printStackTrace();
        }
        return showTime;
    }
}

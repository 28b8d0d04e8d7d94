/*
 * Binds each Compaign record to a detailed event card row. Beyond what the simpler event adapter
 * shows, it adds a category, an enrolment count against the limit and a text status badge.
 * CommonAdapter calls convert for each row; convert reads labels and colours through mContext's
 * resources, loads the cover with Glide and builds the time text with TimeUtils.activityTime. For
 * type "1" items, the enrolment figures and the time are reworked afterwards, so that block must
 * stay at the end of convert to take effect.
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
import com.cydaren.makerstar.util.TimeUtils;
import com.cydaren.makerstar.util.ViewHolder;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class EventAdapter2 extends CommonAdapter<Compaign>{
    String showTime = "";
    private Context mContext;
    int w;
    int h ;
    public EventAdapter2(Context context, int layoutId, List<Compaign> datas) {
        super(context, layoutId, datas);
        // parserInfo runs before DensityUtil.width is read. The derived height is 60 percent of
        // the width, truncated; for example, 720 gives 432.
        DensityUtil.parserInfo(context);
        mContext = context;
        w = DensityUtil.width;
        h = (int) (w * 0.6);

    }

    @Override
    public void convert(ViewHolder holder, Compaign t) {
        final ImageView iv_event_pic = holder.getView(R.id.iv_event_pic);
        TextView tv_event_category = holder.getView(R.id.tv_event_category);
        ImageView iv_hot = holder.getView(R.id.iv_hot);
        TextView tv_event_title = holder.getView(R.id.tv_event_title);
        TextView tv_event_c_peo = holder.getView(R.id.tv_event_c_peo);
        TextView tv_event_t_peo = holder.getView(R.id.tv_event_t_peo);
        TextView tv_event_time = holder.getView(R.id.tv_event_time);
        TextView tv_event_text = holder.getView(R.id.tv_event_text);
        TextView tv_event_adrress = holder.getView(R.id.tv_event_adrress);
        View addessView = holder.getView(R.id.addessView);
        // The address text and its companion view addessView are shown or hidden together, so a
        // recycled row never keeps a stale address or its decoration.
        if (!StringUtil.isEmpty(t.getAddress())){
            tv_event_adrress.setText(t.getAddress());
            tv_event_adrress.setVisibility(View.VISIBLE);
            addessView.setVisibility(View.VISIBLE);
        }else {
            tv_event_adrress.setVisibility(View.GONE);
            addessView.setVisibility(View.GONE);
        }
        int status = t.getActive_status();

        TextView type = holder.getView(R.id.tv_event_type);
        // Status 0 shows the starting label in white on the active shape. Any other status shows
        // the end label in text_999 grey on the disabled shape.
        if(status == 0 ){
            type.setText(mContext.getResources().getString(R.string.starting));
            type.setBackgroundResource(R.drawable.shape_eventing);
            type.setTextColor(mContext.getResources().getColor(R.color.white));
        }else{
            type.setText(mContext.getResources().getString(R.string.end));
            type.setBackgroundResource(R.drawable.shape_unable_btn2);
            type.setTextColor(mContext.getResources().getColor(R.color.text_999));
        }
        if (null != mContext){
            // Placeholder and error both use a transparent drawable, so the image area stays blank
            // until the download succeeds. A 1000 ms cross-fade follows, and the original download
            // is disk-cached.
            Glide.with(mContext)
                    .load(Config.IMG_URL_PRE+t.url)
                    .error(R.drawable.transparent)
                    .placeholder(R.drawable.transparent)
                    .crossFade(1000)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(iv_event_pic);
        }
        tv_event_category.setText(t.campaignType);
        tv_event_title.setText(t.title);
        tv_event_c_peo.setText(t.count);
        if (TextUtils.equals("1",t.isHot)) {
            iv_hot.setVisibility(View.VISIBLE);
        } else {
            iv_hot.setVisibility(View.GONE);
        }

        tv_event_text.setText(mContext.getResources().getString(R.string.enroll));
        // By default, enrolment reads as the count followed by "/" and the limit; for example,
        // count "12" and applyLimit "50" display as "12/50".
        tv_event_t_peo.setText("/"+t.applyLimit);
        tv_event_time.setText(TimeUtils.activityTime(t.getStartDate(),t.getEndDate(),true));
        // Type "1" items drop the count. The first field shows only the limit ("50" in the
        // example), the slash field is emptied, and the time becomes getShowTime2's
        // start-date-only text.
        if (TextUtils.equals("1",t.type)){
            tv_event_text.setText(mContext.getResources().getString(R.string.enroll));
            tv_event_c_peo.setText(t.applyLimit);
            tv_event_t_peo.setText("");
            tv_event_time.setText(getShowTime2(t));
        }



    }

    /**
     * Gives the start date as year, month and day with Chinese unit characters and no time. It
     * returns an empty string when either date is null or not in yyyy-MM-dd HH:mm, and it logs
     * under the tag EventAdapter, the same tag the other event adapter uses.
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

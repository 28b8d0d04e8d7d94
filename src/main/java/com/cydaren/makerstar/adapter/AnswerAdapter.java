/*
 * Binds crowdsourcing rows with a circular avatar, the content, a time relative to now and a
 * status badge, followed by a footer chosen by type. Type 1 shows the answer count or 暂无回答. Type 2
 * shows the reward in yuan or hides the footer. Any other type leaves the footer views unchanged.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.entity.Crowdsource;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.TimeUtils;
import com.cydaren.makerstar.util.ViewHolder;

import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class AnswerAdapter extends CommonAdapter<Crowdsource> {
    private Context mContext;
    /**
     * Fixed at construction; selects the footer branch in convert.
     */
    private int type;

    public AnswerAdapter(Context context, int layoutId, List<Crowdsource> datas, int type) {
        super(context, layoutId, datas);
        mContext = context;
        this.type = type;
    }

    @Override
    public void convert(ViewHolder holder, Crowdsource t) {
        ImageView icon_iv = holder.getView(R.id.icon_iv);
        // With no context, the avatar load is skipped.
        if (mContext != null) {
            // The photo path is appended to Config.IMG_URL_PRE; the default avatar serves as both
            // placeholder and error image, and the source image is cached on disk.
            Glide.with(mContext).load(Config.IMG_URL_PRE + t.getPhoto()).error(R.drawable.group_member_index_img_avator)
                    .placeholder(R.drawable.group_member_index_img_avator).bitmapTransform(new CropCircleTransformation(mContext)).crossFade(1000).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(icon_iv);
        }
        holder.setText(R.id.content_tv, t.getContent());
        // The current time is passed as the reference point for showing the create time relative
        // to now.
        holder.setText(R.id.time_tv, TimeUtils.formatTime3(mContext, new Date().getTime(), t.getCreate_time()));
        TextView separator_dot = holder.getView(R.id.separator_dot);
        TextView count_tv = holder.getView(R.id.count_tv);
        TextView money_tv = holder.getView(R.id.money_tv);
        TextView unit_tv = holder.getView(R.id.unit_tv);
        TextView status_tv = holder.getView(R.id.status_tv);
        // Only status 0 is in progress; every other value shows as ended with the grey style.
        if (t.getStatus() == 0) {
            status_tv.setText("进行中");
            status_tv.setBackgroundResource(R.drawable.btn_selected_bg);
            status_tv.setTextColor(mContext.getResources().getColor(R.color.color_ff71b54f));
        } else {
            status_tv.setText("已结束");
            status_tv.setBackgroundResource(R.drawable.btn_normal_bg);
            status_tv.setTextColor(mContext.getResources().getColor(R.color.color_ff999999));
        }
        switch (type) {
            case 1:
                separator_dot.setVisibility(View.VISIBLE);
                unit_tv.setVisibility(View.VISIBLE);
                // An empty count or "0" hides the number and turns the unit text into 暂无回答; the
                // money view is not touched in this branch.
                if (StringUtil.isNotEmpty(t.getInfo_count()) && !TextUtils.equals(t.getInfo_count(), "0")) {
                    count_tv.setText(t.getInfo_count());
                    count_tv.setVisibility(View.VISIBLE);
                    unit_tv.setText("个回答");
                } else {
                    count_tv.setVisibility(View.GONE);
                    unit_tv.setText("暂无回答");
                }
                break;
            case 2:
                // The reward is hidden when empty, equal to "0", or equal to "0.00".
                if (StringUtil.isNotEmpty(t.getGet_reward()) && !TextUtils.equals("0", t.getGet_reward()) && !TextUtils.equals("0.00", t.getGet_reward())) {
                    // The count view is left as it is in this branch.
                    separator_dot.setVisibility(View.VISIBLE);
                    money_tv.setVisibility(View.VISIBLE);
                money_tv.setText(t.getGet_reward());
                unit_tv.setVisibility(View.VISIBLE);
                unit_tv.setText("元");
                } else {
                    separator_dot.setVisibility(View.GONE);
                    money_tv.setVisibility(View.GONE);
                    unit_tv.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
}

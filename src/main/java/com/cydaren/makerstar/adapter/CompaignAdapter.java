/*
 * Binds one campaign record to a list row inside the shared CommonAdapter view-holder scheme. For
 * each row, convert picks an accent color from the record, falling back to a fixed purple. It then
 * tints the divider line and positions the category badge through setTextViewPosition, which in
 * turn builds the badge's oval background with getBgDrawable. Images load asynchronously through
 * the ImageLoader singleton with memory and disk caching, and one placeholder drawable serves for
 * loading, failure and empty URLs. The field mw, set on the first badge measured, sizes every oval
 * built afterward.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.entity.Compaign;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.ImageListener;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.ViewHolder;

import java.util.List;

public class CompaignAdapter extends CommonAdapter<Compaign> {
    private ImageLoader imageLoader;
    private DisplayImageOptions dio;
    private Context mContext;

    public CompaignAdapter(Context context, int layoutId, List<Compaign> datas) {
        super(context, layoutId, datas);
        imageLoader = ImageLoader.getInstance();
        dio = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnFail
                (R.drawable.shape_image_def).showImageOnLoading(R.drawable.shape_image_def).showImageForEmptyUri
                (R.drawable.shape_image_def).build();
        mContext = context;
    }

    @Override
    public void convert(ViewHolder holder, Compaign compaign) {
        // The fixed color is the fallback. Any exception from parsing the record's color string,
        // whether an unrecognised format or a null, is logged and leaves this value in place.
        int showColor = Color.parseColor("#9959ad");
        try {
            showColor = Color.parseColor(compaign.getColor());
        } catch (Exception e) {
            LogUtil.e("", "颜色无法识别");
        }

        TextView tv_compaign_category = holder.getView(R.id.tv_compaign_category);

        View lineView = holder.getView(R.id.compaign_item_line);
        lineView.setBackgroundColor(showColor);

        // The badge is laid out and given its background before its text is set further down, so
        // the measurement inside setTextViewPosition sees whatever text the view holds at that
        // moment.
        setTextViewPosition(tv_compaign_category, showColor);

        ImageView iv_compaign = holder.getView(R.id.iv_compaign);
        // The image URL is the configured prefix joined to the record's url field.
        imageLoader.displayImage(Config.IMG_URL_PRE + compaign.url, iv_compaign, dio, new ImageListener());

        TextView tv_compaign_day = holder.getView(R.id.tv_compaign_day);
        TextView tv_compaign_month = holder.getView(R.id.tv_compaign_month);
        TextView tv_compaign_num = holder.getView(R.id.tv_compaign_num);
        TextView tv_compaign_title = holder.getView(R.id.tv_compaign_title);
        TextView tv_compaign_desc = holder.getView(R.id.tv_compaign_desc);

        tv_compaign_day.setText(compaign.day);
        tv_compaign_month.setText(compaign.month);
        tv_compaign_num.setText(compaign.count);
        tv_compaign_title.setText(compaign.title);
        tv_compaign_desc.setText(compaign.description);
        tv_compaign_category.setText(compaign.getShowCampaignType());
    }

    /**
     * Zero means unset. It takes the first measured badge height and is never updated, so every
     * oval drawn later uses that one size.
     */
    private int mw;

    // Places the category badge at the right, vertically centered on the divider line
    private void setTextViewPosition(TextView tv, int color) {
        // Measure specs of 0 mean UNSPECIFIED, so the view reports its natural wrap-content height
        // without a parent constraint.
        tv.measure(0, 0);
        int height = tv.getMeasuredHeight();
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlParams.addRule(RelativeLayout.BELOW, R.id.compaign_layer);

        int y = mContext.getResources().getDimensionPixelSize(R.dimen.compaign_line_h);
        rlParams.topMargin = -height / 2 - y / 2;
        tv.setLayoutParams(rlParams);

        if (mw == 0) {
            mw = height;
        }
        tv.setBackgroundDrawable(getBgDrawable(color));
    }

    /**
     * Sets the intrinsic size to mw in both dimensions so the oval would come out circular at that
     * size.
     */
    private Drawable getBgDrawable(int color) {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        Paint paint = drawable.getPaint();
        paint.setColor(color);
        drawable.setIntrinsicWidth(mw);
        drawable.setIntrinsicHeight(mw);
        return drawable;
    }
}

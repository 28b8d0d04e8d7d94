/*
 * Binds a circle member's name, enterprise name, signature, avatar and sex icon into a list row.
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
import com.cydaren.makerstar.entity.CircleMember;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.ViewHolder;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MemberAdapter extends CommonAdapter<CircleMember> {

    private Context mContext;
    public MemberAdapter(Context context, int layoutId, List<CircleMember> datas) {
        super(context, layoutId, datas);
        mContext = context;
    }

    @Override
    public void convert(ViewHolder holder, CircleMember circleMember) {

        holder.setText(R.id.item_name,circleMember.getName());
        TextView enterprise_name = (TextView) holder.getView(R.id.enterprise_name);
        // An empty or null enterprise name hides the field so the row collapses.
        enterprise_name.setVisibility(TextUtils.isEmpty(circleMember.getEnterprise_name()) ? View.GONE :View.VISIBLE);
        enterprise_name.setText(circleMember.getEnterprise_name());
        holder.setText(R.id.item_autograph,circleMember.getSign());

        ImageView photo_iv = (ImageView) holder.getView(R.id.item_icon);
        // Loading is skipped when no context was given. The avatar URL is Config.IMG_URL_PRE plus
        // the photo path. Glide crops it to a circle, caches the source image on disk, and shows
        // the default avatar while loading or on error.
        if(mContext != null){
            Glide.with(mContext)
                    .load(Config.IMG_URL_PRE + circleMember.getPhoto())
                    .bitmapTransform(new CropCircleTransformation(mContext))
                    .crossFade(1000)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.default_avatar)
                    .placeholder(R.drawable.default_avatar)
                    .into(photo_iv);
        }
        ImageView sex_iv = (ImageView) holder.getView(R.id.sex_iv);
        // An empty sex hides the icon; "1" shows the boy icon and any other non-empty value shows
        // the girl icon.
        sex_iv.setVisibility(TextUtils.isEmpty(circleMember.getSex()) ? View.GONE :View.VISIBLE);
        sex_iv.setImageResource(TextUtils.equals(circleMember.getSex(),"1") ? R.drawable.boy_icon : R.drawable.girl_icon);
    }
}

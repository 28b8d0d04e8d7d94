/*
 * Binds each ExcellentEnterpriseInfo to a list row showing the company picture, name and category.
 * CommonAdapter supplies the row's ViewHolder and calls convert once for each row being shown.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.entity.ExcellentEnterpriseInfo;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.ViewHolder;

import java.util.List;

public class ExcellentEnterpriseLvAdapter extends CommonAdapter<ExcellentEnterpriseInfo> {
    private Context mContext;

    public ExcellentEnterpriseLvAdapter(Context context, int layoutId, List<ExcellentEnterpriseInfo> datas) {
        super(context, layoutId, datas);
        mContext = context;
    }

    @Override
    public void convert(ViewHolder holder, ExcellentEnterpriseInfo excellentEnterpriseInfo) {
        ImageView company_picture_iv = holder.getView(R.id.company_picture_iv);
        // The picture URL is Config.IMG_URL_PRE followed by the stored path. default_img01 shows
        // while loading and on failure, and the image arrives with a 1000 ms cross-fade.
        Glide.with(mContext)
                .load(Config.IMG_URL_PRE + excellentEnterpriseInfo.getCompany_picture())
                .error(R.drawable.default_img01)
                .placeholder(R.drawable.default_img01)
                .crossFade(1000)
                .into(company_picture_iv);
        holder.setText(R.id.name_tv, excellentEnterpriseInfo.getName());
        holder.setText(R.id.category_tv, excellentEnterpriseInfo.getCategory());
    }
}

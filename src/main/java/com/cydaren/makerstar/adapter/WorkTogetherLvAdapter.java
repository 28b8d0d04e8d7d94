/*
 * Binds member entries to list rows through the CommonAdapter base, which hands a ViewHolder to
 * convert for each row. A row shows a round avatar, a sex icon, the name, company, signature and a
 * proximity label. Tapping a row opens that member's page after the fast-click and login checks.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.entity.WorkTogetherInfo;
import com.cydaren.makerstar.ui.circle.MemberCenterActivity;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.ViewHolder;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class WorkTogetherLvAdapter extends CommonAdapter<WorkTogetherInfo> {
    /**
     * Kept so Glide, the login check and activity launches can use it.
     */
    private Context mContext;

    public WorkTogetherLvAdapter(Context context, int layoutId, List<WorkTogetherInfo> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
    }

    @Override
    public void convert(ViewHolder holder, final WorkTogetherInfo workTogetherInfo) {

        // The listener captures this row's entry and is set again on each bind, so a recycled row
        // opens the member it now shows.
        holder.getView(R.id.item_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) {
                    return;
                }
                // Without a login, a plain startActivity opens LoginAct and the tap is dropped.
                if (!LoginAction.isLogin(mContext)) {
                    mContext.startActivity(new Intent(mContext,
                            LoginAct.class));
                    return;
                }

                    Intent intent = new Intent(mContext, MemberCenterActivity.class);
                    // MemberCenterActivity receives the member id under the "id" extra.
                    intent.putExtra("id",workTogetherInfo.getMember_id());
                    mContext.startActivity(intent);
            }
        });

        ImageView photo_iv = (ImageView) holder.getView(R.id.photo_iv);
        if (mContext != null) {
            // The avatar is cropped to a circle, fades in over 1000 ms and caches the source on
            // disk; default_img03 covers loading and errors.
            Glide.with(mContext)
                    .load(Config.IMG_URL_PRE + workTogetherInfo.getPhoto())
                    .bitmapTransform(new CropCircleTransformation(mContext))
                    .crossFade(1000)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存源资源
                    .error(R.drawable.default_img03)
                    .placeholder(R.drawable.default_img03)
                    .into(photo_iv);
        }


        ImageView sex_iv = (ImageView) holder.getView(R.id.sex_iv);
        String sex = workTogetherInfo.getSex();
        // A null or empty sex hides the icon; otherwise "1" selects boy_icon and any other value
        // selects girl_icon.
        sex_iv.setVisibility(TextUtils.isEmpty(sex) ? View.GONE : View.VISIBLE);
        sex_iv.setImageResource(TextUtils.equals(sex, "1") ? R.drawable.boy_icon : R.drawable.girl_icon);

        holder.setText(R.id.member_name_tv, workTogetherInfo.getMember_name());

        TextView employee_name_tv = (TextView) holder.getView(R.id.employee_name_tv);
        String enterprise_name = workTogetherInfo.getEnterprise_name();
        employee_name_tv.setVisibility(TextUtils.isEmpty(enterprise_name) ? View.GONE : View.VISIBLE);
        employee_name_tv.setText(enterprise_name);

        holder.setText(R.id.signs_tv, workTogetherInfo.getSigns());

        int location_flag = workTogetherInfo.getLocation_flag();
        String location = "";
        // Flags 0, 1 and 2 map to three fixed labels; any other value leaves location empty, which
        // hides location_tv.
        switch (location_flag) {
            case 0:
                location = "同一层";
                break;
            case 1:
                location = "同一栋";
                break;
            case 2:
                location = "同城";
                break;
        }
        TextView location_tv = (TextView) holder.getView(R.id.location_tv);
        location_tv.setVisibility(TextUtils.isEmpty(location) ? View.GONE : View.VISIBLE);
        location_tv.setText(location);
    }


}

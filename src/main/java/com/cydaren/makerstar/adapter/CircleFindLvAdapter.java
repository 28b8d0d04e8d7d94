/*
 * Binds Group items into list rows through CommonAdapter's convert, showing the name, an optional
 * intro and a circle-cropped icon loaded with Glide. Tapping a row opens GroupListAct for that
 * group with type "2" and request code 3 when LoginAction reports a logged-in user, and opens
 * LoginAct otherwise. The context given to the constructor is cast to Activity for the result
 * launch, so anything else throws ClassCastException on a logged-in tap.
 */
package com.cydaren.makerstar.adapter;

import android.app.Activity;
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
import com.cydaren.makerstar.entity.Group;
import com.cydaren.makerstar.ui.circle.GroupListAct;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.ViewHolder;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class CircleFindLvAdapter extends CommonAdapter<Group> {
    private Context mContext;
    public CircleFindLvAdapter(Context context, int layoutId, List<Group> datas) {
        super(context, layoutId, datas);
        mContext = context;
    }

    @Override
    public void convert(ViewHolder holder, final Group t) {
        // The listener is set again on each bind and captures the current Group t, so a recycled
        // row opens the group it now shows.
        holder.getView(R.id.item_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginAction.isLogin(mContext)) {
                    Intent intent = new Intent(mContext, GroupListAct.class);
                    intent.putExtra("id", t.getId());
                    intent.putExtra("name", t.getName());
                    intent.putExtra("type", "2");
                    ((Activity) mContext).startActivityForResult(intent, 3);
                } else {
                    mContext.startActivity(new Intent(mContext, LoginAct.class));
                }

            }
        });
        holder.setText(R.id.item_name, t.getName());
        TextView item_info = holder.getView(R.id.item_info);
        String intro = t.getIntro();
        // An empty or null intro hides the info line instead of leaving a blank gap.
        item_info.setVisibility(TextUtils.isEmpty(intro) ? View.GONE : View.VISIBLE);
        item_info.setText(intro);

        ImageView item_icon = holder.getView(R.id.item_icon);
        if (mContext != null) {
            // The icon URL is Config.IMG_URL_PRE followed by the group's icon path; the default
            // image shows while loading and on failure, and SOURCE keeps the downloaded original
            // in the disk cache.
            Glide.with(mContext).load(Config.IMG_URL_PRE + t.getIcon())
                    .bitmapTransform(new CropCircleTransformation(mContext))
                    .crossFade(1000)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.default_img03)
                    .placeholder(R.drawable.default_img03)
                    .into(item_icon);
        }
    }
}

/*
 * Feeds a ListView of headline cards that seems to repeat without end: it reports a huge count and
 * maps each position back onto the real list with modulo. getView reuses rows through a holder
 * kept in the view tag and binds the title, label and image of the mapped entry. It also wires the
 * row so a tap opens WebDetailActivity with the headline's url passed as the "url" extra.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.ui.headline.WebDetailActivity;
import com.cydaren.makerstar.ui.v3.Tab1DeskFragment;

import java.util.List;

public class Tab1HeadlineLvAdapter extends BaseAdapter {

    private Context mContext;

    private List<Tab1DeskFragment.HeadLinePageInfo> infoList;

    public Tab1HeadlineLvAdapter(Context mContext, List<Tab1DeskFragment.HeadLinePageInfo> infoList) {
        this.mContext = mContext;
        this.infoList = infoList;
    }

    public int getCount() {
        // Endless scrolling over the headlines; nothing to show when there are none
        return infoList == null || infoList.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    public Object getItem(int position) {
        // Wraps the virtual position, e.g. position 7 with 3 headlines gives entry 1; getItemId
        // uses the same mapping, so every repeat of one headline shares an id.
        return infoList.get(position % infoList.size());
    }

    public long getItemId(int position) {
        return position % infoList.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Tab1HeadlineLvViewHolder holder;
        // A fresh row has its views looked up once and cached in the tag; a recycled row takes the
        // cached holder instead.
        if (convertView == null) {
            holder = new Tab1HeadlineLvViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tab1_headline_lv_item, parent, false);
            holder.item_layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            holder.title_name_tv = (TextView) convertView.findViewById(R.id.title_name_tv);
            holder.image_iv = (ImageView) convertView.findViewById(R.id.image_iv);
            holder.label_tv = (TextView) convertView.findViewById(R.id.label_tv);

            convertView.setTag(holder);
        } else {
            holder = (Tab1HeadlineLvViewHolder) convertView.getTag();
        }

        // The position is reduced before any list access, because virtual positions run far past
        // the list size.
        position = position % infoList.size();

        final Tab1DeskFragment.HeadLinePageInfo info = infoList.get(position);

        // The listener is replaced on every bind, so a recycled row opens the headline it now
        // shows rather than the one it was built for.
        holder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebDetailActivity.class);
                intent.putExtra("url", info.url);
                mContext.startActivity(intent);
            }
        });

        Glide.with(mContext).load(Config.IMG_URL_PRE + info.img).error(R.drawable.headline_default_image).placeholder(R.drawable.headline_default_image).crossFade(1000).into(holder.image_iv);

        holder.title_name_tv.setText(infoList.get(position).title);

        holder.label_tv.setText(info.type_name);

        return convertView;
    }


    class Tab1HeadlineLvViewHolder {

        TextView title_name_tv;

        ImageView image_iv;

        TextView label_tv;

        RelativeLayout item_layout;

    }
}

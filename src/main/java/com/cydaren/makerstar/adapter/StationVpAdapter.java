/*
 * Shows city stations as swipeable pages, one inflated card per list entry, and reports taps back
 * through two position-based callbacks. The pager calls instantiateItem to build a card with
 * image, price, name and address. The card is added to the container and the view itself is
 * returned as the page key. isViewFromObject matches that key by identity, and destroyItem removes
 * it. A tap on the whole card goes to the item listener, a tap on the name goes to the navigation
 * listener, and both must be set before the pages can be tapped.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.entity.CityStationInfo;

import java.util.List;

public class StationVpAdapter extends PagerAdapter {

    private Context mContext;

    private List<CityStationInfo.DataBeanX.DataBean> stationList;

    private OnItemClickListener onItemClickListener;

    private OnNavigationClickListener onNavigationClickListener;


    public StationVpAdapter(Context mContext, List<CityStationInfo.DataBeanX.DataBean> stationList) {
        this.mContext = mContext;
        this.stationList = stationList;
    }

    public int getCount() {
        // Page count follows the list directly, so the list must not be null.
        return stationList.size();
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public Object instantiateItem(ViewGroup container, final int position) {

        // Inflated with attachToRoot false, so the explicit addView below is the only place the
        // card joins the container.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.room_content_item, container, false);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onClick(position);
            }
        });

        ImageView img_iv = view.findViewById(R.id.img_iv);

        TextView price_tv = view.findViewById(R.id.price_tv);

        TextView name_tv = view.findViewById(R.id.name_tv);
        // The name view's own listener takes this tap, so it reaches the navigation callback
        // instead of the card's item callback.
        name_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigationClickListener.onClick(position);
            }
        });

        TextView address_tv = view.findViewById(R.id.address_tv);

        // The image URL is the shared prefix plus the station's pic path. The default drawable
        // shows while loading and on error, and the source download is kept in the disk cache.
        Glide.with(mContext).load(Config.IMG_URL_PRE + stationList.get(position).getPic()).crossFade(1000).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.img_default01).placeholder(R.drawable.img_default01).into(img_iv);

        price_tv.setText(stationList.get(position).getPrice_desc());

        name_tv.setText(stationList.get(position).getLocation_name());

        address_tv.setText(stationList.get(position).getAddress());

        container.addView(view);

        return view;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnNavigationClickListener(OnNavigationClickListener onNavigationClickListener) {
        this.onNavigationClickListener = onNavigationClickListener;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public interface OnNavigationClickListener {
        void onClick(int position);
    }

}

/*
 * Shows a list of Space records as a two-column grid of square cells, each with a name, a
 * description, a picture, a recommend badge and a status icon. The constructor works out the cell
 * side once, from the screen width stored in App's appData and the space_gap dimension. getView
 * reuses recycled cells through a ViewHolder kept in the view's tag and binds the Space at the
 * requested position. Pictures load through the shared ImageLoader, with a transparent drawable
 * shown while loading, on failure and for an empty URI.
 */
package com.cydaren.makerstar.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.entity.Space;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.ImageListener;
import com.cydaren.makerstar.util.LogUtil;

import java.util.List;

public class SpaceAdapter extends ArrayAdapter<Space> {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private LayoutInflater mInflater;
    private DisplayImageOptions options;
    private List<Space> mList;
    /**
     * Side length in pixels of each square grid cell, fixed in the constructor and applied to
     * every newly inflated cell.
     */
    private int w;
    private Context mContext;

    public SpaceAdapter(Context context, int resource, List<Space> objects) {
        super(context, resource, objects);

        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        int gap = mContext.getResources().getDimensionPixelSize(R.dimen.space_gap);
        int screenWidth = App.getInstance().appData.getWidth();
        // A stored width of 0 means the screen size was never recorded, so it is measured again
        // before use. This path casts the context to Activity, so the adapter must then be built
        // with an Activity.
        if (screenWidth == 0) {
            LogUtil.i("app", "app force close...");
            AppUtil.getScreenSize((Activity) context);
            screenWidth = App.getInstance().appData.getWidth();
        }
        // Leaves room for three gaps (left, middle, right) across two cells. For example, a width
        // of 1080 and a gap of 20 give (1080 - 60) / 2 = 510.
        w = (screenWidth - 3 * gap) / 2;

        mList = objects;
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.transparent)
                .showImageOnFail(R.drawable.transparent)
                .showImageOnLoading(R.drawable.transparent).cacheOnDisk(true).build();
    }

    @Override
    public int getCount() {
        // Counts mList, the same list handed to the superclass, so changes to it show after
        // notifyDataSetChanged.
        return mList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.space_grid_item, parent, false);
            holder = new ViewHolder(convertView);
            // Only new cells get the fixed w-by-w size. Recycled cells keep the size they already
            // have.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, w);
            convertView.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Space item = mList.get(position);
        holder.name.setText(item.getPosition_name());
        holder.desc.setText(item.getPosition_des());
        // Both branches set the visibility so a recycled cell never keeps the badge of its
        // previous item.
        if(!item.getType().equals("0")) { // type 不为 0 时显示推荐标识
            holder.isRecommend.setVisibility(View.VISIBLE);
        } else {
            holder.isRecommend.setVisibility(View.GONE);
        }
        // TextUtils.equals tolerates a null status, which counts as not "1" and so shows the
        // status icon.
        if(TextUtils.equals(item.getStatus(), "1")){
            holder.space_item_status.setVisibility(View.GONE);
        }else {
            holder.space_item_status.setVisibility(View.VISIBLE);
        }
        // The full URL is Config.IMG_URL_PRE followed by the item's relative picture path.
        imageLoader.displayImage(Config.IMG_URL_PRE + item.getPosition_picUrl(), holder.pic, options,
                new ImageListener());

        return convertView;
    }

    static class ViewHolder {
        TextView name;
        TextView desc;
        ImageView isRecommend;
        ImageView pic;
        ImageView space_item_status;
        public ViewHolder(View v) {
            name = (TextView) v.findViewById(R.id.name);
            desc = (TextView) v.findViewById(R.id.desc);
            isRecommend = (ImageView) v.findViewById(R.id.isRecommend);
            pic = (ImageView) v.findViewById(R.id.pic);
            space_item_status = (ImageView) v.findViewById(R.id.space_item_status);
        }
    }
}

/*
 * Pairs a display name and image path for one space service with a list adapter that binds each
 * item to a row. The adapter writes the name into a text view and has Universal Image Loader fetch
 * the image from Config.IMG_URL_PRE joined with img_url. Implements Serializable, so the item can
 * be written out together with its two strings.
 */
package com.cydaren.makerstar.entity;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.ViewHolder;

import java.io.Serializable;
import java.util.List;

public class SpaceService implements Serializable {
    private String disp_name;
    private String img_url;

    public String getDisp_name() {
        return disp_name;
    }

    public void setDisp_name(String disp_name) {
        this.disp_name = disp_name;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    /**
     * Each adapter builds one DisplayImageOptions and reuses it for every row. It caches images in
     * memory and on disk and shows default_img01 while loading, on failure and for an empty URI.
     */
    public static class ViewAdapter extends CommonAdapter<SpaceService> {
        // Display Image Options for ImageLoader
        private DisplayImageOptions dio = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true).showImageForEmptyUri(R.drawable.default_img01)
                .showImageOnFail(R.drawable.default_img01)
                .showImageOnLoading(R.drawable.default_img01).build();

        public ViewAdapter(Context context, int layoutId, List<SpaceService> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, SpaceService t) {
            holder.setText(R.id.tv_space_service_name, t.disp_name);
            ImageView iv_space_service_ico = (ImageView) holder.getView(R.id.iv_space_service_ico);
            // The URL is formed by plain string joining, so img_url must be a path that is
            // relative to Config.IMG_URL_PRE.
            ImageLoader.getInstance().displayImage(Config.IMG_URL_PRE + t.img_url, iv_space_service_ico, dio);
        }

    }
}

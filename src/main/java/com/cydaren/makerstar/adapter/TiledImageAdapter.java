/*
 * Shows a list of image paths as square tiles, each loaded asynchronously through the shared
 * Universal Image Loader instance.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.ImageListener;
import com.cydaren.makerstar.util.ViewHolder;

import java.util.List;

public class TiledImageAdapter extends CommonAdapter<String> {

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * A transparent drawable is used for the empty, failed and loading states, so a tile stays
     * blank rather than showing a placeholder picture. Results are cached in memory and on disk.
     */
    private DisplayImageOptions dio = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.transparent)
            .showImageOnFail(R.drawable.transparent)
            .showImageOnLoading(R.drawable.transparent)
            .build();

    private int w;

    public TiledImageAdapter(Context context, int layoutId, List<String> datas, int w) {
        super(context, layoutId, datas);
        this.w = w;
    }

    @Override
    public void convert(ViewHolder holder, String t) {
        ImageView iv_tiled_image = holder.getView(R.id.iv_tiled_image);
        // Forces each tile to a w by w square whatever the image's own shape; w is in pixels and
        // comes from the constructor's caller.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, w);
        iv_tiled_image.setLayoutParams(params);
        imageLoader.displayImage(Config.IMG_URL_PRE + t, iv_tiled_image, dio,
                new ImageListener());
    }

}

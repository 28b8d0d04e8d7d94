/*
 * Grid adapter for Image items: convert loads each picture from its file path and highlights the
 * cell background when the item reports isSelect.
 */
package com.cydaren.makerstar.imagechooser;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.ViewHolder;

import java.util.List;

public class ImgsAdapter extends CommonAdapter<Image> {	
	/**
	 * Same caching and placeholder setup as the folder list thumbnails.
	 */
	private DisplayImageOptions dio = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnFail(R.drawable.img_default01).showImageOnLoading(R.drawable.img_default01).showImageForEmptyUri(R.drawable.img_default01).build();

	public ImgsAdapter(Context context, int layoutId, List<Image> data) {
		super(context, layoutId, data);
	}

	@Override
	public void convert(ViewHolder holder, Image t) {
		ImageView imageView = holder.getView(R.id.imageView1);
		ImageLoader.getInstance().displayImage("file://"+t.getPath(), imageView, dio);
        if(t.isSelect()){
        	holder.getConvertView().setBackgroundResource(R.drawable.img_select_bg);
        }else{
        	// Resetting to transparent is needed because cells are reused; without it a recycled
        	// view would keep the highlight.
        	holder.getConvertView().setBackgroundResource(R.drawable.transparent);
        }
	}
}

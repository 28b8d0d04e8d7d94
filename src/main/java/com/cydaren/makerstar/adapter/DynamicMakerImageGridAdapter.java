/*
 * Feeds a grid of square image cells from a list of image path strings, sizing the cells from the
 * screen width. Each constructor computes the cell width w and the inner image width img_w once
 * and builds the ImageLoader display options. getView then sizes each cell to w by w, centres an
 * img_w square image in it and starts an asynchronous load for the path at that position. Each
 * bitmap that finishes loading is kept in imageArray under its position.
 */
package com.cydaren.makerstar.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.DensityUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHelper;

import java.util.List;

public class DynamicMakerImageGridAdapter extends ArrayAdapter<String> {

	public DynamicMakerImageGridAdapter(Context context, int resource,
                                        List<String> objects) {
		super(context, resource, objects);
		mContext = context;
		int gap = mContext.getResources().getDimensionPixelSize(R.dimen.image_gap);
		// The context is cast to Activity to read the screen width, so passing any other Context
		// throws ClassCastException.
		int wid = ViewHelper.getScreenWidth((Activity) context);
		// Five gaps are subtracted for four columns: with a 1080 px screen and a 10 px gap, w is
		// (1080 - 50) / 4 = 257. If dip2px(context, 5) returns 15, img_w is 257 - 30 = 227.
		w = (wid - gap * 5)/4;
		img_w = w - AppUtil.dip2px(context, 5)*2;
		mList = objects;
		imageArray = new SparseArray<>();
		// ARGB_4444 uses two bytes per pixel instead of the four of ARGB_8888, halving each cached
		// bitmap's memory at the cost of colour depth.
		Bitmap.Config config = Bitmap.Config.ARGB_4444;
		// Only this constructor gives failed loads a fallback drawable.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.img_def)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(config)
				.build();
		mInflater = LayoutInflater.from(context);
	}
	public DynamicMakerImageGridAdapter(Context context, int resource,
                                        List<String> objects, int index) {
		super(context, resource, objects);
		mContext = context;
		int gap = mContext.getResources().getDimensionPixelSize(R.dimen.image_gap);
		int wid = ViewHelper.getScreenWidth((Activity) context);
		w = (wid - gap * 5)/4;
		img_w = w - AppUtil.dip2px(context, 5)*2;
		mList = objects;
		imageArray = new SparseArray<Bitmap>();
		Bitmap.Config config = Bitmap.Config.ARGB_4444;
		imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(config)
				.build();
		mInflater = LayoutInflater.from(context);
		mIndex = index;
	}

	public DynamicMakerImageGridAdapter(Context context, int resource,
                                        List<String> objects, boolean hideDel) {
		super(context, resource, objects);
		this.hideDel = hideDel;
		mContext = context;
		int gap = mContext.getResources().getDimensionPixelSize(R.dimen.image_gap);
		int wid = ViewHelper.getScreenWidth((Activity) context);
		w = (wid - gap * 5)/4;
		img_w = w - AppUtil.dip2px(context, 5)*2;
		mList = objects;
		imageArray = new SparseArray<Bitmap>();
		Bitmap.Config config = Bitmap.Config.ARGB_4444;
		imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(config)
				.build();
		mInflater = LayoutInflater.from(context);
	}

	public DynamicMakerImageGridAdapter(Context context, int resource,
                                        List<String> objects, boolean hideDel, int colum) {
		super(context, resource, objects);
		this.hideDel = hideDel;
		mContext = context;
		int gap = mContext.getResources().getDimensionPixelSize(R.dimen.image_gap);
		int wid = ViewHelper.getScreenWidth((Activity) context);
		// The column count comes from colum while five gaps are still subtracted, and img_w loses
		// one dip2px(context, 5) rather than two. With 1080 px, a 10 px gap and 3 columns, w is
		// (1080 - 50) / 3 = 343.
		w = (wid - gap * 5)/colum;
		img_w = w - AppUtil.dip2px(context, 5);
		mList = objects;
		imageArray = new SparseArray<Bitmap>();
		Bitmap.Config config = Bitmap.Config.ARGB_4444;
		imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(config)
				.build();
		mInflater = LayoutInflater.from(context);
	}

	private Context mContext;
	private boolean hideDel;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions imageOptions;
	private List<String> mList;
	private SparseArray<Bitmap> imageArray;
	private LayoutInflater mInflater;
	private int mIndex;
	/**
	 * w is the square cell size and img_w the square image size inside it, both in pixels and
	 * fixed at construction.
	 */
	private int w;
	private int img_w;
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.image_grid_item1, parent, false);
			// AbsListView.LayoutParams makes every cell a w by w square, which needs the parent to
			// be an AbsListView such as a GridView.
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(w,w);
			convertView.setLayoutParams(layoutParams);
			holder.grid_img = (ImageView) convertView.findViewById(R.id.grid_img);
			holder.del_img = (ImageView) convertView.findViewById(R.id.del_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// set del image visible or gone
		holder.del_img.setVisibility(TextUtils.equals("drawable://2130837771", mList.get(position)) ? View.GONE : View.VISIBLE);
		holder.del_img.setVisibility(View.GONE);

		// The image is centred with a right margin of DensityUtil.dip2px(mContext, 20) pixels;
		// these params are rebuilt on every call, for new and recycled cells alike.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(img_w,img_w,Gravity.CENTER);
		int mar = DensityUtil.dip2px(mContext, 20);
		params.setMargins(0, 0, mar, 0);
		holder.grid_img.setLayoutParams(params);
		// set image
		String path = mList.get(position);
		// An empty path starts no load, and the view is cleared.
		if (StringUtil.isNotEmpty(path)) {
			imageLoader.displayImage(path, holder.grid_img, imageOptions, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				}
				@Override
				public void onLoadingComplete(String arg0, View arg1,
						Bitmap arg2) {
					// The listener captures the final position parameter, so the bitmap is stored
					// under the position this call was made for.
					imageArray.put(position, arg2);
				}
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
				}
			});
		} else {
			// A recycled cell may still have a load pending from an earlier position; cancelling
			// it stops that image from landing in this now-empty cell later.
			imageLoader.cancelDisplayTask(holder.grid_img);
			holder.grid_img.setImageDrawable(null);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView grid_img;
		ImageView del_img;
	}
}

/*
 * Shows a grid of image URI strings in square cells sized from the screen width, with a delete
 * badge on every entry except the two add_icon strings. The constructors differ in their cell-size
 * formulas, hideDel, is_new, mIndex, and whether a failed load shows img_def. getView loads each
 * image with Universal Image Loader, keeps completed bitmaps in imageArray by position, and fades
 * each URL in once. A delete click asks for confirmation, then shifts imageArray down and removes
 * the entry from mList. mList is the same list object the caller passed in. The handler then keeps
 * an add_icon entry at the end by rules that differ for FeedIssueAct, redraws, and hands the
 * removed path to the host activity's deleteImage.
 */
package com.cydaren.makerstar.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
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
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.circle.FeedIssueAct;
import com.cydaren.makerstar.ui.entrepreneurship.EntryTeamInfoAct;
import com.cydaren.makerstar.ui.entrepreneurship.SignUpSecondAct;
import com.cydaren.makerstar.ui.event.CreateCampaginAct;
import com.cydaren.makerstar.ui.property.RepairMainAct;
import com.cydaren.makerstar.ui.property.RepairSubmitAct;
import com.cydaren.makerstar.ui.v2.ProductCommentAct;
import com.cydaren.makerstar.ui.wallet.TestAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.widget.ConfirmDialog;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片网格ViewAdapter，可删除图片
 */
@SuppressLint("ViewHolder")
public class FeedImageGridAdapter extends ArrayAdapter<String> implements
		View.OnClickListener {

	private static class ViewHolder {
		ImageView grid_img;
		ImageView del_img;
		ImageView img_bg;
	}

	private Context mContext;

	/**
	 * w is the square cell side in pixels. img_w is the side of the image centered inside that
	 * cell.
	 */
	private int w, img_w;

	private List<String> mList;

	/**
	 * Bitmaps from completed loads, keyed by list position. The delete handler shifts the keys
	 * down so they stay aligned with mList.
	 */
	private SparseArray<Bitmap> imageArray;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions imageOptions;

	/**
	 * URLs that have already faded in. Entries are only added and never removed, so the list grows
	 * with each distinct URL shown.
	 */
	private final List<String> mDisplayedImages = Collections
			.synchronizedList(new LinkedList<String>());

	private LayoutInflater mInflater;
	/**
	 * When true, every image cell hides its delete badge and the badge background.
	 */
	private boolean hideDel;
	/**
	 * Selects which of the two add_icon strings the delete handler appends.
	 */
	private boolean is_new;
	/**
	 * Passed back with the path when the host is SignUpSecondAct. It stays 0 unless the index
	 * constructor is used.
	 */
	private int mIndex;

	public FeedImageGridAdapter(Context context, int resource,
                                List<String> objects) {
		super(context, resource, objects);

		this.mContext = context;
		int img_gap = mContext.getResources().getDimensionPixelSize(
				R.dimen.image_gap);
		// The context must be an Activity, or this cast throws ClassCastException. The same holds
		// in every constructor.
		int screen_w = ViewHelper.getScreenWidth((Activity) context);
		// Four cells per row with five gaps. With a 1080 px screen and a 20 px gap, w = (1080 -
		// 100) / 4 = 245. If dip2px(5) is 15, img_w = 245 - 30 = 215.
		w = (screen_w - img_gap * 5) / 4;
		img_w = w - AppUtil.dip2px(context, 5) * 2;
		mList = objects;

		imageArray = new SparseArray<>();

		// ARGB_4444 uses two bytes per pixel, half of ARGB_8888. Only this constructor and the
		// is_new one set img_def for failed loads.
		Config conf = Config.ARGB_4444;
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.img_def).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(conf).build();

		mInflater = LayoutInflater.from(context);

	}

	public FeedImageGridAdapter(Context context, int resource,
                                List<String> objects, int index) {
		super(context, resource, objects);

		this.mContext = context;
		int img_gap = mContext.getResources().getDimensionPixelSize(
				R.dimen.image_gap);
		int screen_w = ViewHelper.getScreenWidth((Activity) context);
		w = (screen_w - img_gap * 5) / 4;
		img_w = w - AppUtil.dip2px(context, 5) * 2;
		mList = objects;

		imageArray = new SparseArray<>();

		Config conf = Config.ARGB_4444;
		imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(conf)
				.build();

		mInflater = LayoutInflater.from(context);
		mIndex = index;

	}

	public FeedImageGridAdapter(Context context, int resource,
                                List<String> objects, String is_new) {
		super(context, resource, objects);

		this.mContext = context;
		// is_new is true only for exactly "1"; null or any other string gives false.
		this.is_new = TextUtils.equals(is_new, "1");
		int img_gap = mContext.getResources().getDimensionPixelSize(
				R.dimen.image_gap);
		int img_gap2 = mContext.getResources().getDimensionPixelSize(
				R.dimen.image_gap2);
		int screen_w = ViewHelper.getScreenWidth((Activity) context);
		// Three cells per row, and the image fills the whole cell. With 1080 px, image_gap 20 and
		// image_gap2 10, w = (1080 - 40 - 20) / 3 = 340.
		w = (screen_w - img_gap * 2 - img_gap2 * 2) / 3;
		img_w = w;
		mList = objects;

		imageArray = new SparseArray<>();

		Config conf = Config.ARGB_4444;
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.img_def).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(conf).build();

		mInflater = LayoutInflater.from(context);
	}

	public FeedImageGridAdapter(Context context, int resource,
                                List<String> objects, boolean hideDel) {
		super(context, resource, objects);
		this.hideDel = hideDel;
		this.mContext = context;
		int img_gap = mContext.getResources().getDimensionPixelSize(
				R.dimen.image_gap);
		int screen_w = ViewHelper.getScreenWidth((Activity) context);
		w = (screen_w - img_gap * 5) / 4;
		img_w = w - AppUtil.dip2px(context, 5) * 2;
		mList = objects;

		imageArray = new SparseArray<>();

		Config conf = Config.ARGB_4444;
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(conf).build();

		mInflater = LayoutInflater.from(context);

	}

	public FeedImageGridAdapter(Context context, int resource,
                                List<String> objects, boolean hideDel, int count, boolean flag) {
		super(context, resource, objects);
		this.hideDel = hideDel;
		this.mContext = context;
		int img_gap = mContext.getResources().getDimensionPixelSize(
				R.dimen.image_gap3);
		int screen_w = ViewHelper.getScreenWidth((Activity) context);
		// count cells per row, leaving room for three image_gap3 gaps. count must be non-zero or
		// the division throws.
		w = (screen_w - img_gap * 3) / count;
		img_w = w - AppUtil.dip2px(context, 5);
		mList = objects;

		imageArray = new SparseArray<>();

		Config conf = Config.ARGB_4444;
		imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(conf)
				.build();

		mInflater = LayoutInflater.from(context);

	}

	public FeedImageGridAdapter(Context context, int resource,
                                List<String> objects, boolean hideDel, int count) {
		super(context, resource, objects);
		this.hideDel = hideDel;
		this.mContext = context;
		int img_gap = mContext.getResources().getDimensionPixelSize(
				R.dimen.image_gap);
		int screen_w = ViewHelper.getScreenWidth((Activity) context);
		// Always subtracts five image_gap gaps, whatever count is.
		w = (screen_w - img_gap * 5) / count;
		img_w = w - AppUtil.dip2px(context, 5);
		mList = objects;

		imageArray = new SparseArray<>();

		Config conf = Config.ARGB_4444;
		imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(conf)
				.build();

		mInflater = LayoutInflater.from(context);

	}

	public FeedImageGridAdapter(Context context, int resource,
                                List<String> objects, boolean hideDel, int count, boolean flag, boolean flag2) {
		super(context, resource, objects);
		this.hideDel = hideDel;
		this.mContext = context;
		int img_gap = mContext.getResources().getDimensionPixelSize(
				R.dimen.image_gap);
		int img_gap3 = mContext.getResources().getDimensionPixelSize(
				R.dimen.image_gap3);
		int screen_w = ViewHelper.getScreenWidth((Activity) context);
		// Subtracts one image_gap and two image_gap3 gaps, and the image fills the cell.
		w = (screen_w - img_gap - img_gap3 * 2) / count;
		img_w = w;
		mList = objects;

		imageArray = new SparseArray<>();

		Config conf = Config.ARGB_4444;
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(conf).build();

		mInflater = LayoutInflater.from(context);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Only a fresh view is inflated and fixed to w x w. A recycled view keeps its size and
		// gets its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.image_grid_item, parent,
					false);

			AbsListView.LayoutParams param = new AbsListView.LayoutParams(w, w);
			convertView.setLayoutParams(param);

			holder.grid_img = (ImageView) convertView
					.findViewById(R.id.grid_img);

			holder.del_img = (ImageView) convertView.findViewById(R.id.del_img);
			holder.img_bg = (ImageView) convertView.findViewById(R.id.img_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The two add_icon strings never show the delete badge or its background, whatever hideDel
		// says.
		if (TextUtils.equals("drawable://2130837771", mList.get(position))
				|| TextUtils.equals("drawable://2130837772", mList.get(position))) {
			holder.del_img.setVisibility(View.GONE);
			holder.img_bg.setVisibility(View.GONE);
		} else {
			holder.del_img.setVisibility(hideDel ? View.GONE : View.VISIBLE);
			holder.img_bg.setVisibility(hideDel ? View.GONE : View.VISIBLE);
		}

		// The inner image is resized to img_w square and centered on every bind, recycled views
		// included.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(img_w,
				img_w, Gravity.CENTER);
		holder.grid_img.setLayoutParams(params);

		final String url = mList.get(position);

		// A null or empty URL starts no load, so a recycled cell keeps showing whatever image it
		// had before.
		if (StringUtil.isNotEmpty(url)) {

			// This list is shared across binds, so the fade-in runs only on the first completed
			// load of each url.
			final List<String> displayedImages = mDisplayedImages;

			// Loader settings: thread priority two below normal, a pool of three threads, and one
			// cached size per image in memory.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					mContext).threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory().threadPoolSize(3)
					.writeDebugLogs().build();
			imageLoader.init(config);
			imageLoader.displayImage(url, holder.grid_img, imageOptions,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {

						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
                                                    FailReason arg2) {

						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
                                                      Bitmap bitmap) {
							// Stores the result under the position captured when this cell was
							// bound, even when the bitmap is null.
							imageArray.put(position, bitmap);
							if (bitmap != null) {
								ImageView imageView = (ImageView) arg1;
								boolean firstDisplay = !displayedImages
										.contains(url);
								if (firstDisplay) {
									FadeInBitmapDisplayer.animate(imageView,
											500);
									displayedImages.add(url);
								}
							}
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {

						}
					});

		}

		// onClick reads this position tag to know which entry to delete.
		holder.del_img.setTag(position);
		holder.del_img.setOnClickListener(this);

		return convertView;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.del_img:

				if (AppUtil.isFastClick()) {
					return;
				}

				// The confirm callback captures this index, so deleting relies on mList not
				// changing while the dialog is open.
				final int index = (Integer) v.getTag();

				ConfirmDialog dialog = new ConfirmDialog(mContext,
						new ConfirmDialog.OnConfirmEvent() {

							@Override
							public void onConfirm() {
								String add_icon = "drawable://2130837771";
								if (is_new) {
									add_icon = "drawable://2130837772";
								}
								// Runs before the remove, while size still counts the deleted
								// entry. For three entries and index 1, slot 1 takes slot 2 and
								// slot 2 takes the empty slot 3, which is null.
								for (int i = index; i < mList.size(); i++) {
									imageArray.put(i, imageArray.get(i + 1));
								}
								String path = mList.remove(index);
								// Hosts other than FeedIssueAct always end with exactly one
								// trailing add_icon. An emptied list becomes just the add_icon;
								// otherwise add_icon is appended unless it is already last.
								if (!(mContext instanceof FeedIssueAct)) {
									if (mList.isEmpty()) {
										LogUtil.i("ImageGridAdapter",
												"list is null");
										mList.add(add_icon);
										notifyDataSetChanged();
									} else if (!TextUtils.equals(
											mList.get(mList.size() - 1),
											add_icon)) {
										mList.add(add_icon);
									}
								}

								// For FeedIssueAct, add_icon is appended only while 1 to 8 entries
								// remain and the last one is not add_icon. If add_icon is then the
								// only entry, it is removed. For example, [a, add_icon] minus a
								// gives [add_icon], which then becomes an empty list.
								if (mContext instanceof FeedIssueAct) {
									if (mList.size() < 9 && mList.size() > 0) {
										if (!TextUtils.equals(
												mList.get(mList.size() - 1),
												add_icon)) {
											mList.add(add_icon);
											notifyDataSetChanged();
										}

										if (mList.size() == 1 && TextUtils.equals(mList.get(0), add_icon)) {
											mList.remove(0);
											notifyDataSetChanged();
										}
									}
								}

								// Redraws after the list change. The host activity then receives
								// the removed path, and for SignUpSecondAct also mIndex.
								notifyDataSetChanged();
								if (mContext instanceof CreateCampaginAct) {
									((CreateCampaginAct) mContext)
											.deleteImage(path);
								}

								if (mContext instanceof FeedIssueAct) {
									((FeedIssueAct) mContext).deleteImage(path);
								}

								if (mContext instanceof SignUpSecondAct) {
									((EntryTeamInfoAct) mContext).deleteImage(
											path, mIndex);
								}

								if (mContext instanceof ProductCommentAct) {
									((ProductCommentAct) mContext)
											.deleteImage(path);
								}

								if (mContext instanceof RepairMainAct) {
									((RepairMainAct) mContext).deleteImage(path);
								}
								if (mContext instanceof RepairSubmitAct) {
									((RepairSubmitAct) mContext)
											.deleteImage(path);
								}
								if (mContext instanceof TestAct) {
									((TestAct) mContext)
											.deleteImage(path);
								}
							}

							@Override
							public void onCancel() {

							}

						});

				// The message is set after show; the dialog is shown first and its text assigned
				// right after.
				dialog.show();
				dialog.setContentText("确定要删除吗");
				break;

			default:
				break;
		}
	}
}

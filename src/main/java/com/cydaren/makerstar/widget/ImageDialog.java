/*
 * Shows one image, loaded from a URL by Universal Image Loader, in a full-screen, transparent
 * dialog with no title. A progress bar shows until loading ends, and tapping the image or the
 * surrounding root closes the dialog.
 */
package com.cydaren.makerstar.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cydaren.makerstar.R;

public class ImageDialog extends Dialog implements View.OnClickListener {

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions dio;

	private String mUrl;

	public ImageDialog(Context context, String url, int defImage) {
		super(context);
		mUrl = url;
		// The image is cached in memory and on disk, and defImage is shown if loading fails.
		dio = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnFail(defImage).cacheOnDisk(true).build();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_image);
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;
		// The full-screen size and transparent background let the root view fill the window, so it
		// catches taps outside the image.
		w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		w.setBackgroundDrawableResource(com.cydaren.makerstar.R.color.transparent);
		final ImageView tiv_dialog_img = (ImageView) this
				.findViewById(R.id.tiv_dialog_img);
		final ProgressBar pb_dialog = (ProgressBar) findViewById(R.id.pb_dialog);
		imageLoader.displayImage(mUrl, tiv_dialog_img, dio,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// The progress bar hides when loading fails, completes or is cancelled.
						// The start callback leaves it showing.
						pb_dialog.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						pb_dialog.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						pb_dialog.setVisibility(View.GONE);
					}

				});
		this.findViewById(R.id.dialog_root).setOnClickListener(this);
		tiv_dialog_img.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tiv_dialog_img:
		case R.id.dialog_root:
			// A tap on either the image or the root closes the dialog.
			dismiss();
			break;
		default:
			break;
		}
	}

}

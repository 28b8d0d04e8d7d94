/*
 * Shows one image full-screen in a title-less dialog. The constructor stores the image address,
 * and onCreate sets up the window and hands loading to the shared ImageLoader together with the
 * listener.
 */
package com.cydaren.makerstar.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.util.ImageListener;

public class ZoomImageDialog extends Dialog {

	private String imgs;// 大图地址
	private ImageView image_view;
	/**
	 * These options cache the loaded image both in memory and on disk.
	 */
	private DisplayImageOptions dio = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public ZoomImageDialog(Context context, String imgs) {
		super(context);
		this.imgs = imgs;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_imgs);
		Window window = getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		window.setBackgroundDrawableResource(R.color.transparent);
		image_view = (ImageView) findViewById(R.id.image_view);
		ImageLoader.getInstance().displayImage(imgs, image_view, dio, new ImageListener());
	}

}

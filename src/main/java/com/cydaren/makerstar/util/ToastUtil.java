package com.cydaren.makerstar.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;

/**
 * Toast工具类
 */

public class ToastUtil {
	
	/**
	 * One Toast is reused, so a new message replaces the one on screen instead of queueing. The
	 * static field keeps it, built from the application context of the first non-null context, for
	 * the life of the process.
	 */
	private static Toast mToast;
	private static TextView tv;
	private static int mGravity, mXOffset, mYOffset;
	private static ViewGroup.LayoutParams mTextParams;

	private static void saveDefaults() {
		mGravity = mToast.getGravity();
		mXOffset = mToast.getXOffset();
		mYOffset = mToast.getYOffset();
		mTextParams = mToast.getView().findViewById(R.id.tv_toast_text).getLayoutParams();
	}
	
	public static void show(Context context, int resId) {
		show(context,context.getString(resId));
	}
	
	public static void show(Context context, String text) {
		if(context==null){
			LogUtil.i("ToastUtil","context is null");
			return;
		}
		// show and showLong share mToast, so whichever runs first fixes the layout (toast_layout
		// or toast_layout1) for both.
		if (mToast == null) {
			mToast = new Toast(context.getApplicationContext());
			View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.toast_layout, null);
			mToast.setView(view);
			saveDefaults();
		}
		View view = mToast.getView();
		tv = (TextView) view.findViewById(R.id.tv_toast_text);
		tv.setLayoutParams(mTextParams);
		tv.setText(text);
		mToast.setGravity(mGravity, mXOffset, mYOffset);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.show();
	}


	/**
	 * @param w 像素
     */
	public static void showLong(Context context, String text,int w) {
		if(context==null){
			LogUtil.i("ToastUtil","context is null");
			return;
		}
		if (mToast == null) {
			mToast = new Toast(context.getApplicationContext());
			View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.toast_layout1, null);
			mToast.setView(view);
			saveDefaults();

		}
		View view = mToast.getView();
		TextView tv = (TextView) view.findViewById(R.id.tv_toast_text);

		// w is the text width in pixels.
		FrameLayout.LayoutParams fl=new FrameLayout.LayoutParams(w, FrameLayout.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(fl);
		tv.setText(text);
		// Gravity and duration are set on the shared toast before show(); show() restores the
		// defaults for later calls.
		mToast.setGravity(Gravity.TOP, DensityUtil.dip2px(context, 0), DensityUtil.dip2px(context,335));
		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.show();
	}

	/**
	 *
	 * @param points 积分
	 */
	public static void showPointToast(String pointType, int points){
		// Uses the application context and builds a fresh toast on every call, separate from
		// mToast.
		Context ctx = App.getInstance();
		ctx.getResources().getDimensionPixelSize(R.dimen.toast_buttom_hight);
		Toast toast = new Toast(ctx);
		View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_point_toast, null);
		toast.setView(view);
		TextView tv_point_count = (TextView) view.findViewById(R.id.tv_point_count);
		tv_point_count.setText("+"+points);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}

package com.cydaren.makerstar.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
	 * static field keeps it, built from the first non-null context, for the life of the process.
	 */
	private static Toast mToast;
	private static TextView tv;
	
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
			mToast = new Toast(context);
			View view = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
			mToast.setView(view);
		}
		View view = mToast.getView();
		tv = (TextView) view.findViewById(R.id.tv_toast_text);
		tv.setText(text);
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
			mToast = new Toast(context);
			View view = LayoutInflater.from(context).inflate(R.layout.toast_layout1, null);
			mToast.setView(view);

		}
		View view = mToast.getView();
		TextView tv = (TextView) view.findViewById(R.id.tv_toast_text);

		// w is the text width in pixels.
		FrameLayout.LayoutParams fl=new FrameLayout.LayoutParams(w, FrameLayout.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(fl);
		tv.setText(text);
		mToast.show();
		// Gravity and duration are set on the shared toast after show(), so they carry over to
		// later show() calls.
		mToast.setGravity(Gravity.TOP, DensityUtil.dip2px(context, 0), DensityUtil.dip2px(context,335));
		mToast.setDuration(Toast.LENGTH_LONG);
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

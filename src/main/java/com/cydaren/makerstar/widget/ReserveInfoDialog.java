/*
 * A centered dialog, 80% of the screen width, showing who made a reservation. It shows the team
 * logo and name, then one of two panels. The manager panel shows the reserver's avatar, a contact
 * name and a phone number. The normal panel shows an avatar and the reserver's name. The panel is
 * picked from the "is_location_manager" value in the "user_permission" preferences. The
 * constructor builds the image options. The views exist only after onCreate, which Dialog runs on
 * the first show(), so setReserveInfo must be called after show().
 */
package com.cydaren.makerstar.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.ImageListener;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.StringUtil;

public class ReserveInfoDialog extends Dialog implements
		View.OnClickListener {
	private OnContactClickListener onContactClickListener;
	private Context mContext;

    private ImageView btn_close;
	private ImageView item_enterprise_icon;
	private TextView item_enterprise_name;

	private ViewGroup normal_layout;
	private ImageView item_person_icon;
	private TextView item_person_name;
	private TextView contact_btn;

	private ViewGroup manager_layout;
	private ImageView item_person_icon2;
	private TextView item_person_name2;
	private TextView item_person_phone;

	/**
	 * Used for person avatars; dio2 is used for the team logo.
	 */
	private DisplayImageOptions dio;
	private DisplayImageOptions dio2;

	public ReserveInfoDialog(Context context, OnContactClickListener onContactClickListener) {
		super(context);
		this.mContext = context;
		this.onContactClickListener=onContactClickListener;
		// Each size is passed to RoundedBitmapDisplayer as its corner radius in pixels.
		int avator_width= mContext.getResources().getDimensionPixelSize(R.dimen.meeting_member_widtn);
		int image_width= mContext.getResources().getDimensionPixelSize(R.dimen.resource_bg_range);
		// The same avatar drawable stands in while loading, on failure and when the URL is empty.
		dio = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(avator_width))
				.cacheInMemory(true).cacheOnDisk(true)
				.showImageOnFail(R.drawable.group_member_index_img_avator)
				.showImageForEmptyUri(
						R.drawable.group_member_index_img_avator)
				.showImageOnLoading(R.drawable.group_member_index_img_avator)
				.build();

		dio2 = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(image_width))
				.cacheInMemory(true).cacheOnDisk(true)
				.showImageOnFail(R.drawable.ic_launcher)
				.showImageOnLoading(R.drawable.ic_launcher).showImageForEmptyUri(R.drawable.ic_launcher)
				.build();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_reserve_info);

		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity =Gravity.CENTER;
        int screen_width = App.getInstance().appData.getWidth();
        if(screen_width==0){//如果为0说明app可能已经被debug强制关闭
        	LogUtil.i("app","app force close...");
			AppUtil.getScreenSize((Activity) mContext);
			screen_width = App.getInstance().appData.getWidth();
		}
		// For example, a cached width of 1080 gives a dialog 864 pixels wide.
		window.setLayout((int) (screen_width * 0.8), LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawableResource(R.color.transparent);
		// Outside taps are ignored, but setCancelable is not called, so Back still dismisses the
		// dialog.
		setCanceledOnTouchOutside(false);
		
		btn_close = (ImageView) findViewById(R.id.btn_close);

		item_enterprise_icon = (ImageView) findViewById(R.id.item_enterprise_icon);
		item_enterprise_name = (TextView) findViewById(R.id.item_enterprise_name);

		normal_layout = (ViewGroup) findViewById(R.id.normal_layout);
		item_person_icon = (ImageView) findViewById(R.id.item_person_icon);
		item_person_name = (TextView) findViewById(R.id.item_person_name);
		contact_btn = (TextView) findViewById(R.id.contact_btn);
		// Its click handler is set in setReserveInfo.
		contact_btn.setVisibility(View.GONE);

		manager_layout = (ViewGroup) findViewById(R.id.manager_layout);
		item_person_icon2 = (ImageView) findViewById(R.id.item_person_icon2);
		item_person_name2 = (TextView) findViewById(R.id.item_person_name2);
		item_person_phone = (TextView) findViewById(R.id.item_person_phone);

		btn_close.setOnClickListener(this);
	}
	/**
	 * Image paths are relative and get Config.IMG_URL_PRE prepended. An empty argument leaves that
	 * view's layout default in place. Calling this again refreshes the same views.
	 */
	public void setReserveInfo(String enterprise_icon_url, String enterprise_name, String icon_url, String person_name, String phone_name, String phone_num){
		if(StringUtil.isNotEmpty(enterprise_icon_url)){
			ImageLoader.getInstance().displayImage(Config.IMG_URL_PRE+enterprise_icon_url,
					item_enterprise_icon, dio2, new ImageListener());
		}
		if(StringUtil.isNotEmpty(enterprise_name)){
			item_enterprise_name.setText("预定团队："+enterprise_name);
		}

		// A missing key yields null, and TextUtils.equals handles that by falling through to the
		// normal panel.
		if (TextUtils.equals(mContext
				.getSharedPreferences("user_permission", Context.MODE_PRIVATE)
				.getString("is_location_manager", null), "1")) {
			// In this panel person_name is not used, and phone_name supplies the displayed name.
			if(StringUtil.isNotEmpty(icon_url)){
				ImageLoader.getInstance().displayImage(Config.IMG_URL_PRE+icon_url,
						item_person_icon2, dio, new ImageListener());
			}
			manager_layout.setVisibility(View.VISIBLE);
			normal_layout.setVisibility(View.GONE);

			if(StringUtil.isNotEmpty(phone_name)){
				item_person_name2.setText("姓名："+phone_name);
			}
			if(StringUtil.isNotEmpty(phone_num)){
				item_person_phone.setText("电话："+phone_num);
			}
		} else {
			manager_layout.setVisibility(View.GONE);
			normal_layout.setVisibility(View.VISIBLE);

			if(StringUtil.isNotEmpty(icon_url)){
				ImageLoader.getInstance().displayImage(Config.IMG_URL_PRE+icon_url,
						item_person_icon, dio, new ImageListener());
			}
			if(StringUtil.isNotEmpty(person_name)){
				item_person_name.setText("预定人："+person_name);
			}
		}

		// Each call replaces the previous handler. It dismisses first and then notifies the
		// listener.
		contact_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				onContactClickListener.onClick();
			}
		});

	}

	/**
	 * Only the close button is registered here, and it dismisses without any callback.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            default:
                break;
        }
	}


	public interface OnContactClickListener {
		public  void onClick();
	}
	
}

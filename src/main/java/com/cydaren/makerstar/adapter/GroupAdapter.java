/*
 * Binds each Group to a list row with its name, intro, member count and a circle-cropped icon
 * loaded through Glide. The from_type given at construction picks the row variant. A value of 1
 * shows the arrow and hides the member count, and any other value does the reverse. The boolean
 * constructor always leaves from_type at 0.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.entity.Group;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.ViewHolder;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class GroupAdapter extends CommonAdapter<Group> {


	private Context mContext;
	private boolean show_arrow;      //是否展示 > 符号

	private int from_type ;      // FROM_HOME = 0; FROM_CIRCLE = 1;


	public GroupAdapter(Context context, int layoutId, List<Group> datas, boolean show_arrow) {
		super(context, layoutId, datas);
		this.mContext = context;
		this.show_arrow = show_arrow;
		this.from_type = 0;

	}

	//传 from_type
	public GroupAdapter(Context context, int layoutId, List<Group> datas,int from_type) {
		super(context, layoutId, datas);
		this.mContext = context;
		this.show_arrow = false;
		this.from_type = from_type;

	}



	@Override
	public void convert(final ViewHolder holder, Group t) {
		holder.setText( R.id.item_name, t.getName());
		TextView item_member_count = (TextView) holder.getView( R.id.item_member_count );
		// The count is joined directly to the localized member suffix with no separator, so a
		// count of 12 is displayed as "12" immediately followed by that suffix.
		item_member_count.setText( t.getMember_count() + mContext.getResources().getString(R.string.makerstar_circle_member) );

		ImageView item_icon = (ImageView) holder.getView( R.id.item_icon );
		ImageView btn_arrow = (ImageView) holder.getView( R.id.btn_arrow );
		holder.setText( R.id.item_info, t.getIntro() );

		// Both branches set the visibility of both views, so a row's variant depends only on
		// from_type and not on what the row showed before.
		if (from_type == 1){

			//我的圈子, Group 展示 > , 不展示成员数
			btn_arrow.setVisibility( View.VISIBLE );
			item_member_count.setVisibility( View.GONE );

		}else {
			//home 圈子, Group 不展示 > , 展示成员数
			btn_arrow.setVisibility( View.GONE );
			item_member_count.setVisibility( View.VISIBLE );

		}

		// The icon URL is the server prefix plus the group's relative path. The same default image
		// serves as the placeholder and as the error image. SOURCE caching keeps the original
		// download on disk.
		if(mContext != null)
			Glide.with(mContext).load(Config.IMG_URL_PRE + t.getIcon()).bitmapTransform(new CropCircleTransformation(mContext)).crossFade(1000).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.default_img03).placeholder(R.drawable.default_img03).into(item_icon);
	}

}

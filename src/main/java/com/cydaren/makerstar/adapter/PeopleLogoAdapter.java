/*
 * Shows each member's avatar by loading the server image through the shared ImageLoader with
 * rounded corners. The default avatar drawable appears while loading, on failure and for an empty
 * URI. Image options are built once in the constructor and reused for every row.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.entity.MemberEntity;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.ImageListener;
import com.cydaren.makerstar.util.ViewHolder;

import java.util.List;

public class PeopleLogoAdapter extends CommonAdapter<MemberEntity> {

	private DisplayImageOptions dio;

	public PeopleLogoAdapter(Context context, int layoutId, List<MemberEntity> datas) {
		super(context, layoutId, datas);
		// The title tab height, read in pixels, is used as the corner radius of the rounded
		// displayer.
		int size = context.getResources().getDimensionPixelSize(R.dimen.title_tab_height);
		dio = new DisplayImageOptions.Builder().
				displayer(new RoundedBitmapDisplayer(size)).
				cacheInMemory(true)
				.cacheOnDisk(true).showImageOnFail(R.drawable.group_member_index_img_avator)
				.showImageOnLoading(R.drawable.group_member_index_img_avator).
						showImageForEmptyUri(R.drawable.group_member_index_img_avator)
				.build();
	}

	@Override
	public void convert(ViewHolder holder, MemberEntity member) {
		ImageView iv = holder.getView(R.id.image);
		// The URL is the configured image prefix followed by the member's image path, cached in
		// memory and on disk.
		ImageLoader.getInstance()
				.displayImage(Config.IMG_URL_PRE + member.getImg(), iv, dio, new ImageListener());
	}
}

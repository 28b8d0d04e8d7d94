/*
 * Pager for viewing a set of local images. initData reads the path array from the "imgs" intent
 * extra, decodes one bitmap per path into an inflated ImageView and hands the views to
 * ViewPagerAdapter. initEvent keeps the "current/total" title in step as pages change.
 */
package com.cydaren.makerstar.imagechooser;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.ViewPagerAdapter;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 	查看图片
 */
public class ViewImageAct extends BaseA {
	@ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
	@ViewInject(id = R.id.tv_top_title)
	private TextView top_title;
    @ViewInject(id = R.id.imgs_view_pager)
	private ViewPager imgs_view_pager;
	/**
	 * Number of paths received; fixed in initData and used as the total in the title.
	 */
	private int count;

	@Override
    protected void initImmersionBar() {
		super.initImmersionBar();
		mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }
	
	@Override
	protected void initView() {
        setContentView(R.layout.activity_view_image);
	}

	@Override
	protected void initData() {
		initLeftIv();
		String[] imgs=getIntent().getStringArrayExtra("imgs");
		// A missing "imgs" extra leaves imgs null, and this line then throws NullPointerException.
		count=imgs.length;
		top_title.setText("1/"+count);
		LayoutInflater inflater=LayoutInflater.from(this);
		List<View> list=new ArrayList<>();
		Util util=new Util(this);
		int w=App.getInstance().appData.getWidth();
		for (int i = 0; i <count; i++) {
			ImageView imageView=(ImageView)inflater.inflate(R.layout.view_image_item, imgs_view_pager, false);
			try {
				// The stored screen width is passed as both size arguments to getPathBitmap.
				Bitmap bitmap=util.getPathBitmap(Uri.fromFile(new File(imgs[i])),w,w);
				imageView.setImageBitmap(bitmap);
			} catch (FileNotFoundException e) {
				// On a missing file the view is still added, without a bitmap, so page indices
				// keep matching imgs and count.
				e.printStackTrace();
			}	
			list.add(imageView);
		}	
		ViewPagerAdapter adapter=new ViewPagerAdapter(list);
		imgs_view_pager.setAdapter(adapter);
	}

	@Override
	protected void initEvent() {
		imgs_view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Page indices start at 0, so the third of five pages gives arg0 = 2 and the title
				// "3/5".
				top_title.setText((arg0+1)+"/"+count);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
}

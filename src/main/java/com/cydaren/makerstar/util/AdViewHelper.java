/*
 * Builds an auto-rotating, wrap-around ad banner in a NoScrollViewPager from a JSON response, and
 * sends a tap on an ad to a web page or an in-app screen. The constructor attaches a page
 * listener. showAdViews then parses the ads and builds one page per ad. When there are two or more
 * ads it also adds a copy of the last ad in front and a copy of the first ad behind, then starts
 * the timer. The shared mHandler advances the pager, and the page listeners restart its
 * PAGER_INTERVAL delay after each selection or swipe. onDestroy clears pending messages.
 */
package com.cydaren.makerstar.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.ViewPagerAdapter;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.entity.AdEvent;
import com.cydaren.makerstar.ui.app.WebViewAct;
import com.cydaren.makerstar.ui.cms.CMSDetailAct;
import com.cydaren.makerstar.ui.entrepreneurship.EntrepreneurshipMainAct;
import com.cydaren.makerstar.ui.event.EventDetailAct;
import com.cydaren.makerstar.ui.find.MarkersDetailV4Act;
import com.cydaren.makerstar.ui.mainv3.ApartmentAct;
import com.cydaren.makerstar.ui.space.SpaceDetailV3Act;
import com.cydaren.makerstar.ui.v2.MoveOfficeAct;
import com.cydaren.makerstar.ui.v4.ResourceDetailV4Act;
import com.cydaren.makerstar.widget.NoScrollViewPager;
import com.cydaren.makerstar.widget.ServicePageTransformer;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdViewHelper {

	private LayoutInflater mInflater;

	private NoScrollViewPager mViewPager;
	private Context mContext;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions dio = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.img_default01)
			.showImageOnFail(R.drawable.img_default01)
			.showImageOnLoading(R.drawable.img_default01).build();

	private static final int PAGER_INTERVAL = 3000;
	/**
	 * real_ad_count is the number of parsed ads; the handler and the page listener use it to find
	 * the copy pages at index 0 and real_ad_count + 1.
	 */
	private int adImgCount, real_ad_count;
	/**
	 * Page to snap to once scrolling goes idle, so a copy page is swapped for the real page it
	 * mirrors.
	 */
	private int pageIndex;

	private static final String TAG = "AdViewHelper";

	/**
	 * Restarts the auto-advance delay after each selection and pauses it while the user drags;
	 * showAdViews adds a second listener that also snaps off copy pages.
	 */
	public AdViewHelper(Context ctx, NoScrollViewPager vp) {
		mViewPager = vp;
		mInflater = LayoutInflater.from(ctx);
		mContext = ctx;
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				mHandler.removeMessages(1);
				mHandler.sendEmptyMessageDelayed(1, PAGER_INTERVAL);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
					mHandler.removeMessages(1);
				} else if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
					mHandler.removeMessages(1);
					mHandler.sendEmptyMessageDelayed(1, PAGER_INTERVAL);
				}

			}
		});
         
	}

	/**
	 * Only logs when resp is null or its data array parses to null or empty; expects data to be a
	 * JSON array of AdEvent objects.
	 */
	public void showAdViews(JSONObject resp) {
		if (resp == null) {
			LogUtil.i(TAG, "广告内容为空");

		} else {
			Type listType = new TypeToken<List<AdEvent>>() {
			}.getType();

			List<AdEvent> list = new Gson().fromJson(resp.optString("data"),
					listType);
			if (list != null && !list.isEmpty()) {
				real_ad_count = list.size();
				List<View> pagerList = new ArrayList<View>();
                View subView;
				// leading copy of the last ad so the loop can wrap around
				if(list.size()>1){
					subView=LayoutInflater.from(mContext)
							.inflate(R.layout.home_ad_item, mViewPager, false);
					ImageView ad_img_first=(ImageView)subView.findViewById(R.id.img);
					if(mContext!=null){
						 // Copy pages load their image with Glide and take clicks on the whole
						 // page through the main_banner_img tag key, while real pages put the ad
						 // as the plain tag of their ImageView.
						 Glide.with(mContext)
							.load(Config.IMG_URL_PRE + list.get(list.size()-1).getAd_content_img()).
							 crossFade(1000).
							 diskCacheStrategy(DiskCacheStrategy.SOURCE)
							 .centerCrop().placeholder(R.drawable.img_default01)
							 .error(R.drawable.img_default01)
							 .diskCacheStrategy(DiskCacheStrategy.SOURCE)
							 .into(ad_img_first);
						 
					}
					subView.setTag(R.id.main_banner_img, list.get(list.size()-1));
					subView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							AdEvent adEvent = (AdEvent) v
									.getTag(R.id.main_banner_img);
							toDenisity(adEvent);
						}
					});
					pagerList.add(subView);
				}
				for (int i = 0; i < list.size(); i++) {
					AdEvent article = list.get(i);
					subView = mInflater.inflate(R.layout.home_ad_item,
							mViewPager, false);
					ImageView pagerView = (ImageView) subView
							.findViewById(R.id.img);
					pagerList.add(subView);

					pagerView.setTag(article);
					pagerView.setOnClickListener(cmsClickListener);
					String url = article.getAd_content_img();
					String contentUrl=article.getAd_content_url();
					// A page with an image shows it through ImageLoader; a page with no image but
					// a content URL is hidden; with neither, visibility stays as inflated.
					if (StringUtil.isNotEmpty(url)) {
						imageLoader
								.displayImage(Config.IMG_URL_PRE + url,
										pagerView, dio, new ImageListener());
						pagerView.setVisibility(View.VISIBLE);
					}else if(StringUtil.isNotEmpty(contentUrl)){
						pagerView.setVisibility(View.GONE);
					}
				}
				// trailing copy of the first ad so the loop can wrap around
				if(list.size()>1){
					subView=LayoutInflater.from(mContext)
							.inflate(R.layout.home_ad_item, mViewPager, false); 
					ImageView ad_img_end=(ImageView)subView.findViewById(R.id.img);
					if(mContext!=null){
						 Glide.with(mContext).load(Config.IMG_URL_PRE+list.get(0).getAd_content_img()).
						 centerCrop().crossFade(1000)
						 .diskCacheStrategy(DiskCacheStrategy.SOURCE)
						 .placeholder(R.drawable.img_default01).error(R.drawable.img_default01)
						 .diskCacheStrategy(DiskCacheStrategy.SOURCE)
						 .into(ad_img_end);
						
					}
					subView.setTag(R.id.main_banner_img, list.get(0));
					subView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							AdEvent adEvent = (AdEvent) v
									.getTag(R.id.main_banner_img);
							toDenisity(adEvent);
						}
					});
					pagerList.add(subView);
				}
				// Width is the first value from DensityUtil.parserInfo less 30dp, which matches
				// the 15dp left and right margins, and height keeps a 23:15 ratio: a width of 690
				// gives 690 * 15 / 23 = 450.
				int w = DensityUtil.parserInfo(mContext)[0]
						- DensityUtil.dip2px(mContext, 30);
				int h = w * 15 / 23;
				FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(w, h);
				fl.rightMargin = DensityUtil.dip2px(mContext, 15);
				fl.leftMargin = DensityUtil.dip2px(mContext, 15);
				fl.topMargin = DensityUtil.dip2px(mContext, 20);
				mViewPager.setLayoutParams(fl);
				mViewPager.setAdapter(new ViewPagerAdapter(pagerList));
				// Keeps every page, copies included, alive so wrap-around snapping never waits on
				// a rebuild.
				mViewPager.setOffscreenPageLimit(pagerList.size());
				mViewPager.setPageMargin(0);
				if (pagerList.size() > 1) {
					// When copies exist, index 0 is the copy of the last ad, so index 1 is the
					// first real ad.
					mViewPager.setCurrentItem(1);
				}
				mViewPager.setNoScroll(true);
				
				mViewPager.setPageTransformer(true, ServicePageTransformer
						.getBuild()
						.setViewType(1).create());
				adImgCount = pagerList.size();
				// A single ad gets no copies and no timer, so the banner stays still.
				if (list.size() > 1) {
					mViewPager.setCurrentItem(1);
					mHandler.sendEmptyMessageDelayed(1, PAGER_INTERVAL);
				} else {
					LogUtil.i(TAG, "广告条数小于或等于1条");
				}
				mViewPager.setVisibility(View.VISIBLE);
				mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
						// Maps a copy page to the real page it mirrors. With 3 ads the pages are
						// 0..4, so landing on 0 sets pageIndex to 3 and landing on 4 sets it to 1.
						// The jump happens without animation once the scroll is idle.
						pageIndex = arg0;
						if (arg0 == 0) {
							pageIndex = real_ad_count;
						} else if (arg0 == real_ad_count + 1) {
							pageIndex = 1;
						}
						mHandler.removeMessages(1);
						mHandler.sendEmptyMessageDelayed(1, PAGER_INTERVAL);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
						if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
							mHandler.removeMessages(1);
						} else if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
							mViewPager.setCurrentItem(pageIndex, false);
							mHandler.removeMessages(1);
							mHandler.sendEmptyMessageDelayed(1, PAGER_INTERVAL);
						}
					}
				});

			} else {
				LogUtil.i(TAG, "广告列表为空");
			}
		}
	}

	/**
	 * Handles taps on real ad pages: reads the AdEvent tag and ignores the tap when
	 * AppUtil.isFastClick() reports a quick repeat.
	 */
	private View.OnClickListener cmsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!AppUtil.isFastClick()) {
				AdEvent article = (AdEvent) v.getTag();
				toDenisity(article);
			}

		}
	};

	/**
	 * On message 1 it moves one page forward with animation. From index real_ad_count or above it
	 * jumps to index 1 without animation, so with 3 ads the cycle is 1, 2, 3, 1. The next message
	 * is queued by the listeners' onPageSelected.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				int currentItem = mViewPager.getCurrentItem();
				if (currentItem >= real_ad_count) {
					mViewPager.setCurrentItem(1, false);
				} else {
					mViewPager.setCurrentItem(currentItem + 1);
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * mContext must be a BaseA or the casts throw ClassCastException. Skip type 1 opens the ad URL
	 * in WebViewAct, with the ad title replacing the business title. Skip type 0 picks a screen by
	 * business type. Type 2 and any other value open nothing.
	 */
	void toDenisity(AdEvent article) {
		MobclickAgent.onEvent(mContext, "umeng_banner");
		((BaseA) mContext).statisticsAd("1", article.getId());
		((BaseA) mContext).statistics("15", "");
		Intent in = new Intent();
		in.putExtra("id", article.getBusiness_id());
		in.putExtra("title", article.getBusiness_title());
		// 跳转分类 1 H5
		if (TextUtils.equals(article.getAd_skip_type(), "1")) {
			in.putExtra("url", article.getAd_skip_url());
			in.putExtra("title", article.getAd_title());
			in.setClass(mContext, WebViewAct.class);
			mContext.startActivity(in);

		} else if (TextUtils.equals(article.getAd_skip_type(), "0")) {

			// Each branch calls getBusiness_type(), so a null business type throws
			// NullPointerException here.
			if (article.getBusiness_type().equals("0")) {
				in.setClass(mContext, EntrepreneurshipMainAct.class);
			} else if (article.getBusiness_type().equals("1")) {
				// 活动
				in.setClass(mContext, EventDetailAct.class);
			} else if (article.getBusiness_type().equals("2")) {
				// cms
				in.putExtra("url", "view_V101?contentId=" + article.getBusiness_id());
				// CMS ads also get a relative url from the business id: id 42 gives
				// view_V101?contentId=42.
				in.setClass(mContext, CMSDetailAct.class);
			} else if (article.getBusiness_type().equals("3")) {
				// 空间
				in.setClass(mContext, SpaceDetailV3Act.class);
			} else if (article.getBusiness_type().equals("4")) {
				// 公寓
				in.setClass(mContext, ApartmentAct.class);
			} else if (article.getBusiness_type().equals("5")) {
				in.setClass(mContext, MarkersDetailV4Act.class);
			} else if (article.getBusiness_type().equals("6")) {
				// 资料
				in.setClass(mContext, ResourceDetailV4Act.class);
			} else if (article.getBusiness_type().equals("7")) {
				in.setClass(mContext, MoveOfficeAct.class);
			}
			// In-app targets open only from an Activity context and when the business type gave a
			// target class. H5 ads are started without this check.
			if (mContext instanceof Activity && in.getComponent() != null) {
				mContext.startActivity(in);
			}
			
		} else if (TextUtils.equals(article.getAd_skip_type(), "2")) {
			// 无点击事件
		}
	}

	// 释放资源
	public void onDestroy() {
		// Without this the handler keeps advancing the pager after the host is gone.
		mHandler.removeCallbacksAndMessages(null);
	}
}

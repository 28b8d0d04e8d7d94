/*
 * Shows one product's details fetched by product_id, lets the user pick a specification into a
 * shopping cart list, and hands that cart back to the caller or on to order confirmation. initData
 * sends the detail request, and its success handler fills in the price ranges, an auto-advancing
 * image pager, the enterprise card, the latest comment, the favorite state and the HTML
 * description. The cart arrives as the "carList" extra and is changed by the spec dialog and by
 * cart events. It is saved per user in the default SharedPreferences and returned through
 * setResult on back or after payment. Scrolling past the title-bar height switches the bar to a
 * white background with dark icons. Administrators also see a recommend toggle whose state is kept
 * in mIsExist.
 */
package com.cydaren.makerstar.ui.retailer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.FeedImageGridAdapter;
import com.cydaren.makerstar.adapter.ViewPagerAdapter;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.PayResultEvent;
import com.cydaren.makerstar.entity.ProductDetailEntity;
import com.cydaren.makerstar.entity.ProductsAndService;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CMSUtils;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.HttpParamsBuilder;
import com.cydaren.makerstar.util.JSONUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ShareUtils;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.widget.CarDialog;
import com.cydaren.makerstar.widget.CartCountTextView;
import com.cydaren.makerstar.widget.GridViewForScrollView;
import com.cydaren.makerstar.widget.ImageScrollDialog;
import com.cydaren.makerstar.widget.MyWebView;
import com.cydaren.makerstar.widget.ObservableScrollView;
import com.cydaren.makerstar.widget.ProductSpecDialog;
import com.cydaren.makerstar.widget.WrapViewPager;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 产品展示详情页
 */
public class ProductDetailActV3 extends BaseA implements View.OnClickListener{

	 @ViewInject(id = R.id.top_title_tv)
	 private TextView top_title_tv;
	 @ViewInject(id = R.id.title_bar_ll)
	 private LinearLayout title_bar_ll;
	 @ViewInject(id = R.id.iv_back)
	 private ImageView iv_back;
	 @ViewInject(id = R.id.share_iv)
	 private ImageView share_iv;
	 //管理员推荐按钮
	 @ViewInject(id = R.id.recommend_iv)
	 private ImageView recommend_iv;
	 //收藏按钮
	 @ViewInject(id = R.id.collect_iv)
	 private ImageView collect_iv;
	 
	 @ViewInject(id = R.id.vp_img_detail)
	 private WrapViewPager vp_img_detail;
	 
	 @ViewInject(id = R.id.product_name)
	 private TextView product_name;
	 @ViewInject(id = R.id.product_price)
	 private TextView product_price;
	 @ViewInject(id = R.id.product_total_buy_num)
	 private TextView product_total_buy_num;
	 @ViewInject(id = R.id.product_old_price)
	 private TextView product_old_price;
	 
	 @ViewInject(id = R.id.selected_spec)
	 private TextView selected_spec;
	 //选择规格
	 @ViewInject(id = R.id.spec_layout)
	 private ViewGroup spec_layout;
	 
	 //评论布局
	 @ViewInject(id = R.id.comment_layout)
	 private ViewGroup comment_layout;
	 
	 @ViewInject(id = R.id.comment_title)
	 private TextView comment_title;
	 @ViewInject(id = R.id.btn_comment_more)
	 private ImageView btn_comment_more;
	 
	 @ViewInject(id = R.id.comment_photo)
	 private ImageView comment_photo;
	 
	 @ViewInject(id = R.id.comment_name)
	 private TextView comment_name;
	 @ViewInject(id = R.id.comment_time)
	 private TextView comment_time;
	 @ViewInject(id = R.id.comment_score)
	 private RatingBar comment_score;
	 @ViewInject(id = R.id.comment_content)
	 private TextView comment_content;
	 @ViewInject(id = R.id.comment_spec)
	 private TextView comment_spec;
	 @ViewInject(id = R.id.reply_root)
	 private ViewGroup reply_root;
	 @ViewInject(id = R.id.reply_content)
	 private TextView reply_content;
	 @ViewInject(id = R.id.img_root)
	 private GridViewForScrollView img_root;
	 //评论为空布局
	 @ViewInject(id = R.id.comment_empty_layout)
	 private ViewGroup comment_empty_layout;
	 
	 @ViewInject(id = R.id.enterprise_layout)
	 private ViewGroup enterprise_layout;
	 
	 @ViewInject(id = R.id.enterprise_img)
	 private ImageView enterprise_img;
	 
	 @ViewInject(id = R.id.enterprise_name)
	 private TextView enterprise_name;
	 
	 @ViewInject(id = R.id.enterprise_label_name)
	 private TextView enterprise_label_name;
	 
	 @ViewInject(id = R.id.enterprise_distance)
	 private TextView enterprise_distance;
	 
	 @ViewInject(id = R.id.enterprise_address)
	 private TextView enterprise_address;
	 
	 @ViewInject(id = R.id.product_detail_web)
	 private MyWebView product_detail_web;
	 
	 @ViewInject(id = R.id.btn_submit)
	 private ImageView btn_submit;
	 @ViewInject(id = R.id.tv_amount)
	 private TextView tv_amount;
	 @ViewInject(id = R.id.btn_add_cart)
	 private ImageView btn_add_cart;
	 @ViewInject(id = R.id.car_icon)
	 private CartCountTextView car_icon;
	 
	 @ViewInject(id = R.id.sv_product_detail)
	 private ObservableScrollView sv_product_detail;
	 
	 @ViewInject(id=R.id.car_layout)
	 private ViewGroup car_layout;
	 
	 /**
	  * Parsed from the "data" field of the detail response and null until that request succeeds,
	  * so the share, favorite and spec handlers check it for null first.
	  */
	 private ProductDetailEntity productDetailEntity;
	 /**
	  * Cart passed in and out through the "carList" extra; it is null when the caller sent none,
	  * and a CarEvent replaces it wholesale.
	  */
	 private List<ProductsAndService> carList;
	 /**
	  * Taken from the "product_id" extra and sent with the detail, recommend-state and admin
	  * requests and to the comment list screen.
	  */
	 private String product_id;
	 
	 /**
	  * Quantity last chosen in the spec dialog, handed back to the dialog so it reopens with that
	  * count; starts at 1.
	  */
	 private int last_select_count = 1;
	 
	 private ShareUtils shareUtils;
	 /**
	  * JSON rebuilt on each share tap from type, "enterpriseId,productId", desc and imgUrl.
	  */
	 private String shareData;
	 
	 /**
	  * Read from the intent and passed through unchanged to OrderConfirmAct.
	  */
	 private String new_is_delivery;
	 /**
	  * Offset in pixels, set to the top title height, past which the title bar switches to its
	  * scrolled look.
	  */
	 private int scroll_y;
	 /**
	  * True while scrolled past scroll_y; it selects the dark icon drawables (black collect,
	  * recommend without the "2" suffix) instead of the light ones.
	  */
	 private boolean scroll_down;
	 /**
	  * Number of pager images, used by the carousel handler to wrap back to the first page; it
	  * stays 0 when the product has no images.
	  */
	 private int adImgCount;
	 /**
	  * Default preferences that hold the locally cached cart; must be set before saveCacheCart
	  * runs.
	  */
	 private SharedPreferences mPreferences;
	 private String isAdministrator;//是否是管理员 "1"为管理员
	 /**
	  * Recommendation state from the server. 1 means already recommended, and any other value
	  * means not. It decides both the icon and whether a tap recommends or unrecommends.
	  */
	 private int mIsExist;
	 
	 @Override
	 protected void initImmersionBar() {
	 	super.initImmersionBar();
	 	mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
	 }
	 
	@Override
	protected void initView() {
		setContentView(R.layout.activity_product_detail_v3);
	}

	@Override
	protected void initData() {
		// Opens the request state that parseResult closes with setRequestSuccess once the detail
		// arrives.
		setRequestInit();
		new_is_delivery = getIntent().getStringExtra("new_is_delivery");
		product_id = getIntent().getStringExtra("product_id");
		// Unchecked cast of the serialized extra; null when the caller passes no cart.
		carList = (List<ProductsAndService>) getIntent().getSerializableExtra("carList");
		
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		View button_view = findViewById(R.id.button_view);
		sv_product_detail.setBottomView(button_view);
		
		scroll_y = (int) getResources().getDimensionPixelSize(R.dimen.top_title_height);
		
		// The cart bar is shown, with totals computed, only when a non-empty cart was passed in.
		if (carList != null && !carList.isEmpty()) {
			car_layout.setVisibility(View.VISIBLE);
			refreshCart();
		} else {
			car_layout.setVisibility(View.GONE);
		}
		
		productShowDetail();
		
		// Permission flag read from the private "user_permission" preferences file. Only "1" shows
		// the recommend icon and triggers the extra request for its current state.
		SharedPreferences prefs = getSharedPreferences("user_permission", Context.MODE_PRIVATE);
		isAdministrator = prefs.getString("is_administrator", ""); //获取
		if (TextUtils.equals(isAdministrator, "1")) {
			recommend_iv.setVisibility(View.VISIBLE);
			checkDynamicIsExist();
		} else {
			recommend_iv.setVisibility(View.GONE);
		}
	}
	
	// 查询商品是否已被推荐
	private void checkDynamicIsExist() {
		// Posts the product id as business_id with both dialog and toast turned off, so the admin
		// check runs silently.
		Map<String, String> map = new HashMap<>();
		map.put("business_id", product_id);

		AjaxParams params = new AjaxParams();
		params.put("params", RequestParamsUtil.getHttpParams(map));

		new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
			@Override
			public void onBusinessSuccess(JSONObject resp, Bundle extras) {
				// optInt yields 0 when "data" is missing or not numeric, which shows the
				// not-recommended icon. The dark or light variant follows scroll_down.
				mIsExist = resp.optInt("data");
				if (mIsExist == 1) {
					recommend_iv.setImageResource(scroll_down ? R.drawable.topbar_ico_recommend_selected
							: R.drawable.topbar_ico_recommend_selected2);
				} else {
					recommend_iv.setImageResource(scroll_down ? R.drawable.topbar_ico_recommend_normal
							: R.drawable.topbar_ico_recommend_normal2);
				}
			}
		}).configMethod(CommonHttp.Method.POST).showDialog(false).showToast(false).sendRequest(Constant.DYNAMIC_EXIST, params);
	}
	
	/**
	 * Posts product_id to the detail endpoint without a dialog. On business success, Gson parses
	 * the "data" JSON string into productDetailEntity, which parseResult then renders.
	 */
	private void productShowDetail() {
		AjaxParams params = new AjaxParams();
		Map<String, String> map = new HashMap<String, String>();
        map.put("product_id", product_id);
        params.put("params", RequestParamsUtil.getHttpParams(map));
		new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
			@Override
			public void onBusinessSuccess(JSONObject resp, Bundle extras) {
				productDetailEntity = new Gson().fromJson(resp.optString("data"), ProductDetailEntity.class);
				parseResult();
			}
		}).configMethod(CommonHttp.Method.POST).showDialog(false).sendRequest(Constant.PRODUCT_SHOW_DETAIL, params);
	}

	private void parseResult() {
		// Parsing can yield null, in which case nothing is rendered and the share and favorite
		// icons stay hidden.
		if (productDetailEntity != null) {
			setRequestSuccess();
			//产品详情
			share_iv.setVisibility(View.VISIBLE);
			collect_iv.setVisibility(View.VISIBLE);
			
			product_name.setText(productDetailEntity.getName());
			// getPrice starts from -1 and keeps it when the specification list is empty; a result
			// equal to "-1.00" is shown as "--" instead.
			product_price.setText(getPrice(1).equals("-1.00") ? "--" : getPrice(1));
			product_total_buy_num.setText("已售" + productDetailEntity.getTotal_buy_num() + "份");
			product_old_price.setText(getPrice(2).equals("-1.00") ? "--" : getPrice(2));
			// ORs the strike-through flag into the existing paint flags so the old price is
			// crossed out without losing other flags.
			product_old_price.getPaint().setFlags(product_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			
			//处理广告
			List<View> pagerList = new ArrayList<View>();
			// Images arrive as a comma-separated list of paths, each prefixed with
			// Config.IMG_URL_PRE. For example, "a.jpg,b.jpg" yields two pager pages.
			if (StringUtil.isNotEmpty(productDetailEntity.getImgs())) {
				String[] mImgs = productDetailEntity.getImgs().split(",");
				for (int i = 0; i < mImgs.length; i++) {
						ImageView pagerView = (ImageView) LayoutInflater.from(this).inflate(R.layout.product_ad_item, vp_img_detail, false);
						// Glide.with on a destroyed activity throws, and the response can arrive
						// after the screen is gone. The load is skipped in that case, but the page
						// view is still added.
						if (!isDestroyed()) {
							Glide.with(this).load(Config.IMG_URL_PRE + mImgs[i])
							.placeholder(R.drawable.img_default01)
							.error(R.drawable.img_default01)
							.crossFade(1000)
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.into(pagerView);
						}
						pagerList.add(pagerView);
				}
				adImgCount = pagerList.size();
				// Auto-advance starts only with two or more images; the first tick fires after
				// PAGER_INTERVAL.
				if (pagerList.size() > 1) {
					mHandler.sendEmptyMessageDelayed(AD_VIEWPAGER, PAGER_INTERVAL);
				}
			} else { //默认只取一张
				// With no images a single placeholder page is used and adImgCount stays 0, so no
				// carousel is scheduled.
				ImageView pagerView = (ImageView) LayoutInflater.from(this).inflate(R.layout.product_ad_item, vp_img_detail, false);
				pagerView.setImageResource(R.drawable.img_default01);	
				pagerList.add(pagerView);
			}
			vp_img_detail.setAdapter(new ViewPagerAdapter(pagerList));
			
			//判断企业信息是否为空
			ProductDetailEntity.EnterpriseInfo enterpriseInfo = productDetailEntity.getEnterprise_info();
			// When enterprise_info is absent, the enterprise card keeps its layout defaults.
			if (enterpriseInfo != null) {
				if (!isDestroyed()) {
					Glide.with(this).load(Config.IMG_URL_PRE + enterpriseInfo.getUrl())
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.crossFade(1000)
					.bitmapTransform(new RoundedCornersTransformation(this, 15, 0))
					.error(R.drawable.img_default02)
					.placeholder(R.drawable.img_default02)
					.into(enterprise_img);
				}
				enterprise_name.setText(enterpriseInfo.getName());
				// Distance is formatted by getShowDistance, for example "850" becomes "850m".
				enterprise_distance.setText(getShowDistance(enterpriseInfo.getDistance()));
				enterprise_label_name.setText(StringUtil.isNotEmpty(enterpriseInfo.getLabel_name()) ? enterpriseInfo.getLabel_name():"");
				enterprise_address.setText(enterpriseInfo.getCompany_address());
			}
			
			//判断评论是否为空
			final ProductDetailEntity.ProductComment productComment = productDetailEntity.getProduct_comment();
			if (productComment != null) {
				// A total of 0 shows the empty layout and hides the "more" arrow. Otherwise the
				// title carries the count and only the single comment_obj is rendered.
				if (productComment.getTotal_count() == 0) {
					//没有评论
					comment_title.setText("暂无评价");
					btn_comment_more.setVisibility(View.GONE);
					comment_empty_layout.setVisibility(View.VISIBLE);
					comment_layout.setVisibility(View.GONE);
				} else {
					comment_title.setText("评价(" + productComment.getTotal_count() + ")");
					btn_comment_more.setVisibility(View.VISIBLE);
					comment_empty_layout.setVisibility(View.GONE);
					comment_layout.setVisibility(View.VISIBLE);
					ProductDetailEntity.ProductComment.CommentObj commentObj = productComment.getComment_obj();
					if (!isDestroyed()) {
						Glide.with(this)
							.load(Config.IMG_URL_PRE + commentObj.getPhoto())
							.placeholder(R.drawable.group_member_index_img_avator)
							.error(R.drawable.group_member_index_img_avator)
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.bitmapTransform(new CropCircleTransformation(this))
							.crossFade(1000)
							.into(comment_photo);
					}
					comment_name.setText(ViewHelper.getShowName(commentObj.getNick_name()));
					comment_time.setText(commentObj.getCreate_time());
					comment_score.setRating(commentObj.getComment_level());
					if (StringUtil.isNotEmpty(commentObj.getContent())) {
						comment_content.setText(commentObj.getContent());
						comment_content.setVisibility(View.VISIBLE);
					} else {
						comment_content.setVisibility(View.GONE);
					}
					if (StringUtil.isNotEmpty(commentObj.getEnterprise_reply())) {
						reply_root.setVisibility(View.VISIBLE);
						reply_content.setText(commentObj.getEnterprise_reply());
					} else {
						reply_root.setVisibility(View.GONE);
					}
					
					// Comment images are comma-separated paths like the product images, turned
					// into full URLs for the grid adapter.
					if (StringUtil.isNotEmpty(commentObj.getImgs())) {
						String[] mImgs = commentObj.getImgs().split(",");
						if (mImgs != null && mImgs.length > 0) {
							final List<String> imgList = new ArrayList<>();
							for (int i = 0; i < mImgs.length; i++) {
								imgList.add(Config.IMG_URL_PRE + mImgs[i]);
							}
							FeedImageGridAdapter imgAdapter = new FeedImageGridAdapter(this, R.layout.image_grid_item, imgList, true, 3, true);
							img_root.setAdapter(imgAdapter);
							if (imgList != null && !imgList.isEmpty()) {
								img_root.setVisibility(View.VISIBLE);
							} else {
								img_root.setVisibility(View.GONE);
							}
							
							// A tap copies the URL list into an array and opens ImageScrollDialog
							// at the tapped position; isFastClick drops rapid repeat taps.
							img_root.setOnItemClickListener(new AdapterView.OnItemClickListener(){
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									if (!AppUtil.isFastClick()) {
										
										ViewHelper.hideSoftInputFromWindow(ProductDetailActV3.this);
										String[] newlist = new String[imgList.size()];
										for (int i = 0; i < imgList.size(); i++) {
											newlist[i] = imgList.get(i);
										}
										new ImageScrollDialog(ProductDetailActV3.this, newlist, position).show();
									}
								}
							});
						}
					}
					// Joins the commented specification names with four spaces, then trims the
					// trailing gap, so two names come out as "A    B".
					StringBuilder sb = new StringBuilder();
					if (commentObj.getProduct_specification_list() != null && !commentObj.getProduct_specification_list().isEmpty()) {
						for (int i = 0; i < commentObj.getProduct_specification_list().size(); i++) {
							sb.append(commentObj.getProduct_specification_list().get(i).getPro_specification_name());
							sb.append("    ");
						}
					}
					comment_spec.setText(sb.toString().trim());
				}
			}
			
			//判断是否收藏
			if (TextUtils.equals("0", productDetailEntity.getIs_favorite())) {
				collect_iv.setImageResource(scroll_down ? R.drawable.collect_black : R.drawable.collect_white);
			} else if (TextUtils.equals("1", productDetailEntity.getIs_favorite())) {
				collect_iv.setImageResource(R.drawable.collect_pre);
			}
			
			//图文详情
			CMSUtils.setWebViewData(product_detail_web, productDetailEntity.getDescription());
		}	
	}
	
	/**
	 * Returns the sale price for type 1 and the old price for any other type. It gives one
	 * formatted value when all specifications share it, otherwise "min - max". Example: sale
	 * prices 10, 25 and 18 give min 10 and max 25, so type 1 yields the two formatted values
	 * joined by " - ".
	 */
	private String getPrice(int type) {
		// 规格列表为空时结果为-1
		double old_price_max = -1;
		double old_price_min = -1;
		double new_price_max = -1;
		double new_price_min = -1;
		
		List<ProductDetailEntity.Specification> list = productDetailEntity.getSpecification_list();
		for (int i = 0; i < list.size(); i++) {
			// The -1 checks seed each bound from the first entry, so the comparisons below start
			// from a real price.
			if (old_price_max == -1) {
				old_price_max = list.get(i).getSpecification_old_price();
			}
			if (old_price_min == -1) {
				old_price_min = list.get(i).getSpecification_old_price();
			}
			if (new_price_max == -1) {
				new_price_max = list.get(i).getSpecification_price();
			}
			if (new_price_min == -1) {
				new_price_min = list.get(i).getSpecification_price();
			}
			if (list.get(i).getSpecification_old_price() > old_price_max) {
				old_price_max = list.get(i).getSpecification_old_price();
			}
			if (list.get(i).getSpecification_old_price() < old_price_min) {
				old_price_min = list.get(i).getSpecification_old_price();
			}
			if (list.get(i).getSpecification_price() > new_price_max) {
				new_price_max = list.get(i).getSpecification_price();
			}
			if (list.get(i).getSpecification_price() < new_price_min) {
				new_price_min = list.get(i).getSpecification_price();
			}
			
		}
		// Equal min and max collapse to a single price; nested ternaries pick the sale or old pair
		// by type.
		return (type == 1) ? (new_price_max == new_price_min ? (ViewHelper.getShowPrice(new_price_max)) :
				(ViewHelper.getShowPrice(new_price_min) + " - " + ViewHelper.getShowPrice(new_price_max)))
				: (old_price_max == old_price_min ? (ViewHelper.getShowPrice(old_price_max)) :
				(ViewHelper.getShowPrice(old_price_min) + " - " + ViewHelper.getShowPrice(old_price_max)));
	}
	
	/**
	 * Quantity sums every entry whose select_count is above 0, while amount adds price times count
	 * only where the price is positive. Example: 2 at 5.5 plus 1 at 0 gives count 3 and amount
	 * 11.0. The amount label becomes invisible, keeping its space, when count is 0.
	 */
	private void refreshCart() {
		int count = 0;
		double amount = 0.00;
		for (int i = 0; i < carList.size(); i++) {
			if (carList.get(i).getSelect_count() > 0) {
				count += carList.get(i).getSelect_count();
				if (carList.get(i).getSpecification().getSpecification_price() > 0) {
					double d = (double)(carList.get(i).getSelect_count());
					amount += carList.get(i).getSpecification().getSpecification_price() * d;
				}
			}
		}
		car_icon.setMessageCount(count);
		tv_amount.setVisibility((count == 0) ? View.INVISIBLE : View.VISIBLE);
		tv_amount.setText(ViewHelper.getShowPrice(amount) + getResources().getString(R.string.unit));
	}
	

	@Override
	protected void initEvent() {
		// All these views share onClick, which dispatches on the view id.
		iv_back.setOnClickListener(this);
		recommend_iv.setOnClickListener(this);
		share_iv.setOnClickListener(this);
		collect_iv.setOnClickListener(this);
		spec_layout.setOnClickListener(this);
		btn_comment_more.setOnClickListener(this);
		car_icon.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		btn_add_cart.setOnClickListener(this);
		enterprise_layout.setOnClickListener(this);

		//设置滚动监听
		sv_product_detail.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
			
			@Override
			public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
				// Past scroll_y the bar turns white with the title shown and dark icons. Otherwise
				// it shows the cover background, a hidden title and light icons. A saved favorite
				// keeps collect_pre in both states.
				if (y > scroll_y) {
					scroll_down = true;
					title_bar_ll.setBackgroundResource(R.color.white);
					top_title_tv.setVisibility(View.VISIBLE);
					recommend_iv.setImageResource(mIsExist == 1 ? R.drawable.topbar_ico_recommend_selected 
							: R.drawable.topbar_ico_recommend_normal);
					iv_back.setImageResource(R.drawable.close_black);
					share_iv.setImageResource(R.drawable.share_black);
					collect_iv.setImageResource(
                            productDetailEntity != null && TextUtils.equals("1", productDetailEntity.getIs_favorite()) ? R.drawable.collect_pre : R.drawable.collect_black);
				} else {
					scroll_down = false;
					title_bar_ll.setBackgroundResource(R.drawable.space_details_pic_bgcover);
					top_title_tv.setVisibility(View.INVISIBLE);
					recommend_iv.setImageResource(mIsExist == 1 ? 
						R.drawable.topbar_ico_recommend_selected2 : R.drawable.topbar_ico_recommend_normal2);
					iv_back.setImageResource(R.drawable.close_white);
					share_iv.setImageResource(R.drawable.share_white);
					collect_iv.setImageResource(
                            productDetailEntity != null && TextUtils.equals("1", productDetailEntity.getIs_favorite()) ? R.drawable.collect_pre : R.drawable.collect_white);
				}
			}
		});
		
		vp_img_detail.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Any page selection, by swipe or by the handler, restarts the countdown, so the
				// next auto-advance comes a full interval later.
				mHandler.removeMessages(AD_VIEWPAGER);
				mHandler.sendEmptyMessageDelayed(AD_VIEWPAGER, PAGER_INTERVAL);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				// Dragging pauses the carousel, and idle restarts it. Removing the pending message
				// first keeps at most one tick queued.
				if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
					mHandler.removeMessages(AD_VIEWPAGER);
				} else if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
					mHandler.removeMessages(AD_VIEWPAGER);
					mHandler.sendEmptyMessageDelayed(AD_VIEWPAGER, PAGER_INTERVAL);
				}
			}
		});
	}

	private void cancelCollect() {
		// Sends the same fType and fId pair as requestCollect, but to FAVORITEPOST. Success marks
		// the product "0", toasts, restores the outline icon for the scroll state and lowers the
		// stored collect count by one.
		AjaxParams params = HttpParamsBuilder.begin().addToken().add("fType", "enterprise_detail_show").add("fId", productDetailEntity.getId()).end();

		new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
			@Override
			public void onBusinessSuccess(JSONObject resp, Bundle extras) {
				productDetailEntity.setIs_favorite("0");
				ToastUtil.show(ProductDetailActV3.this, getResources().getString(R.string.cancle_collect));
				collect_iv.setImageResource(scroll_down ? R.drawable.collect_black : R.drawable.collect_white);
				LoginAction.setCollectCount(-1);
			}
		}).configMethod(CommonHttp.Method.POST).sendRequest(Constant.FAVORITEPOST, params);
	}

	private void requestCollect() {
		// On success the product is marked "1", the icon becomes collect_pre and the stored
		// collect count goes up by one.
		AjaxParams params = HttpParamsBuilder.begin().addToken().add("fType", "enterprise_detail_show").add("fId", productDetailEntity.getId()).end();

		new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
			@Override
			public void onBusinessSuccess(JSONObject resp, Bundle extras) {
				productDetailEntity.setIs_favorite("1");
				ToastUtil.show(ProductDetailActV3.this, getResources().getString(R.string.collect_success));
				collect_iv.setImageResource(R.drawable.collect_pre);
				LoginAction.setCollectCount(1);
			}
		}).configMethod(CommonHttp.Method.POST).sendRequest(Constant.FAVORITE, params);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				onBackPressed();
				break;
			// Checkout requires login and a non-empty cart. The enterprise name and id, the cart
			// list and new_is_delivery go to OrderConfirmAct.
			case R.id.btn_submit:
				if (!AppUtil.isFastClick()) {
					if (!LoginAction.isLogin(this)) {
						Intent intent = new Intent(this, LoginAct.class);
						intent.putExtra("type", "1");
						startActivity(intent);	
					} else {
						if (carList != null && !carList.isEmpty()) {
							Intent intent = new Intent(this, OrderConfirmAct.class);
							intent.putExtra("enterprise_name", productDetailEntity.getEnterprise_info().getName());
							intent.putExtra("enterprise_id", productDetailEntity.getEnterprise_id());
							intent.putExtra("product_list", (Serializable) carList);
							intent.putExtra("new_is_delivery", new_is_delivery);
							startActivity(intent);
						} else {
							ToastUtil.show(this, "购物车为空");
						}
					}
				}
				break;
			// Share payload: type "14", id "enterpriseId,productId", desc and image. The share URL
			// and image path get the server prefixes from Config.
			case R.id.share_iv:
				if (!AppUtil.isFastClick()) {
					if (productDetailEntity != null) {
						ProductDetailEntity.Share share = productDetailEntity.getShare();
						JSONObject jo = new JSONObject();
						JSONUtil.putJsonString(jo, "type", "14");
						JSONUtil.putJsonString(jo, "id", productDetailEntity.getEnterprise_id() + "," + productDetailEntity.getId());
						JSONUtil.putJsonString(jo, "desc", share.getDesc());
						JSONUtil.putJsonString(jo, "imgUrl", share.getImage());
						shareData = jo.toString();
						statisticsItem("1", "30", "0");
						MobclickAgent.onEvent(this, "umeng_share");
						shareUtils = new ShareUtils(this, null);
						shareUtils.setShareTitle(share.getTitle());
						shareUtils.setShareText(share.getDesc());
						shareUtils.setShareUrl(Config.REQ_URL_REQ + share.getUrl());
						shareUtils.setShareData(shareData);
						shareUtils.setShareImage(Config.IMG_URL_PRE + share.getImage());
						shareUtils.showDialog(true);
					}
				}
				break;
			case R.id.recommend_iv:
				// Toggles on mIsExist: 1 sends "unrecommend_product" and anything else sends
				// "recommend_product", with business type "6".
				administratorOperating("6", product_id, mIsExist == 1 ? "unrecommend_product" : "recommend_product");
				break;
			case R.id.collect_iv:
				if (!AppUtil.isFastClick()) {
					if (productDetailEntity != null) {
						if (!LoginAction.isLogin(this)) {
							Intent intent = new Intent(this, LoginAct.class);
							intent.putExtra("type", "1");
							startActivity(intent);	
						} else {
							// Any favorite value other than "0" is treated as collected, so the
							// tap cancels it.
							if (TextUtils.equals("0", productDetailEntity.getIs_favorite())) {
								requestCollect();
							} else {
								cancelCollect();
							}
						}
					}
				}
				break;
			case R.id.btn_add_cart:
			case R.id.spec_layout:
				if (!AppUtil.isFastClick()) {
					if (productDetailEntity != null) {
						if (!LoginAction.isLogin(this)) {
							Intent intent = new Intent(this, LoginAct.class);
							intent.putExtra("type", "1");
							startActivity(intent);	
						} else {
							// The dialog receives the spec list, cover picture, product id and
							// last chosen count. Both callbacks then show the chosen spec and
							// count with that spec's own prices instead of the range.
							ProductSpecDialog dialog = new ProductSpecDialog(this, productDetailEntity.getSpecification_list(),
							productDetailEntity.getPic(), productDetailEntity.getId(), last_select_count, new ProductSpecDialog.OnClickEvent() {
								@Override
								public void onAddCart(ProductDetailEntity.Specification mSpecification, int count, String id) {
									if (mSpecification != null) {
										last_select_count = count;
										selected_spec.setText("已选：" + mSpecification.getSpecification_name() + ","
												+ last_select_count + "件");
										product_price.setText(ViewHelper.getShowPrice(mSpecification.getSpecification_price()));
										product_old_price.setText(ViewHelper.getShowPrice(mSpecification.getSpecification_old_price()));
										product_old_price.getPaint().setFlags(product_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

										// An existing line with the same specification id is
										// merged. If the new total exceeds that spec's inventory,
										// "库存不足" is toasted and the count stays as it was.
										// Otherwise a total over 99 is capped at 99, and any other
										// total is simply added. Example: 97 in cart plus 5 with
										// inventory 200 gives 99; 3 plus 4 with inventory 5 stays
										// 3.
										boolean has_cart = false;
										if (carList != null && !carList.isEmpty()) {
											for (int i = 0; i < carList.size(); i++) {
												if (TextUtils.equals(carList.get(i).getSpecification().getId(), mSpecification.getId())) {
													has_cart = true;
													if (carList.get(i).getSelect_count() + count > carList.get(i).getSpecification()
														.getSpecification_inventory()) {
														ToastUtil.show(ProductDetailActV3.this, "库存不足");
														carList.get(i).setSelect_count(carList.get(i).getSelect_count());
													} else if (carList.get(i).getSelect_count() + count > 99) {
														carList.get(i).setSelect_count(99);
													} else {
														carList.get(i).setSelect_count(carList.get(i).getSelect_count() + count);
													}
													break;
												}
											}
											// With no matching spec, a new line is appended with
											// the dialog's count as given.
											if (!has_cart) {
												ProductsAndService pass = new ProductsAndService();
												pass.setId(productDetailEntity.getId());
												pass.setPic(productDetailEntity.getPic());
												pass.setName(productDetailEntity.getName());
												pass.setSelect_count(count);
												pass.setSpecification(mSpecification);
												carList.add(pass);
											}
										} else {
											// A null or empty cart gets a new list if needed and
											// this product as its first line.
											if (carList == null) {
												carList = new ArrayList<>();
											}
											ProductsAndService pass = new ProductsAndService();
											pass.setId(productDetailEntity.getId());
											pass.setPic(productDetailEntity.getPic());
											pass.setName(productDetailEntity.getName());
											pass.setSelect_count(count);
											pass.setSpecification(mSpecification);
											carList.add(pass);
										}
										// Saves the cart for the logged-in user, then refreshes
										// the totals, which also shows the cart bar.
										saveCacheCart(carList);
										refresh(-1);
									}
								}

								@Override
								public void onChangeSpec(ProductDetailEntity.Specification mSpecification, int count) {
									if (mSpecification != null) {
										last_select_count = count;
										selected_spec.setText("已选：" + mSpecification.getSpecification_name() + ","
												+ last_select_count + "件");
										product_price.setText(ViewHelper.getShowPrice(mSpecification.getSpecification_price()));
										product_old_price.setText(ViewHelper.getShowPrice(mSpecification.getSpecification_old_price()));
										product_old_price.getPaint().setFlags(product_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
									}
								}
							});
							dialog.show();
						}
					}
				}
				break;
			case R.id.enterprise_layout:
				// Returns to the previous screen via finish; unlike back, no result carrying
				// carList is set.
				if (!AppUtil.isFastClick()) {
					//跳到前一个界面
					finish();
				}
				break;
			// Opens the comment list for this product_id with no fast-click or login check.
			case R.id.btn_comment_more:
				Intent intent = new Intent(this, ProductCommentListAct.class);
				intent.putExtra("product_id", product_id);
				startActivity(intent);
				break;
			case R.id.car_icon:
				if (!AppUtil.isFastClick()) {
					if (!LoginAction.isLogin(this)) {
						Intent intent1 = new Intent(this, LoginAct.class);
						intent1.putExtra("type", "1");
						startActivity(intent1);
					} else {
						// Logged-in users see the current cart list in CarDialog.
						CarDialog dialog = new CarDialog(this, carList);
						dialog.show();
					}
				}
				break;
		}
	}

	//管理员操作  business_type 6商品  business_id 商品id  operating_code: 执行的编码
    private void administratorOperating(final String business_type, String business_id, final String operating_code) {
    	// Opens the request state; each callback (success, business failure and connection error)
    	// closes it with setRequestSuccess before the default handling.
    	setRequestInit();
    	
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("business_type", business_type);
        map.put("business_id", business_id);
        map.put("operating_code", operating_code);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onConnectError(Bundle extras) {
                setRequestSuccess();
                super.onConnectError(extras);
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                super.onBusinessFail(resp, extras);
            }

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
            	setRequestSuccess();
                // Only the two known codes update mIsExist, the icon and the toast. The icon
                // variant follows scroll_down.
                switch (operating_code) {
                    case "recommend_product":
                    	mIsExist = 1;
                        ToastUtil.show(ProductDetailActV3.this, ProductDetailActV3.this.getResources().getString(R.string.recommend_success));
                        recommend_iv.setImageResource(scroll_down ? R.drawable.topbar_ico_recommend_selected
								: R.drawable.topbar_ico_recommend_selected2);
                        break;
                    case "unrecommend_product":
                    	mIsExist = 0;
                    	recommend_iv.setImageResource(scroll_down ? R.drawable.topbar_ico_recommend_normal
								: R.drawable.topbar_ico_recommend_normal2);
                    	ToastUtil.show(ProductDetailActV3.this, ProductDetailActV3.this.getResources().getString(R.string.recommend_cancel));
                        break;
                }
            }
        }).configMethod(CommonHttp.Method.POST).showToast(true).showDialog(false).sendRequest(Constant.ADMINISTRATOR_OPERATING, params);
    }
	
	/**
	 * Formats metres. Null, empty or "0" gives "", and fewer than four characters just gets "m"
	 * ("850" becomes "850m"). Longer values are divided by 1000 and rounded half-up to two places,
	 * for example "12345" becomes "12.35km" and "1000" becomes "1.00km". Non-numeric text of four
	 * or more characters makes new BigDecimal throw NumberFormatException.
	 */
	private static String getShowDistance(String dis) {
		if (StringUtil.isEmpty(dis)) {
			return "";
		} else {
			if (TextUtils.equals(dis, "0")) {
				return "";
			} else if (dis.length() < 4) {
				return dis + "m";
			} else {
				BigDecimal bd = new BigDecimal(dis);
				BigDecimal result = bd.divide(new BigDecimal("1000")).setScale(2,
						RoundingMode.HALF_UP);
				return result.toString() + "km";
			}
		}
	}
	
	/**
	 * Takes the cart from a CarEvent, then saves and refreshes it the same way an add from the
	 * spec dialog does.
	 */
	public void onEvent(EventNotify.CarEvent e) {
		carList = e.data;
		saveCacheCart(carList);
		refresh(-1);
	}

	/**
	 * Stores the cart as Gson JSON under "key_local_cart_name" plus the user id. This happens only
	 * while logged in, so guests cache nothing; commit writes synchronously.
	 */
	private void saveCacheCart(List<ProductsAndService> list) {
		if (LoginAction.isLogin(this)) {
			Gson gson = new Gson();
			String strJson = gson.toJson(list);
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putString("key_local_cart_name" + AppPreference.I().getUser().getId(), strJson);
			editor.commit();
		}
	}

	/**
	 * Computes the same totals as refreshCart, and additionally hides the whole cart bar when
	 * count is 0 and shows it otherwise.
	 */
	public void refresh(int index) {
		int count = 0;
		double amount = 0.00;
		
		for (int i = 0; i < carList.size(); i++) {
			if (carList.get(i).getSelect_count() > 0) {
				count += carList.get(i).getSelect_count();
				if (carList.get(i).getSpecification().getSpecification_price() > 0) {
					amount += carList.get(i).getSelect_count() * carList.get(i).getSpecification().getSpecification_price();
				}
			}
		}
		car_icon.setMessageCount(count);
		tv_amount.setVisibility((count == 0) ? View.INVISIBLE : View.VISIBLE);
		tv_amount.setText(ViewHelper.getShowPrice(amount) + getResources().getString(R.string.unit));

		if (count == 0) {
			car_layout.setVisibility(View.GONE);
		} else {
			car_layout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed to onBackPressed, so the cart result is set. Other
		// keys get the default handling.
		boolean ret = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				onBackPressed();
			break;
			default:
				ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Starts the same checkout as the submit button: OrderConfirmAct when the cart has items, and
	 * the "购物车为空" toast otherwise.
	 */
	public void onEvent(EventNotify.CarBuyEvent e) {
		if (carList != null && !carList.isEmpty()) {
			Intent intent = new Intent(this, OrderConfirmAct.class);
			intent.putExtra("enterprise_name", productDetailEntity.getEnterprise_info().getName());
			intent.putExtra("enterprise_id", productDetailEntity.getEnterprise_id());
			intent.putExtra("product_list", (Serializable) carList);
			intent.putExtra("new_is_delivery", new_is_delivery);
			startActivity(intent);
		} else {
			ToastUtil.show(this, "购物车为空");
		}
	}

	@Override
	public void onBackPressed() {
		// Returns the possibly modified cart to the caller with RESULT_OK so it can keep the same
		// cart.
		Intent intent = new Intent();
		intent.putExtra("carList", (Serializable)carList);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	public void onEvent(PayResultEvent e) {
		// After payment the cart is cleared in place and returned as an empty list before closing.
		carList.clear();
		Intent intent = new Intent();
		intent.putExtra("carList", (Serializable)carList);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	public void onEvent(EventNotify.ProductTimeoutEvent e) {
		// Closes on a product timeout without setting a result.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Drops the pending carousel messages so the handler stops touching the pager after
		// destroy.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	 //广告循环播放
	private static final int AD_VIEWPAGER = 1;
	 //轮播时间间隔
	private static final int PAGER_INTERVAL = 3000;

	/**
	 * Carousel tick: on the last page (index at or above adImgCount minus 1) it jumps to page 0
	 * without animation, otherwise it animates to the next page. With 3 images the order is 0, 1,
	 * 2, 0. The page change fires onPageSelected, which queues the next tick.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case AD_VIEWPAGER:
					int currentItem = vp_img_detail.getCurrentItem();
					if (currentItem >= (adImgCount - 1)) {
						vp_img_detail.setCurrentItem(0, false);
					} else {
						vp_img_detail.setCurrentItem(currentItem + 1);
					}
				break;
			}
		};
	};
}

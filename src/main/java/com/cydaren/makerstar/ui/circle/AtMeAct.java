/*
 * Shows a paged list of messages in which other members mentioned the current user. atMy posts the
 * current page number and a page size of 20 to AT_MY. parseResult then appends the returned page
 * to mList, or replaces the list when index is 0, and uses totalCount to decide whether the footer
 * keeps loading more. Scrolling to the end advances index, pull-to-refresh resets it to 0, and a
 * failure offers a retry that repeats the request at the current index. AtMeAdapter renders each
 * AtMessage, and taps open the mentioned feed or the mentioner's profile.
 */
package com.cydaren.makerstar.ui.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.TimeUtils;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.widget.WListViewMore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/** 
* @ClassName: AtMeAct 
* @Description: @我的
*  
*/

public class AtMeAct extends BaseA implements SwipeRefreshLayout.OnRefreshListener {
	@ViewInject(id = R.id.refresh_layout)
	private SwipeRefreshLayout refresh_layout;
	@ViewInject(id = R.id.at_list)
	private WListViewMore at_list;
	@ViewInject(id = R.id.list_empty)
	private ViewGroup list_empty;
	private AtMeAdapter mAdapter;
	/**
	 * Backing list handed to the adapter, so it is changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private List<AtMessage> mList;
	/**
	 * Zero-based page number sent as pageNo; 0 also tells parseResult to replace rather than
	 * append.
	 */
	private int index = 0;
	/**
	 * totalCount from the latest response, used by both the footer decision and loadNextPage.
	 */
	private int total_count;
	@Override
	protected void initView() {
	
		setContentView(R.layout.activity_at_me);
	}

	@Override
	protected void initData() {
		initLeftIv();
		initTextTitle("@我的");
		ViewHelper.setRefreshData(refresh_layout, this);	
		mList = new ArrayList<AtMessage>();
		mAdapter = new AtMeAdapter(this, R.layout.item_reply_me,
				mList);
		at_list.addFooterView();
		at_list.setAdapter(mAdapter);
		 
		setRequestInit();
		atMy(false); // @我的
	}


	@Override
	protected void initEvent() {
		at_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (!AppUtil.isFastClick()) {	
							if (LoginAction.isLogin(AtMeAct.this)) {
								AtMessage atMessaget = mList
										.get(position);
								// Passes the message id as "feed_id" to FeedDetailAct; a
								// logged-out user goes to LoginAct instead.
								Intent intent = new Intent(AtMeAct.this, FeedDetailAct.class);
								intent.putExtra("feed_id", atMessaget.getId());//评论我的动态
								startActivity(intent);
							} else {
								startActivity(LoginAct.class);
							}
						}
					}
				});
		at_list.setLoadListener(new WListViewMore.onLoadListener() {
			@Override
			public void loadNextPage() {
				
				// Compares the loaded row count with the last totalCount. Example: with totalCount
				// 45, two pages give 40 rows, so index becomes 2 and a third page is requested. At
				// 45 rows nothing more is fetched.
				int size=mAdapter.getCount();
				if(size>=total_count){
					LogUtil.i(TAG, "no more data...");
				}else {
					index++;
					atMy(false);//  @我的
				}
			}
			
			@Override
			public void loadCurrentPage() {
				
			}
		});
	}

	
	
	/**
	 * @我的	atMy()
	 * @param Loading 默认false 不显示进度条  刷新true显示
	 */
	private void atMy(boolean Loading) {
		// Loading true runs setRequestInit before sending; only the business-failure retry passes
		// true. Every path uses the current index, so a retry fetches the same page.
		if(Loading){
					setRequestInit();
				}
		AjaxParams params;
		params = new AjaxParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageNo", "" + index);
		map.put("pageSize", "20");
		params.put("params", RequestParamsUtil.getHttpParams(map));
		// Toast and progress dialog are turned off, so failures appear only through
		// setRequestFailure. Each callback stops the refresh spinner.
		new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
			@Override
			public void onBusinessSuccess(JSONObject resp, Bundle extras) {
				setRequestSuccess();
				ViewHelper.setRefreshing(refresh_layout, false);
				parseResult(resp);
			}
			
			@Override
			public void onBusinessFail(JSONObject resp, Bundle extras) {
				super.onBusinessFail(resp, extras);
				ViewHelper.setRefreshing(refresh_layout, false);
				setRequestFailure(new BaseA.RefreshListener() {
					@Override
					public void onRefresh() {
						atMy(true);
					}
				});
			}
			@Override
			public void onConnectError(Bundle extras) {
				super.onConnectError(extras);
				ViewHelper.setRefreshing(refresh_layout, false);
				setRequestFailure(new BaseA.RefreshListener() {
					@Override
					public void onRefresh() {
						setRequestInit();
						atMy(false);
					}
				});
			}
		}).configMethod(CommonHttp.Method.POST).showToast(false)
				.showDialog(false).sendRequest(Constant.AT_MY, params);
	}

	/**
	 * 解析 @我的 数据
	 * 
	 * @param resp
	 */
	private void parseResult(JSONObject resp) {
		// The page is nested: data.data holds the item array and data.totalCount holds the overall
		// count.
		JSONObject obj = resp.optJSONObject("data");
		Type listType = new TypeToken<List<AtMessage>>() {}.getType();
		List<AtMessage> list = new Gson().<List<AtMessage>> fromJson(obj.optString("data"), listType);
		total_count = obj.optInt("totalCount");
		// Only the first page clears the list, so a refresh replaces rows while later pages
		// append.
		if (index == 0) {
			mList.clear();
		}
		mList.addAll(list);
		mAdapter.notifyDataSetChanged();

		// Example: totalCount 45 with 40 rows loaded keeps the footer in loading state; at 45 rows
		// the footer is hidden.
		if (mList.size() < total_count) {
			at_list.onLoadingMore();
		} else {
			at_list.hideFooterView2();
		}

		// An empty result swaps the whole refreshable list for the empty view, and any non-empty
		// result swaps it back.
		if (mList.size() <= 0) {
			list_empty.setVisibility(View.VISIBLE);
			refresh_layout.setVisibility(View.GONE);
		} else {
			list_empty.setVisibility(View.GONE);
			refresh_layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefresh() {
		// Resetting index makes parseResult clear the old rows when the first page returns.
		index=0;
		atMy(false);//  @我的
	}

	// ==================== 列表适配器 ===================================
	public class AtMeAdapter extends CommonAdapter<AtMessage> {
		private Context mContext;

		public AtMeAdapter(Context context, int layoutId,
				List<AtMessage> datas) {
			super(context, layoutId, datas);
			mContext = context;
		}

		@Override
		public void convert(ViewHolder helper, final AtMessage t) {
			ImageView feed_icon = helper.getView(R.id.feed_icon);
			ImageView feed_img = helper.getView(R.id.feed_img);
			TextView feed_name = helper.getView(R.id.feed_name);
			TextView feed_type = helper.getView(R.id.feed_type);
			TextView feed_time = helper.getView(R.id.feed_time);
			TextView feed_btn_reply = helper.getView(R.id.feed_btn_reply);
			TextView reply_content = helper.getView(R.id.reply_content);
			TextView feed_content = helper.getView(R.id.feed_content);

			// The item_reply_me layout also holds reply widgets, which are hidden for mention
			// entries.
			reply_content.setVisibility(View.GONE);
			feed_btn_reply.setVisibility(View.GONE);

			// The feed image appears only when img is non-empty, and its URL is Config.IMG_URL_PRE
			// plus img. Glide calls are skipped while mContext is null.
			if (StringUtil.isEmpty(t.getImg())) {
				feed_img.setVisibility(View.GONE);
			} else {
				feed_img.setVisibility(View.VISIBLE);
				if( mContext != null )
					Glide.with(mContext).load(Config.IMG_URL_PRE + t.getImg())
							.placeholder(R.drawable.img_default01)
							.error(R.drawable.img_default01)
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.bitmapTransform(new CenterCrop(mContext))
							.crossFade(1000)
							.into(feed_img);
			}
			// The time text is computed by TimeUtils.formatTime2 from the current time and
			// at_date.
			feed_time.setText(TimeUtils.formatTime2(mContext,new Date().getTime(), t.getAt_date()));
			feed_name.setText(t.getAt_name());
			feed_type.setText("@了你");
			// The mentioner's avatar uses the same URL prefix and is cropped to a circle.
			if( mContext != null )
				Glide.with(mContext).load(Config.IMG_URL_PRE + t.getAt_pic())
						.placeholder(R.drawable.group_member_index_img_avator)
						.error(R.drawable.group_member_index_img_avator)
						.diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.bitmapTransform(new CropCircleTransformation(mContext))
						.crossFade(1000)
						.into(feed_icon);
			if (StringUtil.isEmpty(t.getContent())){
				// 无文字内容时按 is_share_link 区分链接和图片
				if (TextUtils.equals(t.is_share_link, "1")) {
					feed_content.setText("分享了链接");
				} else {
					feed_content.setText("分享了图片");
				}
			} else {
				// HTML-like tags are stripped with getNoTagString first, then emoji codes are
				// turned into image spans.
				Spannable span = EaseSmileUtils.getSmiledText(mContext,ViewHelper.getNoTagString(t.getContent()));
				feed_content.setText(span, TextView.BufferType.SPANNABLE);
			}
			
			// Tapping the avatar opens MemberCenterActivity with the mentioner's at_member_id as
			// "id", guarded against rapid repeat taps.
			feed_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!AppUtil.isFastClick()) {	
					Intent intent = new Intent(mContext,MemberCenterActivity.class);
					intent.putExtra("id", t.getAt_member_id());
					startActivity(intent);	
					}
				}
			});
		}
	}

	/**
	 * @我的--数据实体
	 */
	public class AtMessage {
		// img: 动态图片
		// is_share_link: 是否是分享链接 "1"是
		private String id;
		/**
		 * Gson fills these fields by matching JSON keys to field names, so renaming a field stops
		 * that value from being parsed.
		 */
		private String img;
		private String at_pic;
		private String at_name;
		private String my_name;
		private String at_date;
		private String content;
		public String getIs_share_link() {
			return is_share_link;
		}

		public void setIs_share_link(String is_share_link) {
			this.is_share_link = is_share_link;
		}

		private String is_share_link;
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getAt_pic() {
			return at_pic;
		}

		public void setAt_pic(String at_pic) {
			this.at_pic = at_pic;
		}

		public String getAt_name() {
			return at_name;
		}

		public void setAt_name(String at_name) {
			this.at_name = at_name;
		}

		public String getMy_name() {
			return my_name;
		}

		public void setMy_name(String my_name) {
			this.my_name = my_name;
		}

		public String getAt_date() {
			return at_date;
		}

		public void setAt_date(String at_date) {
			this.at_date = at_date;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		private String at_member_id;

		public String getAt_member_id() {
			return at_member_id;
		}

		public void setAt_member_id(String at_member_id) {
			this.at_member_id = at_member_id;
		}

	}
}

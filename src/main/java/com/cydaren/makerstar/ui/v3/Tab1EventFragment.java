/*
 * Shows event campaigns filtered by a horizontal row of type tiles, with pull-to-refresh and
 * paging. initData first replays the cached type response and the cached first page of events from
 * SharedPreferences, then getType fetches the types. parseTypeResult rebuilds the tiles, selects
 * the first one and calls requestData, whose pages of 20 pass through parseEventResult into mList,
 * the adapter's backing list. index holds the selected tile and start holds the page, and both
 * feed every later request. Tapping a tile, refreshing or resuming resets start to 0, so the next
 * response replaces the list.
 */
package com.cydaren.makerstar.ui.v3;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.EventAdapter;
import com.cydaren.makerstar.base.BaseFragment;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.Compaign;
import com.cydaren.makerstar.ui.event.EventDetailAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.DensityUtil;
import com.cydaren.makerstar.util.JSONUtil;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.WListViewMore;
import com.cydaren.makerstar.widget.VpSwipeRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class Tab1EventFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
	/**
	 * SharedPreferences keys for the raw JSON of the last type response and of the first type's
	 * first event page, stored in the file named by PRE_EVENT_NAME.
	 */
	private static final String PRE_DATA_TYPE = "type_data"; 
	private static final String PRE_DATA_EVENT = "event_data"; 
	private static final String PRE_EVENT_NAME = "home_event_data"; 
	
	@ViewInject(id = R.id.event_list)
	private WListViewMore event_list;
	
	@ViewInject(id = R.id.list_empty)
	private TextView list_empty;
	
	@ViewInject(id = R.id.refresh_layout)
	private VpSwipeRefreshLayout refresh_layout;
	
	private SharedPreferences mPreferences;
	/**
	 * index is the position of the selected tile in typeList; start is the zero-based page sent as
	 * pageNo, and 0 makes parseEventResult replace mList.
	 */
	private int index = 0;
	private int start = 0;
	/**
	 * While a flag is true, failures of that request only stop the refresh indicator and skip
	 * setRequestFailure; get_type_data is set only when cached types exist, get_event_data also on
	 * any successful event response.
	 */
	private boolean get_type_data;
	private boolean get_event_data;
	private LayoutInflater inflater;
	List<EventType> typeList;
	LinearLayout grid;
	private List<Compaign> mList;
	private EventAdapter mAdapter;
	/**
	 * Total campaign count reported for the current type, compared with loaded rows to decide
	 * whether more pages exist.
	 */
	private int total_count;
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab1_event, container, false);
		return view;
	}

	/**
	 * The header holds the grid row that parseTypeResult fills with tiles, so it must be built
	 * before any type data is parsed.
	 */
	View initHeaderView(){
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.tool_header, null);
		grid = (LinearLayout) view.findViewById(R.id.grid);
		return view;
	}
	@Override
	protected void initData() {
		AppUtil.dip2px(getActivity(), 4);
		setRequestInit();
		ViewHelper.setRefreshData(refresh_layout, this);
		mPreferences = getActivity().getSharedPreferences(PRE_EVENT_NAME, Context.MODE_PRIVATE);
		inflater = LayoutInflater.from(getActivity());
		typeList = new ArrayList<EventType>();
		mList = new ArrayList<Compaign>();
		mAdapter = new EventAdapter(getActivity(), R.layout.event_item, mList);
		event_list.addFooterView();
		event_list.addHeaderView(initHeaderView());
		event_list.setAdapter(mAdapter);
		
		// Cached responses are parsed before the network call so content appears at once; parsing
		// cached types already calls requestData for the first type, and getType then refetches
		// and rebuilds the tiles.
		String typeData = mPreferences.getString(PRE_DATA_TYPE, null);
		String eventData = mPreferences.getString(PRE_DATA_EVENT, null);
		if (StringUtil.isNotEmpty(typeData)) {
			get_type_data = true;
			parseTypeResult(JSONUtil.toJsonObject(typeData));
		}
		if (StringUtil.isNotEmpty(eventData)) {
			get_event_data = true;
			parseEventResult(JSONUtil.toJsonObject(eventData));
		}
		getType();
	}
	private void getType() {
		Map<String, String> map = new HashMap<String, String>();
		new HttpC(getActivity(), new HttpC.HandlerResultImpl() {

			@Override
			public void onBusinessSuccess(JSONObject resp) {
				super.onBusinessSuccess(resp);
				// The whole successful response is cached before parsing so the next start can
				// replay it.
				mPreferences.edit().putString(PRE_DATA_TYPE, resp.toString()).apply();
				parseTypeResult(resp);
			}

			@Override
			public void onBusinessFail(String errorMessage) {
				super.onBusinessFail(errorMessage);
				ViewHelper.setRefreshing(refresh_layout, false);
				// The retry screen appears only when no cached types were shown; its retry
				// re-enters the init state and fetches the types again.
				if (!get_type_data)
				setRequestFailure(new BaseFragment.RefreshListener() {
					
					@Override
					public void onRefresh() {
						setRequestInit();
						getType();
					}
				});
			}

			@Override
			public void onConnectError() {
				super.onConnectError();
				ViewHelper.setRefreshing(refresh_layout, false);
				if (!get_type_data)
				setRequestFailure(new BaseFragment.RefreshListener() {
					
					@Override
					public void onRefresh() {
						setRequestInit();
						getType();
					}
				});
			}

		}).showToast(false).doPost(Constant.EVENT_TYPE_LIST, map);
	}
	/**
	 * Reads the type array from resp.data and sizes the grid to hold every tile plus spacing, for
	 * example 3 types give 3×100 + (3+6)×8 = 372dp in pixels, with each tile 100dp square and an
	 * 8dp left margin. The sizing runs even for an empty list, but tiles are rebuilt and
	 * requestData is called only when the list has entries, and the first type is then always
	 * selected. Each tile image loads from Config.IMG_URL_PRE plus the type's image path, with its
	 * top corners rounded.
	 */
	protected void parseTypeResult(JSONObject resp) {
		if(resp != null){
			Type listType = new TypeToken<List<EventType>>() {
			}.getType();
			List<EventType> list = new Gson().fromJson(resp.optString("data"), listType);
			int size = list == null ? 0 : list.size();
			int itemWidth = DensityUtil.dip2px(getActivity(), 100);
			int itemHeight = DensityUtil.dip2px(getActivity(), 100);
			int spaceWidht = DensityUtil.dip2px(getActivity(), 8);
			int widht = size*itemWidth+(size+6)*spaceWidht;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(widht,itemHeight);
			params.topMargin = DensityUtil.dip2px(getActivity(), 30);
			params.bottomMargin = DensityUtil.dip2px(getActivity(), 25);
			params.leftMargin = DensityUtil.dip2px(getActivity(), 7);
			grid.setLayoutParams(params);
			grid.setPadding(0, 0, DensityUtil.dip2px(getActivity(), 21), 0);
			if(list != null && !list.isEmpty()){
				typeList.clear();
				typeList.addAll(list);
				grid.removeAllViews();
				index = 0;
				// Only the first tile starts selected: its overlay is hidden while every other
				// tile shows the activity_bg overlay.
				typeList.get(0).isselect = true;
				for (int i = 0; i < typeList.size(); i++) {
					EventType type = typeList.get(i);
					View view = inflater.inflate(R.layout.type_event_choose, grid, false);
					LinearLayout.LayoutParams itemLp =  new LinearLayout.LayoutParams(itemWidth, itemHeight);
					itemLp.leftMargin = spaceWidht;
					view.setLayoutParams(itemLp);
					final ImageView event_bg = (ImageView) view.findViewById(R.id.event_bg);
					ImageView event_bg_select = (ImageView) view.findViewById(R.id.event_bg_select);
					TextView event_txt = (TextView) view.findViewById(R.id.event_txt);
					event_txt.setText(type.type_name);
					if(type.isselect){
						event_bg_select.setVisibility(View.GONE);
					}else{
						event_bg_select.setVisibility(View.VISIBLE);
						event_bg_select.setImageResource(R.drawable.activity_bg);
					}
					// The image loads only while getActivity is non-null; the tile is added either
					// way.
					if(getActivity() != null)
					Glide.with(getActivity())
					.load(Config.IMG_URL_PRE+type.image)
					.error(R.drawable.img_default01)
					.placeholder(R.drawable.img_default01)
					.bitmapTransform(new RoundedCornersTransformation(getActivity(), 4, 0, RoundedCornersTransformation.CornerType.TOP))
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.centerCrop()
					.crossFade(1000)
					.into(new SimpleTarget<GlideDrawable>() {
			            @Override
			            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
			            	event_bg.setImageDrawable(resource);
			            }
			        });
					grid.addView(view,i);
					// The tag holds the tile's position so the shared click handler knows which
					// type was tapped.
					view.setTag(i);
					view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// A tap restarts at page 0 for the chosen type, hides that tile's
							// overlay, sets team_bg on the others and requests the first page;
							// grid children match typeList order because each tile was added at
							// its own index.
							int position = (Integer) v.getTag();
							start = 0;
							index = position;
							for (int j = 0; j < typeList.size(); j++) {
								ImageView bgSelect = (ImageView) grid.getChildAt(j).findViewById(R.id.event_bg_select);
								if(j == position){
									bgSelect.setVisibility(View.GONE);
								}else{
									bgSelect.setBackgroundResource(R.drawable.team_bg);
									bgSelect.setVisibility(View.VISIBLE);
								}
							}
							requestData(typeList.get(position).id);
						}
					});
				}
				requestData(typeList.get(0).id);
			}
		}
		
	}
	/**
	 * Posts the type id with pageNo=start and pageSize 20; the callbacks read index and start when
	 * the response arrives, not when the request was sent.
	 */
	private void requestData(String id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", id);
		map.put("pageNo", start+"");
		map.put("pageSize", "20");
		new HttpC(getActivity(), new HttpC.HandlerResultImpl() {

			@Override
			public void onBusinessSuccess(JSONObject resp) {
				super.onBusinessSuccess(resp);
				ViewHelper.setRefreshing(refresh_layout, false);
				// Only first-page responses for the first type are cached, matching startup, where the first
				// tile is selected.
				if(index == 0 && start == 0){
					mPreferences.edit().putString(PRE_DATA_EVENT, resp.toString()).apply();
				}
				get_event_data = true;
				parseEventResult(resp);
			}

			@Override
			public void onBusinessFail(String errorMessage) {
				super.onBusinessFail(errorMessage);
				ViewHelper.setRefreshing(refresh_layout, false);
				// The retry fetches the currently selected type at the current page.
				if (!get_event_data)
				setRequestFailure(new BaseFragment.RefreshListener() {
					
					@Override
					public void onRefresh() {
						setRequestInit();
						requestData(typeList.get(index).id);
					}
				});
			}

			@Override
			public void onConnectError() {
				super.onConnectError();
				ViewHelper.setRefreshing(refresh_layout, false);
				if (!get_event_data)
				setRequestFailure(new BaseFragment.RefreshListener() {
					
					@Override
					public void onRefresh() {
						setRequestInit();
						requestData(typeList.get(index).id);
					}
				});
			}

		}).showToast(false).doPost(Constant.EVENT_LIST_V05, map);
		
	}

	/**
	 * Marks the request successful, then reads totalCount and the nested campaign array from
	 * resp.data; page 0 replaces mList and later pages append to it. Example with totalCount 45
	 * and pages of 20: the footer keeps loading after 20 and 40 rows and is hidden at 45. A
	 * missing data object leaves the list untouched.
	 */
	protected void parseEventResult(JSONObject resp) {
		setRequestSuccess();
		if(null != resp){
			JSONObject json = resp.optJSONObject("data");
			if(null != json){
				Type listType = new TypeToken<List<Compaign>>() {}.getType();
				List<Compaign> list = new Gson().fromJson(json.optString("data"), listType);
				total_count = json.optInt("totalCount");
				if(start == 0){
					mList.clear();
				}
				if(list != null)
				mList.addAll(list);
				mAdapter.notifyDataSetChanged();
				if (mList.size() < total_count) {
					event_list.onLoadingMore();
				} else {
					event_list.hideFooterView2();
				}
				if (mList.size() <= 0) {
					list_empty.setVisibility(View.VISIBLE);
				} else {
					list_empty.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected void initEvent() {
		event_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// header and footer rows have no campaign behind them
				int itemIndex = position - 1;
				if (itemIndex < 0 || itemIndex >= mList.size()) {
					return;
				}
				Compaign compaign = mList.get(itemIndex);
				Intent intent = new Intent(getActivity(),EventDetailAct.class);
				intent.putExtra("id", compaign.getId());
				intent.putExtra("title", compaign.getTitle());
				intent.putExtra("type", compaign.getCampaignType());
				startActivity(intent);
			}
		});
		event_list.setLoadListener(new WListViewMore.onLoadListener() {
			
			@Override
			public void loadNextPage() {
				// No request is sent once the adapter count reaches total_count; otherwise start
				// advances and the next page of the selected type is requested.
				int size = mAdapter.getCount();
				if (size >= total_count) {
					LogUtil.i(TAG, "no more data...");
				} else {
					start++;
					requestData(typeList.get(index).id);
				}
			}
			
			@Override
			public void loadCurrentPage() {
				
			}
		});
	}
	/**
	 * Gson fills id, type_name and image from the matching JSON keys; isselect is only set locally
	 * to mark the first tile.
	 */
	public class EventType{
		public String id;
		public boolean isselect = false;
		public String type_name;
		public String image;

	}

	/**
	 * Refreshing reloads the types, which rebuilds the tiles and resets the selection to the first
	 * type.
	 */
	@Override
	public void onRefresh() {
		start = 0;
		getType();
	}
	
    @Override
    public void onResume() {
    	super.onResume();
    	onRefresh();
    }
}

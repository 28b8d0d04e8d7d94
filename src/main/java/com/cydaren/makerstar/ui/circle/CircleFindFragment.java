/*
 * Lists group types page by page inside a pull-to-refresh layout, with a header row that leads to
 * the collaborative-work screen. initData first shows any cached first page, then requests page 0.
 * A page-0 response replaces both the cache and the list, and later pages are appended. The index
 * field is the page in flight: loadNextPage raises it, a refresh resets it to 0, and a failed
 * later page lowers it again. Each callback keeps the page it was sent for and returns early if
 * index has moved on, so a late reply cannot overwrite a newer one.
 */
package com.cydaren.makerstar.ui.circle;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.CircleFindLvAdapter;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseFragment;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.Group;
import com.cydaren.makerstar.ui.ImproveInfoAct;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.HttpCacheUtil;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.WListViewMore;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleFindFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	@ViewInject(id = R.id.find_list_view)
	private WListViewMore find_list_view;
	@ViewInject(id = R.id.list_empty)
	private TextView list_empty;
	@ViewInject(id = R.id.refresh_layout)
	private SwipeRefreshLayout refresh_layout;

	private CircleFindLvAdapter mAdapter;
	private List<Group> mList;
	
	/**
	 * totalCount from the last parsed page; loading more stops once mList.size reaches it.
	 */
	private int total_count;

	/**
	 * Zero-based page number for the next or current request.
	 */
	private int index = 0;
	/**
	 * onRefresh reloads only while this is true; refreshView ignores it.
	 */
	public boolean isVisible;

	private HttpCacheUtil httpCacheUtil;
	/**
	 * Records whether a cached first page exists, which decides if a page-0 failure falls back to
	 * the cache or shows the retry view.
	 */
	private boolean has_cache;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_circle_find, container,
				false);
		return view;
	}

	@Override
	protected void initData() {
		ViewHelper.setRefreshData(refresh_layout, this);
		App.stringBuffer.append(TAG+"|"+ViewHelper.getCurrentTime()+",");
		httpCacheUtil = new HttpCacheUtil(App.getInstance()
				.getApplicationContext());
		mList = new ArrayList<Group>();
		mAdapter = new CircleFindLvAdapter(getActivity(),
				R.layout.circle_find_lv_item, mList);

		//添加一个协同入口
		View view= LayoutInflater.from(getActivity()).inflate(R.layout.work_together_entrance,null);
		ImageView item_icon= (ImageView) view.findViewById(R.id.item_icon);
		LinearLayout work_together_ll= (LinearLayout) view.findViewById(R.id.work_together_ll);
		work_together_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "umeng_work_together");
				// A logged-out user is sent to LoginAct; a logged-in user first has their profile
				// checked.
				if(LoginAction.isLogin(getActivity())){
					checkMemberInfoIsConsummate();
				}else{
					startActivity(LoginAct.class);
				}


			}
		});
		item_icon.setImageResource(R.drawable.work_together_icon);
		find_list_view.addHeaderView(view);
		find_list_view.addFooterView();
		find_list_view.setAdapter(mAdapter);

		// The cache is shown first so the list has content before the network replies.
		// getTypeList(false) skips setRequestInit because getCacheResult already calls it when
		// there is no cache.
		getCacheResult();
		getTypeList(false);
	}


	public  void checkMemberInfoIsConsummate(){
		Map<String, String> map = new HashMap<String, String>();
		HttpC httpC = new HttpC(getActivity(), new HttpC.HandlerResultImpl() {
			@Override
			public void onBusinessSuccess(JSONObject resp) {
				super.onBusinessSuccess(resp);
				// A true "data" opens WorkTogetherActivity; false or a missing value opens
				// ImproveInfoAct with type "type1".
				boolean isConsummate=resp.optBoolean("data");
				if(isConsummate){
					startActivity(WorkTogetherActivity.class);
				}else{
					Bundle bundle = new Bundle();
					bundle.putString("type", "type1");
					startActivity(ImproveInfoAct.class,bundle);
				}
			}

		});
		httpC.doPost(Constant.IS_MEMBER_INFO_CONSUMATE,map);
	}



	private void getTypeList(boolean is_init) {
		if (is_init) {
			setRequestInit();
		}
		if (this.getParentFragment() instanceof CircleHomeFragment) {
			// Cleared when a request starts and set to true again only on success.
			CircleHomeFragment.FIND_IS_GET = false;
		}
		Map<String, String> map = new HashMap<String, String>();
		// For example, if page 2 is still in flight when a refresh sets index to 0, the late
		// page-2 reply sees 2 != 0 and is ignored.
		final int page = index;
		map.put("pageNo", index + "");// 页码，默认从0开始
		map.put("pageSize", 20 + "");// 每页显示的记录数
		HttpC httpC = new HttpC(getActivity(), new HttpC.HandlerResultImpl() {

			@Override
			public void onBusinessSuccess(JSONObject resp) {
				super.onBusinessSuccess(resp);
				if (page != index) return;
				setRequestSuccess();
				ViewHelper.setRefreshing(refresh_layout, false);
				if (getParentFragment() instanceof CircleHomeFragment) {
					CircleHomeFragment.FIND_IS_GET = true;
				}
				// Only page 0 is cached, keyed by the endpoint constant, so the cache always holds
				// a first page.
				if (index == 0) {//第一页缓存数据
					getHttpCacheUtil().saveCacheData(Constant.GROUP_TYPE_LIST,
							resp.toString());
					has_cache = true;
				}
				parseResult(resp);
			}

			@Override
			public void onBusinessFail(String errorMessage) {
				super.onBusinessFail(errorMessage);
				if (page != index) return;
				ViewHelper.setRefreshing(refresh_layout, false);
				if (index == 0) {
					if (has_cache) {
						getCacheResult();
					} else {
						setRequestFailure( new RefreshListener() {
							@Override
							public void onRefresh() {
								setRequestInit();
								getTypeList(false);
							}
						});
					}
				} else {
					// Rolls back the page that failed: index 3 becomes 2, and the next
					// loadNextPage asks for page 3 again.
					index--;
				}
			}

			@Override
			public void onConnectError() {
				super.onConnectError();
				if (page != index) return;
				ViewHelper.setRefreshing(refresh_layout, false);
				if (index == 0) {
					if (has_cache) {
						getCacheResult();
					} else {
						setRequestFailure(new RefreshListener() {
							@Override
							public void onRefresh() {
								setRequestInit();
								getTypeList(false);
							}
						});
					}
				} else {
					index--;
				}
			}

		});
		httpC.showToast(false).doPost(Constant.GROUP_TYPE_LIST, map);
	}

	private HttpCacheUtil getHttpCacheUtil() {
		if (httpCacheUtil == null) {
			httpCacheUtil = new HttpCacheUtil(App.getInstance()
					.getApplicationContext());
		}
		return httpCacheUtil;
	}

	/**
	 * With an empty cache it clears has_cache and shows the initial state. Malformed cached JSON
	 * is only printed, and has_cache stays true.
	 */
	private void getCacheResult() {
		String cache = getHttpCacheUtil()
				.getCacheData(Constant.GROUP_TYPE_LIST);
		if (StringUtil.isNotEmpty(cache)) {
			has_cache = true;
			JSONObject json = null;
			try {
				json = new JSONObject(cache);
				parseResult(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			has_cache = false;
			setRequestInit();
		}
	}

	/**
	 * Reads data.typepage.data as a JSON array of Group and typepage.totalCount. Page 0 clears the
	 * list first, and any other page appends.
	 */
	private void parseResult(JSONObject json) {
		setRequestSuccess();
		JSONObject dataObj = json.optJSONObject("data");
		JSONObject typepage=dataObj.optJSONObject("typepage");
		Type listType = new TypeToken<List<Group>>() {
		}.getType();
		Gson gson = new Gson();
		List<Group> mList2 = gson.fromJson(typepage.optString("data"), listType);
		total_count=typepage.optInt("totalCount");
		if (index == 0) {
			mList.clear();
		}
		mList.addAll(mList2);
		mAdapter.notifyDataSetChanged();
		// For example, 20 rows of 45 keep the loading footer, while 45 of 45 hide it.
		if (mList.size() < total_count){
			find_list_view.onLoadingMore();
		}else {
			find_list_view.hideFooterView2();
		}
		// An empty result hides the refresh layout and shows the empty text instead.
		if (mList.size() <= 0) {
			list_empty.setVisibility(View.VISIBLE);
			refresh_layout.setVisibility(View.GONE);
		} else {
			list_empty.setVisibility(View.GONE);
			refresh_layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initEvent() {
		find_list_view.setLoadListener(new WListViewMore.onLoadListener() {
			@Override
			public void loadNextPage() {
				// When logged out under CircleHomeFragment, no page loads; the parent's initStatus
				// runs instead.
				if (!LoginAction.isLogin(getActivity()) && getParentFragment() instanceof CircleHomeFragment) {
					((CircleHomeFragment)getParentFragment()).initStatus();
					return;
				}
				int size = mList.size();
				// For example, with 40 rows and a total of 40 it only logs and sends no request.
				if(size >= total_count){
					LogUtil.i(TAG, "no more data");
				}else{
					index++;
					getTypeList(false);
				}
			}

			@Override
			public void loadCurrentPage() {

			}
		});
	}

	/**
	 * The argument is unused. This always reloads from page 0, unlike onRefresh, which requires
	 * isVisible.
	 */
	public void refreshView(Bundle arg) {
		index = 0;
		getTypeList(false);
	}

	@Override
	public void onRefresh() {
		if (isVisible) {
			index = 0;
			getTypeList(false);
		}
	}
}

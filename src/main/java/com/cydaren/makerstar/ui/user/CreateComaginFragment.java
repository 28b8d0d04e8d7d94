/*
 * Shows the list of campaigns the signed-in user created, fetched in one GET request with type 2,
 * and opens a campaign's detail screen on tap. initData wires the paging view's list to an adapter
 * over mList, then calls getData. The success callback refills mList in place, so the adapter,
 * which holds the same list, sees the new rows. A connection or business failure goes to onFail,
 * whose retry callback resets the loading state and calls getData again, so retries can repeat any
 * number of times.
 */
package com.cydaren.makerstar.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.MyCompaignAdapter;
import com.cydaren.makerstar.base.BaseFragment;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.CampaignEntity;
import com.cydaren.makerstar.ui.event.EventDetailAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.HttpParamsBuilder;
import com.cydaren.makerstar.widget.PagingView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * MyCampaginAct 第二页：我创建的活动（type 2），行上显示审核状态，点击进活动详情
 */
public class CreateComaginFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/** 发给服务端的 type：2 为我创建的 */
	private static final int TYPE_CREATE = 2;

	@ViewInject(id = R.id.listView)
	private ListView lv_comagin_list;
	@ViewInject(id = R.id.pagingview)
	PagingView pagingview;

	private MyCompaignAdapter mAdapter;
	private List<CampaignEntity> mList;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_order_space, container, false);
	}

	@Override
	protected void initData() {
		// Puts the screen in its loading state before the first request; onFail's retry does the
		// same before each new request.
		setRequestInit();
		// 一次返回全部，不分页
		pagingview.setNoMore(true);
		// The field is overwritten with the view returned by the paging view, and the adapter and
		// click listener below are attached to that view.
		lv_comagin_list = (ListView) pagingview.initTargetView();
		mList = new ArrayList<>();
		mAdapter = new MyCompaignAdapter(getActivity(), mList);
		lv_comagin_list.setAdapter(mAdapter);
		lv_comagin_list.setOnItemClickListener(this);
		getData();
	}

	private void getData() {
		AjaxParams params = HttpParamsBuilder.begin().addToken().add("type", TYPE_CREATE).end();
		new CommonHttp(getActivity(), new CommonHttp.HttpResultHandlerImpl() {

			@Override
			public void onBusinessSuccess(JSONObject resp, Bundle extras) {
				setRequestSuccess();
				// The TypeToken captures the generic List<CampaignEntity> type so Gson can build a
				// typed list from the "data" JSON string; a null result simply leaves mList empty.
				Type listType = new TypeToken<List<CampaignEntity>>() {
				}.getType();
				List<CampaignEntity> list = new Gson().fromJson(resp.optString("data"), listType);
				// Clearing before adding makes a retry replace the rows instead of appending a
				// second copy.
				mList.clear();
				if (list != null) {
					mList.addAll(list);
				}
				// The adapter is told the type used for this request only after the rows are in
				// place, just before the redraw below.
				mAdapter.setData(TYPE_CREATE);
				// With no rows the paging view switches to its no-data state, showing the icon
				// with empty text.
				if (mList.isEmpty()) {
					pagingview.setNoData("", R.drawable.compagin_icon);
				}
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onConnectError(Bundle extras) {
				super.onConnectError(extras);
				onFail();
			}

			@Override
			public void onBusinessFail(JSONObject resp, Bundle extras) {
				super.onBusinessFail(resp, extras);
				onFail();
			}
		}).configMethod(CommonHttp.Method.GET)
				.showToast(false)
				.showDialog(false)
				.sendRequest(Constant.MY_CAMPAIGN, params);
	}

	private void onFail() {
		setRequestFailure(new RefreshListener() {
			@Override
			public void onRefresh() {
				setRequestInit();
				getData();
			}
		});
	}

	@Override
	protected void initEvent() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rapid repeated taps are dropped so only one detail screen opens; the id, title and type
		// name of the tapped row travel as string extras.
		if (!AppUtil.isFastClick()) {
			CampaignEntity compaign = mList.get(position);
			Bundle bundle = new Bundle();
			bundle.putString("id", compaign.getId());
			bundle.putString("title", compaign.getTitle());
			bundle.putString("type", compaign.getTypeName());
			startActivity(EventDetailAct.class, bundle);
		}
	}
}

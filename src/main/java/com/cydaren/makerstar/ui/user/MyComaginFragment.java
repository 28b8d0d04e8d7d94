/*
 * Loads the user's signed-up campaigns in a single page and opens the event detail screen when a
 * row is tapped. initData binds an adapter to mList and calls getData with type 1. The response
 * replaces mList, the list the adapter renders, and shows an empty state when no rows come back.
 * Either kind of failure installs a retry that restarts the same request.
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
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.widget.PagingView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class MyComaginFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	@ViewInject(id = R.id.listView)
	private ListView lv_comagin_list;

	private MyCompaignAdapter mAdapter;
	private List<CampaignEntity> mList;

	@ViewInject(id = R.id.pagingview)
	PagingView pagingview;

	@Override
	protected View initView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_space, container, false);
		return view;
	}

	@Override
	protected void initData() {
		setRequestInit();
		// Load-more is turned off up front, as every request returns the whole list.
		pagingview.setNoMore(true);
		lv_comagin_list =(ListView) pagingview.initTargetView();
		mList = new ArrayList<>();
		mAdapter = new MyCompaignAdapter(getActivity(), mList);
		// Set to 1 before any data arrives; getData also passes its type to the adapter through
		// setData.
		mAdapter.setMtype(1);
		lv_comagin_list.setAdapter(mAdapter);
		lv_comagin_list.setOnItemClickListener(this);
		// Type 1 is the only value passed from this fragment.
		getData(1);
	}

	private void getData(final int index) {
		// The request state is cleared before sending rather than on reply, unlike the screens
		// that wait for the response.
		setRequestSuccess();
		AjaxParams params=HttpParamsBuilder.begin().addToken().add("type",index).end();

		new CommonHttp(getActivity(), new CommonHttp.HttpResultHandlerImpl() {

			@Override
			public void onBusinessSuccess(JSONObject resp, Bundle extras) {
				Type listType = new TypeToken<List<CampaignEntity>>() {
				}.getType();
				List<CampaignEntity> list = (List<CampaignEntity>) new Gson().fromJson(resp.optString("data"), listType);

				// Cleared before the null check, so a null reply also empties the rows still
				// shown.
				mList.clear();
				if (list==null){
					LogUtil.i(TAG,"list is null");
					// mList was just cleared, so a null list always ends in the no-data state.
					if (mList.size()<=0){
						pagingview.setNoMore(true);
						pagingview.setNoData("", R.drawable.compagin_icon);
					}
				}else {
					mList.addAll(list);
					LogUtil.e(TAG, index + "============" + mList.size());
					// The adapter receives the same type that was sent in the request.
					mAdapter.setData(index);
					if (mList.size()<=0){
						pagingview.setNoMore(true);
						pagingview.setNoData("", R.drawable.compagin_icon);
					}
				}


				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onConnectError(Bundle extras) {
				// The retry always asks for type 1, whatever index this call used.
				setRequestFailure(new RefreshListener(){
					@Override
					public void onRefresh() {
						setRequestInit();
						getData(1);

					}});
				super.onConnectError(extras);
			}

			@Override
			public void onBusinessFail(JSONObject resp, Bundle extras) {
				// A business failure gets the same retry view as a connection failure.
				setRequestFailure(new RefreshListener(){
					@Override
					public void onRefresh() {
						setRequestInit();
						getData(1);

					}});
				super.onBusinessFail(resp, extras);
			}

		}).configMethod(CommonHttp.Method.GET)
				.showToast(false)
				.showDialog(false)
				.sendRequest(Constant.MY_CAMPAIGN, params);

	}

	/**
	 * Only restores the empty state when there are no rows; it does not fetch again.
	 */
	public void refreshData(){
		if (mList.size()<=0){
			pagingview.setNoMore(true);
			pagingview.setNoData("", R.drawable.compagin_icon);
		}
	}

	@Override
	protected void initEvent() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!AppUtil.isFastClick()) {
			CampaignEntity compaign = mList.get(position);
			Bundle bundle = new Bundle();
			bundle.putString("id", compaign.getId());
			bundle.putString("title", compaign.getTitle());
			bundle.putString("type", compaign.getTypeName());
			// Opens the event by its id and passes its title and type name along.
			startActivity(EventDetailAct.class,bundle);
		}

	}
}

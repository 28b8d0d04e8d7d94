/*
 * Lists the user's activity sign-up orders and opens the order screen for a tapped row. initData
 * only wires the paging view's list to an adapter in mode 1. The request itself runs from
 * onResume, so it fires on first display and again each time the fragment resumes. Rows are parsed
 * as EventOrder, which adds the order id to the campaign fields, and are stored in the
 * campaign-typed mList shared with the adapter. Either failure path installs a retry that resets
 * the loading state and requests again.
 */
package com.cydaren.makerstar.ui.user;

import android.content.Intent;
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
 * 活动订单（SapceOrderAct 的一页）：我的活动报名，显示报名费和状态，点一行看报名订单（可取消报名）
 */
public class OrderEventFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	@ViewInject(id = R.id.pagingview)
	PagingView pagingview;

	private ListView lv_order_list;
	private MyCompaignAdapter mAdapter;
	private List<CampaignEntity> mList;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_order_space, container, false);
	}

	@Override
	protected void initData() {
		// The list view comes from the paging view, and the adapter and click listener attach to
		// it.
		lv_order_list = (ListView) pagingview.initTargetView();
		// 一次取全
		pagingview.setNoMore(true);
		mList = new ArrayList<>();
		mAdapter = new MyCompaignAdapter(getActivity(), mList);
		// The adapter is given type 1 before any rows arrive.
		mAdapter.setMtype(1);
		lv_order_list.setAdapter(mAdapter);
		lv_order_list.setOnItemClickListener(this);
	}

	/**
	 * 从报名订单页（取消报名后）回来也重新取
	 */
	@Override
	public void onResume() {
		super.onResume();
		getData();
	}

	private void getData() {
		AjaxParams params = HttpParamsBuilder.begin().addToken().end();
		new CommonHttp(getActivity(), new CommonHttp.HttpResultHandlerImpl() {
			@Override
			public void onBusinessSuccess(JSONObject resp, Bundle extras) {
				setRequestSuccess();
				// Parsing as EventOrder rather than CampaignEntity keeps activities_order_id,
				// which onItemClick reads through a cast.
				Type listType = new TypeToken<List<EventOrder>>() {
				}.getType();
				List<EventOrder> list = new Gson().fromJson(resp.optString("data"), listType);
				// Clearing first matters because getData runs on every resume; without it each
				// return would append the list again.
				mList.clear();
				if (list != null) {
					mList.addAll(list);
				}
				mAdapter.notifyDataSetChanged();
				// With no rows the paging view switches to its no-data state with the icon and
				// empty text.
				if (mList.isEmpty()) {
					pagingview.setNoData("", R.drawable.compagin_icon);
				}
			}

			@Override
			public void onBusinessFail(JSONObject resp, Bundle extras) {
				// The failure screen is set before the base handler runs; its retry calls
				// setRequestInit and then getData.
				setRequestFailure(new RefreshListener() {
					@Override
					public void onRefresh() {
						setRequestInit();
						getData();
					}
				});
				super.onBusinessFail(resp, extras);
			}

			@Override
			public void onConnectError(Bundle extras) {
				setRequestFailure(new RefreshListener() {
					@Override
					public void onRefresh() {
						setRequestInit();
						getData();
					}
				});
				super.onConnectError(extras);
			}
		}).configMethod(CommonHttp.Method.GET).showToast(false).showDialog(false)
				.sendRequest(Constant.CAMPAIGN_ORDER_LIST, params);
	}

	@Override
	protected void initEvent() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The size check keeps taps outside the data rows from indexing past mList; the cast holds
		// because every row added comes from the EventOrder parse.
		if (position < mList.size() && !AppUtil.isFastClick()) {
			Intent in = new Intent(getActivity(), EventOrderAct.class);
			in.putExtra("id", ((EventOrder) mList.get(position)).activities_order_id);
			startActivity(in);
		}
	}

	/**
	 * 一条活动报名订单：活动的字段加订单 id
	 */
	public static class EventOrder extends CampaignEntity {
		/**
		 * Filled by Gson from the JSON key of the same name and sent on as the "id" extra.
		 */
		public String activities_order_id;
	}
}

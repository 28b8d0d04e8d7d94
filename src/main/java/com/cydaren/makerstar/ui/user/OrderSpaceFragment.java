/*
 * Lists the user's reservations of type 2 from a single GET to REQ_RESERVATION sent with the login
 * token, without paging. initData takes the list view from the paging view, attaches an
 * AppointmentAdapter over mList and calls getData(2). The response's "list" array replaces mList,
 * the adapter is given the type index, and an empty or missing list shows the paging view's
 * no-data state. A connection or business failure shows a retry that reloads type 2.
 */
package com.cydaren.makerstar.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.AppointmentAdapter;
import com.cydaren.makerstar.base.BaseFragment;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.Order;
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

/**
 * 空间订单列表
 */
public class OrderSpaceFragment extends BaseFragment {
	@ViewInject(id = R.id.listView)
	private ListView lv_order_list;
	private AppointmentAdapter mAdapter;
	private List<Order> mList;
	@ViewInject(id = R.id.pagingview)
	PagingView pagingview;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_space, container, false);
		return view;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onStart() {

		super.onStart();
	}

	@Override
	protected void initData() {
		// Replaces the injected list reference with the view the paging view manages, so the
		// adapter is attached there.
		lv_order_list = (ListView) pagingview.initTargetView();
		setRequestInit();
		// Paging is switched off because one response carries the whole list.
		pagingview.setNoMore(true);
		mList = new ArrayList<>();
		mAdapter = new AppointmentAdapter(getActivity(), mList);
		lv_order_list.setAdapter(mAdapter);
		getData(2);
	}

	private void getData(final int index) {
		// Called before sending; either failure callback replaces this state with a retry view.
		setRequestSuccess();
		AjaxParams params = HttpParamsBuilder.begin()
				.addToken()
				.add("reservation_type", 2)
				.end();
		new CommonHttp(getActivity(), new CommonHttp.HttpResultHandlerImpl() {
			@Override public void onBusinessSuccess(JSONObject response, Bundle ext) {
				Type listType = new TypeToken<List<Order>>() {
				}.getType();
				List<Order> list = new Gson().fromJson(response.optString("list"), listType);
				// Each response replaces earlier rows; a missing list leaves mList empty and shows
				// the empty state.
				mList.clear();
				if (list == null) {
					LogUtil.i(TAG, "list is null");
					if (mList.size() <= 0) {
						pagingview.setNoMore(true);
						pagingview.setNoData("", R.drawable.reseration_icon);
					}
				} else {
					mList.addAll(list);
					// Passes the reservation type, 2 here, to the adapter.
					mAdapter.setData(index);
					if (mList.size() <= 0) {
						pagingview.setNoMore(true);
						pagingview.setNoData("", R.drawable.reseration_icon);
					}
				}
				mAdapter.notifyDataSetChanged();
			}

			@Override public void onConnectError(Bundle ext) {
				// Retry restores the initial state and reloads type 2.
				setRequestFailure(new RefreshListener() {
					@Override public void onRefresh() {
						setRequestInit();
						getData(2);
					}
				});
				super.onConnectError(ext);
			}

			@Override public void onBusinessFail(JSONObject response, Bundle ext) {
				setRequestFailure(new RefreshListener() {
					@Override public void onRefresh() {
						setRequestInit();
						getData(2);
					}
				});
				super.onBusinessFail(response, ext);
			}
		}).configMethod(CommonHttp.Method.GET)
				.showDialog(false)
				.sendRequest(Constant.REQ_RESERVATION, params);
	}

	@Override
	protected void initEvent() {
	}
}

/*
 * Lists the user's reservations of type 1 from a single GET to REQ_RESERVATION sent with the login
 * token, without paging. initData attaches an AppointmentAdapter over mList and calls getData(1).
 * The response's "list" array replaces mList, the adapter is given the type index, and an empty or
 * missing list switches the paging view to its no-data state. A connection or business failure
 * shows a retry that reloads the same type.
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

public class OrderApartmentFragment extends BaseFragment {
	@ViewInject(id = R.id.listView)
	private ListView lv_order_list;
	@ViewInject(id = R.id.pagingview)
	PagingView pagingview;
	private AppointmentAdapter mAdapter;
	private List<Order> mList;

	@Override protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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

	@Override protected void initEvent() {
	}

	@Override protected void initData() {
		setRequestInit();
		// Paging is switched off because one response carries the whole list.
		pagingview.setNoMore(true);
		mList = new ArrayList<>();
		mAdapter = new AppointmentAdapter(getActivity(), mList);
		lv_order_list.setAdapter(mAdapter);
		getData(1);
	}

	private void getData(final int index) {
		// Called before sending; either failure callback replaces this state with a retry view.
		setRequestSuccess();
		AjaxParams params = HttpParamsBuilder.begin()
				.addToken()
				.add("reservation_type", 1)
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
					// Passes the reservation type, 1 here, to the adapter.
					mAdapter.setData(index);
					if (mList.size() <= 0) {
						pagingview.setNoMore(true);
						pagingview.setNoData("", R.drawable.reseration_icon);
					}
				}
				mAdapter.notifyDataSetChanged();
			}

			@Override public void onConnectError(Bundle ext) {
				// Retry restores the initial state and reloads type 1.
				setRequestFailure(new RefreshListener() {
					@Override public void onRefresh() {
						setRequestInit();
						getData(1);
					}
				});
				super.onConnectError(ext);
			}

			@Override public void onBusinessFail(JSONObject response, Bundle ext) {
				setRequestFailure(new RefreshListener() {
					@Override public void onRefresh() {
						setRequestInit();
						getData(1);
					}
				});
				super.onBusinessFail(response, ext);
			}
		}).configMethod(CommonHttp.Method.GET)
				.showDialog(false)
				.sendRequest(Constant.REQ_RESERVATION, params);
	}
}

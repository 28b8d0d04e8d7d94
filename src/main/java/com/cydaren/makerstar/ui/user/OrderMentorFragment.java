/*
 * Hosts a mentor-order list screen: the list view is given the mAdapter field and mList is seeded
 * with one blank Order. The fragment is registered with App.EVENTBUS only between onStart and
 * onStop, and onEvent accepts String events without acting on them.
 */
package com.cydaren.makerstar.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.OrderAdapter;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseFragment;
import com.cydaren.makerstar.entity.Order;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 找导师订单列表
 */
public class OrderMentorFragment extends BaseFragment {
	@ViewInject(id = R.id.lv_order_mentor)
	private ListView lv_order_mentor;
	private List<Order> mList;
	private OrderAdapter mAdapter;

	@Override protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_mentor, container, false);
		return view;
	}

	@Override
	public void onStop() {
		super.onStop();
		App.EVENTBUS.unregister(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the unregister in onStop so events arrive only while the fragment is
		// started.
		App.EVENTBUS.register(this);
	}

	public void onEvent(String string) {
	}

	@Override protected void initEvent() {
	}

	@Override protected void initData() {
		mList = new ArrayList<>();
		mList.add(new Order());
		lv_order_mentor.setAdapter(mAdapter);
	}
}

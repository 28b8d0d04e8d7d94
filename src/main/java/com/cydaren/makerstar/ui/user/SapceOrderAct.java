/*
 * Hosts five order pages in a ViewPager with a matching row of radio buttons and keeps the two in
 * step: checking a button moves the pager, and swiping the pager checks the matching button. The
 * launching intent chooses which page opens first.
 */
package com.cydaren.makerstar.ui.user;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.MyFragmentPagerAdapter;
import com.cydaren.makerstar.base.BaseA;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 我的订单：空间订单、空间预约、公寓预约、导师订单、活动订单五页，每页自己加载；extra type 为 "event" 时打开活动订单
 */
public class SapceOrderAct extends BaseA {

	@ViewInject(id = R.id.rg_order_tab)
	private RadioGroup rg_order_tab;
	@ViewInject(id = R.id.vp_order)
	private ViewPager vp_order;

	/** 与页的顺序一致 */
	private int[] tabIds = {R.id.rb_order_1, R.id.rb_order_2, R.id.rb_order_3, R.id.rb_order_4, R.id.rb_order_5};

	@Override
	protected void initView() {
		setContentView(R.layout.activity_sapce_order);
	}

	@Override
	protected void initData() {
		initLeftIv();
		initTextTitle(getResources().getString(R.string.scr1_order_title));
		List<Fragment> list = new ArrayList<Fragment>();
		list.add(new MySpaceOrderFragment());
		list.add(new OrderSpaceFragment());
		list.add(new OrderApartmentFragment());
		list.add(new OrderMentorFragment());
		list.add(new OrderEventFragment());
		// 各页都留着，切换时不重新加载
		vp_order.setOffscreenPageLimit(list.size());
		vp_order.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), list));
		// Any type extra other than "event", including none, opens page 0. "event" gives 4, the
		// last page, so both the pager and tabIds[4] start on the event orders.
		int first = "event".equals(getIntent().getStringExtra("type")) ? 4 : 0;
		vp_order.setCurrentItem(first);
		((RadioButton) findViewById(tabIds[first])).setChecked(true);
	}

	@Override
	protected void initEvent() {
		rg_order_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button id to its page by its position in tabIds; an id that is
				// not in the array moves nothing.
				for (int i = 0; i < tabIds.length; i++) {
					if (tabIds[i] == checkedId) {
						vp_order.setCurrentItem(i);
					}
				}
			}
		});
		vp_order.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				((RadioButton) findViewById(tabIds[position])).setChecked(true);
			}
		});
	}
}

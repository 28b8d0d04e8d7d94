/*
 * Shows two campaign lists, signed-up and created, as pages of a ViewPager that stays in step with
 * a two-button RadioGroup. initView sets the layout. initData titles the screen, labels the
 * buttons and attaches the two fragments in a fixed order. initEvent wires each control to move
 * the other. Page 0 pairs with rb_space_1 and page 1 with rb_space_2, so the fragment list order
 * must keep matching the button ids.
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

public class MyCampaginAct extends BaseA {

	@ViewInject(id = R.id.rg_order_tab)
	private RadioGroup rg_order_tab;

	@ViewInject(id = R.id.vp_order)
	private ViewPager vp_order;

	@ViewInject(id=R.id.rb_space_1)
	RadioButton rb_space_1;

	@ViewInject(id=R.id.rb_space_2)
	RadioButton rb_space_2;


	@Override
	protected void initView() {
		setContentView(R.layout.activity_my_order);
	}

	@Override
	protected void initData() {
		initLeftIv();
		initTextTitle(getResources().getString(R.string.makerstar_tab4_tab11));
		rb_space_1.setText(getResources().getString(R.string.makerstar_tab4_member_my_sign_up));
		rb_space_2.setText(getResources().getString(R.string.makerstar_tab4_member_my_create));
		// With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
		// rebuild either list.
		vp_order.setOffscreenPageLimit(2);

		List<Fragment> list = new ArrayList<>();

		list.add(new MyComaginFragment());
		list.add(new CreateComaginFragment());


		// rb_space_1 starts checked to match page 0, the pager's default.
		rb_space_1.setChecked(true);
		vp_order.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), list));
	}

	@Override
	protected void initEvent() {

		// 点击RadioButton，ViewPager能随之切换页面
		rg_order_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
				// Any checked id other than rb_space_1 selects page 1, so a third button would
				// also land there.
				if(checkId == R.id.rb_space_1){
					vp_order.setCurrentItem(0);
				}else{
					vp_order.setCurrentItem(1);
				}
			}
		});

		vp_order.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Checking a button here fires the RadioGroup listener, which asks for the page
				// already shown, so the round trip ends there.
				switch (position) {
				case 0:
					rb_space_1.setChecked(true);
					break;
				case 1:
					rb_space_2.setChecked(true);
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

}

/*
 * Shows a static screen from the activity_my_code layout under a fixed title, with no event
 * handlers.
 */
package com.cydaren.makerstar.ui.user;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;

public class MyCodeAct extends BaseA {

	@Override
	protected void initView() {
		setContentView(R.layout.activity_my_code);
	}

	@Override
	protected void initData() {
		initLeftIv();
		initTextTitle("我的二维码");
	}

	@Override
	protected void initEvent() {
		
	}
	
}

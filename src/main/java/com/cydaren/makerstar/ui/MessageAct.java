package com.cydaren.makerstar.ui;

import com.cydaren.makerstar.base.BaseAct;

/**
 * Placeholder screen: all hooks are empty and no layout is set.
 */
public class MessageAct extends BaseAct {

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initEvent() {

	}
}

/*
 * Empty BaseA screen whose view, data and event setup hooks do nothing.
 */
package com.cydaren.makerstar.ui;

import com.cydaren.makerstar.base.BaseA;

public class MessageAct extends BaseA {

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

/*
 * Shows a static screen with a back button and a fixed "星媒" title, and loads no data.
 */
package com.cydaren.makerstar.ui.circle;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;

public class XingMeiAct extends BaseA {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_xingmei);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle("星媒");
    }

    @Override
    protected void initEvent() {

    }
}

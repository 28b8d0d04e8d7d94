/*
 * Shows the demand detail layout with the shared back button and the default status bar. It reads
 * the "id" extra into mId and returns early from initData when it is null or empty; no event
 * handlers are set.
 */
package com.cydaren.makerstar.ui.mainv4;

import android.text.TextUtils;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;

public class DemandDetailActivity extends BaseA {
    private String mId;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_demand_detail);
    }

    @Override
    protected void initData() {
        initLeftIv();
        mId = getIntent().getStringExtra("id");
        if (mId == null || TextUtils.isEmpty(mId)) {
            return;
        }
    }

    @Override
    protected void initEvent() {

    }

}

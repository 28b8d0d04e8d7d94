/*
 * Switches between two crowdsourcing fragments, submitted and received, inside one container,
 * driven by a RadioGroup. setTab is the single path for switching. It records the index, restyles
 * the buttons, hides whichever fragments exist, then creates the chosen one the first time it is
 * needed and shows it. Fragments are added once and then only hidden or shown, so each keeps its
 * state across switches. A separate text view opens the receiving-range screen.
 */
package com.cydaren.makerstar.ui.user;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.ui.mainv4.ReceivingRangeActivity;
import com.cydaren.makerstar.util.LogUtil;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 我的众包
 */
public class MyCrowdsourcingAct extends BaseA implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;

    @ViewInject(id = R.id.my_package_rg)
    private RadioGroup my_package_rg;
    @ViewInject(id = R.id.package_area_tv)
    private TextView package_area_tv;

    private FragmentManager fragmentManager;
    private MySubmitSourcingFragment mMySubmitSourcingFragment;
    private MyReceiveSourcingFragment mMyReceiveSourcingFragment;
    /**
     * Starts at -1 so the first setTab(0) is not skipped by the same-index guard.
     */
    private int mCurrentIndex = -1;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(title_bar_ll)
                .statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_mycrowdsourcing);
    }

    @Override
    protected void initData() {
        initLeftIv();
        fragmentManager = getSupportFragmentManager();
        // Shows the submitted tab first and sets the matching button style.
        setTab(0);
    }

    @Override
    protected void initEvent() {
        package_area_tv.setOnClickListener(this);
        my_package_rg.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.package_area_tv://接包范围
                Intent in = new Intent(this, ReceivingRangeActivity.class);
                startActivity(in);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkId) {
        // Only the two known button ids switch tabs; any other id is ignored.
        switch (checkId) {
            case R.id.submit_sourcing_rb:
                setTab(0);
                break;
            case R.id.receive_sourcing_rb:
                setTab(1);
                break;
        }
    }

    // 主导航栏切换逻辑
    public void setTab( int index) {
        // Also stops re-entry: setCheckStyle checks a button, the group listener calls setTab with
        // the same index, and the call returns here.
        if (index == mCurrentIndex) {
            LogUtil.i(TAG, "点击当前");
            return;
        }
        // Assigned before setCheckStyle so the re-entrant call triggered by setChecked sees the
        // new index and returns at the guard.
        mCurrentIndex = index;
        setCheckStyle();
        // Both fragments are hidden first, so exactly one is visible after the commit.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if(mMySubmitSourcingFragment != null){
            fragmentTransaction.hide(mMySubmitSourcingFragment);
        }

        if (mMyReceiveSourcingFragment != null) {
            fragmentTransaction.hide(mMyReceiveSourcingFragment);
        }
        if (index == 0) {
            // Created and added to container_fl only on first use; later it is just shown again.
            if (mMySubmitSourcingFragment == null) {
                mMySubmitSourcingFragment = new MySubmitSourcingFragment();
                fragmentTransaction.add(R.id.container_fl, mMySubmitSourcingFragment);
            }
            fragmentTransaction.show(mMySubmitSourcingFragment);
        } else if (index == 1) {
            if (mMyReceiveSourcingFragment == null) {
                mMyReceiveSourcingFragment = new MyReceiveSourcingFragment();
                fragmentTransaction.add(R.id.container_fl, mMyReceiveSourcingFragment);
            }
            fragmentTransaction.show(mMyReceiveSourcingFragment);
        }

        // Allows the commit after the activity has saved its state, at the cost that this change
        // may be lost if that state is restored.
        fragmentTransaction.commitAllowingStateLoss();

    }

    private void setCheckStyle() {
        // Assumes child i of the group is the RadioButton for tab i and that every child is a
        // RadioButton, because of the cast.
        for (int i = 0; i < my_package_rg.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) my_package_rg.getChildAt(i);
            boolean isChecked = i == mCurrentIndex ? true : false;
            radioButton.setChecked(isChecked);
            // 字体大小
            if (isChecked) {
                // The selected tab uses 27 sp text and the others 22 sp.
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27);
            } else {
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            }
        }
    }
}

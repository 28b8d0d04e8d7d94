/*
 * Hosts the visit-appointment screen: it sets the layout, styles the status bar over the title bar
 * and puts an AppointmentVisitFragment into the container.
 */
package com.cydaren.makerstar.ui.v3;

import android.widget.LinearLayout;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 承载预约参观页面
 */
public class LocationAppointmentAct extends BaseA {

    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_location_appointment);
    }

    @Override
    protected void initData() {
        initLeftIv();
        // commitAllowingStateLoss lets the replace go through even after state was saved, though
        // the change may then be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new AppointmentVisitFragment())
                .commitAllowingStateLoss();
    }

    @Override
    protected void initEvent() {

    }
}

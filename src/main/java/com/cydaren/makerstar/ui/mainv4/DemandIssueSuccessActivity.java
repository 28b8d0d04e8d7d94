/*
 * Confirms that a demand was published. It keeps the "id" extra it was started with. The
 * back_home_tv button simply closes this screen. The check_demand_tv button opens CrowdsourceAct
 * with that same id and then closes this screen, so pressing back from the detail page skips this
 * confirmation.
 */
package com.cydaren.makerstar.ui.mainv4;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.ui.crowdsourcing.CrowdsourceAct;

import net.tsz.afinal.annotation.view.ViewInject;

public class DemandIssueSuccessActivity extends BaseA implements View.OnClickListener {

    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    @ViewInject(id = R.id.back_home_tv)
    private TextView back_home_tv;
    @ViewInject(id = R.id.check_demand_tv)
    private TextView check_demand_tv;

    private String mId;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_demand_issue_success);
    }

    @Override
    protected void initData() {
        initLeftIv();
        // May be null if the caller sent no "id" extra; it is passed through unchanged to
        // CrowdsourceAct.
        mId=getIntent().getStringExtra("id");

    }

    @Override
    protected void initEvent() {
        back_home_tv.setOnClickListener(this);
        check_demand_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_home_tv:
                finish();
                break;
            case R.id.check_demand_tv:
                Intent checkDemandIntent=new Intent(this,CrowdsourceAct.class);
                checkDemandIntent.putExtra("id",mId);
                startActivity(checkDemandIntent);
                finish();
                break;
        }

    }
}

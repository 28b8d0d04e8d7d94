/*
 * Shows the result after a meeting reservation is submitted; its one button opens the reservation
 * detail for the id from the "id" extra and closes this screen.
 */
package com.cydaren.makerstar.ui.mainv4;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;

import net.tsz.afinal.annotation.view.ViewInject;

public class SubmitResultAct extends BaseA implements View.OnClickListener {

    @ViewInject(id = R.id.toDetail)
    Button toDetail;

    String id;//预约id
    @Override
    protected void initView() {
        setContentView(R.layout.activity_submit_result);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.makerstar_meeting_reserve_result));
        // Null if the caller passed no "id" extra; it is forwarded unchanged to the detail screen.
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void initEvent() {
        toDetail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.toDetail://跳转预约详情
                Intent in = new Intent(this, MeetingOrderConfirmDetailActivity.class);
                in.putExtra("id", id);
                startActivity(in);
                // Finishing removes this result screen from the back stack, so pressing back from
                // the detail does not return here.
                finish();
                break;
        }
    }

}

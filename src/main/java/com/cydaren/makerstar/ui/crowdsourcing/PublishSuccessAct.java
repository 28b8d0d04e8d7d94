/*
 * Confirms a published demand: backhome just closes the screen, while viewDemand opens
 * CrowdsourceAct with the new project id and closes this one. The id is read in initView from the
 * "id" extra that PublishResurceSecondAct sets from project_id.
 */
package com.cydaren.makerstar.ui.crowdsourcing;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.util.AppUtil;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 
 * @description 发布需求
 *
 */

public class PublishSuccessAct extends BaseA implements View.OnClickListener {

	@ViewInject(id = R.id.backhome)
	TextView backhome;
	@ViewInject(id = R.id.viewDemand)
	TextView viewDemand;
String id;
	@Override
	protected void initView() {
		setContentView(R.layout.activity_publish_success);
		initLeftIv();
		initTextTitle(getResources().getString(R.string.makerstar_crowd_publish_demand));
     id=getIntent().getStringExtra("id");
  }

  @Override
	protected void initData() {
	}

	@Override
	protected void initEvent() {
		backhome.setOnClickListener(this);
    viewDemand.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.backhome:
        finish();
        break;
      case R.id.viewDemand:
        // Debounce guards only viewDemand, so a double tap cannot open two detail screens.
        if (AppUtil.isFastClick()) {
          return;
        }
        Intent intent = new Intent(PublishSuccessAct.this, CrowdsourceAct.class);
        intent.putExtra("id", id);
        startActivity(intent);
        finish();
        break;
      default:
        break;
    }
  }

}

/*
 * Shows a temperature label driven by a SeekCircle: each even state s sets the text to 16 + s/2
 * degrees Celsius, so state 6 gives "19℃", while odd states leave the label unchanged.
 */
package com.cydaren.makerstar.ui.v3;

import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.widget.SeekCircle;

import net.tsz.afinal.annotation.view.ViewInject;

public class TemActivity extends BaseA{

	@ViewInject(id = R.id.seek_circle)
	private SeekCircle seek_circle;
	@ViewInject(id = R.id.temp_tv)
	private TextView temp_tv;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_tem);

	}

	@Override
	protected void initData() {
		seek_circle.setmOnSeekCircleChangeListener(new SeekCircle.OnSeekCircleChangeListener() {
			@Override
			public void onState(int state) {
				if(state%2==0){
					temp_tv.setText(16+state/2+"℃");
				}else{
					++state;
				}
			}
		});
	}

	@Override
	protected void initEvent() {

	}

}
